/*
 * Drives the home screen's list of message threads. It styles the title bar, search box, bottom
 * delete bar and banner ad from AThemeControllerTheme, and shows a live Realm result of threads in
 * a swipeable list. Whenever that result changes, its listener tells the adapter to refresh, so
 * marking a thread through realmController.changeIsDel shows up without a manual redraw. Edit mode
 * is held in two places, the adapter's delete flag and the visibility of rlDel; while it is on,
 * row taps toggle a thread's isDel mark instead of opening the thread. Deleting one swiped row or
 * all marked rows goes through the same confirmation dialog, and posDelMessage tells it which case
 * applies.
 */
package com.selvevik.mcqueen.redcar.sehdfhd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.selvevik.mcqueen.redcar.MainActivity;
import com.selvevik.mcqueen.redcar.R;
import com.selvevik.mcqueen.redcar.agrfgd.AThemeControllerTheme;
import com.selvevik.mcqueen.redcar.agrfgd.ItemThreadMessage;
import com.selvevik.mcqueen.redcar.agwerhsdf.AAdapterThreadMessage;
import com.selvevik.mcqueen.redcar.agwerhsdf.ADialogDelMessage;
import com.selvevik.mcqueen.redcar.asgew.ADelMessage;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Handles clicks on the tab icons, the Edit label and the bottom-bar buttons by view id, and taps
 * on list rows by position.
 */
class AHomeController implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ADialogDelMessage aDialogDelMessage;
    private SwipeMenuListView lvMessage;
    /**
     * Live query of all threads. The select-all, cancel and multi-delete loops index it directly,
     * so those indexes carry no header offset.
     */
    private RealmResults<ItemThreadMessage> realmResults;
    private EditText edtSearch;
    private TextView tvEdit;
    private AAdapterThreadMessage aAdapterThreadMessage;
    private RelativeLayout rlDel;
    /**
     * -1 is never a valid row index, so it cannot be mistaken for a swiped position.
     */
    private final int PICK_MULTI_MESSAGE = -1;
    private TextView tvDel;
    /**
     * Row picked for deletion, or PICK_MULTI_MESSAGE; it is written just before the dialog is
     * shown and read in the dialog's callback.
     */
    private int posDelMessage;
    /**
     * Kept in a field so that onDestroy can remove the same listener instance.
     */
    private RealmChangeListener<RealmResults<ItemThreadMessage>> listener;
    private MainActivity activity;
    private AActionManager aActionManager;
    private AdView avBanner;
    private AdRequest adRequest;

    /**
     * ham tao
     */
    AHomeController(Context context, AActionManager aActionManager) {
        // The cast requires the context to be a MainActivity; any other Context throws
        // ClassCastException here.
        activity = (MainActivity) context;
        this.aActionManager = aActionManager;
        // initView must run before setListener, because setListener puts the adapter on lvMessage,
        // which initView looks up; the dialog is only needed once the user taps delete.
        initView();
        setListener();
        initDialog();
    }

    /**
     * ham set du lieu cho list view
     */
    private void setListener() {
        realmResults = activity.realmController.getAllThreadMessage();
        // The callback only runs on later data changes, by which time the adapter has been created
        // below.
        listener = new RealmChangeListener<RealmResults<ItemThreadMessage>>() {
            @Override
            public void onChange(RealmResults<ItemThreadMessage> element) {
                aAdapterThreadMessage.changeData();
            }
        };
        realmResults.addChangeListener(listener);
        aAdapterThreadMessage = new AAdapterThreadMessage(realmResults, activity);
        lvMessage.setAdapter(aAdapterThreadMessage);
        // Position 0 is the search header added in initView, so selecting 1 starts the list at the
        // first thread with the search box scrolled above it.
        lvMessage.setSelection(1);
    }

    /**
     * ham khoi tao cac view trong giao dien
     */
    private void initView() {
        View viewLine = activity.findViewById(R.id.view_line_home);
        // Each theme colour goes through Color.parseColor, which throws IllegalArgumentException
        // on a malformed string, so a bad theme value makes construction fail.
        viewLine.setBackgroundColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.homeScreen.titleHome.color_line));
        ImageView imNewSms = (ImageView) activity.findViewById(R.id.imTabNewSms);
        // Icons are loaded from image files under the theme's PATH, not from app resources.
        imNewSms.setImageURI(Uri.parse(AThemeControllerTheme.PATH + AThemeControllerTheme.aThemeMessage.homeScreen.titleHome.img_new_messger));
        imNewSms.setOnClickListener(this);
        ImageView imSetting = (ImageView) activity.findViewById(R.id.imTabSetting);
        imSetting.setImageURI(Uri.parse(AThemeControllerTheme.PATH + AThemeControllerTheme.aThemeMessage.homeScreen.titleHome.img_setting));
        imSetting.setOnClickListener(this);
        lvMessage = (SwipeMenuListView) activity.findViewById(R.id.lvFragmentHome);
        // The header holds the search box and takes list position 0, which is why onItemClick
        // subtracts one.
        View viewHeader = LayoutInflater.from(activity).inflate(R.layout.header_view, null);
        lvMessage.addHeaderView(viewHeader);
        lvMessage.setDividerHeight(0);
        lvMessage.setOnItemClickListener(this);
        // Each row gets a single swipe action, so in the menu click handler below its index is 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(activity.getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.parseColor(AThemeControllerTheme.aThemeMessage.homeScreen.itemThreadMessage.color_bg_del)));
                deleteItem.setWidth((int) activity.getResources().getDimension(R.dimen.height_tab));
                deleteItem.setTitle("Delete");
                deleteItem.setTitleSize(13);
                deleteItem.setTitleColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.homeScreen.itemThreadMessage.color_text_del));
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        lvMessage.setMenuCreator(creator);
        lvMessage.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the Delete item; the row is only remembered here, and nothing is
                // removed until the dialog is answered.
                switch (index) {
                    case 0:
                        posDelMessage = position;
                        aDialogDelMessage.show();
                        break;
                }
                return false;
            }
        });
        LinearLayout llSearch = (LinearLayout) activity.findViewById(R.id.ll_search);
        llSearch.setBackgroundColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.homeScreen.searchHome.color_bg_search));
        edtSearch = (EditText) viewHeader.findViewById(R.id.edtFragmentHomeSearch);
        edtSearch.setTypeface(AThemeControllerTheme.typeNomal);
        edtSearch.setHintTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.homeScreen.searchHome.color_text_hint));
        edtSearch.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.homeScreen.searchHome.color_text_input));
        // An empty image name selects a rounded rectangle filled with the theme colour; otherwise
        // the named file under PATH is decoded and wrapped as a nine-patch.
        if (AThemeControllerTheme.aThemeMessage.homeScreen.searchHome.img_bg_search_box.isEmpty()) {
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.homeScreen.searchHome.color_bg_search_box));
            gd.setCornerRadius(activity.getResources().getDimension(R.dimen.radius_search));
            gd.setShape(GradientDrawable.RECTANGLE);
            edtSearch.setBackground(gd);
        } else {
            InputStream is;
            try {
                is = new FileInputStream(AThemeControllerTheme.PATH + AThemeControllerTheme.aThemeMessage.homeScreen.searchHome.img_bg_search_box);
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                NinePatchDrawable drawable = ANinePatchBitmapFactory.createNinePatchDrawable(activity.getResources(), bitmap);
                is.close();
                edtSearch.setBackground(drawable);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String charText = s.toString();
                // Each change re-filters the adapter with the lower-cased text; for example,
                // typing "Mom" filters by "mom".
                aAdapterThreadMessage.filterMessage(charText.toLowerCase(Locale.getDefault()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Text is left-aligned while the box has focus and centred when focus leaves.
        edtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    edtSearch.setGravity(Gravity.START);
                } else {
                    edtSearch.setGravity(Gravity.CENTER_HORIZONTAL);
                }
            }
        });
        tvEdit = (TextView) activity.findViewById(R.id.tvTabEdit);
        tvEdit.setTypeface(AThemeControllerTheme.typeNomal);
        tvEdit.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.homeScreen.titleHome.color_tv_edit_cancel));
        tvEdit.setOnClickListener(this);
        TextView tvTitle = (TextView) activity.findViewById(R.id.tvTabTitle);
        tvTitle.setTypeface(AThemeControllerTheme.typeBold);
        tvTitle.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.homeScreen.titleHome.color_tv_title));
        // rlDel is the bottom bar shown in edit mode; onItemClick checks its visibility to choose
        // between marking a thread and opening it.
        rlDel = (RelativeLayout) activity.findViewById(R.id.rlHomeCancel);
        rlDel.setBackgroundColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.homeScreen.bottomBar.color_bottom_bar));
        // The Delete label stays hidden until at least one thread is marked.
        tvDel = (TextView) activity.findViewById(R.id.tvHomeDel);
        tvDel.setTypeface(AThemeControllerTheme.typeNomal);
        tvDel.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.homeScreen.bottomBar.color_text));
        tvDel.setOnClickListener(this);
        TextView tvAll = (TextView) activity.findViewById(R.id.tvHomeAll);
        tvAll.setTypeface(AThemeControllerTheme.typeNomal);
        tvAll.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.homeScreen.bottomBar.color_text));
        tvAll.setOnClickListener(this);
        avBanner = (AdView) activity.findViewById(R.id.av_banner);
        // The banner becomes visible only after an ad loads, and is hidden again if loading fails
        // or the ad is closed.
        avBanner.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                avBanner.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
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
    }

    /**
     * ham khoi tao cac dialog
     */
    private void initDialog() {
        // A single dialog instance serves both swipe deletes and multi-deletes; the callback reads
        // posDelMessage to decide what to remove.
        aDialogDelMessage = new ADialogDelMessage(activity, R.style.Theme_Dialog, activity.getResources().getString(R.string.confirm_delete), activity.getResources().getString(R.string.confirm_delete_content),
                new ADialogDelMessage.ClickDialog() {
                    @Override
                    public void dialogClick(boolean cancel) {
                        // cancel true means the user backed out: edit mode ends and every isDel
                        // mark is cleared, so no selection is left over.
                        if (cancel) {
                            delMessageComplete();
                            for (int i = 0; i < realmResults.size(); i++) {
                                if (realmResults.get(i).realmGet$isDel()) {
                                    activity.realmController.changeIsDel(realmResults.get(i).realmGet$threadId(), false);
                                }
                            }
                            aAdapterThreadMessage.setFlagDel(false);
                        } else {
                            delMessageComplete();
                            ArrayList<Long> arrThreadId = new ArrayList<>();
                            // PICK_MULTI_MESSAGE is set by the bottom-bar delete button and means
                            // "delete every marked thread". Any other value is the swiped row.
                            if (posDelMessage != PICK_MULTI_MESSAGE) {
                                arrThreadId.add(aAdapterThreadMessage.getItem(posDelMessage).realmGet$threadId());
                            } else {
                                // Scans from the end, so the ids of marked threads are collected
                                // in reverse list order.
                                for (int i = realmResults.size() - 1; i >= 0; i--) {
                                    if (realmResults.get(i).realmGet$isDel()) {
                                        arrThreadId.add(realmResults.get(i).realmGet$threadId());
                                    }
                                }
                            }
                            // Threads are deleted only when checkDefaultApp returns true;
                            // otherwise nothing is removed and the dialog is not cancelled here,
                            // but edit mode still ends below.
                            if (AOtherUntil.checkDefaultApp(activity)) {
                                ADelMessage aDelMessage = new ADelMessage(activity, arrThreadId);
                                aDelMessage.execute();
                                aDialogDelMessage.cancel();
                            }
                            // Both outcomes turn off the adapter's delete flag, whether or not
                            // anything was deleted.
                            aAdapterThreadMessage.setFlagDel(false);
                        }
                    }
                });
    }

    /**
     * ham reset giao dien sau delete
     */
    private void delMessageComplete() {
        // The bar is faded out only when it is showing, so after a swipe delete outside edit mode
        // no animation runs.
        tvEdit.setText("Edit");
        if (rlDel.getVisibility() == View.VISIBLE) {
            rlDel.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_fade_out));
            rlDel.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvHomeDel:
                // PICK_MULTI_MESSAGE tells the dialog callback to delete all marked threads rather
                // than one row.
                posDelMessage = PICK_MULTI_MESSAGE;
                aDialogDelMessage.show();
                break;
            case R.id.tvHomeAll:
                // Marks every thread that is not marked yet and skips threads already marked, then
                // shows the Delete label.
                for (int i = 0; i < realmResults.size(); i++) {
                    if (!realmResults.get(i).realmGet$isDel()) {
                        activity.realmController.changeIsDel(realmResults.get(i).realmGet$threadId(), true);
                    }
                }
                tvDel.setVisibility(View.VISIBLE);
                break;
            case R.id.imTabSetting:
                aActionManager.inLayout(AActionManager.SETTING_LAYOUT);
                break;
            case R.id.imTabNewSms:
                aActionManager.inLayout(AActionManager.NEW_LAYOUT);
                break;
            case R.id.tvTabEdit:
                // Edit toggles between entering and leaving edit mode, using the adapter's delete
                // flag to tell which applies.
                if (!aAdapterThreadMessage.isFlagDel()) {
                    aAdapterThreadMessage.setFlagDel(true);
                    tvEdit.setText("Cancel");
                    rlDel.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_fade_in));
                    rlDel.setVisibility(View.VISIBLE);
                    // Delete is hidden on entry because no thread is marked yet.
                    tvDel.setVisibility(View.GONE);
                } else {
                    aAdapterThreadMessage.setFlagDel(false);
                    tvEdit.setText("Edit");
                    rlDel.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_fade_out));
                    rlDel.setVisibility(View.GONE);
                    // Leaving edit mode clears every mark, the same as the dialog's cancel path.
                    for (int i = 0; i < realmResults.size(); i++) {
                        if (realmResults.get(i).realmGet$isDel()) {
                            activity.realmController.changeIsDel(realmResults.get(i).realmGet$threadId(), false);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Ham lang nghe click item listview
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include the header at 0, so a tap on the first thread, position 1, reads
        // adapter item 0.
        ItemThreadMessage itemThreadMessage = aAdapterThreadMessage.getItem(position - 1);
        // Here the bottom bar's visibility, not the adapter flag, decides whether a tap marks or
        // opens.
        if (rlDel.getVisibility() == View.VISIBLE) {
            boolean flagDel = !itemThreadMessage.realmGet$isDel();
            activity.realmController.changeIsDel(itemThreadMessage.realmGet$threadId(), flagDel);
            boolean flagGoneTvDel = true;
            // After the toggle, Delete is shown if any thread is still marked and hidden
            // otherwise; for example, unmarking the only marked thread hides it.
            for (int i = 0; i < realmResults.size(); i++) {
                if (realmResults.get(i).realmGet$isDel()) {
                    tvDel.setVisibility(View.VISIBLE);
                    flagGoneTvDel = false;
                    break;
                }
            }
            if (flagGoneTvDel) {
                tvDel.setVisibility(View.GONE);
            }
        } else {
            // The thread id is handed to the action manager before the content layout is
            // requested.
            aActionManager.setThreadId(itemThreadMessage.realmGet$threadId());
            aActionManager.inLayout(AActionManager.CONTENT_LAYOUT);
            aActionManager.setBackHasSent(false);
            // Setting empty text fires the text watcher, so the filter is re-run with an empty
            // string.
            edtSearch.setText("");
        }
    }

    /**
     * Must be called when the screen is torn down; otherwise the Realm listener keeps calling the
     * adapter.
     */
    void onDestroy() {
        realmResults.removeChangeListener(listener);
    }

}
