package com.selvevik.mcqueen.redcar.agrfgd;

import io.realm.RealmObject;

/**
 * One conversation of the home list as kept in the local store. Text fields start as "" so that
 * an unknown name or photo reads as empty, never null.
 */
public class ItemThreadMessage extends RealmObject {

    private long threadId;
    private String number = "";
    private String name = "";
    private String uriPhoto = "";
    // Snippet of the newest message.
    private String body = "";
    // Time of the newest message in milliseconds.
    private long date;
    // 0 unread, 1 read.
    private int read;
    // 1 when the thread has an attachment, else 0.
    private int hasAttach;
    // Marked for deletion on the home screen.
    private boolean isDel;

    public ItemThreadMessage() {
    }

    public long realmGet$threadId() {
        return threadId;
    }

    public void realmSet$threadId(long threadId) {
        this.threadId = threadId;
    }

    public String realmGet$number() {
        return number;
    }

    public void realmSet$number(String number) {
        this.number = number;
    }

    public String realmGet$name() {
        return name;
    }

    public void realmSet$name(String name) {
        this.name = name;
    }

    public String realmGet$uriPhoto() {
        return uriPhoto;
    }

    public void realmSet$uriPhoto(String uriPhoto) {
        this.uriPhoto = uriPhoto;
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

    public int realmGet$read() {
        return read;
    }

    public void realmSet$read(int read) {
        this.read = read;
    }

    public int realmGet$hasAttach() {
        return hasAttach;
    }

    public void realmSet$hasAttach(int hasAttach) {
        this.hasAttach = hasAttach;
    }

    public boolean realmGet$isDel() {
        return isDel;
    }

    public void realmSet$isDel(boolean isDel) {
        this.isDel = isDel;
    }
}
