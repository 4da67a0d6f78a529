/*
 * Moves the main activity between its screens by sliding one layout in while another slides out,
 * and by fading the matching header tabs. The constructor looks up every view from MainActivity,
 * so it must be built after the activity's content view exists. Each show method records a state
 * number from 1 to 5 on the activity, and onBack takes that number and plays the reverse
 * transition. The header is themed once at construction, either with solid colors or with one
 * shared image behind transparent tabs.
 */
package com.selvevik.mcqueen.redcar.sehdfhd;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvevik.mcqueen.redcar.MainActivity;
import com.selvevik.mcqueen.redcar.R;
import com.selvevik.mcqueen.redcar.agrfgd.AThemeControllerTheme;

import java.io.File;

public class AActionLayout {
    private Context context;
    private MainActivity activity;
    private TextView tvTitle;
    private View view;
    private LinearLayout tabMedia;
    private LinearLayout layoutContact;

    /**
     * The cast throws ClassCastException unless context is a MainActivity.
     */
    public AActionLayout(Context context) {
        this.context = context;
        activity = (MainActivity) context;
        initTab();
        initLayout();
    }

    private RelativeLayout layoutHome, layoutNewSms, layoutContent, layoutSetting;
    private RelativeLayout tabHome, tabNewSms, tabContent, tabContact, tabSetting, tabSettingContent;

    private void initTab() {
        tabHome = (RelativeLayout) activity.findViewById(R.id.tabHome);
        tabNewSms = (RelativeLayout) activity.findViewById(R.id.tabNewSms);
        tabContent = (RelativeLayout) activity.findViewById(R.id.tabContent);
        tabContact = (RelativeLayout) activity.findViewById(R.id.tabContact);
        tabSetting = (RelativeLayout) activity.findViewById(R.id.tabSetting);
        tabMedia = (LinearLayout) activity.findViewById(R.id.tabMedia);
        tabSettingContent = (RelativeLayout) activity.findViewById(R.id.tabSettingContent);
        // An empty img_bg_header selects solid colors. Color.parseColor throws
        // IllegalArgumentException on any color string it cannot parse.
        if (AThemeControllerTheme.aThemeMessage.img_bg_header.isEmpty()) {
            tabHome.setBackgroundColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.homeScreen.titleHome.color_bg_header));
            tabNewSms.setBackgroundColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.newMessageScreen.color_bg_header));
            tabContent.setBackgroundColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.detailScreen.titleDetailScreen.color_bg_header));
            tabContact.setBackgroundColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.userScreen.color_bg_header));
            tabSetting.setBackgroundColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.homeScreen.titleHome.color_bg_header));
            tabSettingContent.setBackgroundColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.homeScreen.titleHome.color_bg_header));
        } else {
            ((ImageView) activity.findViewById(R.id.im_bg_tab)).setImageURI(Uri.fromFile(new File(AThemeControllerTheme.PATH + AThemeControllerTheme.aThemeMessage.img_bg_header)));
            ((ImageView) activity.findViewById(R.id.im_background_tab_new)).setImageURI(Uri.fromFile(new File(AThemeControllerTheme.PATH + AThemeControllerTheme.aThemeMessage.img_bg_header)));
            // The tabs are made transparent so the header image behind them shows through.
            tabHome.setBackgroundColor(Color.TRANSPARENT);
            tabNewSms.setBackgroundColor(Color.TRANSPARENT);
            tabContent.setBackgroundColor(Color.TRANSPARENT);
            tabContact.setBackgroundColor(Color.TRANSPARENT);
            tabSetting.setBackgroundColor(Color.TRANSPARENT);
            tabSettingContent.setBackgroundColor(Color.TRANSPARENT);
        }
        // The settings-content title uses the home title color.
        tvTitle = (TextView) activity.findViewById(R.id.tvTabSettingTitleContent);
        tvTitle.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.homeScreen.titleHome.color_tv_title));
    }

    private void initLayout() {
        layoutHome = (RelativeLayout) activity.findViewById(R.id.layoutHome);
        layoutNewSms = (RelativeLayout) activity.findViewById(R.id.layoutNewSms);
        layoutContent = (RelativeLayout) activity.findViewById(R.id.layoutContent);
        layoutContact = (LinearLayout) activity.findViewById(R.id.layoutContact);
        layoutSetting = (RelativeLayout) activity.findViewById(R.id.layoutSetting);

    }

    /**
     * State numbers: 1 new message, 2 conversation content, 3 contact, 4 settings, 5 settings
     * content. The onBack switch and AActionManager.onBack depend on these exact values.
     */
    void showLayoutNewSms() {
        animView(layoutNewSms, layoutHome, R.anim.up_bottom_to_top, R.anim.down_bottom_to_top, tabNewSms, tabHome, tabMedia, true, false);
        activity.setStateLayout(1);
    }

    void showLayoutContent() {
        animView(layoutContent, layoutHome, R.anim.up_right_to_left, R.anim.down_right_to_left, tabContent, tabHome, tabMedia, true, false);
        activity.setStateLayout(2);
    }

    void showLayoutContact() {
        // The contact screen slides over the content screen, not over home, and isContact true
        // makes it hide the media bar.
        animView(layoutContact, layoutContent, R.anim.up_right_to_left, R.anim.down_right_to_left, tabContact, tabContent, tabMedia, true, true);
        activity.setStateLayout(3);
    }

    void showLayoutSetting() {
        // A null tabMedia leaves the media bar exactly as it was for the settings screens.
        animView(layoutSetting, layoutHome, R.anim.up_top_to_bottom_setting, R.anim.down_top_to_bottom_setting, tabSetting, tabHome, null, true, false);
        activity.setStateLayout(4);
    }

    /**
     * The layout is stored in view so that onBack(5) can slide the same layout out, which means
     * this must run before any onBack(5).
     */
    void showLayoutSettingContent(View layout, String s) {
        tvTitle.setText(s);
        view = layout;
        animView(layout, layoutSetting, R.anim.up_right_to_left, R.anim.down_right_to_left, tabSettingContent, tabSetting, null, true, false);
        activity.setStateLayout(5);
    }

    //ket hop voi state layout
    private void animView(View viewUp, View viewDown, int animUp, int animDown, View tabUp, View tabDown, View tabMedia, boolean isIn, boolean isContact) {
        // When isIn is true, viewUp and tabUp become visible and viewDown and tabDown go; when
        // false, the reverse. A null tabMedia is left alone. Otherwise it is shown exactly when
        // isIn differs from isContact, so entering contact hides it and leaving contact shows
        // it.
        viewUp.startAnimation(AnimationUtils.loadAnimation(context, animUp));
        viewDown.startAnimation(AnimationUtils.loadAnimation(context, animDown));
        if (isIn) {
            tabUp.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_fade_in));
            tabDown.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_fade_out));
            if (tabMedia != null) {
                if (!isContact) {
                    tabMedia.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_fade_in));
                    tabMedia.setVisibility(View.VISIBLE);
                } else {
                    tabMedia.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_fade_out));
                    tabMedia.setVisibility(View.GONE);
                }
            }
            tabUp.setVisibility(View.VISIBLE);
            tabDown.setVisibility(View.GONE);
            viewUp.setVisibility(View.VISIBLE);
            viewDown.setVisibility(View.GONE);
        } else {
            if (tabMedia != null) {
                if (isContact) {
                    tabMedia.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_fade_in));
                    tabMedia.setVisibility(View.VISIBLE);
                } else {
                    tabMedia.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_fade_out));
                    tabMedia.setVisibility(View.GONE);
                }
            }
            tabDown.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_fade_in));
            tabUp.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_fade_out));
            tabUp.setVisibility(View.GONE);
            tabDown.setVisibility(View.VISIBLE);
            viewUp.setVisibility(View.GONE);
            viewDown.setVisibility(View.VISIBLE);

        }
    }

    /**
     * States outside 1 to 5 do nothing. Each case reverses its show method, for example state 2
     * slides in right_to_left and goes back left_to_right.
     */
    public void onBack(int stateLayout) {
        switch (stateLayout) {
            case 1:
                animView(layoutNewSms, layoutHome, R.anim.up_top_to_bottom, R.anim.down_top_to_bottom, tabNewSms, tabHome, tabMedia, false, false);
                break;
            case 2:
                animView(layoutContent, layoutHome, R.anim.up_left_to_right, R.anim.down_left_to_right, tabContent, tabHome, tabMedia, false, false);
                break;
            case 3:
                animView(layoutContact, layoutContent, R.anim.up_left_to_right, R.anim.down_left_to_right, tabContact, tabContent, tabMedia, false, true);
                break;
            case 4:
                animView(layoutSetting, layoutHome, R.anim.up_bottom_to_top_setting, R.anim.down_bottom_to_top_setting, tabSetting, tabHome, null, false, false);
                break;
            case 5:
                // Uses the layout stored by the latest showLayoutSettingContent.
                animView(view, layoutSetting, R.anim.up_left_to_right, R.anim.down_left_to_right, tabSettingContent, tabSetting, null, false, false);
                break;
        }
    }
}
