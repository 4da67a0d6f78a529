package com.selvevik.mcqueen.redcar.aaaegs;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.selvevik.mcqueen.redcar.aesss.AActivityReply;
import com.selvevik.mcqueen.redcar.aesss.ShareController;
import com.selvevik.mcqueen.redcar.agrfgd.ItemMessage;
import com.selvevik.mcqueen.redcar.agrfgd.ItemThreadMessage;
import com.selvevik.mcqueen.redcar.agrfgd.RealmController;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AConstant;
import com.selvevik.mcqueen.redcar.sehdfhd.AOtherUntil;

/**
 * Started by ABroadcastMms with the new message's id under "key_sms_id": posts the notification
 * for that message and opens the quick-reply screen for its thread, then stops.
 */
public class AServiceMessage extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            long id = intent.getLongExtra(AConstant.KEY_SMS_ID, -1);
            RealmController realmController = new RealmController();
            ItemMessage itemMessage = realmController.getItemContentMessage(id, 3);
            if (itemMessage != null) {
                long threadId = itemMessage.realmGet$threadId();
                ItemThreadMessage threadMessage = realmController.itemThreadMessage(threadId);
                // Both are read before closeRealm below, while the stored objects are valid.
                if (threadMessage != null) {
                    AOtherUntil.initNotification(this, itemMessage, threadMessage);
                    Intent intentReply = new Intent(this, AActivityReply.class);
                    intentReply.putExtra(AConstant.THREAD_ID, threadId);
                    intentReply.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // An open reply screen takes the new thread through onNewIntent instead of a
                    // second copy opening over it.
                    if (ShareController.init(this).isActivityRun()) {
                        intentReply.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    }
                    startActivity(intentReply);
                }
            }
            realmController.closeRealm();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
