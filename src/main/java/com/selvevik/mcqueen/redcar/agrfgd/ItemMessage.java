package com.selvevik.mcqueen.redcar.agrfgd;

import io.realm.RealmObject;

/**
 * One message of a conversation as kept in the local store. The field names are the ones the
 * store queries name ("id", "threadId", "typeMMS").
 */
public class ItemMessage extends RealmObject {

    private long id;
    private long threadId;
    private String body;
    // Time of the message in milliseconds.
    private long date;
    // SMS box: 1 inbox, 2 sent, 3 draft, 4 outbox (sending), 5 failed.
    private int type;
    // 0 SMS, 1 image bytes, 2 audio bytes, 3 MMS read from the phone.
    private int typeMMS;
    private byte[] dataMMS;
    private String linkMMS;
    private boolean isImage;

    public ItemMessage() {
    }

    public long realmGet$id() {
        return id;
    }

    public void realmSet$id(long id) {
        this.id = id;
    }

    public long realmGet$threadId() {
        return threadId;
    }

    public void realmSet$threadId(long threadId) {
        this.threadId = threadId;
    }

    public String realmGet$body() {
        return body;
    }

    public void realmSet$body(String body) {
        this.body = body;
    }

    public long realmGet$date() {
        return date;
    }

    public void realmSet$date(long date) {
        this.date = date;
    }

    public int realmGet$type() {
        return type;
    }

    public void realmSet$type(int type) {
        this.type = type;
    }

    public int realmGet$typeMMS() {
        return typeMMS;
    }

    public void realmSet$typeMMS(int typeMMS) {
        this.typeMMS = typeMMS;
    }

    public byte[] realmGet$dataMMS() {
        return dataMMS;
    }

    public void realmSet$dataMMS(byte[] dataMMS) {
        this.dataMMS = dataMMS;
    }

    public String realmGet$linkMMS() {
        return linkMMS;
    }

    public void realmSet$linkMMS(String linkMMS) {
        this.linkMMS = linkMMS;
    }

    public boolean realmGet$isImage() {
        return isImage;
    }

    public void realmSet$isImage(boolean isImage) {
        this.isImage = isImage;
    }
}
