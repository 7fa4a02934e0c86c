package com.sanchuan.hyj.comm;

import android.app.Application;

import com.sanchuan.hyj.comm.utils.AppUtils;

/**
 * The app's Application (named in the manifest). The base activities and fragments cast
 * getApplication() to it; AppUtils.getContext() needs the init done here.
 */
public class GlobalApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.init(this);
    }
}
