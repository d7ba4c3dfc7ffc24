/*
 * Application class holding two public deep-link strings that AppActivity reads in onCreate. Each
 * getter returns the last assigned value, or null by default.
 */
package com.wellerex.game;

import android.app.Application;

public class GameApplication extends Application {

    public String afDeepLink;
    public String adDeepLink;
    @Override
    public void onCreate() {
        super.onCreate();
    }

    public String getAdDeepLink() {
        return adDeepLink;
    }

    public String getAfDeepLink() {
        return afDeepLink;
    }

}
