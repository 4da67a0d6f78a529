/*
 * Drives the new-message screen: a recipient field, a contact suggestion list and a message list
 * share one area, and only one of the two lists is visible at a time. Typing recipients shows
 * contacts filtered by the entry after the last comma. Typing the message body switches to the
 * message list and resolves the recipient text into phone numbers for AActionManager. When exactly
 * one number results, that number's stored messages are shown and watched through a Realm change
 * listener. arrMessage, listener and flagAddListener must change together, so the listener leaves
 * old results before new ones are observed; contacts load on a background task and onDestroy
 * detaches the listener.
 */
package com.selvevik.mcqueen.redcar.sehdfhd;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvevik.mcqueen.redcar.MainActivity;
import com.selvevik.mcqueen.redcar.R;
import com.selvevik.mcqueen.redcar.aesss.AItemContact;
import com.selvevik.mcqueen.redcar.agrfgd.AThemeControllerTheme;
import com.selvevik.mcqueen.redcar.agrfgd.ItemMessage;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AUntilTextEdittex;
import com.selvevik.mcqueen.redcar.jsdgefsd.AAdapterMessage;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;

/**
 * Acts as click listener for the cancel label and add icon and as item listener for the contact
 * list; every view is looked up in the hosting activity's layout.
 */
class ANewController implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context;
    private ListView lvContact;
    private ListView lvMessage;
    private EditText edtContact;
    private AActionManager aActionManager;
    private MainActivity activity;
    /**
     * Scrolls to the newest message and refreshes the adapter whenever the observed results
     * change; it is only ever registered on arrMessage.
     */
    private RealmChangeListener<RealmResults<ItemMessage>> listener;
    private RealmResults<ItemMessage> arrMessage;
    /**
     * Set true when listener is added to arrMessage and false when arrMessage is dropped; it
     * guards each removeChangeListener call.
     */
    private boolean flagAddListener;
    private AAdapterMessage aAdapterMessage;
    /**
     * Stays null until the contact task finishes, so filtering and name lookup are skipped before
     * then.
     */
    private AAdapterContact adapterContact;

    ANewController(Context context, AActionManager aActionManager) {
        this.context = context;
        this.aActionManager = aActionManager;
        // The context must be the MainActivity, since views and realmController are read from it.
        activity = (MainActivity) context;
        initView();
    }

    /**
     * Opens with one recipient already filled in and registered, so the screen starts on the
     * message list, showing that number's thread when there is one, rather than on the contact
     * suggestions.
     */
    ANewController(Context context ,AActionManager aActionManager, String number){
        this.context = context;
        this.aActionManager = aActionManager;
        activity = (MainActivity) context;
        initView();
        // The trailing comma closes the entry so requestNumber can split it. This setText fires
        // the recipient watcher, which shows the contact list, so the next two lines switch back
        // to messages. adapterContact is still null here because the contact task's result arrives
        // later on the main thread.
        edtContact.setText((number + ",").trim());
        aActionManager.setArrNumber(number);
        lvContact.setVisibility(View.GONE);
        lvMessage.setVisibility(View.VISIBLE);
        RealmResults<ItemMessage> itemMessages = activity.realmController.getAllMessageWithThreadId(number);
        if (itemMessages != null) {
            initDataMessage(itemMessages);
        }
    }

    private void initView() {
        edtContact = (EditText) activity.findViewById(R.id.edtTabNewContact);
        edtContact.setTypeface(AThemeControllerTheme.typeNomal);
        edtContact.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.newMessageScreen.color_text_input));
        // Cleared before the watcher is attached, so this reset switches no list.
        edtContact.setText("");
        edtContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit of the recipients hides the message list and shows the suggestions.
                if (lvMessage.getVisibility() == View.VISIBLE) {
                    lvMessage.setVisibility(View.GONE);
                }
                if (lvContact.getVisibility() == View.GONE) {
                    lvContact.setVisibility(View.VISIBLE);
                }
                // The leading comma guarantees a comma is found, so the filter gets the text after
                // the last one: "Ann,Bo" becomes ",Ann,Bo" and filters by "Bo", while "Ann,"
                // filters by an empty string.
                String text = "," + s.toString();
                if (text.lastIndexOf(",") < text.length() && adapterContact != null) {
                    adapterContact.filterContact(text.substring(text.lastIndexOf(",") + 1));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edtContact.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On leaving the field a trailing comma closes the last entry, then a leading
                // comma is dropped: ",Ann" becomes ",Ann," and then "Ann,". An empty field stays
                // empty because lastIndexOf gives -1, which equals length - 1. Each setText here
                // fires the recipient watcher.
                if (!hasFocus) {
                    String s = edtContact.getText().toString();
                    if (s.lastIndexOf(",") != s.length() - 1) {
                        s += ",";
                        edtContact.setText(s);
                    }
                    if (s.length() >= 1 && s.substring(0, 1).equals(",")) {
                        edtContact.setText(s.substring(1));
                    }
                }
            }
        });
        EditText edtText = (EditText) activity.findViewById(R.id.edtTabText);
        edtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing the body switches to the message list. requestNumber runs only on the
                // switch from GONE, not on every keystroke, so recipient edits are resolved at the
                // next switch.
                if (lvContact.getVisibility() == View.VISIBLE) {
                    lvContact.setVisibility(View.GONE);
                }
                if (lvMessage.getVisibility() == View.GONE) {
                    lvMessage.setVisibility(View.VISIBLE);
                    requestNumber();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ImageView imAdd = (ImageView) activity.findViewById(R.id.imTabNewContact);
        // The icon is loaded from the theme folder path joined with the theme's file name.
        imAdd.setImageURI(Uri.parse(AThemeControllerTheme.PATH + AThemeControllerTheme.aThemeMessage.newMessageScreen.img_add_contact));
        imAdd.setOnClickListener(this);

        lvContact = (ListView) activity.findViewById(R.id.listViewContact);
        lvContact.setOnItemClickListener(this);
        lvMessage = (ListView) activity.findViewById(R.id.listViewMessage);
        lvMessage.setDividerHeight(0);
        // Reads contacts off the main thread; onPostExecute runs on the main thread, where the
        // contact adapter is created and bound.
        new AsyncTackLoadReadContact(context) {
            @Override
            protected void onPostExecute(ArrayList<AItemContact> aItemContacts) {
                super.onPostExecute(aItemContacts);
                adapterContact = new AAdapterContact(context, R.layout.item_contact, aItemContacts);
                lvContact.setAdapter(adapterContact);
            }
        }.execute();


        listener = new RealmChangeListener<RealmResults<ItemMessage>>() {
            @Override
            public void onChange(RealmResults<ItemMessage> element) {
                if (element != null) {
                    if (element.size() > 0)
                        lvMessage.setSelection(arrMessage.size() - 1);
                }
                // aAdapterMessage is set right after the listener is added in initDataMessage, and
                // it is nulled only in the same step that removes the listener.
                aAdapterMessage.notifyDataSetChanged();
            }
        };

        TextView tvTitle = (TextView) activity.findViewById(R.id.tv_new_title);
        tvTitle.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.newMessageScreen.color_tv_title));
        tvTitle.setTypeface(AThemeControllerTheme.typeBold);

        TextView tvCancel = (TextView) activity.findViewById(R.id.tvTabNewCancel);
        tvCancel.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.newMessageScreen.color_tv_cancel));
        tvCancel.setTypeface(AThemeControllerTheme.typeNomal);
        tvCancel.setOnClickListener(this);

        TextView tvTo = (TextView) activity.findViewById(R.id.tv_new_to);
        tvTo.setTextColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.newMessageScreen.color_tv_to));
        tvTo.setTypeface(AThemeControllerTheme.typeNomal);

        activity.findViewById(R.id.rl_tab_bottom).setBackgroundColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.newMessageScreen.color_bg_header_small));
        activity.findViewById(R.id.rlTabTop).setBackgroundColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.newMessageScreen.color_bg_header));
        activity.findViewById(R.id.view_line_tab_new).setBackgroundColor(Color.parseColor(AThemeControllerTheme.aThemeMessage.newMessageScreen.color_line));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTabNewCancel:
                // Cancel leaves through the activity's back handling.
                activity.onBackPressed();
                break;
            case R.id.imTabNewContact:
                String edt = edtContact.getText().toString();
                // The emptiness check keeps substring(length - 1) off an empty string; a missing
                // trailing comma is added so the next pick starts a new entry.
                if (!edt.isEmpty() && !edt.substring(edt.length() - 1).equals(",")) {
                    edtContact.setText((edt + ",").trim());
                }
                lvMessage.setVisibility(View.GONE);
                lvContact.setVisibility(View.VISIBLE);
                AUntilTextEdittex.hideKey(activity, edtContact);
                break;
        }
    }

    /**
     * Splits the recipient field at commas and scans at most 100 entries. Digits, optionally after
     * a leading "+", are taken as a number. Anything else is matched by exact name against the
     * adapter's full contact list, once the contacts have loaded, and every match adds its
     * number; an empty entry adds nothing. For example, "+123,Ann," gives "+123" followed by
     * Ann's numbers.
     */
    private void requestNumber() {
        if (edtContact != null) {
            ArrayList<String> arrNumber = new ArrayList<>();
            String text = edtContact.getText().toString();
            if (!text.isEmpty()) {
                for (int i = 0; i < 100; i++) {
                    // The entry is everything before the first comma; text is cut past that comma
                    // each round.
                    String number = text.substring(0, text.indexOf(","));
                    // && binds tighter than ||, so an entry counts as a number either as "+"
                    // followed by digits or as digits alone.
                    if (!number.isEmpty() && (number.substring(0, 1).equals("+") && TextUtils.isDigitsOnly(number.substring(1)) || TextUtils.isDigitsOnly(number))) {
                        arrNumber.add(number);
                    } else if (adapterContact != null) {
                        // A name shared by several contacts, or one contact with several phone
                        // rows, adds every matching number.
                        for (AItemContact contact : adapterContact.getArrAllContact()) {
                            if (number.equals(contact.getName())) {
                                arrNumber.add(contact.getNumber());
                            }
                        }
                    }
                    // Stops when the current entry's comma is the last one, so text after the
                    // final comma is never read. For "+123,Ann," the first round takes "+123" and
                    // cuts to "Ann,", where both indexes are 3, so the loop stops after "Ann". For
                    // "Ann,Bo" only "Ann" is read.
                    if (text.lastIndexOf(",") == text.indexOf(","))
                        break;
                    text = text.substring(text.indexOf(",") + 1);
                }
            }
            if (arrNumber.size() > 0) {
                aActionManager.setArrNumber(arrNumber);
                // One number maps to a single stored thread. Several numbers show no history, and
                // no number clears AActionManager's list while leaving the shown messages as they
                // are.
                if (arrNumber.size() == 1) {
                    RealmResults<ItemMessage> itemMessages = activity.realmController.getAllMessageWithThreadId(arrNumber.get(0));
                    initDataMessage(itemMessages);
                } else {
                    initDataMessage(null);
                }
            } else {
                aActionManager.clearArrNumber();
            }
        }
    }

    private void initDataMessage(RealmResults<ItemMessage> itemMessages) {
        if (itemMessages == null) {
            // The old results lose the listener before being replaced, so they stop refreshing
            // this screen; the flag guards this because arrMessage may be null.
            if (flagAddListener) {
                arrMessage.removeChangeListener(listener);
            }
            arrMessage = null;
            if (aAdapterMessage != null) {
                aAdapterMessage = null;
                lvMessage.setAdapter(null);
            }
            flagAddListener = false;
            // setBackHasSent gets true when no thread is shown and false when one is.
            aActionManager.setBackHasSent(true);
        } else {
            if (flagAddListener) {
                arrMessage.removeChangeListener(listener);
            }
            arrMessage = itemMessages;
            arrMessage.addChangeListener(listener);
            setAdapterListMessage();
            flagAddListener = true;
            aActionManager.setBackHasSent(false);
        }
    }

    private void setAdapterListMessage() {
        // A new adapter is built for each new results set.
        aAdapterMessage = new AAdapterMessage(activity, android.R.layout.simple_list_item_1, arrMessage);
        lvMessage.setAdapter(aAdapterMessage);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String name = edtContact.getText().toString();
        // With a comma past the first character, the text after the last comma is replaced by the
        // picked name, so "Ann,Bo" plus Bob gives "Ann,Bob,". Otherwise the whole field becomes
        // the name followed by a comma.
        if (name.lastIndexOf(",") > 0) {
            name = name.substring(0, name.lastIndexOf(",")) + "," + adapterContact.getItem(position).getName() + ",";
            edtContact.setText(name);
            // The cursor moves to the end so typing continues after the new entry.
            edtContact.setSelection(edtContact.length());
        } else {
            edtContact.setText((adapterContact.getItem(position).getName() + ",").trim());
            edtContact.setSelection(edtContact.length());
        }
    }

    /**
     * Stops Realm callbacks into this controller once the screen is gone.
     */
    public void onDestroy() {
        aAdapterMessage = null;
        lvMessage.setAdapter(null);
        if (flagAddListener) {
            arrMessage.removeChangeListener(listener);
        }
    }

    /**
     * Loads phone rows as name and number pairs; the result is consumed by the onPostExecute
     * override in initView.
     */
    private class AsyncTackLoadReadContact extends AsyncTask<Void, Void, ArrayList<AItemContact>> {

        private Context context;

        AsyncTackLoadReadContact(Context context) {
            this.context = context;
        }

        @Override
        protected ArrayList<AItemContact> doInBackground(Void... params) {
            ArrayList<AItemContact> arrContact = new ArrayList<>();
            String[] COL = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
            // Each phone row of the contacts provider yields one entry, so a contact with two
            // numbers appears twice.
            Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, COL, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String number = cursor.getString(1);
                    // Two characters taken from string resources are removed from each number
                    // before it is stored.
                    number = number.replace(context.getResources().getString(R.string.char_special), "");
                    number = number.replace(context.getResources().getString(R.string.char_space), "");
                    arrContact.add(new AItemContact(cursor.getString(0), number));
                }
                // The cursor is closed once every row is read.
                cursor.close();
            }
            return arrContact;
        }
    }
}
