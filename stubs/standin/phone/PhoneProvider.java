/*
 * Stand-in for the device's own Telephony (sms, mms, mms-sms), Contacts (com.android.contacts) and
 * Media (media) providers, written for this project; not a rebuild of the platform's providers.
 * One SQLite database in the context answers only the URIs and columns this app and the MMS
 * library's sending and receiving paths use. Reads need READ_SMS or READ_CONTACTS, as on the phone;
 * it does not implement the platform's full schema, its other permissions, group threads beyond a space-separated recipient list, or file clean-up of deleted parts.
 * Tests register it for every authority at once: Robolectric.buildContentProvider(PhoneProvider.class)
 * .create(info), with info.authority = "sms;mms;mms-sms;com.android.contacts;media".
 */
package standin.phone;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * URIs answered:
 * content://sms[/inbox|sent|draft|outbox|failed|queued][/id] (table sms, box = type 1..6),
 * content://mms[/inbox|sent|drafts|outbox][/id] (table pdu, box = msg_box 1..4),
 * content://mms/id/part, content://mms/part[/id] (table part; openFile on content://mms/part/id),
 * content://mms/id/addr (table addr),
 * content://mms-sms/conversations[/threadId] (table threads), content://mms-sms/canonical-addresses,
 * content://mms-sms/threadID?recipient=..., content://com.android.contacts/phone_lookup/number and
 * /data/phones (table contacts), content://media/external/images/media (table images).
 * Box URIs filter queries only; updates and deletes on them reach any row the selection names.
 */
public class PhoneProvider extends ContentProvider {

    private static final String DB_NAME = "standin_phone.db";
    private static final List<String> SMS_BOXES = Arrays.asList("all", "inbox", "sent", "draft", "outbox", "failed", "queued");
    private static final List<String> MMS_BOXES = Arrays.asList("all", "inbox", "sent", "drafts", "outbox");
    private static final String PHONES = "(SELECT _id, lookup, display_name, number, number AS data1, photo_uri FROM contacts)";
    private static final String[] CONTACT_COLUMNS = {"_id", "lookup", "display_name", "number", "photo_uri"};
    private static final String[] SCHEMA = {
            "CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER DEFAULT 0, recipient_ids TEXT,"
                    + " snippet TEXT, read INTEGER DEFAULT 1, has_attachment INTEGER DEFAULT 0)",
            "CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT)",
            "CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT, person INTEGER,"
                    + " date INTEGER, date_sent INTEGER DEFAULT 0, read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0,"
                    + " status INTEGER DEFAULT -1, type INTEGER DEFAULT 1, subject TEXT, body TEXT, sub_id INTEGER DEFAULT -1)",
            "CREATE TABLE pdu (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, date INTEGER, date_sent INTEGER DEFAULT 0,"
                    + " msg_box INTEGER, read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0, m_type INTEGER, sub TEXT, sub_cs INTEGER,"
                    + " ct_t TEXT, ct_l TEXT, m_id TEXT, tr_id TEXT, m_cls TEXT, m_size INTEGER, exp INTEGER, pri INTEGER,"
                    + " rr INTEGER, d_rpt INTEGER, v INTEGER, st INTEGER, resp_st INTEGER, retr_st INTEGER, sub_id INTEGER DEFAULT -1,"
                    + " locked INTEGER DEFAULT 0)",
            "CREATE TABLE part (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER, seq INTEGER DEFAULT 0, ct TEXT, name TEXT,"
                    + " chset INTEGER, cd TEXT, fn TEXT, cid TEXT, cl TEXT, _data TEXT, text TEXT)",
            "CREATE TABLE addr (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, contact_id INTEGER, address TEXT,"
                    + " type INTEGER, charset INTEGER)",
            "CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, lookup TEXT, display_name TEXT, number TEXT, photo_uri TEXT)",
            "CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT)"
    };

    private static Helper sHelper;
    private final Map<String, Set<String>> columns = new ConcurrentHashMap<>();

    /** One table, the rows a URI names (where/args), and a box the URI gives (0 when none). */
    private static class Target {
        String table;
        String where;
        String[] args = new String[0];
        int box;

        Target(String table) {
            this.table = table;
        }

        Target with(String clause, String arg) {
            where = where == null ? clause : where + " AND " + clause;
            args = append(args, new String[]{arg});
            return this;
        }
    }

    private static class Helper extends SQLiteOpenHelper {
        final String path;

        Helper(Context context) {
            super(context, DB_NAME, null, 1);
            path = context.getDatabasePath(DB_NAME).getPath();
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (String sql : SCHEMA) {
                db.execSQL(sql);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static synchronized SQLiteDatabase db(Context context) {
        String path = context.getDatabasePath(DB_NAME).getPath();
        if (sHelper == null || !sHelper.path.equals(path) || !new File(path).exists()) {
            if (sHelper != null) {
                sHelper.close();
            }
            sHelper = new Helper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sHelper.getWritableDatabase();
    }

    /**
     * Runs a script of SQL statements (each ending with ';' at a line end; lines starting with
     * "--" are skipped) in one transaction on the stand-in phone's database. Thread rows are
     * taken as the script writes them.
     */
    public static void runSql(Context context, String script) {
        SQLiteDatabase db = db(context);
        StringBuilder text = new StringBuilder();
        for (String line : script.split("\r?\n")) {
            if (!line.trim().startsWith("--")) {
                text.append(line).append('\n');
            }
        }
        db.beginTransaction();
        try {
            for (String statement : text.toString().split(";[ \t]*\n")) {
                if (!statement.trim().isEmpty()) {
                    db.execSQL(statement.trim());
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = db(getContext());
        List<String> segs = uri.getPathSegments();
        String authority = uri.getAuthority();
        // Reads need READ_CONTACTS (contacts) or READ_SMS (sms, mms, mms-sms), as on the phone.
        String permission = "com.android.contacts".equals(authority) ? Manifest.permission.READ_CONTACTS
                : "media".equals(authority) ? null : Manifest.permission.READ_SMS;
        if (permission != null && getContext().checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission Denial: reading " + uri + " requires " + permission);
        }
        if ("mms-sms".equals(authority) && segs.size() == 1 && segs.get(0).equals("threadID")) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            cursor.addRow(new Object[]{threadFor(db, uri.getQueryParameters("recipient"))});
            return cursor;
        }
        if ("com.android.contacts".equals(authority) && segs.size() == 2 && segs.get(0).equals("phone_lookup")) {
            return phoneLookup(db, segs.get(1), projection);
        }
        Target t = target(uri);
        if (t.box > 0) {
            t.with(t.table.equals("sms") ? "type=?" : "msg_box=?", String.valueOf(t.box));
        }
        return db.query(t.table, projection, where(t, selection), append(t.args, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = db(getContext());
        Target t = target(uri);
        ContentValues v = known(db, t.table, values == null ? new ContentValues() : values);
        if (t.table.equals("sms") || t.table.equals("pdu")) {
            boolean sms = t.table.equals("sms");
            String boxColumn = sms ? "type" : "msg_box";
            if (t.box > 0 || !v.containsKey(boxColumn)) {
                v.put(boxColumn, Math.max(t.box, 1));
            }
            if (!v.containsKey("date")) {
                v.put("date", sms ? System.currentTimeMillis() : System.currentTimeMillis() / 1000L);
            }
            if (!v.containsKey("read")) {
                // Only received messages start unread.
                v.put("read", v.getAsInteger(boxColumn) == 1 ? 0 : 1);
            }
            if (sms && !v.containsKey("thread_id") && v.getAsString("address") != null) {
                v.put("thread_id", threadFor(db, Collections.singletonList(v.getAsString("address"))));
            }
        } else if ("mid=?".equals(t.where) || "msg_id=?".equals(t.where)) {
            // The owner's id comes from the URI (content://mms/<id>/part, content://mms/<id>/addr).
            v.put(t.where.substring(0, t.where.length() - 2), t.args[0]);
        }
        long id = db.insert(t.table, null, v);
        if (id < 0) {
            return null;
        }
        refreshThreads(db, false);
        getContext().getContentResolver().notifyChange(uri, null);
        if (t.table.equals("part")) {
            return Uri.parse("content://mms/part/" + id);
        }
        if (t.table.equals("addr")) {
            return Uri.parse("content://mms/" + t.args[0] + "/addr/" + id);
        }
        return Uri.parse("content://" + authority(t.table, uri) + "/" + id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = db(getContext());
        Target t = target(uri);
        int count = db.update(t.table, known(db, t.table, values), where(t, selection), append(t.args, selectionArgs));
        refreshThreads(db, false);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = db(getContext());
        Target t = target(uri);
        String where = where(t, selection);
        String[] args = append(t.args, selectionArgs);
        int count;
        if (t.table.equals("threads")) {
            count = 0;
            for (String threadId : ids(db, "threads", where, args)) {
                String[] a = {threadId};
                db.delete("sms", "thread_id=?", a);
                deletePdus(db, "thread_id=?", a);
                count += db.delete("threads", "_id=?", a);
            }
        } else if (t.table.equals("pdu")) {
            count = deletePdus(db, where, args);
        } else {
            count = db.delete(t.table, where, args);
        }
        refreshThreads(db, true);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /** Part data: the file in the part's _data column; opening for writing creates it. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segs = uri.getPathSegments();
        if (!"mms".equals(uri.getAuthority()) || segs.size() != 2 || !segs.get(0).equals("part")) {
            throw new FileNotFoundException(uri.toString());
        }
        SQLiteDatabase db = db(getContext());
        String[] args = {segs.get(1)};
        Cursor cursor = db.query("part", new String[]{"_data"}, "_id=?", args, null, null, null);
        String path;
        try {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            path = cursor.getString(0);
        } finally {
            cursor.close();
        }
        int pfdMode = ParcelFileDescriptor.parseMode(mode);
        boolean write = (pfdMode & ParcelFileDescriptor.MODE_WRITE_ONLY) != 0;
        if (path == null) {
            if (!write) {
                throw new FileNotFoundException("No data for " + uri);
            }
            File dir = new File(getContext().getFilesDir(), "standin_parts");
            dir.mkdirs();
            path = new File(dir, "PART_" + segs.get(1)).getPath();
            ContentValues v = new ContentValues();
            v.put("_data", path);
            db.update("part", v, "_id=?", args);
        }
        File file = new File(path);
        if (write && (pfdMode & ParcelFileDescriptor.MODE_TRUNCATE) != 0) {
            file.delete();
        }
        return ParcelFileDescriptor.open(file, pfdMode);
    }

    // Maps a URI to its table and the rows its path names.
    private static Target target(Uri uri) {
        List<String> segs = uri.getPathSegments();
        String authority = String.valueOf(uri.getAuthority());
        switch (authority) {
            case "sms":
                return boxTarget(new Target("sms"), segs, SMS_BOXES);
            case "mms":
                if (!segs.isEmpty() && segs.get(0).equals("part")) {
                    Target t = new Target("part");
                    return segs.size() > 1 ? t.with("_id=?", segs.get(1)) : t;
                }
                if (segs.size() == 2 && isNumber(segs.get(0)) && (segs.get(1).equals("part") || segs.get(1).equals("addr"))) {
                    boolean part = segs.get(1).equals("part");
                    return new Target(part ? "part" : "addr").with(part ? "mid=?" : "msg_id=?", segs.get(0));
                }
                return boxTarget(new Target("pdu"), segs, MMS_BOXES);
            case "mms-sms":
                if (!segs.isEmpty() && segs.get(0).equals("canonical-addresses")) {
                    return new Target("canonical_addresses");
                }
                if (!segs.isEmpty() && segs.get(0).equals("conversations")) {
                    Target t = new Target("threads");
                    return segs.size() > 1 ? t.with("_id=?", segs.get(1)) : t;
                }
                break;
            case "com.android.contacts":
                if (segs.size() == 2 && segs.get(0).equals("data") && segs.get(1).equals("phones")) {
                    return new Target(PHONES);
                }
                break;
            case "media":
                if (segs.size() == 3 && segs.get(1).equals("images") && segs.get(2).equals("media")) {
                    return new Target("images");
                }
                break;
            default:
                break;
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    private static Target boxTarget(Target t, List<String> segs, List<String> boxes) {
        for (String seg : segs) {
            if (isNumber(seg)) {
                t.with("_id=?", seg);
            } else if (boxes.indexOf(seg) > 0) {
                t.box = boxes.indexOf(seg);
            } else if (!seg.equals("all")) {
                throw new IllegalArgumentException("Unknown box " + seg);
            }
        }
        return t;
    }

    private static String authority(String table, Uri uri) {
        return table.equals("sms") ? "sms" : table.equals("pdu") ? "mms" : uri.getAuthority();
    }

    // The thread whose recipients are exactly these addresses, created (with its canonical
    // addresses) when missing.
    private static long threadFor(SQLiteDatabase db, List<String> addresses) {
        Set<Long> ids = new TreeSet<>();
        for (String address : addresses) {
            ids.add(canonicalId(db, address));
        }
        StringBuilder recipients = new StringBuilder();
        for (Long id : ids) {
            recipients.append(recipients.length() > 0 ? " " : "").append(id);
        }
        String[] args = {recipients.toString()};
        Cursor cursor = db.query("threads", new String[]{"_id"}, "recipient_ids=?", args, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            cursor.close();
        }
        ContentValues v = new ContentValues();
        v.put("recipient_ids", args[0]);
        v.put("date", System.currentTimeMillis());
        v.put("snippet", "");
        return db.insert("threads", null, v);
    }

    private static long canonicalId(SQLiteDatabase db, String address) {
        Cursor cursor = db.query("canonical_addresses", new String[]{"_id", "address"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                String known = cursor.getString(1);
                if (known != null && (known.equalsIgnoreCase(address) || PhoneNumberUtils.compare(known, address))) {
                    return cursor.getLong(0);
                }
            }
        } finally {
            cursor.close();
        }
        ContentValues v = new ContentValues();
        v.put("address", address);
        return db.insert("canonical_addresses", null, v);
    }

    private static Cursor phoneLookup(SQLiteDatabase db, String number, String[] projection) {
        String[] names = projection == null ? CONTACT_COLUMNS : projection;
        MatrixCursor result = new MatrixCursor(names);
        Cursor cursor = db.query("contacts", CONTACT_COLUMNS, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                if (cursor.getString(3) != null && PhoneNumberUtils.compare(cursor.getString(3), number)) {
                    Object[] row = new Object[names.length];
                    for (int i = 0; i < names.length; i++) {
                        int index = cursor.getColumnIndex(names[i]);
                        row[i] = index < 0 ? null : cursor.getString(index);
                    }
                    result.addRow(row);
                }
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    // Deletes the MMS rows with their parts and addresses.
    private static int deletePdus(SQLiteDatabase db, String where, String[] args) {
        int count = 0;
        for (String id : ids(db, "pdu", where, args)) {
            String[] a = {id};
            db.delete("part", "mid=?", a);
            db.delete("addr", "msg_id=?", a);
            count += db.delete("pdu", "_id=?", a);
        }
        return count;
    }

    private static List<String> ids(SQLiteDatabase db, String table, String where, String[] args) {
        List<String> ids = new ArrayList<>();
        Cursor cursor = db.query(table, new String[]{"_id"}, where, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }

    // Recomputes each thread's date, snippet, read and attachment flag from its messages;
    // threads left without messages are removed when dropEmpty.
    private static void refreshThreads(SQLiteDatabase db, boolean dropEmpty) {
        for (String id : ids(db, "threads", null, null)) {
            String[] a = {id};
            long count = DatabaseUtils.longForQuery(db, "SELECT (SELECT COUNT(*) FROM sms WHERE thread_id=?1)"
                    + " + (SELECT COUNT(*) FROM pdu WHERE thread_id=?1)", a);
            if (count == 0) {
                if (dropEmpty) {
                    db.delete("threads", "_id=?", a);
                }
                continue;
            }
            long unread = DatabaseUtils.longForQuery(db, "SELECT (SELECT COUNT(*) FROM sms WHERE thread_id=?1 AND read=0)"
                    + " + (SELECT COUNT(*) FROM pdu WHERE thread_id=?1 AND read=0)", a);
            long attach = DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM part JOIN pdu ON part.mid = pdu._id"
                    + " WHERE pdu.thread_id=?1 AND part.ct NOT IN ('text/plain', 'application/smil')", a);
            ContentValues v = new ContentValues();
            Cursor last = db.rawQuery("SELECT d, s FROM (SELECT date AS d, body AS s FROM sms WHERE thread_id=?1"
                    + " UNION ALL SELECT date * 1000, sub FROM pdu WHERE thread_id=?1) ORDER BY d DESC LIMIT 1", a);
            try {
                last.moveToFirst();
                v.put("date", last.getLong(0));
                v.put("snippet", last.isNull(1) ? "" : last.getString(1));
            } finally {
                last.close();
            }
            v.put("read", unread == 0 ? 1 : 0);
            v.put("has_attachment", attach > 0 ? 1 : 0);
            db.update("threads", v, "_id=?", a);
        }
    }

    // Keeps only the values whose keys are columns of the table (the MMS library writes more
    // header columns than this stand-in keeps).
    private ContentValues known(SQLiteDatabase db, String table, ContentValues values) {
        Set<String> names = columns.get(table);
        if (names == null) {
            names = new HashSet<>();
            Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
            names.addAll(Arrays.asList(cursor.getColumnNames()));
            cursor.close();
            columns.put(table, names);
        }
        ContentValues out = new ContentValues(values);
        for (String key : values.keySet()) {
            if (!names.contains(key)) {
                out.remove(key);
            }
        }
        return out;
    }

    private static String where(Target t, String selection) {
        if (selection == null || selection.isEmpty()) {
            return t.where;
        }
        return t.where == null ? selection : "(" + t.where + ") AND (" + selection + ")";
    }

    private static String[] append(String[] first, String[] second) {
        if (second == null || second.length == 0) {
            return first;
        }
        String[] all = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }

    private static boolean isNumber(String seg) {
        return !seg.isEmpty() && TextUtils.isDigitsOnly(seg);
    }
}
