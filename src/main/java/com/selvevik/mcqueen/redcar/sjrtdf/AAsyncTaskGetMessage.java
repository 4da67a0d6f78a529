/*
 * Rebuilds the local message store from the phone's messages on a background thread and then
 * reports back. doInBackground empties the store, writes every thread, then every message, and
 * closes the store. onPostExecute then runs the callback given to the constructor.
 */
package com.selvevik.mcqueen.redcar.sjrtdf;

import android.content.Context;
import android.os.AsyncTask;

import com.selvevik.mcqueen.redcar.agrfgd.ItemMessage;
import com.selvevik.mcqueen.redcar.agrfgd.ItemThreadMessage;
import com.selvevik.mcqueen.redcar.agrfgd.RealmController;
import com.selvevik.mcqueen.redcar.agwerhsdf.AGetSMSInPhone;

import java.util.List;

public class AAsyncTaskGetMessage extends AsyncTask<Void, Void, Void> {

    private ITFGetThreadMessageCallBack itfGetThreadMessageCallBack;
    private Context mContext;

    public  AAsyncTaskGetMessage(Context context, ITFGetThreadMessageCallBack itfGetThreadMessageCallBack){
        this.itfGetThreadMessageCallBack = itfGetThreadMessageCallBack;
        this.mContext = context;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        RealmController realmController = new RealmController();
        // Clearing first means the store holds only what is read in this pass, with no entries
        // left over from earlier syncs.
        realmController.clearRealm();
        List<ItemThreadMessage> list = AGetSMSInPhone.threadMessage(mContext, false);
        for (ItemThreadMessage threadMessage : list){
            realmController.putThreadMessage(threadMessage);
        }
        List<ItemMessage> listContentMessage = AGetSMSInPhone.contentMessage(mContext);
        for (ItemMessage itemMessage : listContentMessage){
            realmController.putMessage(itemMessage);
        }
        realmController.closeRealm();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // This runs on the UI thread after doInBackground returns, so the callback can start
        // activities directly.
        itfGetThreadMessageCallBack.callBack();
    }

    /**
     * Call back
     */
    public interface ITFGetThreadMessageCallBack{
        void callBack();
    }
}
