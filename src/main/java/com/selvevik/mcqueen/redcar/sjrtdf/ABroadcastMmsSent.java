package com.selvevik.mcqueen.redcar.sjrtdf;

import android.content.Context;
import android.content.Intent;

import com.klinker.android.send_message.MmsSentReceiver;
import com.selvevik.mcqueen.redcar.jsdgefsd.ASmsController;

/**
 * Hears the MMS library's "MMS sent" report. Once the library has moved the MMS to the phone's
 * sent box, it passes the news on to ABroadcastMessageSent as this package's MMS_SENT.
 */
public class ABroadcastMmsSent extends MmsSentReceiver {

    @Override
    public void updateInInternalDatabase(Context context, Intent intent, int resultCode) {
        super.updateInInternalDatabase(context, intent, resultCode);
        context.sendBroadcast(new Intent(context.getPackageName() + ASmsController.MMS_SENT));
    }
}
