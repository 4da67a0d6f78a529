/*
 * An Android activity that shows the messages of one SMS thread, picked by the thread id extra of
 * its intent, with a box for sending a reply. onCreate marks the activity as running in the shared
 * preferences, cancels the message notification and starts loading the theme. The theme callback
 * stores the theme and fonts in static fields, then runs onNewIntent on the starting intent, which
 * reads the thread id and builds the views. A change listener on the thread's Realm results
 * creates the list adapter on its first call and refreshes it on later ones. onDestroy clears the
 * running flag, detaches the listener and closes Realm.
 */
package com.selvevik.mcqueen.redcar.aesss;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.selvevik.mcqueen.redcar.R;
import com.selvevik.mcqueen.redcar.agrfgd.AThemeControllerTheme;
import com.selvevik.mcqueen.redcar.agrfgd.ItemMessage;
import com.selvevik.mcqueen.redcar.agrfgd.RealmController;
import com.selvevik.mcqueen.redcar.agwerhsdf.AGetSMSInPhone;
import com.selvevik.mcqueen.redcar.agwerhsdf.AThemeMessage;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AAsyncTaskLoadThemeFromJson;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AConstant;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AUntilSoundAndImage;
import com.selvevik.mcqueen.redcar.jsdgefsd.AAdapterMessage;
import com.selvevik.mcqueen.redcar.sehdfhd.AMediaController;
import com.selvevik.mcqueen.redcar.sehdfhd.AOtherUntil;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

/**
 * This is activity for reply to the messages of one thread, given by the "thread_id" extra.
 */
public class AActivityReply extends Activity implements View.OnClickListener {
    /**
     * Shared single instance from ShareController.init, kept so onDestroy can reset the running
     * flag.
     */
    private ShareController shareController;
    private RealmController realmController;
    private RealmChangeListener<RealmResults<ItemMessage>> listener;
    private AAdapterMessage aAdapterMessage;
    private RealmResults<ItemMessage> arrMessage;
    private long threadId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resent);
        realmController = new RealmController();
        shareController = ShareController.init(this);
        // Stays true for the life of this activity; onDestroy writes false again.
        shareController.putFlagActivityRun(true);
        loadTheme();
        removeNoti();
    }

    private void removeNoti() {
        //Remove noti
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Cancels the notification with the fixed AConstant.ID_NOTIFICATION id.
        notificationManager.cancel(AConstant.ID_NOTIFICATION);
    }

    private void loadTheme() {
        // The views are built only inside this callback, because initView and the adapter read the
        // static theme and fonts set here.
        AThemeControllerTheme.loadThemeFromJson(AActivityReply.this, new AAsyncTaskLoadThemeFromJson.ITFLoadThemeCallback() {
            @Override
            public void callBack(AThemeMessage aThemeMessage) {
                AThemeControllerTheme.aThemeMessage = aThemeMessage;
                AThemeControllerTheme.typeNomal = Typeface.createFromFile(AThemeControllerTheme.PATH + aThemeMessage.font_normal);
                AThemeControllerTheme.typeBold = Typeface.createFromFile(AThemeControllerTheme.PATH + aThemeMessage.font_bold);
                // The launch intent goes through the same path as an intent delivered later, so
                // both build the list in one way.
                onNewIntent(getIntent());
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        //Get thread_id
        super.onNewIntent(intent);
        if (intent != null) {
            // -1 is the default when the extra is missing, and the activity then closes. A null
            // intent does nothing.
            threadId = intent.getLongExtra(AConstant.THREAD_ID, -1);
            if (threadId != -1) {
                AGetSMSInPhone.readAllThreadMessage(AActivityReply.this, threadId);
                initView();
            } else finish();
        }
    }

    private void initView() {
        //Color statusbar
        AOtherUntil.setColorNotibar(AActivityReply.this, AThemeControllerTheme.aThemeMessage);
        ImageView imWallpaper = findViewById(R.id.im_wallpaper);
        imWallpaper.setImageBitmap(AUntilSoundAndImage.getWallpaperBlur(this));
        ImageView imClose = findViewById(R.id.im_close);
        imClose.setOnClickListener(this);
        final ListView lvContent = findViewById(R.id.lv_message_resent);
        lvContent.setDividerHeight(0);
        // A thread shown before is let go, so the list is built again for this one.
        if (arrMessage != null) {
            arrMessage.removeChangeListener(listener);
            aAdapterMessage = null;
        }
        //Create listener with change realm
        listener = new RealmChangeListener<RealmResults<ItemMessage>>() {
            @Override
            public void onChange(RealmResults<ItemMessage> element) {
                // On the first change the adapter is created and the list jumps to the last item,
                // for example position 11 when the thread has 12 messages. Later changes only ask
                // the existing adapter to redraw.
                if (aAdapterMessage == null) {
                    aAdapterMessage = new AAdapterMessage(AActivityReply.this, android.R.layout.simple_list_item_1, element);
                    lvContent.setAdapter(aAdapterMessage);
                    lvContent.setSelection(arrMessage.size() - 1);
                } else aAdapterMessage.notifyDataSetChanged();
            }
        };
        // The results hold the listener, which calls onChange when the matching Realm data
        // changes.
        arrMessage = realmController.getAllMessageWithThreadId(threadId);
        arrMessage.addChangeListener(listener);
        //View send message
        AMediaController boxSentController = new AMediaController(AActivityReply.this);
        // The reply box gets the thread's number from the thread item, along with the thread id on
        // the next line.
        boxSentController.setArrNumber(realmController.itemThreadMessage(threadId).realmGet$number());
        boxSentController.threadId = threadId;
        boxSentController.setBackgroundLlTapSmall();
    }

    @Override
    public void onClick(View v) {
        // Only the close image is handled, and it ends the activity.
        switch (v.getId()) {
            case R.id.im_close:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        shareController.putFlagActivityRun(false);
        //Messages are only loaded when a valid thread was shown
        if (arrMessage != null) {
            arrMessage.removeChangeListener(listener);
        }
        // Realm is closed last, after the listener has been detached from its results.
        realmController.closeRealm();
    }
}
