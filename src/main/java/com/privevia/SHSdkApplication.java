/*
 * Application subclass whose onCreate calls VivoUnionSDK.onPrivacyAgreed once per process start,
 * before any activity is created; attachBaseContext only forwards to super.
 */
package com.privevia;

import android.app.Application;
import android.content.Context;

import com.vivo.unionsdk.open.VivoUnionSDK;

public class SHSdkApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        //sdk执行隐私授权回调
        VivoUnionSDK.onPrivacyAgreed(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

}
