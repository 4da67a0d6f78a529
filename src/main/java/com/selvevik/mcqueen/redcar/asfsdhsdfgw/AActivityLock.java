/*
 * Shows a four-digit passcode pad. It either checks the entry against the stored password or, when
 * setting a new one, asks for it twice and saves it. Each accepted tap adds a digit, redraws the
 * mask and calls checkPass, which acts only once four digits are in. flagEnablePress blocks taps
 * while a check or animation runs. A correct code plays the split-icon opening animation, whose
 * end handler sets RESULT_OK and finishes; a wrong login code plays the error animation, whose end
 * handler re-enables input.
 */
package com.selvevik.mcqueen.redcar.asfsdhsdfgw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvevik.mcqueen.redcar.R;
import com.selvevik.mcqueen.redcar.aesss.ShareController;

public class AActivityLock extends Activity implements View.OnClickListener, Animation.AnimationListener {

    private TextView tvTitle;
    private TextView tvPass;
    private RelativeLayout rlTop;
    private RelativeLayout rlBottom;
    private String pass;
    /**
     * Holds the first of the two entries while a new passcode is being set; it stays empty in
     * login mode and before the first four digits.
     */
    private String passBuffer;
    private boolean flagEnablePress;
    /**
     * True only when the intent carries KEY_LOGIN as true, meaning the stored password is
     * verified; false, including when the extra is absent, means a new passcode is set.
     */
    private boolean flagLogin;
    private Animation animError;
    private Animation animOpenTop;

    private int[] idNumber = new int[]{R.id.tv_0, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4,
            R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9};

    private ShareController shareController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        shareController = ShareController.init(this);
        Intent intent = this.getIntent();
        if (intent != null) {
            flagLogin = intent.getBooleanExtra(AConstant.KEY_LOGIN, false);
        }
        initView();
        initAnim();
    }

    private void initAnim() {
        animError = AnimationUtils.loadAnimation(this, R.anim.anim_pass_error);
        animError.setAnimationListener(this);
        animOpenTop = AnimationUtils.loadAnimation(this, R.anim.anim_pass_top);
        animOpenTop.setAnimationListener(this);
    }

    private void initView() {
        // Split the icon into a top and a bottom half for the opening animation
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        ImageView imTop = (ImageView) findViewById(R.id.im_top);
        ImageView imBottom = (ImageView) findViewById(R.id.im_bottom);
        // The top half takes rows 0 to height/2 and the bottom half starts at height/2 with the
        // same height, so for an odd height such as 101 each half gets 50 rows and the last row is
        // dropped.
        imTop.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight() / 2));
        imBottom.setImageBitmap(Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2, bitmap.getWidth(), bitmap.getHeight() / 2));
        rlTop = (RelativeLayout) findViewById(R.id.view_top);
        rlBottom = (RelativeLayout) findViewById(R.id.view_bottom);
        flagEnablePress = true;
        pass = "";
        passBuffer = "";
        tvPass = (TextView) findViewById(R.id.tv_pass);
        tvPass.setText(" _  _  _  _ ");
        for (int id : idNumber) {
            TextView tvNumber = (TextView) findViewById(id);
            tvNumber.setOnClickListener(this);
        }
        tvTitle = (TextView) findViewById(R.id.tv_pass_title);
        tvTitle.setText("Enter Passcode");
    }

    @Override
    public void onClick(View v) {
        if (flagEnablePress) {
            for (int id : idNumber) {
                if (v.getId() == id) {
                    TextView tvNumber = (TextView) findViewById(id);
                    String number = tvNumber.getText().toString();
                    // Appends the button's own text as the digit; there is no length cap here
                    // because checkPass disables input as soon as the length reaches 4.
                    pass += number;
                    String passMask = "";
                    // The mask always has four slots, so after two digits it reads " *  *  _  _ ".
                    for (int i = 0; i < 4; i++) {
                        if (i < pass.length()) {
                            passMask += " * ";
                        } else {
                            passMask += " _ ";
                        }
                    }
                    tvPass.setText(passMask);
                    break;
                }
            }
            // Runs after every tap while input is enabled, even one that matched no digit id, but
            // does nothing until exactly four digits are entered.
            checkPass();
        }
    }

    private void checkPass() {
        if (pass.length() == 4) {
            // Input stays blocked until resetPass runs or the activity finishes.
            flagEnablePress = false;
            if (flagLogin) {
                if (shareController.getPassword().equals(pass)) {
                    unlock();
                } else {
                    passwordError();
                }
            } else {
                // Setting a new passcode: it has to be entered twice
                if (passBuffer.isEmpty()) {
                    passBuffer = pass;
                    flagEnablePress = true;
                    pass = "";
                    tvTitle.setText("Re-enter Passcode");
                    resetPass();
                } else if (!pass.equals(passBuffer)) {
                    Toast.makeText(this, "These passwords don't match.", Toast.LENGTH_SHORT).show();
                    flagEnablePress = true;
                    pass = "";
                    resetPass();
                } else {
                    shareController.putPassword(pass);
                    setResult(RESULT_OK);
                    unlock();
                }
            }
        }
    }

    private void unlock() {
        rlTop.startAnimation(animOpenTop);
        rlBottom.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_pass_bottom));
    }

    private void passwordError() {
        // The digits are cleared at once, but input stays disabled until the error animation ends
        // and onAnimationEnd calls resetPass.
        pass = "";
        tvPass.startAnimation(animError);
        AUntilSoundAndImage.startVibrate(this);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Any animation other than animError counts as the opening one; only animOpenTop has this
        // listener, since the bottom half's animation is loaded fresh without one, so finish runs
        // once.
        if (animation == animError) {
            resetPass();
        } else {
            rlTop.setVisibility(View.GONE);
            rlBottom.setVisibility(View.GONE);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    private void resetPass() {
        flagEnablePress = true;
        tvPass.setText(" _  _  _  _ ");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
