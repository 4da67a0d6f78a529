/*
 * Coordinates which screen controller is live in the main activity and which conversation thread
 * is open. A thread's content screen opens from a contact, from a notification or through
 * inLayout, and that creates an AContentController and points the shared AMediaController at the
 * thread and its numbers. onBack tears down the controller for the state being left. The thread
 * id, the recipient numbers and the compose text all reach AMediaController through this class.
 */
package com.selvevik.mcqueen.redcar.sehdfhd;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.selvevik.mcqueen.redcar.MainActivity;
import com.selvevik.mcqueen.redcar.R;
import com.selvevik.mcqueen.redcar.agrfgd.ItemThreadMessage;
import com.selvevik.mcqueen.redcar.agwerhsdf.AGetSMSInPhone;

import java.util.ArrayList;

public class AActionManager {
    private MainActivity activity;
    private AActionLayout aActionLayout;
    private AMediaController aMediaController;
    private AHomeController aHomeController;
    private AContentController aContentController;
    private ANewController aNewController;

    /**
     * Set to -1 when leaving the content screen. A value of 0 from the contact lookup means no
     * thread was found.
     */
    private long threadId;

    /**
     * Layout codes accepted by inLayout. They differ from the state numbers that AActionLayout
     * passes to setStateLayout.
     */
    static final int CONTENT_LAYOUT = 0;
    static final int INFO_LAYOUT = 1;
    static final int SETTING_LAYOUT = 2;
    static final int NEW_LAYOUT = 3;


    public long getThreadId() {
        return threadId;
    }

    /**
     * Also pushes the id into the media controller so both stay in step.
     */
    public void setThreadId(long threadId) {
        this.threadId = threadId;
        aMediaController.threadId = threadId;
    }

    public AActionManager(Activity context, AActionLayout aActionLayout) {
        this.activity = (MainActivity) context;
        this.aActionLayout = aActionLayout;
        aMediaController = new AMediaController(context);
        // The media controller is created before the home controller, which receives this manager.
        // The content and new-message controllers stay null until a screen opens them.
        aHomeController = new AHomeController(context, this);
    }

    public void showContentFromContact(String data) {
        // Removes every occurrence of the char_number string resource from data before the lookup.
        String number = data.replace(activity.getResources().getString(R.string.char_number), "");
        long thread_id = 0;

        ContentResolver cr = activity.getContentResolver();
        // Matches the address exactly, so a number formatted differently from the stored address
        // finds nothing and leads to the new-message screen.
        Cursor pCur = cr.query(Uri.parse("content://mms-sms/canonical-addresses"), new String[]{"_id"}, "address = ?", new String[]{number}, null);

        if (pCur != null && pCur.moveToFirst()) {
            long addressId = pCur.getLong(pCur.getColumnIndex("_id"));
            pCur.close();
            Uri uri = Uri.parse("content://mms-sms/conversations?simple=true");
            // An address left from a deleted conversation finds no row here, and thread_id stays 0.
            Cursor cursor = activity.getApplicationContext().getContentResolver().query(uri, new String[]{"_id"}, "recipient_ids=" + addressId, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                thread_id = cursor.getLong(0);
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        } else if (pCur != null) {
            pCur.close();
        }
        // If the lookup finds thread 42, the content screen opens for 42. Otherwise the
        // new-message screen opens with the number filled in.
        if (thread_id != 0) {
            threadId = thread_id;
            inLayout(CONTENT_LAYOUT);
        } else {
            aActionLayout.showLayoutNewSms();
            // Here the controller is created after the layout is shown, while the NEW_LAYOUT case
            // creates it first.
            aNewController = new ANewController(activity, this, number);
        }
    }

    public void showContentFromNotification(long threadId) {
        this.threadId = threadId;
        inLayout(CONTENT_LAYOUT);
    }

    // state values are the ones passed to setStateLayout by AActionLayout
    public void onBack(int state) {
        // The controller for the state being left must exist. Leaving content also resets threadId
        // to -1. States 3 and 5 are handled only by the layout.
        if (state == 2) {
            aContentController.onDestroy();
            threadId = -1;
            aContentController = null;
        } else if (state == 1) {
            aNewController.onDestroy();
            aNewController = null;
        }
        // The media controller is told about a back step only when leaving new message (1),
        // content (2) or settings (4).
        if (state == 1 || state == 2 || state == 4)
            aMediaController.onBack();
    }

    public void onDestroy() {
        aHomeController.onDestroy();
    }

    void inLayout(int layout) {

        switch (layout) {
            case CONTENT_LAYOUT: {
                aActionLayout.showLayoutContent();
                // Marks the thread's messages as read, then loads the stored thread. The thread
                // must exist in the store, because its number, photo and name are read at once.
                AGetSMSInPhone.readAllThreadMessage(activity, threadId);
                ItemThreadMessage itemThreadMessage = activity.realmController.itemThreadMessage(threadId);
                aContentController = new AContentController(activity, this, itemThreadMessage.realmGet$number(), itemThreadMessage.realmGet$uriPhoto(), itemThreadMessage.realmGet$name(), threadId);
                aMediaController.threadId = threadId;
                setArrNumber(itemThreadMessage.realmGet$number());
                break;
            }
            case INFO_LAYOUT: {
                // The contact controller is not kept, so onBack has nothing to tear down for state
                // 3.
                new AContactController(activity, threadId);
                aActionLayout.showLayoutContact();
                break;
            }

            case SETTING_LAYOUT: {
                new ASettingController(activity, aActionLayout);
                aActionLayout.showLayoutSetting();
                break;
            }
            case NEW_LAYOUT: {
                aNewController = new ANewController(activity, this);
                aActionLayout.showLayoutNewSms();
                break;
            }
        }
    }

    void setArrNumber(ArrayList<String> arrNumber) {
        aMediaController.setArrNumber(arrNumber);
    }

    void setBackHasSent(boolean isBackHasSent) {
        aMediaController.isBackHasSent = isBackHasSent;
    }

    void setArrNumber(String number) {
        aMediaController.setArrNumber(number);
    }

    void clearArrNumber() {
        aMediaController.clearArrNumber();
    }

    String getText() {
        return aMediaController.getEdtText().getText().toString();
    }

    void setText(String s) {
        aMediaController.getEdtText().setText(s);
    }

}
