/*
 * Application subclass that adds no startup work and offers a static method returning a fixed
 * string.
 */
package com.milevo.appguard;

import android.app.Application;

public class ApplicationMain extends Application {

    public static String getTestValue (boolean flag) {

        return "test";
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
