package com.selvevik.mcqueen.redcar.asgew;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.klinker.android.send_message.MmsReceivedReceiver;
import com.selvevik.mcqueen.redcar.jsdgefsd.ASmsController;

/**
 * Hears the MMS library's "MMS downloaded" report. Once the library has stored the MMS on the
 * phone, it passes the news on to ABroadcastMms as this package's MMS_RECEIVER.
 */
public class ABroadcastMmsReceived extends MmsReceivedReceiver {

    @Override
    public void onMessageReceived(Context context, Uri uri) {
        context.sendBroadcast(new Intent(context.getPackageName() + ASmsController.MMS_RECEIVER));
    }

    @Override
    public void onError(Context context, String error) {
    }
}
