package com.selvevik.mcqueen.redcar;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.widget.ImageView;

import com.selvevik.mcqueen.redcar.aesss.ShareController;
import com.selvevik.mcqueen.redcar.agrfgd.AThemeControllerTheme;
import com.selvevik.mcqueen.redcar.agrfgd.RealmController;
import com.selvevik.mcqueen.redcar.agwerhsdf.AThemeMessage;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AActivityLock;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AAsyncTaskLoadThemeFromJson;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AConstant;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AUntilSoundAndImage;
import com.selvevik.mcqueen.redcar.sehdfhd.AActionLayout;
import com.selvevik.mcqueen.redcar.sehdfhd.AActionManager;
import com.selvevik.mcqueen.redcar.sehdfhd.AOtherUntil;
import com.selvevik.mcqueen.redcar.sjrtdf.AActivitySyncMessage;

import java.io.IOException;

/**
 * The launcher. It hosts every screen of activity_main: the controllers are built once the theme
 * has loaded, and Back walks back through the screens by the state AActionLayout records.
 */
public class MainActivity extends Activity {
    /**
     * ASettingController's request codes: a picked wallpaper, and AActivityLock setting or
     * switching off the passcode.
     */
    private static final int CHOOSE_BACKGROUND = AConstant.SELECT_BACKGROUND;
    private static final int REQUEST_CODE = 2;
    /**
     * AActivityLock asking for the passcode at start.
     */
    private static final int REQUEST_LOGIN = 3;

    public RealmController realmController;
    public ImageView imLock;
    public ImageView imBackground;

    private ShareController shareController;
    private AActionLayout aActionLayout;
    private AActionManager aActionManager;
    private int stateLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareController = ShareController.init(this);
        boolean asking = !AOtherUntil.checkPermission(this);
        if (asking) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_SMS,
                    Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CALL_PHONE}, 0);
        }
        // The first start copies the phone's messages first, once the permissions are granted
        // (onRequestPermissionsResult when they are asked); the sync screen opens this activity
        // again when it is done.
        if (shareController.getFlagSyncMessage()) {
            if (!asking) {
                startActivity(new Intent(this, AActivitySyncMessage.class));
                finish();
            }
            return;
        }
        setContentView(R.layout.activity_main);
        realmController = new RealmController();
        imBackground = findViewById(R.id.im_background);
        if (shareController.isEnablePass()) {
            Intent intentLock = new Intent(this, AActivityLock.class);
            intentLock.putExtra(AConstant.KEY_LOGIN, true);
            startActivityForResult(intentLock, REQUEST_LOGIN);
        }
        loadTheme();
    }

    private void loadTheme() {
        AThemeControllerTheme.loadThemeFromJson(this, new AAsyncTaskLoadThemeFromJson.ITFLoadThemeCallback() {
            @Override
            public void callBack(AThemeMessage aThemeMessage) {
                if (isFinishing()) {
                    return;
                }
                AThemeControllerTheme.aThemeMessage = aThemeMessage;
                AThemeControllerTheme.typeNomal = Typeface.createFromFile(AThemeControllerTheme.PATH + aThemeMessage.font_normal);
                AThemeControllerTheme.typeBold = Typeface.createFromFile(AThemeControllerTheme.PATH + aThemeMessage.font_bold);
                initView();
            }
        });
    }

    private void initView() {
        AOtherUntil.setColorNotibar(this, AThemeControllerTheme.aThemeMessage);
        AOtherUntil.setBackgroundMessage(this, imBackground);
        aActionLayout = new AActionLayout(this);
        aActionManager = new AActionManager(this, aActionLayout);
        Intent intent = getIntent();
        // A notification opens its thread; an smsto: link opens that number's thread or a new
        // message to it.
        long threadId = intent.getLongExtra(AConstant.THREAD_ID, -1);
        if (threadId != -1) {
            aActionManager.showContentFromNotification(threadId);
        } else if (intent.getData() != null && "smsto".equals(intent.getData().getScheme())) {
            aActionManager.showContentFromContact(intent.getData().getSchemeSpecificPart());
        }
    }

    /**
     * On the first start, the sync begins when all the permissions are granted; without them the
     * app can read nothing, and it closes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (shareController.getFlagSyncMessage()) {
            if (AOtherUntil.checkPermission(this)) {
                startActivity(new Intent(this, AActivitySyncMessage.class));
            }
            finish();
        }
    }

    public void setStateLayout(int stateLayout) {
        this.stateLayout = stateLayout;
    }

    @Override
    public void onBackPressed() {
        if (aActionLayout == null || stateLayout == 0) {
            super.onBackPressed();
            return;
        }
        aActionLayout.onBack(stateLayout);
        aActionManager.onBack(stateLayout);
        // Setting content goes back to setting, contact to content, and the rest to home.
        if (stateLayout == 5) {
            stateLayout = 4;
        } else if (stateLayout == 3) {
            stateLayout = 2;
        } else {
            stateLayout = 0;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            // Leaving the lock screen without the passcode closes the app.
            if (resultCode != RESULT_OK) {
                finish();
            }
        } else if (requestCode == CHOOSE_BACKGROUND && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                String path = getFilesDir() + "/";
                AUntilSoundAndImage.saveImage(this, path, "wallpaper.png", bitmap, false);
                shareController.putUriWallpaper(path + "wallpaper.png");
                AOtherUntil.setBackgroundMessage(this, imBackground);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            shareController.putEnablePass(!shareController.isEnablePass());
            imLock.setImageResource(shareController.isEnablePass() ? R.drawable.switch_on : R.drawable.switch_off);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (aActionManager != null) {
            aActionManager.onDestroy();
        }
        if (realmController != null) {
            realmController.closeRealm();
        }
    }
}
