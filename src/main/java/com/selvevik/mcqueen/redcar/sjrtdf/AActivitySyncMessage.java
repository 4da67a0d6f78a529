/*
 * Shows a spinning image while the phone's message threads and messages are copied into the local
 * store, then opens the main screen. onCreate sets the layout, starts the rotation and then
 * launches the background task. When the task finishes, its callback stores false for the sync
 * flag, starts MainActivity and finishes this activity.
 */
package com.selvevik.mcqueen.redcar.sjrtdf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.selvevik.mcqueen.redcar.MainActivity;
import com.selvevik.mcqueen.redcar.R;
import com.selvevik.mcqueen.redcar.aesss.ShareController;

public class AActivitySyncMessage extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_message);
        initView();
        syncMessage();
    }

    private void initView() {
        ImageView imSyncMessage = findViewById(R.id.im_sync);
        // The pivot sits at 0.5 of the view's own width and height, so the image turns about its
        // centre. A 1000 ms linear turn that repeats without end gives one steady revolution per
        // second until the activity finishes.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        imSyncMessage.startAnimation(rotateAnimation);
    }

    private void syncMessage() {
        AAsyncTaskGetMessage taskGetMessage = new AAsyncTaskGetMessage(this, new AAsyncTaskGetMessage.ITFGetThreadMessageCallBack() {
            @Override
            public void callBack() {
                ShareController.init(AActivitySyncMessage.this).putFlagSyncMessage(false);
                startActivity(new Intent(AActivitySyncMessage.this, MainActivity.class));
                finish();
            }
        });
        taskGetMessage.execute();
    }
}
