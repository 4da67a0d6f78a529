package com.selvevik.mcqueen.redcar;

import android.app.Application;

import io.realm.Realm;

/**
 * Prepares the local store for every entry point (activities, receivers and services).
 */
public class RedcarApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
    }
}
