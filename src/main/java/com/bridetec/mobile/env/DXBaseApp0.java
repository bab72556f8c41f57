/*
 * Application subclass that stores itself in a static field on creation, so code without a Context
 * can reach it through getApp. It also holds shared public weather results and a lazily read
 * device id.
 */
package com.bridetec.mobile.env;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bridetec.mobile.bean.WeatherIndexResult;
import com.miroro.corelib.env.NGCApp;
import com.miroro.corelib.http.bean.WeatherResult;

public class DXBaseApp0 extends NGCApp{

    private static DXBaseApp0 mAppApplication;
    private String imei;

    public WeatherResult weatherResult;
    // 添加天气指数的属性
    public WeatherIndexResult weatherIndexResult;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set only here, so getApp returns null until the Application's onCreate has run.
        mAppApplication = this;
    }

    public static DXBaseApp0 getApp() {
        return mAppApplication;
    }

    public void clearAppCache() {

    }

    /**
     * The device id is read from TelephonyManager on first use and cached. A null or empty result
     * is not kept, so the next call queries again; getDeviceId needs the phone-state permission.
     */
    public String getDeviceId_2() {
        if (TextUtils.isEmpty(imei)) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
        }
        return imei;
    }

}
