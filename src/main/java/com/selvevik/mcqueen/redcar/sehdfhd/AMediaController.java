/*
 * Runs the compose bar of a message screen. It looks up the input, attach and send views in the
 * activity's layout, styles them from the current theme, and lets the user attach one item at a
 * time: a picked image, a replayed drawing, an emoji image or a recorded voice file. Callbacks
 * from the media fragments and the recorder all lead into updateMms or startPaint, which set the
 * shared fields uriMms and isImage and show one of the two preview panels. On send, the visibility
 * of those panels picks the message type, the attachment is read into bytes, and the message goes
 * to ASmsController for the numbers in arrNumber. The activity's content view must already hold
 * these views when the constructor runs, because initView reads them with findViewById.
 */
package com.selvevik.mcqueen.redcar.sehdfhd;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.joooonho.SelectableRoundedImageView;
import com.selvevik.mcqueen.redcar.R;
import com.selvevik.mcqueen.redcar.aesss.AFragmentEmoji;
import com.selvevik.mcqueen.redcar.agrfgd.AThemeControllerTheme;
import com.selvevik.mcqueen.redcar.agrfgd.ItemMessage;
import com.selvevik.mcqueen.redcar.agwerhsdf.ADialogRecorder;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AMyPaint;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.APointPaint;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AUntilSoundAndImage;
import com.selvevik.mcqueen.redcar.jsdgefsd.AFragmentImage;
import com.selvevik.mcqueen.redcar.jsdgefsd.AFragmentPaint;
import com.selvevik.mcqueen.redcar.jsdgefsd.ASmsController;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AMediaController implements View.OnClickListener,TextWatcher, AFragmentImage.ResultUri {
    private Activity activity;
    private ADialogRecorder aDialogRecorder;
    private TextView tvCount;
    /**
     * True for an image, emoji or drawing and false for a voice file; at send time it picks
     * typeMMS 1 or 2 when a preview is visible.
     */
    private boolean isImage;
    private ImageView imAddMedia;
    private LinearLayout llMedia,llMediaMode,llTabSmall;
    private RelativeLayout rlMmsImage,rlMmsPaint;
    private ImageView imCamera,imPaint,imEmoji;
    private EditText edtText;
    private ImageView imSent;
    private SelectableRoundedImageView imMms;
    /**
     * When true, the send button also calls the activity's onBackPressed, after a send or after
     * the recorder dialog opens.
     */
    boolean isBackHasSent;
    /**
     * Recipient numbers. The setters below clear the list and refill it, and send refuses to run
     * while it is empty.
     */
    private ArrayList<String> arrNumber;
    /**
     * The last image or voice uri passed to updateMms. Send reads it only while rlMmsImage is
     * visible.
     */
    private Uri uriMms;
    private AMyPaint aMyPaint;
    /**
     * Handed to each AFragmentPaint created from the paint tab.
     */
    public long threadId;

    /**
     * initView must run first, since every later step uses the views it finds.
     */
    public AMediaController(Activity activity){
        this.activity = activity;
        initView();
        arrNumber = new ArrayList<>();
        initDialogRecorder();
    }
    private void initDialogRecorder(){
        aDialogRecorder = new ADialogRecorder(activity, R.style.Theme_Dialog, new ADialogRecorder.RecorderResult() {
            @Override
            public void resultVoice(String path) {
                updateMms(Uri.fromFile(new File(path)),false);
            }
        });
    }
    /**
     * Every icon is loaded from AThemeControllerTheme.PATH plus a file name from the theme. Every
     * colour goes through Color.parseColor, which throws IllegalArgumentException on a string it
     * cannot parse.
     */
    private void initView(){
        View view = activity.findViewById(R.id.view_line_media);
        view.setBackgroundColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.detailScreen.boxSend.color_line));
        imAddMedia = (ImageView) activity.findViewById(R.id.imTabTextAdd);
        imAddMedia.setOnClickListener(this);
        imAddMedia.setImageURI(Uri.parse(AThemeControllerTheme.PATH + AThemeControllerTheme.aThemeMessage.detailScreen.boxSend.img_add));
        llMediaMode = (LinearLayout) activity.findViewById(R.id.ll_media_mode);
        imCamera = (ImageView) activity.findViewById(R.id.im_tab_camera);
        imCamera.setOnClickListener(this);
        imCamera.setImageURI(Uri.parse(AThemeControllerTheme.PATH + AThemeControllerTheme.aThemeMessage.detailScreen.boxSend.img_take_photo));
        imPaint = (ImageView) activity.findViewById(R.id.im_tab_paint);
        imPaint.setOnClickListener(this);
        imPaint.setImageURI(Uri.parse(AThemeControllerTheme.PATH + AThemeControllerTheme.aThemeMessage.detailScreen.boxSend.img_paint));
        imEmoji = (ImageView) activity.findViewById(R.id.im_tab_emoji);
        imEmoji.setOnClickListener(this);
        imEmoji.setImageURI(Uri.parse(AThemeControllerTheme.PATH +AThemeControllerTheme.aThemeMessage.detailScreen.boxSend.img_emoji));
        LinearLayout llContentInput = (LinearLayout) activity.findViewById(R.id.ll_content_input);
        // With no background image in the theme, a rounded rectangle is drawn from the theme's
        // fill colour and a 2 px stroke. Otherwise the file is decoded and wrapped as a
        // nine-patch. If opening the file throws IOException, the layout keeps its default
        // background.
        if (AThemeControllerTheme.aThemeMessage.detailScreen.boxSend.img_bg_tab.isEmpty()){
            GradientDrawable shape =  new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.detailScreen.boxSend.color_box_editext));
            shape.setCornerRadius(activity.getResources().getDimension(R.dimen.radius_text));
            shape.setStroke(2,Color.parseColor(AThemeControllerTheme.aThemeMessage.detailScreen.boxSend.color_stroke));
            llContentInput.setBackground(shape);
        }else {
            try {
                InputStream inputStream = new FileInputStream(AThemeControllerTheme.PATH +AThemeControllerTheme.aThemeMessage.detailScreen.boxSend.img_bg_tab);
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                NinePatchDrawable ninePatchDrawable = ANinePatchBitmapFactory.createNinePatchDrawable(activity.getResources(), bitmap);
                inputStream.close();
                llContentInput.setBackground(ninePatchDrawable);
            } catch (IOException ex){
                ex.printStackTrace();
            }
        }

        rlMmsImage = (RelativeLayout) activity.findViewById(R.id.rl_mms_image);
        imMms = (SelectableRoundedImageView) activity.findViewById(R.id.imTabTextMms);
        ImageView imCloseImMms = (ImageView) activity.findViewById(R.id.imTabTextClose);
        imCloseImMms.setOnClickListener(this);
        rlMmsPaint = (RelativeLayout) activity.findViewById(R.id.rl_mms_paint);
        aMyPaint = (AMyPaint) activity.findViewById(R.id.view_mms_paint);
        aMyPaint.setTouchActive(false);
        ImageView imClosePaint = (ImageView) activity.findViewById(R.id.imTabTextClosePaint);
        imClosePaint.setOnClickListener(this);

        llTabSmall = (LinearLayout) activity.findViewById(R.id.llTabText);
        // Same choice as above for the outer tab strip: a plain theme colour when no image is set,
        // otherwise a nine-patch from the file.
        if (AThemeControllerTheme.aThemeMessage.detailScreen.boxSend.img_bg_tab_text.isEmpty()){
            llTabSmall.setBackgroundColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.detailScreen.boxSend.color_bg_wrap_box_small));
        } else {
            try {
                InputStream inputStream = new FileInputStream(AThemeControllerTheme.PATH +AThemeControllerTheme.aThemeMessage.detailScreen.boxSend.img_bg_tab_text);
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                NinePatchDrawable ninePatchDrawable = ANinePatchBitmapFactory.createNinePatchDrawable(activity.getResources(), bitmap);
                inputStream.close();
                llTabSmall.setBackground(ninePatchDrawable);
            } catch (IOException ex){
                ex.printStackTrace();
            }
        }
        edtText = (EditText) activity.findViewById(R.id.edtTabText);
        edtText.setTypeface(AThemeControllerTheme.typeNomal);
        edtText.setHintTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.detailScreen.boxSend.color_text_hint));
        edtText.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.detailScreen.boxSend.color_text_input));
        edtText.addTextChangedListener(this);
        // Touching the input closes the media mode row and the media panel and brings back the add
        // button. Returning false leaves the touch unconsumed, so the EditText still places the
        // cursor and opens the keyboard.
        edtText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llMediaMode.setVisibility(View.GONE);
                imAddMedia.setVisibility(View.VISIBLE);
                llMedia.setVisibility(View.GONE);
                return false;
            }
        });
        edtText.requestFocus();


        imSent = (ImageView) activity.findViewById(R.id.im_sent);
        imSent.setOnClickListener(this);
        // The send icon starts in its empty form. onTextChanged and updateMms switch it between
        // img_sent and img_sent_void.
        imSent.setImageURI(Uri.parse(AThemeControllerTheme.PATH +AThemeControllerTheme.aThemeMessage.detailScreen.boxSend.img_sent_void));

        tvCount = (TextView) activity.findViewById(R.id.tvCountText);
        tvCount.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.detailScreen.boxSend.color_text_count));
        // llMedia is assigned after the touch listener that uses it. This works because the
        // listener only runs on later touches, after the constructor has finished.
        llMedia = (LinearLayout) activity.findViewById(R.id.llTabMedia);
    }
    @Override
    public void onClick(View view) {
        // Views are told apart by id. The three media tabs each highlight their own icon, open the
        // media panel and put their fragment into frame_media.
        switch (view.getId()){
            case R.id.imTabTextAdd:
                llMediaMode.setVisibility(View.VISIBLE);
                imAddMedia.setVisibility(View.GONE);
                break;
            case R.id.im_tab_camera:
                changeImageMedia(0);
                showLLMedia();
                AFragmentImage aFragmentImage = new AFragmentImage();
                aFragmentImage.resultUri = this;
                initFragmentImage(aFragmentImage,aFragmentImage.getClass().getSimpleName());
                break;
            case R.id.im_tab_paint:
                changeImageMedia(1);
                showLLMedia();
                AFragmentPaint aFragmentPaint = new AFragmentPaint();
                aFragmentPaint.threadId = threadId;
                // The paint fragment answers in one of two ways: a list of drawn points with an
                // image id, which is replayed on aMyPaint, or a finished uri, which is attached as
                // an image.
                aFragmentPaint.setSentMedia(new AFragmentPaint.SentMedia() {
                    @Override
                    public void sentMedia(ArrayList<APointPaint> arrPointPaint, int idImage) {
                        // Setting isImage to true makes send take the image branch, which captures
                        // aMyPaint as a bitmap because rlMmsImage is hidden here.
                        isImage = true;
                        imSent.setImageURI(Uri.parse(AThemeControllerTheme.PATH +AThemeControllerTheme.aThemeMessage.detailScreen.boxSend.img_sent));
                        rlMmsPaint.setVisibility(View.VISIBLE);
                        rlMmsImage.setVisibility(View.GONE);
                        startPaint(arrPointPaint,idImage);
                    }

                    @Override
                    public void sentImage(Uri uri) {
                        updateMms(uri,true);
                    }
                });
                initFragmentImage(aFragmentPaint,aFragmentPaint.getClass().getSimpleName());
                break;
            case R.id.im_tab_emoji:
                changeImageMedia(2);
                showLLMedia();
                AFragmentEmoji aFragmentEmoji = new AFragmentEmoji();
                aFragmentEmoji.resultEmoji = new AFragmentEmoji.ResultEmoji() {
                    @Override
                    public void clickEmoji(String path) {
                        updateMms(Uri.fromFile(new File(path)),true);
                    }
                };
                initFragmentImage(aFragmentEmoji,aFragmentEmoji.getClass().getSimpleName());
                break;
            // Closing a preview only hides it and leaves uriMms and isImage in place, because send
            // decides by panel visibility. The send icon goes back to empty only if the text is
            // empty too.
            case R.id.imTabTextClose:
                rlMmsImage.setVisibility(View.GONE);
                if (edtText.getText().toString().isEmpty()){
                    imSent.setImageURI(Uri.parse(AThemeControllerTheme.PATH +AThemeControllerTheme.aThemeMessage.detailScreen.boxSend.img_sent_void));
                }
                break;
            case R.id.imTabTextClosePaint:
                rlMmsPaint.setVisibility(View.GONE);
                if (edtText.getText().toString().isEmpty()){
                    imSent.setImageURI(Uri.parse(AThemeControllerTheme.PATH +AThemeControllerTheme.aThemeMessage.detailScreen.boxSend.img_sent_void));
                }
                break;
            case R.id.im_sent:
                String body = edtText.getText().toString();
                // Send goes ahead when there is text or when either preview is visible. With
                // neither, the same button opens the voice recorder at the else branch.
                if (!body.isEmpty()|| rlMmsImage.getVisibility()!=View.GONE||rlMmsPaint.getVisibility()!=View.GONE){
                    // The break leaves the draft and attachment as they are, and it also skips the
                    // isBackHasSent step at the end of this case.
                    if (arrNumber.size()==0){
                        Toast.makeText(activity,"Enter number. Please.",Toast.LENGTH_SHORT).show();
                        break;
                    }
                    ItemMessage itemMessage = new ItemMessage();
                    itemMessage.realmSet$isImage(isImage);
                    itemMessage.realmSet$date(System.currentTimeMillis());
                    itemMessage.realmSet$body(body);

                    // typeMMS is 0 for text only, 1 for an image or drawing, and 2 for voice. For
                    // example, text "hi" with the image preview visible and isImage true gives
                    // typeMMS 1, and body "hi" travels with the image bytes.
                    if (rlMmsImage.getVisibility()==View.GONE && rlMmsPaint.getVisibility() == View.GONE){
                        itemMessage.realmSet$typeMMS(0);
                    } else {
                        // Any attachment needs the AOtherUntil mobile-data check to pass. A
                        // text-only message skips that check.
                        if (AOtherUntil.isMobileDataEnable(activity)) {
                            if (isImage) {
                                itemMessage.realmSet$typeMMS(1);
                                Bitmap bitmap = null;
                                // A visible rlMmsImage means uriMms holds the picture, which is
                                // decoded through MediaStore and passed to getResizedBitmap with
                                // 500. Otherwise the drawing panel is the one showing, and its
                                // view is captured.
                                if (rlMmsImage.getVisibility() == View.VISIBLE) {
                                    try {
                                        bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uriMms);
                                        bitmap = AUntilSoundAndImage.getResizedBitmap(bitmap,500);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        // An attachment that can't be read is not sent; the
                                        // draft and attachment stay, as without mobile data.
                                        break;
                                    }
                                } else {
                                    bitmap = AUntilSoundAndImage.getBitmapFromView(aMyPaint);
                                }
                                // If no bitmap was produced, the message still goes out, without
                                // dataMMS.
                                if (bitmap != null) {
                                    itemMessage.realmSet$dataMMS(AUntilSoundAndImage.bitmapToByte(bitmap));
                                }
                            } else {
                                itemMessage.realmSet$typeMMS(2);
                                // Voice bytes are read from uriMms through the content resolver.
                                // Any exception stops the send with the draft left in place.
                                try {
                                    ContentResolver cr = activity.getContentResolver();
                                    InputStream inputStream = cr.openInputStream(uriMms);
                                    itemMessage.realmSet$dataMMS(AUntilSoundAndImage.readBytes(inputStream));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                        } else {
                            Toast.makeText(activity, "Not connection mobile data", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                    // The text and previews are cleared only after itemMessage already holds the
                    // body and the bytes, so clearing them does not change what is sent.
                    edtText.setText("");
                    if (rlMmsImage.getVisibility() == View.VISIBLE) {
                        rlMmsImage.setVisibility(View.GONE);
                    }

                    if (rlMmsPaint.getVisibility() == View.VISIBLE) {
                        rlMmsPaint.setVisibility(View.GONE);
                    }

                    ASmsController.sentMessage(activity,itemMessage,arrNumber,1L);
                }else {
                    aDialogRecorder.show();
                }
                // Reached after a send or after the recorder dialog opens, but not after any
                // break above.
                if (isBackHasSent){
                    activity.onBackPressed();
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The counter uses the trimmed text and only appears above 80 characters. For example, 81
        // characters shows "81" and 80 hides it. The icon check below uses the untrimmed length,
        // so spaces alone still switch the icon to img_sent.
        String str = charSequence.toString().trim();
        if (str.length() > 80){
            tvCount.setText(String.valueOf(str.length()));
            if (tvCount.getVisibility() == View.GONE){
                tvCount.setVisibility(View.VISIBLE);
            }
        } else {
            tvCount.setVisibility(View.GONE);
        }
        if (charSequence.length() > 0 || rlMmsImage.getVisibility()==View.VISIBLE ||rlMmsPaint.getVisibility()==View.VISIBLE) {
            imSent.setImageURI(Uri.parse(AThemeControllerTheme.PATH +AThemeControllerTheme.aThemeMessage.detailScreen.boxSend.img_sent));
        } else {
            imSent.setImageURI(Uri.parse(AThemeControllerTheme.PATH +AThemeControllerTheme.aThemeMessage.detailScreen.boxSend.img_sent_void));
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
    /**
     * Position 0 is the camera, 1 is paint, and any other value is emoji. setColorFilter(0)
     * applies a fully transparent tint, so the other two icons look untinted.
     */
    private void changeImageMedia(int position){
        switch (position){
            case 0:
                imCamera.setColorFilter(Color.parseColor(AThemeControllerTheme.aThemeMessage.detailScreen.boxSend.color_icon_choose));
                imPaint.setColorFilter(0);
                imEmoji.setColorFilter(0);
                break;
            case 1:
                imPaint.setColorFilter(Color.parseColor(AThemeControllerTheme.aThemeMessage.detailScreen.boxSend.color_icon_choose));
                imCamera.setColorFilter(0);
                imEmoji.setColorFilter(0);
                break;
            default:
                imEmoji.setColorFilter(Color.parseColor(AThemeControllerTheme.aThemeMessage.detailScreen.boxSend.color_icon_choose));
                imPaint.setColorFilter(0);
                imCamera.setColorFilter(0);
                break;
        }
    }
    /**
     * The show animation plays only when the panel goes from GONE to visible, so a second tab tap
     * does not replay it. The keyboard is hidden on every call.
     */
    private void showLLMedia(){
        if (llMedia.getVisibility()==View.GONE){
            llMedia.setFocusable(true);
            llMedia.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(activity,R.anim.anim_tab_media_show);
            llMedia.startAnimation(animation);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtText.getWindowToken(), 0);

    }
    /**
     * replace swaps out whatever media fragment is in frame_media, tagged with its class's simple
     * name. commit schedules the change rather than running it at once.
     */
    private void initFragmentImage(Fragment fragment,String name){
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        ft.replace(R.id.frame_media,fragment,name);
        ft.commit();
    }

    /**
     * Called by AFragmentImage. The boolean has the same meaning as in updateMms.
     */
    @Override
    public void resultUri(Uri uri,boolean type) {
        updateMms(uri,type);
    }
    /**
     * A null uri is ignored and the current attachment stays. A non-null one shows the image
     * preview and hides the drawing, so only one attachment is held at a time. Glide loads the uri
     * only when type is true.
     */
    private void updateMms(Uri uri,boolean type){
        if (uri != null){
            uriMms = uri;
            rlMmsImage.setVisibility(View.VISIBLE);
            rlMmsPaint.setVisibility(View.GONE);
            if (type) {
                Glide.with(activity).load(uri).into(imMms);
            } else {
                imMms.setImageURI(Uri.parse(AThemeControllerTheme.PATH +AThemeControllerTheme.aThemeMessage.detailScreen.contentMesseer.img_sound));
            }
            imSent.setImageURI(Uri.parse(AThemeControllerTheme.PATH +AThemeControllerTheme.aThemeMessage.detailScreen.boxSend.img_sent));
            isImage = type;
        }
    }
    /**
     * Send is turned off while the drawing replays and turned back on in endPaint, so the view is
     * not captured before that callback fires.
     */
    private void startPaint(ArrayList<APointPaint> arrPointPaint,int idImage){
        imSent.setEnabled(false);
        aMyPaint.setArrPointPaint(arrPointPaint);
        aMyPaint.paintImage(idImage, new AMyPaint.EndAnimationPaint() {
            @Override
            public void endPaint() {
                imSent.setEnabled(true);
            }
        });
    }

    /**
     * Replaces the theme background set in initView with a fixed drawable.
     */
    public void setBackgroundLlTapSmall() {
        llTabSmall.setBackgroundResource(R.drawable.shape_bg_activity_resent);
    }

    /**
     * The elements are copied into the existing list, so later changes to the caller's list do not
     * affect the recipients.
     */
    void setArrNumber(ArrayList<String> arrayList) {
        arrNumber.clear();
        arrNumber.addAll(arrayList);
    }
    public void setArrNumber(String number) {
        arrNumber.clear();
        arrNumber.add(number);
    }
    void clearArrNumber(){
        arrNumber.clear();
    }
    /**
     * Closes the media panel and mode row and clears the text. Any attachment preview stays as it
     * is.
     */
    void onBack() {
        if (llMedia.getVisibility() == View.VISIBLE) {
            llMedia.setVisibility(View.GONE);
        }
        if (llMediaMode.getVisibility() == View.VISIBLE){
            llMediaMode.setVisibility(View.GONE);
            imAddMedia.setVisibility(View.VISIBLE);
        }
        edtText.setText("");
    }

    EditText getEdtText() {
        return edtText;
    }
}
