/*
 * Handles broadcasts about outgoing SMS and MMS and keeps the local store in step with the phone's
 * message provider. Each action string is the package name followed by a constant from
 * ASmsController. On a start-of-send action, the newest outbox message is added and its thread is
 * refreshed. On an SMS sent action, the message type becomes sent or failed both in the provider
 * and in the store. On an MMS sent action, the stored MMS is updated. The store is closed once any
 * branch has run.
 */
package com.selvevik.mcqueen.redcar.sjrtdf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;

import com.selvevik.mcqueen.redcar.agrfgd.ItemMessage;
import com.selvevik.mcqueen.redcar.agrfgd.ItemThreadMessage;
import com.selvevik.mcqueen.redcar.agrfgd.RealmController;
import com.selvevik.mcqueen.redcar.agwerhsdf.AGetSMSInPhone;
import com.selvevik.mcqueen.redcar.jsdgefsd.ASmsController;

public class ABroadcastMessageSent extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent != null){
            String action = intent.getAction();
            RealmController realmController = new RealmController();
            if (action.equals(context.getPackageName() + ASmsController.SMS_START_SENT)) {
                ItemMessage itemMessage = AGetSMSInPhone.getNewSms(context, "outbox");
                if (itemMessage != null){
                    realmController.putMessage(itemMessage);
                    // Only the first thread returned by threadMessage(context, true) is written
                    // back to the store, and an empty list would throw here.
                    ItemThreadMessage threadMessage = AGetSMSInPhone.threadMessage(context, true).get(0);
                    realmController.updateThreadMessage(threadMessage);
                }
            }
            else if (action.equals(context.getPackageName() + ASmsController.SMS_SENT)){
                ItemMessage itemMessage = AGetSMSInPhone.getNewSms(context, "outbox");
                if (itemMessage != null){
                    ContentValues contentValues = new ContentValues();
                    // getResultCode carries the result reported with this broadcast. RESULT_OK
                    // marks the message sent, and any other code marks it failed.
                    if(getResultCode() == Activity.RESULT_OK){
                        contentValues.put("type", Telephony.Sms.MESSAGE_TYPE_SENT);
                        itemMessage.realmSet$type(Telephony.Sms.MESSAGE_TYPE_SENT);
                    }else{
                        contentValues.put("type", Telephony.Sms.MESSAGE_TYPE_FAILED);
                        itemMessage.realmSet$type(Telephony.Sms.MESSAGE_TYPE_FAILED);
                    }
                    Uri uri = Uri.parse("content://sms/sent");
                    // The provider row is picked by its _id; for example, id 42 gives the
                    // selection _id=42. The same type is then written to the stored copy by id.
                    context.getContentResolver().update(uri, contentValues, "_id="+itemMessage.realmGet$id(), null);
                    realmController.updateContentMessage(itemMessage.realmGet$id(), itemMessage.realmGet$type());
                }
            }
            else if (action.equals(context.getPackageName() + ASmsController.MMS_START_SENT)){
                ItemMessage itemMessage = AGetSMSInPhone.getNewMms(context, "outbox");
                if (itemMessage != null){
                    realmController.putMessage(itemMessage);
                    ItemThreadMessage threadMessage = AGetSMSInPhone.threadMessage(context, true).get(0);
                    realmController.updateThreadMessage(threadMessage);
                }
            }
            else if (action.equals(context.getPackageName() + ASmsController.MMS_SENT)){
                ItemMessage itemMessage = AGetSMSInPhone.getNewMms(context, "");
                if (itemMessage != null){
                    realmController.updateContentMessage(itemMessage);
                }
            }
            realmController.closeRealm();
        }
    }
}
