/*
 * Shows a two-button confirmation dialog that the user can leave only through its buttons. The
 * three-argument constructor builds a confirm-number mode with fixed text and the layout's own
 * styling; the other constructor takes the caller's title and content and styles everything from
 * the theme's dialogDelete section. onCreate picks the setup from dialogConfirmNumber. Both
 * buttons report through ClickDialog: the cancel button passes true and closes the dialog, while
 * the other passes false and leaves it open.
 */
package com.selvevik.mcqueen.redcar.agwerhsdf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvevik.mcqueen.redcar.R;
import com.selvevik.mcqueen.redcar.agrfgd.AThemeControllerTheme;

/**
 * Dialog xóa tin nhắn trên màn home
 */
public class ADialogDelMessage extends Dialog implements View.OnClickListener {

    private String title, content;
    private ClickDialog clickDialog;
    /**
     * True only for the confirm-number constructor; read in onCreate to skip all theming.
     */
    private boolean dialogConfirmNumber;

    public ADialogDelMessage(Context context, int themeResId, String title, String content, ClickDialog clickDialog) {
        super(context, themeResId);
        this.clickDialog = clickDialog;
        this.title = title;
        this.content = content;
        dialogConfirmNumber = false;
    }

    public ADialogDelMessage(Context context, int themeResId, ClickDialog clickDialog) {
        super(context, themeResId);
        this.clickDialog = clickDialog;
        this.title = "Confirm Number";
        this.content = "You want to use this phone number?";
        dialogConfirmNumber = true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so back presses and outside taps do nothing and the two buttons are the
        // only way out.
        this.setCancelable(false);
        setContentView(R.layout.dialog_del_message);
        if (!dialogConfirmNumber) {
            initView();
        } else {
            initViewNoTheme();
        }
    }

    private void initView() {
        LinearLayout llBackground = (LinearLayout) findViewById(R.id.ll_dialog_background);
        String uriBackground = AThemeControllerTheme.aThemeMessage.homeScreen.dialogDelete.img_bg;
        // A theme image file, if named, becomes the background; otherwise a rounded rectangle is
        // drawn in color_bg with a 10 px corner radius.
        if (!uriBackground.isEmpty()) {
            Drawable drawable = BitmapDrawable.createFromPath(AThemeControllerTheme.PATH + uriBackground);
            llBackground.setBackground(drawable);
        } else {
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.homeScreen.dialogDelete.color_bg));
            gd.setCornerRadius(10);
            // The 2 px border is added only when the theme gives a stroke colour.
            if (!AThemeControllerTheme.aThemeMessage.homeScreen.dialogDelete.color_stroke.isEmpty()) {
                gd.setStroke(2, Color.parseColor(AThemeControllerTheme.aThemeMessage.homeScreen.dialogDelete.color_stroke));
            }
            gd.setShape(GradientDrawable.RECTANGLE);
            llBackground.setBackground(gd);
        }

        TextView tv = (TextView) findViewById(R.id.tv_dialog_cancel);
        tv.setOnClickListener(this);
        // Both buttons share color_tv_choose.
        tv.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.homeScreen.dialogDelete.color_tv_choose));

        tv = (TextView) findViewById(R.id.tv_dialog_delete);
        tv.setOnClickListener(this);
        tv.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.homeScreen.dialogDelete.color_tv_choose));

        TextView tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
        tvTitle.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.homeScreen.dialogDelete.color_title));

        TextView tvContent = (TextView) findViewById(R.id.tv_dialog_content);
        tvContent.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.homeScreen.dialogDelete.color_content));
        tvContent.setText(content);
        tvTitle.setText(title);
        // The horizontal and vertical divider lines both take color_line.
        findViewById(R.id.view_horizontal).setBackgroundColor(
                Color.parseColor(AThemeControllerTheme.aThemeMessage.homeScreen.dialogDelete.color_line));
        findViewById(R.id.view_vertical).setBackgroundColor(
                Color.parseColor(AThemeControllerTheme.aThemeMessage.homeScreen.dialogDelete.color_line));

    }

    /**
     * Only wires the buttons and sets the fixed text; colours and background come from the layout
     * as is.
     */
    private void initViewNoTheme() {
        TextView tv = (TextView) findViewById(R.id.tv_dialog_cancel);
        tv.setOnClickListener(this);
        tv = (TextView) findViewById(R.id.tv_dialog_delete);
        tv.setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
        TextView tvContent = (TextView) findViewById(R.id.tv_dialog_content);
        tvContent.setText(content);
        tvTitle.setText(title);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_cancel:
                // cancel() closes the dialog after the callback has received true.
                clickDialog.dialogClick(true);
                cancel();
                break;
            case R.id.tv_dialog_delete:
                // Nothing here closes the dialog, so it stays open until the callback or its
                // caller dismisses it.
                clickDialog.dialogClick(false);
                break;
        }
    }


    public interface ClickDialog {
        void dialogClick(boolean isCancel);
    }
}
