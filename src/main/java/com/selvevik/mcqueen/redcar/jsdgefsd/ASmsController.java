/*
 * Sends text or multimedia messages on background threads to each number in a list, one after
 * another, with a pause after each. A single text send writes an outbox row into the SMS provider
 * and hands the body to SmsManager with a sent PendingIntent. A multimedia send builds a message
 * through the send_message library's Transaction, and if no MMSC is stored it first waits for an
 * APN lookup run on the UI thread. Both paths announce the start with a broadcast whose action is
 * the package name followed by one of the suffix constants. The static aSettings is shared by
 * every send thread.
 */
package com.selvevik.mcqueen.redcar.jsdgefsd;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.klinker.android.send_message.ApnUtils;
import com.klinker.android.send_message.Message;
import com.klinker.android.send_message.Settings;
import com.klinker.android.send_message.Transaction;
import com.selvevik.mcqueen.redcar.aesss.ASettings;
import com.selvevik.mcqueen.redcar.agrfgd.ItemMessage;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AUntilSoundAndImage;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class ASmsController {

    /**
     * Suffixes only: each full action is the app's package name plus the suffix, so a package
     * "com.x" gives "com.x.SMS_SENT".
     */
    public static final String SMS_START_SENT = ".SMS_START_SENT";
    public static final String SMS_SENT = ".SMS_SENT";
    public static final String MMS_START_SENT = ".MMS_START_SENT";
    public static final String MMS_SENT = ".MMS_SENT";
    public static final String MMS_RECEIVER = ".MMS_RECEIVER";
    /**
     * Static and shared by all send threads; each multimedia send overwrites it, and it is loaded
     * again after APN setup finishes.
     */
    private static ASettings aSettings;

    /**
     * Copies the list so that later changes by the caller do not touch the loop. Each per-number
     * send starts its own thread, so the sleeps space out when sends start, not when they finish.
     * With three numbers, delay 1000 and type 0, sends start at about 1s, 6s and 11s, and a last
     * 5s sleep follows the final number.
     */
    public static void sentMessage(Activity mContext, ItemMessage itemMessage, ArrayList<String> arrNumber, long delay) {
        final ArrayList<String> numbers = new ArrayList<>(arrNumber);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupt during any sleep ends the loop, and the numbers left are not
                    // sent.
                    Thread.sleep(delay);
                    for (int i = 0; i < numbers.size(); i++) {
                        sentMessage(mContext, itemMessage, numbers.get(i));
                        // messages of type 0 or draft are spaced 5s apart, others 20s
                        if (itemMessage.realmGet$type() == 0 || itemMessage.realmGet$type() == Telephony.Sms.MESSAGE_TYPE_DRAFT) {
                            Thread.sleep(5000L);
                        } else {
                            Thread.sleep(20000L);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }


    /**
     * A typeMMS of 0 takes the text path. Any other value takes the multimedia path, where 1
     * attaches an image and every other value attaches audio.
     */
    private static void sentMessage(Activity mContext, ItemMessage itemMessage, String number) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                Intent intentBroadcast = new Intent();
                // The same timestamp goes into the provider row, the start broadcast and the sent
                // intent, so receivers can match the row by that date.
                long date = System.currentTimeMillis();
                if (itemMessage.realmGet$typeMMS() == 0) {
                    intentBroadcast.setAction(mContext.getPackageName() + SMS_START_SENT);
                    intentBroadcast.putExtra("data", date);
                    ContentValues values = new ContentValues();
                    values.put("address", number);
                    values.put("body", itemMessage.realmGet$body());
                    values.put("date", "" + date);
                    values.put("read", 1);
                    values.put("type", Telephony.Sms.MESSAGE_TYPE_OUTBOX);


                    // The outbox row is inserted before the send, so it is in the provider
                    // whatever result the sent broadcast later reports.
                    mContext.getContentResolver().insert(Uri.parse("content://sms/"), values);
                    SmsManager smsMgr = SmsManager.getDefault();

                    Intent sentIntent = new Intent(mContext.getPackageName() + SMS_SENT);
                    sentIntent.putExtra("data", date);


                    // With request code 0 and FLAG_UPDATE_CURRENT, every text send gets the same
                    // PendingIntent, whose date extra is replaced by the newest send's date.
                    PendingIntent sentPI = PendingIntent.getBroadcast(mContext, 0, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // A body that fits one part goes as one part. Longer ones are split by
                    // divideMessage, and the one-item list gives a sent intent only for the first
                    // part.
                    if (smsMgr.divideMessage(itemMessage.realmGet$body()).size() == 1) {
                        smsMgr.sendTextMessage(number, null, itemMessage.realmGet$body(), sentPI, null);
                    } else {
                        ArrayList<PendingIntent> sentIntents = new ArrayList<>();
                        ArrayList<String> messageList = smsMgr.divideMessage(itemMessage.realmGet$body());
                        sentIntents.add(sentPI);
                        smsMgr.sendMultipartTextMessage(number, null, messageList, sentIntents, null);
                    }

                } else {
                    // Settings are loaded again on each multimedia send, so an MMSC stored by an
                    // earlier APN lookup is picked up here.
                    aSettings = ASettings.get(mContext);
                    // Without stored APN settings, the library looks them up on the UI thread,
                    // where it can show its toast or APN dialog; the send goes on once it has
                    // finished.
                    if (TextUtils.isEmpty(aSettings.getMmsc())) {
                        // The latch of one blocks this worker until onFinished counts it down. The
                        // await has no timeout, and if it is interrupted the send goes on with the
                        // settings loaded just above.
                        CountDownLatch apnFinished = new CountDownLatch(1);
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ApnUtils.initDefaultApns(mContext, new ApnUtils.OnApnFinishedListener() {
                                    @Override
                                    public void onFinished() {
                                        // Loads the settings again, passing true, once APN setup
                                        // has finished and before the latch releases the worker.
                                        aSettings = ASettings.get(mContext, true);
                                        apnFinished.countDown();
                                    }
                                });
                            }
                        });
                        try {
                            apnFinished.await();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }


                    Settings sendSettings = new Settings();
                    sendSettings.setMmsc(aSettings.getMmsc());
                    sendSettings.setProxy(aSettings.getMmsProxy());
                    sendSettings.setPort(aSettings.getMmsPort());
                    sendSettings.setUseSystemSending(true);

                    Transaction sendTransaction = new Transaction(mContext, sendSettings);

                    Message message = new Message(itemMessage.realmGet$body(), number);
                    // A typeMMS of 1 decodes the stored bytes into a bitmap image. Any other
                    // nonzero value passes the same bytes as audio.
                    if (itemMessage.realmGet$typeMMS() == 1)
                        message.addImage(AUntilSoundAndImage.byteToBitmap(itemMessage.realmGet$dataMMS()));
                    else message.addAudio(itemMessage.realmGet$dataMMS());
                    // NO_THREAD_ID is passed, so no known conversation thread is named for the new
                    // message.
                    sendTransaction.sendNewMessage(message, Transaction.NO_THREAD_ID);

                    // The multimedia start broadcast is set up only after the transaction has been
                    // handed the message, and unlike the text path it carries no date extra.
                    intentBroadcast.setAction(mContext.getPackageName() + MMS_START_SENT);
                }
                // Exactly one start broadcast is sent per number on either path.
                mContext.sendBroadcast(intentBroadcast);
            }
        }).start();
    }


}
