package com.selvevik.mcqueen.redcar.asgew;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Telephony;

import com.selvevik.mcqueen.redcar.agrfgd.RealmController;

import java.util.ArrayList;

public class ADelMessage extends AsyncTask<Void, Void, Void> {
    private ArrayList<Long> threadIds;
    private Context mContext;

    public ADelMessage(Context context, ArrayList<Long> threadIds) {
        this.mContext = context;
        this.threadIds = threadIds;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        RealmController realmController = new RealmController();
        // An empty list deletes nothing but still opens and closes the Realm controller.
        for (long id : threadIds) {
            String strUriConversations = "content://mms-sms/conversations/" + id;
            mContext.getContentResolver().delete(Uri.parse(strUriConversations), null, null);

            String myPackageName = mContext.getPackageName();
            // Checked per id; when another app is the default SMS app, the local Realm copy is
            // left in place.
            if (myPackageName.equals(Telephony.Sms.getDefaultSmsPackage(mContext))) {
                realmController.removeThreadMessage(id);
            }
        }
        realmController.closeRealm();
        return null;
    }
}
