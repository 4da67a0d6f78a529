/*
 * Each public method runs its own provider queries and closes every cursor in a finally block; a
 * null cursor yields an empty list, null or "" instead of an error. threadMessage makes two extra
 * queries per conversation, one to canonical-addresses for the number and one to the contacts
 * lookup for the name and photo. contentMessage merges SMS and MMS into one list.
 * readAllThreadMessage and delContentMessage also open and close their own RealmController, so
 * each phone change is copied into the store in the same call.
 */
package com.selvevik.mcqueen.redcar.agwerhsdf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.selvevik.mcqueen.redcar.agrfgd.ItemMessage;
import com.selvevik.mcqueen.redcar.agrfgd.ItemThreadMessage;
import com.selvevik.mcqueen.redcar.agrfgd.RealmController;
import com.selvevik.mcqueen.redcar.sehdfhd.AOtherUntil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reads conversations, messages and contacts from the phone's Telephony and Contacts providers by
 * their documented URIs and columns, and turns them into the local store's models.
 */
public class AGetSMSInPhone {

    /**
     * The order is fixed: threadMessage reads these columns by index, 0 through 5.
     */
    private static final String[] THREAD_COLUMNS = {"_id", "date", "recipient_ids", "snippet", "read", "has_attachment"};
    /**
     * smsItem reads these columns by index, so reordering them changes which field gets which
     * value.
     */
    private static final String[] SMS_COLUMNS = {"_id", "thread_id", "address", "body", "date", "type"};
    private static final String[] MMS_COLUMNS = {"_id", "thread_id", "date", "msg_box"};
    /**
     * mmsItem reads part _id at 0, content type at 2 and text at 3, by index.
     */
    private static final String[] PART_COLUMNS = {"_id", "mid", "ct", "text"};

    /**
     * All conversations, newest first; with onlyNewest only the newest one.
     */
    public static List<ItemThreadMessage> threadMessage(Context context, boolean onlyNewest) {
        List<ItemThreadMessage> list = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        // Sorting by date DESC puts the newest conversation first, which the onlyNewest break
        // depends on.
        Cursor cursor = cr.query(Uri.parse("content://mms-sms/conversations?simple=true"), THREAD_COLUMNS, null, null, "date DESC");
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                ItemThreadMessage item = new ItemThreadMessage();
                item.realmSet$threadId(cursor.getLong(0));
                item.realmSet$date(cursor.getLong(1));
                // Only the first recipient is resolved, so a group thread shows the number of its
                // first member.
                String number = getNumber(cr, cursor.getString(2));
                item.realmSet$number(number);
                String[] namePhoto = getNamePhoto(context, number);
                item.realmSet$name(namePhoto[0]);
                item.realmSet$uriPhoto(namePhoto[1]);
                String snippet = cursor.getString(3);
                // A null snippet is stored as "", keeping the store's text fields non-null.
                item.realmSet$body(snippet == null ? "" : snippet);
                item.realmSet$read(cursor.getInt(4));
                item.realmSet$hasAttach(cursor.getInt(5));
                item.realmSet$isDel(false);
                list.add(item);
                // With onlyNewest, the loop stops after adding the first row.
                if (onlyNewest) {
                    break;
                }
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Every SMS (typeMMS 0) and every MMS (typeMMS 3) on the phone, oldest first.
     */
    public static List<ItemMessage> contentMessage(Context context) {
        List<ItemMessage> list = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Cursor sms = cr.query(Uri.parse("content://sms"), SMS_COLUMNS, null, null, "date ASC");
        if (sms != null) {
            try {
                while (sms.moveToNext()) {
                    list.add(smsItem(sms));
                }
            } finally {
                sms.close();
            }
        }
        Cursor mms = cr.query(Uri.parse("content://mms"), MMS_COLUMNS, null, null, "date ASC");
        if (mms != null) {
            try {
                while (mms.moveToNext()) {
                    list.add(mmsItem(cr, mms));
                }
            } finally {
                mms.close();
            }
        }
        // Each query is sorted on its own, so the list holds two runs that must be merged: an SMS
        // at 5000 ms and an MMS stored as 4 s (4000 ms) end up with the MMS first. The sort is
        // stable, so on equal dates the SMS stays ahead.
        Collections.sort(list, new Comparator<ItemMessage>() {
            @Override
            public int compare(ItemMessage a, ItemMessage b) {
                return Long.compare(a.realmGet$date(), b.realmGet$date());
            }
        });
        return list;
    }

    /**
     * The newest SMS of the box ("inbox", "sent", "outbox", ...), or null.
     */
    public static ItemMessage getNewSms(Context context, String box) {
        Uri uri = Uri.parse("content://sms/" + box);
        // _id DESC breaks ties between rows with the same date, so the higher id is returned.
        Cursor cursor = context.getContentResolver().query(uri, SMS_COLUMNS, null, null, "date DESC, _id DESC");
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? smsItem(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The newest MMS of the box ("inbox", "sent", "outbox", ...; "" for any box), or null.
     */
    public static ItemMessage getNewMms(Context context, String box) {
        ContentResolver cr = context.getContentResolver();
        // An empty box queries the whole MMS table instead of a single box.
        Uri uri = Uri.parse(box.isEmpty() ? "content://mms" : "content://mms/" + box);
        Cursor cursor = cr.query(uri, MMS_COLUMNS, null, null, "date DESC, _id DESC");
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? mmsItem(cr, cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * {display name, photo uri} of the contact with this number; "" for each when unknown.
     */
    public static String[] getNamePhoto(Context context, String number) {
        String[] result = {"", ""};
        // A null or empty number skips the lookup and gives {"", ""}.
        if (number == null || number.isEmpty()) {
            return result;
        }
        // The number is URI-encoded because it becomes a path segment; characters such as '+' or
        // spaces would otherwise change the path.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_URI},
                null, null, null);
        if (cursor == null) {
            return result;
        }
        try {
            // Only the first matching contact is used; with no match both entries stay "".
            if (cursor.moveToFirst()) {
                result[0] = cursor.isNull(0) ? "" : cursor.getString(0);
                result[1] = cursor.isNull(1) ? "" : cursor.getString(1);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Marks the thread's SMS and MMS read on the phone and the thread read in the store, and
     * cancels the thread's notification.
     */
    public static void readAllThreadMessage(Context context, long threadId) {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        String[] args = {String.valueOf(threadId)};
        ContentResolver cr = context.getContentResolver();
        // Every message of the thread is set to read, whatever its current state.
        cr.update(Uri.parse("content://sms"), values, "thread_id=?", args);
        cr.update(Uri.parse("content://mms"), values, "thread_id=?", args);

        RealmController realmController = new RealmController();
        // The store is updated only when it already holds the thread; otherwise only the phone and
        // the notification change.
        if (realmController.itemThreadMessage(threadId) != null) {
            realmController.readAllMessage(threadId);
        }
        realmController.closeRealm();
        AOtherUntil.cancelNotification(context, threadId);
    }

    /**
     * Deletes the message with this id and typeMMS from the phone (as MMS when it is one) and from
     * the store, and refreshes its thread in the store from the phone.
     */
    public static void delContentMessage(Context context, long id, int typeMMS) {
        RealmController realmController = new RealmController();
        ItemMessage itemMessage = realmController.getItemContentMessage(id, typeMMS);
        context.getContentResolver().delete(Uri.parse((typeMMS != 0 ? "content://mms/" : "content://sms/") + id), null, null);
        // Without the stored message there is no thread id, so the store is left unchanged.
        if (itemMessage != null) {
            long threadId = itemMessage.realmGet$threadId();
            realmController.delContentMessage(id, typeMMS);
            // The thread is refreshed from a full re-read of the phone's conversations; when no
            // conversation has that id, no update is made.
            for (ItemThreadMessage thread : threadMessage(context, false)) {
                if (thread.realmGet$threadId() == threadId) {
                    realmController.updateThreadMessage(thread);
                }
            }
        }
        realmController.closeRealm();
    }

    // Address of the first canonical id in recipient_ids, or "" when unknown.
    private static String getNumber(ContentResolver cr, String recipientIds) {
        if (recipientIds == null || recipientIds.trim().isEmpty()) {
            return "";
        }
        // Ids are separated by whitespace: "12 15" gives "12".
        String firstId = recipientIds.trim().split("\\s+")[0];
        Cursor cursor = cr.query(Uri.parse("content://mms-sms/canonical-addresses"), new String[]{"_id", "address"},
                "_id = ?", new String[]{firstId}, null);
        if (cursor == null) {
            return "";
        }
        try {
            return cursor.moveToFirst() && !cursor.isNull(1) ? cursor.getString(1) : "";
        } finally {
            cursor.close();
        }
    }

    // Cursor columns as SMS_COLUMNS.
    private static ItemMessage smsItem(Cursor cursor) {
        ItemMessage item = new ItemMessage();
        item.realmSet$id(cursor.getLong(0));
        item.realmSet$threadId(cursor.getLong(1));
        String body = cursor.getString(3);
        item.realmSet$body(body == null ? "" : body);
        item.realmSet$date(cursor.getLong(4));
        item.realmSet$type(cursor.getInt(5));
        item.realmSet$typeMMS(0);
        return item;
    }

    // Cursor columns as MMS_COLUMNS; the platform keeps MMS dates in seconds.
    private static ItemMessage mmsItem(ContentResolver cr, Cursor cursor) {
        ItemMessage item = new ItemMessage();
        long id = cursor.getLong(0);
        item.realmSet$id(id);
        item.realmSet$threadId(cursor.getLong(1));
        // Seconds are turned into milliseconds to match SMS dates: 1000 s becomes 1000000 ms.
        item.realmSet$date(cursor.getLong(2) * 1000L);
        item.realmSet$type(cursor.getInt(3));
        item.realmSet$typeMMS(3);
        // The body starts as "", so an MMS without a text part reads as empty.
        item.realmSet$body("");
        Cursor parts = cr.query(Uri.parse("content://mms/part"), PART_COLUMNS, "mid=?", new String[]{String.valueOf(id)}, null);
        if (parts != null) {
            try {
                boolean hasText = false;
                while (parts.moveToNext()) {
                    String ct = parts.getString(2);
                    // Parts with no content type are skipped.
                    if (ct == null) {
                        continue;
                    }
                    // Only the first text/plain part becomes the body; later text parts are
                    // ignored.
                    if (!hasText && ct.equals("text/plain")) {
                        String text = parts.getString(3);
                        item.realmSet$body(text == null ? "" : text);
                        hasText = true;
                    } else if (item.realmGet$linkMMS() == null && (ct.startsWith("image/") || ct.startsWith("audio/"))) {
                        item.realmSet$linkMMS("content://mms/part/" + parts.getLong(0));
                        item.realmSet$isImage(ct.startsWith("image/"));
                    }
                }
            } finally {
                parts.close();
            }
        }
        return item;
    }
}
