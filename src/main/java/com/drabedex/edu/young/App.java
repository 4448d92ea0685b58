/*
 * Initialises LitePal and then AppManager with the application when the process starts, before any
 * activity runs.
 */
package com.drabedex.edu.young;

import android.app.Application;

import com.drabedex.module.common.base.AppManager;

import org.litepal.LitePal;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
        AppManager.init(this);
    }
}
