/*
 * Extends the MMS push receiver so that, after the parent's own handling, a broadcast carrying
 * this package's MMS action fetches an inbox MMS through AGetSMSInPhone and mirrors it locally.
 * The message is stored in Realm, the first thread from the phone's thread list replaces its local
 * copy, and the Realm is closed before any user-facing work. Then sound and vibration play for
 * that thread's number, the screen is turned on, and AServiceMessage is started with the message
 * id.
 */
package com.selvevik.mcqueen.redcar.asgew;

import android.content.Context;
import android.content.Intent;

import com.android.mms.transaction.PushReceiver;
import com.selvevik.mcqueen.redcar.aaaegs.AServiceMessage;
import com.selvevik.mcqueen.redcar.agrfgd.ItemMessage;
import com.selvevik.mcqueen.redcar.agrfgd.ItemThreadMessage;
import com.selvevik.mcqueen.redcar.agrfgd.RealmController;
import com.selvevik.mcqueen.redcar.agwerhsdf.AGetSMSInPhone;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AConstant;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AUntilSoundAndImage;
import com.selvevik.mcqueen.redcar.jsdgefsd.ASmsController;
import com.selvevik.mcqueen.redcar.sehdfhd.AOtherUntil;

public class ABroadcastMms extends PushReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs first so the parent receiver handles every intent, including the ones this override
        // ignores.
        super.onReceive(context, intent);
        // The action must equal the package name followed by ASmsController.MMS_RECEIVER; any
        // other action does nothing more here.
        if (intent != null && intent.getAction().equals(context.getPackageName() + ASmsController.MMS_RECEIVER)) {
            ItemMessage itemMessage = AGetSMSInPhone.getNewMms(context, "inbox");
            // A null result skips storing, alerting and the service start.
            if (itemMessage != null) {
                RealmController realmController =new RealmController();
                realmController.putMessage(itemMessage);
                ItemThreadMessage threadMessage = AGetSMSInPhone.threadMessage(context, true).get(0);
                realmController.updateThreadMessage(threadMessage);
                realmController.closeRealm();


                AUntilSoundAndImage.playSoundAndVirate(context, threadMessage.realmGet$number());
                AOtherUntil.turnOnScreen(context);

                Intent intentService = new Intent(context, AServiceMessage.class);
                intentService.putExtra(AConstant.KEY_SMS_ID, itemMessage.realmGet$id());
                context.startService(intentService);
            }
        }
    }
}
