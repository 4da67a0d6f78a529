/*
 * Lets the user change the main screen's background alpha and blur with two vertical seek bars,
 * and saves both values through ShareController. Tapping a label shows its bar, and a shared
 * Runnable hides the bars again 2000 ms after a tap or after the end of a drag. While a drag is in
 * progress the pending hide is cancelled. Alpha is applied to the background as the bar moves.
 * Blur is applied only when the drag ends, because it reloads the wallpaper bitmap and blurs it.
 */
package com.selvevik.mcqueen.redcar.sehdfhd;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvevik.mcqueen.redcar.MainActivity;
import com.selvevik.mcqueen.redcar.R;
import com.selvevik.mcqueen.redcar.aesss.ShareController;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AUntilSoundAndImage;
import com.selvevik.mcqueen.redcar.jsdgefsd.AVerticalSeekBar;

class ABlurController implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private MainActivity activity;

    private Handler handler;
    private ShareController shareController;
    private Context context;

    private AVerticalSeekBar seekBarAlpha;
    private AVerticalSeekBar seekBarBlur;

    /**
     * Hides each bar that is still visible, each with its own exit animation, and then drops any
     * other queued posts of itself so that a later timer does not run again.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (seekBarAlpha.getVisibility() == View.VISIBLE) {
                seekBarAlpha.setVisibility(View.GONE);
                seekBarAlpha.startAnimation(AnimationUtils.loadAnimation(context, R.anim.down_right_to_left));
            }
            if (seekBarBlur.getVisibility() == View.VISIBLE) {
                seekBarBlur.setVisibility(View.GONE);
                seekBarBlur.startAnimation(AnimationUtils.loadAnimation(context, R.anim.hide_seekbar_blur));
            }
            handler.removeCallbacks(this);
        }
    };

    /**
     * The context must be the MainActivity, because views are looked up on it and the cast fails
     * for any other context.
     */
    ABlurController(Context context) {
        this.context = context;
        this.activity = (MainActivity) context;
        shareController = ShareController.init(activity);

        // A Handler created without a Looper binds to the calling thread's Looper, so this must
        // run on the UI thread for the delayed hide to touch the views.
        handler = new Handler();
        initView();
    }

    private void initView() {
        seekBarAlpha = (AVerticalSeekBar) activity.findViewById(R.id.seekAlpha);
        seekBarAlpha.setOnSeekBarChangeListener(this);
        seekBarBlur = (AVerticalSeekBar) activity.findViewById(R.id.seekBlur);
        seekBarBlur.setOnSeekBarChangeListener(this);

        // Turns the saved blur index into a bar position. For example, a stored 13 gives 1300 / 24
        // = 54.
        int index = shareController.getBlur() * 100 / 24;
        if (index == -1) {
            seekBarBlur.setProgress(0);
        } else {
            seekBarBlur.setProgress(index);
        }
        // Alpha is saved as a fraction between 0 and 1, so 0.5 puts the bar at 50 and sets the
        // same opacity on the background.
        seekBarAlpha.setProgress((int) (shareController.getAlpha() * 100));
        activity.imBackground.setAlpha(shareController.getAlpha());

        TextView tvAlpha = (TextView) activity.findViewById(R.id.tv_alpha);
        tvAlpha.setOnClickListener(this);

        TextView tvBlur = (TextView) activity.findViewById(R.id.tv_blur);
        tvBlur.setOnClickListener(this);

    }

    private void setBlur(int index) {
        String uri = shareController.getUriWallpaper();
        // With no saved wallpaper path the background is left as it is, but the blur index has
        // still been saved by the caller.
        if (!uri.isEmpty()) {
            Bitmap bitmap = AUntilSoundAndImage.getBitmapFromPath(uri);
            activity.imBackground.setImageBitmap(AUntilSoundAndImage.blurImage(context, bitmap, index));
        }
    }

    /**
     * This is the last clamped progress from either bar; onStopTrackingTouch first sets it from
     * the bar it is given.
     */
    private float value;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Clamps progress into 0..100 before it is stored in the field that both bars share.
        if (progress < 0) {
            value = 0;
        } else if (progress > 100) {
            value = 100;
        } else {
            value = progress;
        }
        // Only the alpha bar gives live feedback, where a progress of 40 gives 0.4 opacity. The
        // blur bar just updates the shared value.
        if (seekBar.getId() == R.id.seekAlpha) {
            activity.imBackground.setAlpha(value / 100);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Cancels the pending auto-hide so the bar stays on screen while the user drags it.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Runs the clamp again for this bar, which for the alpha bar also sets the background
        // opacity once more.
        onProgressChanged(seekBar, seekBar.getProgress(), false);
        if (seekBar.getId() == R.id.seekBlur) {
            // Maps 0..100 to a blur index from 1 to 25. For example, 50 gives 50 * 24 / 100 = 12,
            // and the increment makes it 13.
            int index = (int) (value * 24 / 100);
            index++;
            shareController.putBlur(index);
            setBlur(index);
        } else {
            shareController.putAlpha(value / 100);
        }
        // Restarts the 2000 ms hide timer that the drag start cancelled.
        handler.postDelayed(runnable, 2000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_alpha:
                // A bar is shown only while it is GONE, so repeated taps on a visible bar add no
                // animation and no extra timer.
                if (seekBarAlpha.getVisibility() == View.GONE) {
                    seekBarAlpha.setVisibility(View.VISIBLE);
                    seekBarAlpha.startAnimation(AnimationUtils.loadAnimation(context, R.anim.show_seekbar_alpha));
                    handler.postDelayed(runnable, 2000);
                }
                break;
            case R.id.tv_blur:
                if (seekBarBlur.getVisibility() == View.GONE) {
                    seekBarBlur.setVisibility(View.VISIBLE);
                    seekBarBlur.startAnimation(AnimationUtils.loadAnimation(context, R.anim.up_right_to_left));
                    handler.postDelayed(runnable, 2000);
                }
                break;
        }
    }
}
