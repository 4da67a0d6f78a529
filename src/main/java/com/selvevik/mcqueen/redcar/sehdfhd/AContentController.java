/*
 * Runs the detail screen for one SMS thread. It styles the header and the copy/delete popup from
 * the loaded theme, binds a live Realm query of the thread's messages to a list, and handles taps,
 * swipes and long presses. The constructor runs initView and then initListView. The Realm listener
 * builds the adapter on its first call, refreshes it later, moves drafts into the input box and
 * closes the screen once the thread is empty. onDestroy stores unsent input as a draft and
 * detaches that listener.
 */
package com.selvevik.mcqueen.redcar.sehdfhd;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.provider.Telephony;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.joooonho.SelectableRoundedImageView;
import com.selvevik.mcqueen.redcar.MainActivity;
import com.selvevik.mcqueen.redcar.R;
import com.selvevik.mcqueen.redcar.agrfgd.AThemeControllerTheme;
import com.selvevik.mcqueen.redcar.agrfgd.ItemMessage;
import com.selvevik.mcqueen.redcar.agwerhsdf.AGetSMSInPhone;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AUntilTextEdittex;
import com.selvevik.mcqueen.redcar.jsdgefsd.AAdapterMessage;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

class AContentController implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemLongClickListener {
    private MainActivity activity;
    private ListView lvContent;
    private LinearLayout llCopy;
    private AAdapterMessage aAdapterMessage;
    /**
     * Raw X of the last ACTION_DOWN on the touch overlay, used as the start point for the swipe
     * shift.
     */
    private int posX;
    private RealmResults<ItemMessage> arrMessage;
    /**
     * textCopy, idDel and typeDel stay unset until the first long press.
     */
    private String textCopy;
    private long idDel;
    private int typeDel;
    private long threadId;
    /**
     * Last touch point on the overlay, recorded while the popup was hidden, and used to place the
     * popup on the next long press.
     */
    private int xLayoutCopy;
    private int yLayoutCopy;
    private AActionManager aActionManager;
    private String name;
    private String number;
    private String uriPhoto;

    AContentController(Activity context, AActionManager aActionManager, String number, String uriPhoto, String name, long threadId) {
        // The cast throws ClassCastException unless the context is a MainActivity; realmController
        // and onBackPressed are reached through it.
        this.activity = (MainActivity) context;
        this.aActionManager = aActionManager;
        this.name = name;
        this.number = number;
        this.uriPhoto = uriPhoto;
        this.threadId = threadId;
        // Both init steps look views up by id, so the activity's layout must already be set.
        initView();
        initListView();
    }

    private void initView() {
        View viewLine = activity.findViewById(R.id.view_line_content);
        viewLine.setBackgroundColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.detailScreen.titleDetailScreen.color_line));

        SelectableRoundedImageView imTab = (SelectableRoundedImageView) activity.findViewById(R.id.imTabContent);
        // uriPhoto and name must be non-null here, because isEmpty is called on them directly.
        if (uriPhoto.isEmpty()) {
            imTab.setImageURI(Uri.parse(AThemeControllerTheme.PATH + AThemeControllerTheme.aThemeMessage.detailScreen.titleDetailScreen.img_no_contact));
        } else {
            Glide.with(activity).load(Uri.parse(uriPhoto)).into(imTab);
        }
        TextView tvName = (TextView) activity.findViewById(R.id.tvTabContent);
        tvName.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.detailScreen.titleDetailScreen.color_tv_name_user));
        tvName.setTypeface(AThemeControllerTheme.typeBold);
        if (name.isEmpty()) {
            tvName.setText(number);
        } else {
            tvName.setText(name);
        }

        ImageView imTabInfo = (ImageView) activity.findViewById(R.id.imTabContentInfo);
        imTabInfo.setImageURI(Uri.parse(AThemeControllerTheme.PATH + AThemeControllerTheme.aThemeMessage.detailScreen.titleDetailScreen.img_info));
        imTabInfo.setOnClickListener(this);
        View viewTouch = activity.findViewById(R.id.viewTouchContent);
        viewTouch.setOnTouchListener(this);

        View viewGoneLayout = activity.findViewById(R.id.viewGoneLayoutCopyContent);
        viewGoneLayout.setOnTouchListener(this);

        llCopy = (LinearLayout) activity.findViewById(R.id.llCopyDelContent);

        TextView tvCopy = (TextView) activity.findViewById(R.id.tvCopyContent);
        tvCopy.setOnClickListener(this);
        TextView tvDel = (TextView) activity.findViewById(R.id.tvDelContent);
        tvDel.setOnClickListener(this);

        tvCopy.setTypeface(AThemeControllerTheme.typeNomal);
        tvDel.setTypeface(AThemeControllerTheme.typeNomal);

        tvCopy.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.detailScreen.contentMesseer.color_text_box));
        tvDel.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.detailScreen.contentMesseer.color_text_box));

        // The cast assumes both button backgrounds are StateListDrawable; ADD mode adds the theme
        // colour onto each state's pixels.
        StateListDrawable bgCopy = (StateListDrawable) tvCopy.getBackground();
        bgCopy.setColorFilter(Color.parseColor(AThemeControllerTheme.aThemeMessage.detailScreen.contentMesseer.color_box_copy_del), PorterDuff.Mode.ADD);
        tvCopy.setBackground(bgCopy);

        StateListDrawable bgDel = (StateListDrawable) tvDel.getBackground();
        bgDel.setColorFilter(Color.parseColor(AThemeControllerTheme.aThemeMessage.detailScreen.contentMesseer.color_box_copy_del), PorterDuff.Mode.ADD);
        tvDel.setBackground(bgDel);

        View viewLineCopyDel = activity.findViewById(R.id.viewLineCopyDel);
        viewLineCopyDel.setBackgroundColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.detailScreen.contentMesseer.color_line_center));

        ImageView im_back = (ImageView) activity.findViewById(R.id.im_back);
        im_back.setImageURI(Uri.parse(AThemeControllerTheme.PATH + AThemeControllerTheme.aThemeMessage.detailScreen.titleDetailScreen.img_back));
        TextView tv_back = (TextView) activity.findViewById(R.id.tv_back);
        tv_back.setTypeface(AThemeControllerTheme.typeNomal);
        tv_back.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.detailScreen.titleDetailScreen.color_tv_back));
        LinearLayout llBack = (LinearLayout) activity.findViewById(R.id.llTabContentBack);
        llBack.setOnClickListener(this);
    }

    private void initListView() {
        lvContent = (ListView) activity.findViewById(R.id.lvContent);
        lvContent.setDividerHeight(0);
        lvContent.setOnItemLongClickListener(this);
        // The listener is stored in a field so onDestroy can remove the same instance.
        listener = new RealmChangeListener<RealmResults<ItemMessage>>() {
            @Override
            public void onChange(RealmResults<ItemMessage> element) {
                // Draft messages (type 3) are moved back into the input box and removed from the list
                for (int i = element.size() - 1; i >= 0; i--) {
                    if (element.get(i).realmGet$type() == Telephony.Sms.MESSAGE_TYPE_DRAFT) {
                        aActionManager.setText(element.get(i).realmGet$body());
                        activity.realmController.delContentMessage(element.get(i).realmGet$id(), element.get(i).realmGet$typeMMS());
                    }
                }
                // The first callback creates the adapter and jumps to the newest message; an empty
                // result gives setSelection(-1).
                if (aAdapterMessage == null) {
                    aAdapterMessage = new AAdapterMessage(activity, android.R.layout.simple_list_item_1, element);
                    lvContent.setAdapter(aAdapterMessage);
                    lvContent.setSelection(arrMessage.size() - 1);
                } else {
                    aAdapterMessage.notifyDataSetChanged();
                    // When an update leaves no messages, the thread record is deleted and the
                    // screen is closed.
                    if (element.size() <= 0) {
                        activity.realmController.removeThreadMessage(threadId);
                        activity.onBackPressed();
                    } else {
                        lvContent.setSelection(arrMessage.size() - 1);
                    }
                }
            }
        };
        arrMessage = activity.realmController.getAllMessageWithThreadId(threadId);
        arrMessage.addChangeListener(listener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llTabContentBack:
                activity.onBackPressed();
                break;
            case R.id.imTabContentInfo:
                aActionManager.inLayout(AActionManager.INFO_LAYOUT);
                // llCopy is passed only as a view from which to hide the keyboard.
                AUntilTextEdittex.hideKey(activity, llCopy);
                break;
            case R.id.tvCopyContent:
                // textCopy comes from the last long press and is null if there has been none.
                ClipData clip = ClipData.newPlainText("copied", textCopy);
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(clip);
                llCopy.setVisibility(View.GONE);
                break;
            case R.id.tvDelContent:
                llCopy.setVisibility(View.GONE);
                // Messages are deleted only when checkDefaultApp approves; the popup is hidden
                // either way.
                if (AOtherUntil.checkDefaultApp(activity)) {
                    AGetSMSInPhone.delContentMessage(activity, idDel, typeDel);
                    aAdapterMessage.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.viewTouchContent:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        posX = (int) event.getRawX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Releasing the finger resets the shift to zero, once the list is built.
                        if (aAdapterMessage != null) {
                            aAdapterMessage.setChangeLayout(0);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // px is half the leftward drag. For example, down at 500 and move to 440
                        // gives (500-440)/2 = 30. A rightward drag gives a negative px and is
                        // ignored, and values above the text_date_move dimension are dropped.
                        int px = (int) ((posX - event.getRawX()) / 2);
                        if (px <= activity.getResources().getDimension(R.dimen.text_date_move) && px > 0 && aAdapterMessage != null) {
                            aAdapterMessage.setChangeLayout(px);
                        }
                        break;

                }
                // Returning true consumes the gesture so this view keeps receiving its MOVE and UP
                // events.
                return true;
            case R.id.viewGoneLayoutCopyContent:
                // A touch while the popup shows only hides it; otherwise the touch point is saved
                // for placing the popup. Returning false leaves the event unconsumed.
                if (llCopy.getVisibility() == View.VISIBLE) {
                    llCopy.setVisibility(View.GONE);
                } else {
                    xLayoutCopy = (int) event.getX();
                    yLayoutCopy = (int) event.getY();
                }
                return false;
        }
        return false;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) llCopy.getLayoutParams();
        // The popup is placed up and left of the touch by its own size. With width_layout_copy at
        // 100 px on a 1080 px screen, touch x 1050 gives 950, which is clamped to 1080-200 = 880.
        // Touch x 60 gives -40, which is clamped to 0. Y is clamped only at the top.
        int x = (int) (xLayoutCopy - activity.getResources().getDimension(R.dimen.width_layout_copy));
        int y = (int) (yLayoutCopy - activity.getResources().getDimension(R.dimen.height_layout_copy));
        if (x < 0) {
            x = 0;
        } else if (x > activity.getResources().getDisplayMetrics().widthPixels - activity.getResources().getDimension(R.dimen.width_layout_copy) * 2) {
            x = (int) (activity.getResources().getDisplayMetrics().widthPixels - activity.getResources().getDimension(R.dimen.width_layout_copy) * 2);
        }
        if (y < 0) {
            y = 0;
        }
        param.setMargins(x, y, 0, 0);
        llCopy.setLayoutParams(param);
        llCopy.setVisibility(View.VISIBLE);
        // The popup is shown before the item is read, so a null item leaves the previous message's
        // text and id in place for copy and delete.
        ItemMessage itemMessage = aAdapterMessage.getItem(position);
        // The body, id and typeMMS stay stored until the next long press and are used by the copy
        // and delete actions.
        if (itemMessage != null) {
            textCopy = itemMessage.realmGet$body();
            idDel = itemMessage.realmGet$id();
            typeDel = itemMessage.realmGet$typeMMS();
        }
        return true;
    }

    void onDestroy() {
        // getText must not return null. Any non-empty input is saved as a draft, which the
        // listener will move back into the input box when the thread is reopened.
        if (!aActionManager.getText().isEmpty()) {
            ItemMessage itemMessage = new ItemMessage();
            itemMessage.realmSet$type(Telephony.Sms.MESSAGE_TYPE_DRAFT);
            itemMessage.realmSet$body(aActionManager.getText());
            itemMessage.realmSet$threadId(threadId);
            // The current time in milliseconds serves as the draft's id.
            itemMessage.realmSet$id(System.currentTimeMillis());
            activity.realmController.putMessage(itemMessage);
        }
        // Without this, the live results would keep calling the listener after the screen is gone.
        arrMessage.removeChangeListener(listener);
    }

    /**
     * Assigned in initListView and read again in onDestroy.
     */
    private RealmChangeListener<RealmResults<ItemMessage>> listener;
}
