/*
 * Displays one stored message attachment, found by the id and type passed in the intent, either as
 * a zoomable image or as a play button for audio. initData picks the source: a link is loaded with
 * Glide when it is an image or kept as an audio URL, and otherwise the stored bytes are decoded as
 * an image or kept for playback. setImage and setSound switch which views are visible, and onClick
 * either plays audio from bytes or URL or saves the shown image. The realm controller created in
 * onCreate is closed in onDestroy.
 */
package com.selvevik.mcqueen.redcar.asfsdhsdfgw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.selvevik.mcqueen.redcar.R;
import com.selvevik.mcqueen.redcar.agrfgd.ItemMessage;
import com.selvevik.mcqueen.redcar.agrfgd.RealmController;
import com.selvevik.mcqueen.redcar.jsdgefsd.AFileController;
import com.selvevik.mcqueen.redcar.jsdgefsd.ATouchImageView;

public class AActivityShowMMS extends Activity implements View.OnClickListener {

    private long id;
    private int typeMMS;
    private ATouchImageView imShow;
    private ImageView imPlay;
    private TextView tvSave;
    private RealmController realmController;
    private byte[] bytes;
    private Bitmap bitmap;
    private String urlAudio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_mms);
        realmController = new RealmController();
        Intent intent = this.getIntent();
        if (intent != null) {
            // -1 marks a missing id, which ends the activity with an error toast before any view
            // is set up.
            id = intent.getLongExtra("data", -1);
            typeMMS = intent.getIntExtra("type", -1);
            if (id != -1) {
                initView();
                initData();
            } else {
                Toast.makeText(this, "Load error", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            Toast.makeText(this, "Load error", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void initData() {
        ItemMessage itemMessage = realmController.getItemContentMessage(id, typeMMS);
        // A link takes priority over stored bytes, and for a link isImage alone decides between
        // image and audio.
        if (itemMessage.realmGet$linkMMS() != null) {
            if (itemMessage.realmGet$isImage()) {
                Glide.with(this).load(itemMessage.realmGet$linkMMS()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        bitmap = resource;
                        setImage();
                    }
                });
            } else {
                urlAudio = itemMessage.realmGet$linkMMS();
                setSound();
            }
        } else if (itemMessage.realmGet$typeMMS() == 1 || itemMessage.realmGet$isImage()) {
            bitmap = AUntilSoundAndImage.byteToBitmap(itemMessage.realmGet$dataMMS());
            setImage();
        } else if (itemMessage.realmGet$typeMMS() == 2 || itemMessage.realmGet$typeMMS() == 3) {
            bytes = itemMessage.realmGet$dataMMS();
            setSound();
        }
    }

    private void initView() {
        tvSave = (TextView) findViewById(R.id.im_save);
        tvSave.setOnClickListener(this);
        imShow = (ATouchImageView) findViewById(R.id.im_show_mms);
        imPlay = (ImageView) findViewById(R.id.im_play);
        imPlay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_play:
                // bytes is only set for stored audio, so null here means the link branch set
                // urlAudio instead.
                if (bytes != null) {
                    AUntilSoundAndImage.playAudioFromByte(bytes);
                } else {
                    AUntilSoundAndImage.playAudioFromUrl(urlAudio);
                }
                break;
            case R.id.im_save:
                // Saving only applies while the image view is visible, that is after setImage;
                // setSound also hides the save button.
                if (imShow.getVisibility() == View.VISIBLE) {
                    String pathImage = Environment.getExternalStorageDirectory() + "/Pictures/";
                    // The millisecond timestamp gives each save its own file name unless two saves
                    // land in the same millisecond.
                    String name = "message" + System.currentTimeMillis() + ".png";
                    AUntilSoundAndImage.saveImage(this, pathImage, name, bitmap, true);
                    AFileController.refreshGallery(this, pathImage + name);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realmController.closeRealm();
    }

    private void setImage() {
        imPlay.setVisibility(View.GONE);
        imShow.setVisibility(View.VISIBLE);
        imShow.setImageBitmap(bitmap);
    }

    private void setSound() {
        imPlay.setVisibility(View.VISIBLE);
        imShow.setVisibility(View.GONE);
        tvSave.setVisibility(View.GONE);
    }
}
