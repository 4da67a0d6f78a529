/*
 * Drives the text size page: a four-step SeekBar resizes the sample and drag labels live and saves
 * the chosen size through ShareController when the drag ends. When the page opens, the saved size
 * is turned back into a bar position and applied to both labels. A banner ad on this page is shown
 * only after it loads.
 */
package com.selvevik.mcqueen.redcar.sehdfhd;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.selvevik.mcqueen.redcar.MainActivity;
import com.selvevik.mcqueen.redcar.R;
import com.selvevik.mcqueen.redcar.aesss.ShareController;

class ATextSizeController {
    private TextView tvDrag, tvTest;
    /**
     * Holds the size from the latest onProgressChanged; it is written to preferences only in
     * onStopTrackingTouch.
     */
    private int size;
    private AdRequest adRequest;
    private AdView avBanner;
    private ShareController shareController;
    private MainActivity activity;

    ATextSizeController(Context context) {
        activity = (MainActivity) context;
        shareController = ShareController.init(activity);
        initView();
    }

    private void initView() {
        tvTest = activity.findViewById(R.id.tvTextSize);
        tvDrag = activity.findViewById(R.id.tvTextSizeDrag);
        avBanner = activity.findViewById(R.id.av_banner_textsize);
        // Hides the banner when an ad closes or fails, and shows it only once an ad has loaded.
        avBanner.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                avBanner.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                avBanner.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                avBanner.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
        adRequest = new AdRequest.Builder().build();
        avBanner.loadAd(adRequest);

        SeekBar seekBar = activity.findViewById(R.id.seekSize);
        // The listener is attached before setProgress below, so restoring the position can fire
        // onProgressChanged when the progress actually changes.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress 0 to 3 maps through i + 1 to 13, 15, 17 or 19 sp, two sp apart; for
                // example, progress 2 gives case 3, so 17 sp. Any other progress matches no case,
                // so size and the labels stay as they were.
                switch (i + 1) {
                    case 1:
                        tvTest.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        tvDrag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        size = 13;
                        break;

                    case 2:
                        tvTest.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        tvDrag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        size = 15;
                        break;
                    case 3:
                        tvTest.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        tvDrag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        size = 17;
                        break;
                    case 4:
                        tvTest.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                        tvDrag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                        size = 19;
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saving once on release, instead of on every step, writes only the final size of
                // a drag.
                shareController.putTextSize(size);
            }
        });
        int textSize = shareController.getTextSize();
        // progress p matches size step p + 1 in onProgressChanged
        switch (textSize) {
            case 13:
                seekBar.setProgress(0);
                break;
            case 15:
                seekBar.setProgress(1);
                break;
            case 17:
                seekBar.setProgress(2);
                break;
            case 19:
                seekBar.setProgress(3);
                break;
        }
        // The saved size is applied to both labels even when it is not one of the four steps, in
        // which case the bar keeps its current position.
        tvTest.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tvDrag.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

    }
}
