/*
 * Application subclass that sets up multidex, keeps a static application context and a shared
 * image compressor, and offers main-thread posting through the single instance stored in onCreate.
 */
package com.pelvarel.basic;

import android.content.Context;
import android.os.Handler;

import androidx.multidex.MultiDexApplication;
import androidx.multidex.MultiDex;

import cn.dalrolix.libutils.file.UtilsPath;

import id.zelory.compressor.Compressor;

public class BaseApplication extends MultiDexApplication {
    public static Context mContext;
    //图片压缩
    public static Compressor compressor;
    private static BaseApplication sInstance;             //application 实例
    private Handler mDelivery;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so that getInstance, runOnMainThread and runDelayed work for anything
        // started during or after onCreate; before this line runs they find null.
        BaseApplication.sInstance = this;
        //上下文
        mContext = getApplicationContext();
        //主线程循环
        mDelivery = new Handler(getMainLooper());
        //图片压缩比例
        compressor = new Compressor.Builder(this)
                .setMaxWidth(800.0f) //压缩后图片宽度
                .setMaxHeight(10000.0f)
                .setQuality(80) //压缩质量
                .setDestinationDirectoryPath(UtilsPath.getImgPath(this))
                .build();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base); //安装辅助 Dex
    }

    public static BaseApplication getInstance() {
        return sInstance;
    }

    public static void runOnMainThread(Runnable runnable) {
        getInstance().mDelivery.post(runnable);
    }

    public static void runDelayed(Runnable runnable, long milliseconds) {
        getInstance().mDelivery.postDelayed(runnable, milliseconds);
    }
}
