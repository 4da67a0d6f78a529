/*
 * Stores and queries the messaging data in a Realm database named imessage.realm at schema version
 * 11, through one Realm instance opened when the controller is built. It keeps two record kinds:
 * ItemThreadMessage rows, one per conversation and found by threadId, and ItemMessage rows, found
 * by threadId for a conversation or by id together with typeMMS for a single message. Each write
 * wraps its change in its own transaction. Reads either return results at once (findAll,
 * findFirst) or load them in the background (findAllAsync). Lookups by phone number scan every
 * thread with PhoneNumberUtils.compare, and closeRealm releases the instance.
 */
package com.selvevik.mcqueen.redcar.agrfgd;

import android.content.Context;
import android.telephony.PhoneNumberUtils;

import com.selvevik.mcqueen.redcar.agwerhsdf.AGetSMSInPhone;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

public class RealmController {

    /**
     * Opened in the constructor and used by every method; a Realm instance is bound to the thread
     * that opened it, so the controller must be used on that thread.
     */
    private Realm realm;

    public RealmController() {
        RealmConfiguration config = new RealmConfiguration
                .Builder()
                .name("imessage.realm")
                .schemaVersion(11)
                .build();
        realm = Realm.getInstance(config);
    }

    //Remove all the data for a clean start
    public void clearRealm() {
        // executeTransaction commits when execute returns and cancels the whole transaction if it
        // throws, so threads and messages are removed together or not at all.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<ItemThreadMessage> threads = realm.where(ItemThreadMessage.class).findAll();
                threads.deleteAllFromRealm();
                RealmResults<ItemMessage> messages = realm.where(ItemMessage.class).findAll();
                messages.deleteAllFromRealm();
            }
        });
    }

    public void putMessage(ItemMessage itemMessage) {
        realm.beginTransaction();
        realm.copyToRealm(itemMessage);
        realm.commitTransaction();
    }

    public RealmResults<ItemMessage> getAllMessageWithThreadId(long threadId) {
        // The async query returns at once with results that fill in later, so a caller that reads
        // it straight away may see it empty until loading finishes.
        return realm.where(ItemMessage.class).equalTo("threadId", threadId).findAllAsync();
    }

    public RealmResults<ItemMessage> getAllMessageWithThreadId(String number) {
        RealmResults<ItemMessage> arr = null;
        // Uses the synchronous thread list so every thread is checked now; the first thread whose
        // number matches wins, and null is returned when none does.
        for (ItemThreadMessage thread : getAllThreadMessageNotSync()) {
            // compare treats numbers that differ only in formatting as equal, so a number written
            // with spaces or dashes still finds its thread.
            if (PhoneNumberUtils.compare(thread.realmGet$number(), number)) {
                arr = getAllMessageWithThreadId(thread.realmGet$threadId());
                break;
            }
        }
        return arr;
    }

    public ItemMessage getItemContentMessage(long id, int typeMMS) {
        // A typeMMS of -1 drops that filter and returns the first message with this id; otherwise
        // both id and typeMMS must match, and null comes back when nothing does.
        if (typeMMS == -1) {
            return realm.where(ItemMessage.class).equalTo("id", id).findFirst();
        } else {
            return realm.where(ItemMessage.class).equalTo("id", id).equalTo("typeMMS",typeMMS).
                    findFirst();
        }
    }

    public void updateContentMessage(ItemMessage itemMessage) {
        // The stored message must already exist, because findFirst returns null when no row has
        // this id and typeMMS.
        ItemMessage p = realm.where(ItemMessage.class)
                .equalTo("id", itemMessage.realmGet$id())
                .equalTo("typeMMS", itemMessage.realmGet$typeMMS())
                .findFirst();
        realm.beginTransaction();
        // Only dataMMS, body and type are copied; every other field of the stored row stays as it
        // was.
        p.realmSet$dataMMS(itemMessage.realmGet$dataMMS());
        p.realmSet$body(itemMessage.realmGet$body());
        p.realmSet$type(itemMessage.realmGet$type());
        realm.commitTransaction();
    }

    /**
     * Expects an SMS (typeMMS 0) with this id.
     */
    public void updateContentMessage(long id, int type) {
        ItemMessage p = realm.where(ItemMessage.class)
                .equalTo("id", id)
                .equalTo("typeMMS", 0)
                .findFirst();
        realm.beginTransaction();
        p.realmSet$type(type);
        realm.commitTransaction();
    }

    public void updateDataMmsMessage(long id, byte[] dataMms) {
        // Only the row stored under this id with typeMMS 3 is changed, and it must exist.
        ItemMessage p = realm.where(ItemMessage.class)
                .equalTo("id", id)
                .equalTo("typeMMS", 3)
                .findFirst();
        realm.beginTransaction();
        p.realmSet$dataMMS(dataMms);
        realm.commitTransaction();
    }

    /**
     * Removes the message with this id and typeMMS, which must exist.
     */
    public void delContentMessage(long id, int typeMMS) {
        ItemMessage p = realm.where(ItemMessage.class)
                .equalTo("id", id)
                .equalTo("typeMMS", typeMMS)
                .findFirst();
        realm.beginTransaction();
        p.deleteFromRealm();
        realm.commitTransaction();
    }

    public void putThreadMessage(ItemThreadMessage threadMessage) {
        realm.beginTransaction();
        realm.copyToRealm(threadMessage);
        realm.commitTransaction();
    }

    public RealmResults<ItemThreadMessage> getAllThreadMessage() {
        return realm.where(ItemThreadMessage.class).findAllAsync();
    }

    public RealmResults<ItemThreadMessage> getAllThreadMessageNotSync() {
        return realm.where(ItemThreadMessage.class).findAll();
    }

    public void readAllMessage(long threadId) {
        ItemThreadMessage p = realm.where(ItemThreadMessage.class)
                .equalTo("threadId", threadId)
                .findFirst();
        realm.beginTransaction();
        p.realmSet$read(1);
        realm.commitTransaction();
    }

    public void updateThreadMessage(ItemThreadMessage threadMessage) {
        // Upsert by threadId: a missing thread is inserted whole, while an existing one only gets
        // body, date, read and hasAttach and keeps its number, name and photo.
        ItemThreadMessage p = realm.where(ItemThreadMessage.class)
                .equalTo("threadId", threadMessage.realmGet$threadId())
                .findFirst();
        if (p == null) {
            putThreadMessage(threadMessage);
        } else {
            realm.beginTransaction();
            p.realmSet$body(threadMessage.realmGet$body());
            p.realmSet$date(threadMessage.realmGet$date());
            p.realmSet$read(threadMessage.realmGet$read());
            p.realmSet$hasAttach(threadMessage.realmGet$hasAttach());
            realm.commitTransaction();
        }
    }

    public boolean updateThreadMessage(long threadId, String body, long date, int read) {
        ItemThreadMessage p = realm.where(ItemThreadMessage.class)
                .equalTo("threadId", threadId)
                .findFirst();
        // Unlike the overload above, a missing thread is not inserted; the false result tells the
        // caller nothing was written.
        if (p != null) {
            realm.beginTransaction();
            p.realmSet$body(body);
            p.realmSet$date(date);
            p.realmSet$read(read);
            realm.commitTransaction();
            return true;
        }
        return false;
    }

    public void removeThreadMessage(long threadId) {
        RealmResults<ItemThreadMessage> threads = realm.where(ItemThreadMessage.class)
                .equalTo("threadId", threadId).findAll();
        // Both queries run before the transaction, so the thread and all its messages are deleted
        // within one commit.
        RealmResults<ItemMessage> messages = realm.where(ItemMessage.class).equalTo("threadId", threadId).findAll();
        realm.beginTransaction();
        threads.deleteAllFromRealm();
        messages.deleteAllFromRealm();
        realm.commitTransaction();
    }

    public ItemThreadMessage itemThreadMessage(long threadId) {
        return realm.where(ItemThreadMessage.class).equalTo("threadId", threadId).findFirst();
    }

    public long getThreadIdWithNumber(String number){
        // Returns the threadId of the first thread whose number matches, or -1 when none does.
        RealmResults<ItemThreadMessage>arr1 = realm.where(ItemThreadMessage.class).findAll();
        for (ItemThreadMessage thread : arr1){
            if (PhoneNumberUtils.compare(number,thread.realmGet$number())){
                return thread.realmGet$threadId();
            }
        }
        return -1;
    }

    //Refresh contact name and photo for each thread message
    public void updateAllContact(Context mContext) {
        RealmResults<ItemThreadMessage> arr = realm.where(ItemThreadMessage.class).findAll();
        // One transaction covers the whole loop, so the contact lookup for every thread runs while
        // the write is open; getNamePhoto's result holds the name at index 0 and the photo URI at
        // index 1.
        realm.beginTransaction();
        for (ItemThreadMessage thread : arr) {
            String[] namePhoto = AGetSMSInPhone.getNamePhoto(mContext, thread.realmGet$number());
            thread.realmSet$name(namePhoto[0]);
            thread.realmSet$uriPhoto(namePhoto[1]);
        }
        realm.commitTransaction();

    }

    //change isDel to choose delete or not
    public void changeIsDel(long threadId, boolean isDel) {
        ItemThreadMessage p = realm.where(ItemThreadMessage.class)
                .equalTo("threadId", threadId)
                .findFirst();
        realm.beginTransaction();
        p.realmSet$isDel(isDel);
        realm.commitTransaction();
    }

    public Realm getRealm() {
        return realm;
    }

    public void closeRealm(){
        realm.close();
    }
}
