/*
 * Runs the main settings page inside MainActivity, styling it from the loaded theme and routing
 * every tap through one onClick switch keyed on view id. The constructor casts the context to
 * MainActivity and looks up views in its layout, so those views and
 * AThemeControllerTheme.aThemeMessage must already exist. Sound and vibrate switches are flipped
 * here against ShareController. Blur, text size and sound rows open a sub-page and build a fresh
 * controller for it. Background and lock taps start other activities for a result, using the two
 * request codes below.
 */
package com.selvevik.mcqueen.redcar.sehdfhd;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.datahopesns.RunApps;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.selvevik.mcqueen.redcar.MainActivity;
import com.selvevik.mcqueen.redcar.R;
import com.selvevik.mcqueen.redcar.aesss.ShareController;
import com.selvevik.mcqueen.redcar.agrfgd.AThemeControllerTheme;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AActivityLock;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AConstant;

class ASettingController implements View.OnClickListener {

    /**
     * Request code for the gallery pick; Android returns the chosen image to MainActivity's
     * onActivityResult under this code.
     */
    private static final int CHOOSE_BACKGROUND = AConstant.SELECT_BACKGROUND;
    /**
     * Request code for AActivityLock; its result also goes to MainActivity's onActivityResult, not
     * to this class.
     */
    private static final int REQUEST_CODE = 2;

    private ImageView imSound, imVibrate;
    private RelativeLayout layoutTextSize, layoutBlur;
    private ShareController shareController;
    private AdRequest adRequest;
    private AdView avBanner;
    private LinearLayout layoutSound,layoutTheme;
    private AActionLayout aActionLayout;
    private MainActivity activity;

    /**
     * Throws ClassCastException if the context is not a MainActivity.
     */
    ASettingController(Context context, AActionLayout aActionLayout) {
        this.aActionLayout = aActionLayout;
        activity = (MainActivity) context;
        shareController = ShareController.init(context);
        initView();
        RunApps.callAdsFullscreen(activity);
    }

    private void initView() {
        View viewLine = activity.findViewById(R.id.view_line_setting);
        // Color.parseColor throws IllegalArgumentException on a malformed theme color string, and
        // every themed view below depends on it.
        viewLine.setBackgroundColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.homeScreen.titleHome.color_line));

        RelativeLayout rlBackground = activity.findViewById(R.id.rlBackground);
        // The same listener serves all rows, buttons and switches, so each id registered here
        // needs a matching case in onClick or its tap does nothing.
        rlBackground.setOnClickListener(this);
        RelativeLayout rlBlur = activity.findViewById(R.id.rlBlur);
        rlBlur.setOnClickListener(this);
        RelativeLayout rlTextSize = activity.findViewById(R.id.rlTextSize);
        rlTextSize.setOnClickListener(this);
        RelativeLayout rlSound = activity.findViewById(R.id.rlSound);
        rlSound.setOnClickListener(this);
        RelativeLayout rlDefault = activity.findViewById(R.id.rlDefault);
        rlDefault.setOnClickListener(this);
        RelativeLayout rlPolicy = activity.findViewById(R.id.rlPolicy);
        rlPolicy.setOnClickListener(this);

        avBanner = activity.findViewById(R.id.av_banner_setting);
        // The banner is hidden when an ad closes or fails to load, and made visible only in
        // onAdLoaded.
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

        imSound = activity.findViewById(R.id.imEnableSound);
        imSound.setOnClickListener(this);
        imVibrate = activity.findViewById(R.id.imEnableVibrate);
        imVibrate.setOnClickListener(this);
        // The lock switch is kept on the activity rather than in a field here, so code outside
        // this controller can reach it.
        activity.imLock = activity.findViewById(R.id.imEnableLock);
        activity.imLock.setOnClickListener(this);
        // Each switch icon starts from the saved preference, so the page matches stored state when
        // opened.
        setStatusImage(imSound, shareController.getEnableSound());
        setStatusImage(imVibrate, shareController.getEnableVibrate());
        setStatusImage(activity.imLock, shareController.isEnablePass());

        layoutTextSize = activity.findViewById(R.id.layoutTextSize);
        layoutSound = activity.findViewById(R.id.layoutSound);
        layoutTheme = activity.findViewById(R.id.layoutTheme);
        layoutBlur = activity.findViewById(R.id.layout_blur);

        //*-------------- tab setting back to message -----------------*//

        ImageView imBack = activity.findViewById(R.id.im_tab_setting_back);
        // The back icon is loaded from a file path built by joining the theme PATH with the
        // theme's image name.
        imBack.setImageURI(Uri.parse(AThemeControllerTheme.PATH + AThemeControllerTheme.aThemeMessage.detailScreen.titleDetailScreen.img_back));
        TextView tvTitle = activity.findViewById(R.id.tvTabSettingTitle);
        tvTitle.setTypeface(AThemeControllerTheme.typeBold);
        tvTitle.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.homeScreen.titleHome.color_tv_title));
        TextView tvBack = activity.findViewById(R.id.tv_tab_setting_back);
        tvBack.setTypeface(AThemeControllerTheme.typeNomal);
        tvBack.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.homeScreen.titleHome.color_tv_edit_cancel));
        LinearLayout llBack = activity.findViewById(R.id.llTabSettingBack);
        llBack.setOnClickListener(this);
        LinearLayout llContentBack = activity.findViewById(R.id.llTabSettingBackContent);
        llContentBack.setOnClickListener(this);

        //*-------------- setting content back to setting *//
        ImageView imBackContent = activity.findViewById(R.id.im_setting_content_back);
        imBackContent.setImageURI(Uri.parse(AThemeControllerTheme.PATH + AThemeControllerTheme.aThemeMessage.detailScreen.titleDetailScreen.img_back));
        TextView tvTitleContent = activity.findViewById(R.id.tvTabSettingTitleContent);
        tvTitleContent.setTypeface(AThemeControllerTheme.typeBold);
        tvTitleContent.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.homeScreen.titleHome.color_tv_title));
        TextView tvBackContent = activity.findViewById(R.id.tv_setting_content_back);
        tvBackContent.setTypeface(AThemeControllerTheme.typeNomal);
        tvBackContent.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.homeScreen.titleHome.color_tv_edit_cancel));

        //*---------------- setting item ----------------- *//
        TextView tvFace1 = activity.findViewById(R.id.tv_face_1);
        tvFace1.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.settingScreen.color_tv_face));
        TextView tvFace2 = activity.findViewById(R.id.tv_face_2);
        tvFace2.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.settingScreen.color_tv_face));

        // Gives every settings label the same theme item color; a new label id must be added here
        // to be themed.
        int[] idText = new int[]{R.id.tv_setting_background, R.id.tv_setting_blur, R.id.tv_setting_text_size, R.id.tv_setting_sound, R.id.tv_setting_vibrate, R.id.tv_setting_reset, R.id.tv_setting_lock, R.id.tv_policy};
        for (int anIdText : idText) {
            TextView tv = activity.findViewById(anIdText);
            tv.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.settingScreen.color_tv_item));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBackground:
                try {
                    // ACTION_PICK on the external images collection lets the user choose a picture
                    // from the gallery.
                    Intent i = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    activity.startActivityForResult(i, CHOOSE_BACKGROUND);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rlBlur:
                // Each tap builds a new sub-controller, which binds its listeners to the same
                // views again and reads the current saved values.
                aActionLayout.showLayoutSettingContent(layoutBlur, "Blur");
                new ABlurController(activity);
                break;
            case R.id.rlTextSize:
                aActionLayout.showLayoutSettingContent(layoutTextSize, "Text size");
                new ATextSizeController(activity);
                break;
            case R.id.rlSound:
                aActionLayout.showLayoutSettingContent(layoutSound, "Sound");
                new ASoundController(activity);
                break;
            case R.id.imEnableSound:
                // The stored value is inverted and then read back, so the icon always shows what
                // was actually saved.
                shareController.putEnableSound(!shareController.getEnableSound());
                setStatusImage(imSound, shareController.getEnableSound());
                break;
            case R.id.imEnableVibrate:
                shareController.putEnableVibrate(!shareController.getEnableVibrate());
                setStatusImage(imVibrate, shareController.getEnableVibrate());
                break;
            case R.id.imEnableLock:
                // Unlike sound and vibrate, the lock preference is not flipped here; AActivityLock
                // handles it and reports back through REQUEST_CODE.
                setupPassword();
                break;
            case R.id.rlPolicy:
                Uri uri = Uri.parse("https://privacy-policy.example");
                Intent intentPolicy = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intentPolicy);

                break;
            case R.id.rlDefault:
                // Restores the defaults for alpha, wallpaper, blur, theme, sound, vibrate and
                // sound id; text size and the password setting are not touched.
                shareController.putAlpha(1.0f);
                shareController.putUriWallpaper("");
                shareController.putBlur(1);
                shareController.putNameTheme(AConstant.THEME_DEFAULT);
                shareController.putEnableSound(true);
                shareController.putEnableVibrate(true);
                shareController.putIdSound(AConstant.SOUND_DEFAULT);

                RunApps.callAdsFullscreen(activity);
                // Recreating the activity rebuilds every screen, so the restored theme and
                // wallpaper take effect.
                activity.recreate();
                break;
            case R.id.llTabSettingBack:
            case R.id.llTabSettingBackContent:
                // Both the settings header back row and the sub-page back row go through the
                // activity's normal back handling.
                activity.onBackPressed();
                break;
        }
    }

    /**
     * Hàm setStatusImage
     *
     * @param im     imageView
     * @param status trạng thái
     */
    private void setStatusImage(ImageView im, boolean status) {
        if (status)
            im.setImageResource(R.drawable.switch_on);
        else
            im.setImageResource(R.drawable.switch_off);
    }

    /**
     * Passes isEnablePass() as KEY_LOGIN: true when a password is already enabled, false when none
     * is set.
     */
    private void setupPassword() {
        Intent intentRegister = new Intent(activity, AActivityLock.class);
        if (!shareController.isEnablePass()) {
            intentRegister.putExtra(AConstant.KEY_LOGIN, false);
        } else
            intentRegister.putExtra(AConstant.KEY_LOGIN, true);
        activity.startActivityForResult(intentRegister, REQUEST_CODE);
    }
}
