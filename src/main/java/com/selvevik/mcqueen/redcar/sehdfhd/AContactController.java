/*
 * Fills in the contact screen for one message thread, using the number, name and photo URI read
 * from the thread record, and handles the taps on that screen. Colours, fonts and icon files come
 * from the static theme in AThemeControllerTheme. Call places a phone call, Info opens the system
 * contact editor to create or edit the contact, and Back defers to the activity. The silent switch
 * adds this number to, or removes it from, a block list that ShareController persists, keeping a
 * local copy and saving the whole list after each toggle.
 */
package com.selvevik.mcqueen.redcar.sehdfhd;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.joooonho.SelectableRoundedImageView;
import com.selvevik.mcqueen.redcar.MainActivity;
import com.selvevik.mcqueen.redcar.R;
import com.selvevik.mcqueen.redcar.aesss.ShareController;
import com.selvevik.mcqueen.redcar.agrfgd.AThemeControllerTheme;
import com.selvevik.mcqueen.redcar.agrfgd.ItemThreadMessage;

import java.util.ArrayList;

class AContactController implements View.OnClickListener {

    private MainActivity activity;

    private String number;
    private String name;
    private String uriPhoto;

    private ArrayList<String> arrBlock;
    private boolean flagBlock;
    private ImageView imBlock;
    private ShareController shareController;

    /**
     * The context must be a MainActivity, because the realm controller and views are taken from
     * it. The thread record is read once here, so later edits to it are not seen by this screen.
     */
    AContactController(Context context, long idThread) {
        this.activity = (MainActivity) context;

        ItemThreadMessage item = activity.realmController.itemThreadMessage(idThread);
        number = item.realmGet$number();
        name = item.realmGet$name();
        uriPhoto = item.realmGet$uriPhoto();
        shareController = ShareController.init(activity);
        initView();
    }

    private void initView() {
        View viewLine = activity.findViewById(R.id.view_line_contact);
        // Every theme colour goes through Color.parseColor, which throws IllegalArgumentException
        // for a string that is not a valid colour such as "#RRGGBB", so theme values must be in
        // that form.
        viewLine.setBackgroundColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.detailScreen.titleDetailScreen.color_line));


        ImageView imCall = (ImageView) activity.findViewById(R.id.imFragmentContentCall);
        // Theme icons are files whose names are joined onto the theme's base PATH and loaded as
        // URIs.
        imCall.setImageURI(Uri.parse(AThemeControllerTheme.PATH + AThemeControllerTheme.aThemeMessage.userScreen.img_call));
        imCall.setOnClickListener(this);
        ImageView imInfo = (ImageView) activity.findViewById(R.id.imFragmentContentInfo);
        imInfo.setImageURI(Uri.parse(AThemeControllerTheme.PATH + AThemeControllerTheme.aThemeMessage.userScreen.img_infor));
        imInfo.setOnClickListener(this);

        TextView tvNameBack = (TextView) activity.findViewById(R.id.tvTabContactName);
        tvNameBack.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.userScreen.color_tv_back));
        tvNameBack.setTypeface(AThemeControllerTheme.typeNomal);
        // With no saved name, the header shows the number instead, so the bar is never blank for
        // an unknown sender.
        if (name.isEmpty()) {
            tvNameBack.setText(number);
        } else {
            tvNameBack.setText(name);
        }

        ImageView imBack = (ImageView) activity.findViewById(R.id.im_tab_contact_back);
        imBack.setImageURI(Uri.parse(AThemeControllerTheme.PATH + AThemeControllerTheme.aThemeMessage.detailScreen.titleDetailScreen.img_back));

        SelectableRoundedImageView imTitle = (SelectableRoundedImageView) activity.findViewById(R.id.imFragmentContact);
        // An empty photo URI falls back to the theme's placeholder image. Otherwise Glide loads
        // the contact photo asynchronously.
        if (uriPhoto.isEmpty()) {
            imTitle.setImageURI(Uri.parse(AThemeControllerTheme.PATH + AThemeControllerTheme.aThemeMessage.userScreen.img_no_contact));
        } else {
            Glide.with(activity).load(Uri.parse(uriPhoto)).into(imTitle);
        }

        TextView tvName = (TextView) activity.findViewById(R.id.tvFragmentContactName);
        tvName.setTypeface(AThemeControllerTheme.typeBold);
        tvName.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.userScreen.color_tv_name));
        // The large name field is set even when the name is empty, so for an unknown sender only
        // the number line below shows text.
        tvName.setText(name);

        TextView tvNumber = (TextView) activity.findViewById(R.id.tvFragmentContactNumber);
        tvNumber.setTypeface(AThemeControllerTheme.typeNomal);
        tvNumber.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.userScreen.color_tv_number));
        tvNumber.setText(number);

        TextView tvTitle = (TextView) activity.findViewById(R.id.tv_tab_contact_title);
        tvTitle.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.userScreen.color_tv_title));
        tvTitle.setTypeface(AThemeControllerTheme.typeBold);

        LinearLayout llBack = (LinearLayout) activity.findViewById(R.id.llTabContactBack);
        llBack.setOnClickListener(this);

        // setup block sms from contact
        arrBlock = new ArrayList<>();
        // A missing saved list counts as empty. Copying it means the toggle below changes only
        // this local list until it is written back.
        if (shareController.getArrSmsBlock() != null) {
            arrBlock.addAll(shareController.getArrSmsBlock());
        }

        TextView tvSilent = (TextView) activity.findViewById(R.id.tv_silent);
        tvSilent.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.userScreen.color_silent));

        imBlock = (ImageView) activity.findViewById(R.id.im_silent);
        imBlock.setOnClickListener(this);
        // PhoneNumberUtils.compare treats numbers as equal despite formatting such as spaces,
        // dashes or a country prefix, so a differently written stored form still marks this
        // contact as blocked.
        for (String number : arrBlock) {
            if (PhoneNumberUtils.compare(number, this.number)) {
                flagBlock = true;
                break;
            }
        }
        // Shows the switch state that the loop above found, and switch_off is shown when no entry
        // matched.
        setImageBlockSms();

        RelativeLayout rlInfo = (RelativeLayout) activity.findViewById(R.id.rl_bg_info);
        rlInfo.setBackgroundColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.userScreen.color_bg_detail));
        RelativeLayout rlSilent = (RelativeLayout) activity.findViewById(R.id.rl_bg_silent);
        rlSilent.setBackgroundColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.userScreen.color_bg_detail));

    }

    private void setImageBlockSms() {
        if (flagBlock) {
            imBlock.setImageResource(R.drawable.switch_on);
        } else {
            imBlock.setImageResource(R.drawable.switch_off);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imFragmentContentCall:
                try {
                    // Calls only when a number exists and CALL_PHONE is granted, and otherwise
                    // nothing happens. Uri.encode escapes characters such as '#' and '+' so they
                    // survive the tel: URI.
                    if (!number.isEmpty()
                            && ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(number))));
                    }
                } catch (Exception e) {
                    // Any failure to start the call activity, such as a missing handler or a
                    // refused permission, shows this toast instead of crashing.
                    Toast.makeText(activity, "Call fail...", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.imFragmentContentInfo:
                // A thread without a name is treated as an unknown number, so the system's
                // create-contact flow opens with the number filled in.
                if (name.isEmpty()) {
                    Intent intent = new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, Uri.parse("tel:" + number));
                    // EXTRA_FORCE_CREATE skips the question about adding to an existing contact
                    // and goes straight to a new-contact form.
                    intent.putExtra(ContactsContract.Intents.EXTRA_FORCE_CREATE, true);
                    // Asks the contacts editor to close after saving, so the user comes back to
                    // this screen.
                    intent.putExtra("finishActivityOnSaveCompleted", true);
                    activity.startActivity(intent);
                } else {
                    // Looks the number up through the PhoneLookup filter URI. The first match's
                    // _ID and LOOKUP_KEY build a lookup URI that opens the edit screen.
                    Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
                    Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            long mContactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
                            String mLookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.LOOKUP_KEY));
                            cursor.close();
                            Intent editIntent = new Intent(Intent.ACTION_EDIT);
                            Uri contactUri = ContactsContract.Contacts.getLookupUri(mContactId, mLookupKey);
                            editIntent.setDataAndType(contactUri, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                            // The same extra as the create-contact intent above.
                            editIntent.putExtra("finishActivityOnSaveCompleted", true);
                            activity.startActivity(editIntent);
                        } else {
                            // When no contact matches the number, the cursor is closed and the tap
                            // does nothing. A null cursor is also ignored.
                            cursor.close();
                        }
                    }
                }
                break;
            case R.id.im_silent:
                // The flag and the icon flip first, and then the list is brought into line with
                // the new state.
                flagBlock = !flagBlock;
                setImageBlockSms();
                // Unblocking removes only the first entry that matches loosely, and the loop stops
                // there.
                if (!flagBlock) {
                    for (int i = 0; i < arrBlock.size(); i++) {
                        if (PhoneNumberUtils.compare(arrBlock.get(i), number)) {
                            arrBlock.remove(i);
                            break;
                        }
                    }
                } else {
                    // Blocking appends the number exactly as the thread stores it.
                    arrBlock.add(number);
                }
                // The whole list is written back on every toggle, so the saved block list always
                // matches the switch.
                shareController.putArrSmsBlock(arrBlock);
                break;
            case R.id.llTabContactBack:
                // Back simply delegates to the activity's normal back handling.
                activity.onBackPressed();
                break;
        }
    }
}
