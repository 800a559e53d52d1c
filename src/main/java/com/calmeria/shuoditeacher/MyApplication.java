/*
 * Sets up process-wide services once, when the application starts. It publishes itself as the
 * static instance and gives the shared image loader defaults that cache in memory and on disk. It
 * also starts the push service and holds one Activity reference that screens set and read to keep
 * a single call page open.
 */
package com.calmeria.shuoditeacher;

import android.app.Activity;
import android.app.Application;

import com.baidu.android.pushservice.PushService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * App-wide set-up: the image loader and the push service.
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null before the application object has been created.
     */
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    /** The open call page (VedioPageActivity), so that only one is opened at a time. */
    private Activity aty;

    public void setAty(Activity aty) {
        this.aty = aty;
    }

    public Activity getAty() {
        return aty;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // These become the default options for every display call that passes none of its own.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options).build());
        // Start the push service; it binds this device and hands its channel id to MyPushMessageReceiver
        PushService.start(this);
    }
}
