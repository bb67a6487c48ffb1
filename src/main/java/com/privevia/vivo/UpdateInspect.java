/*
 * Sends tracking events for activation, login, payment and role creation as GET requests to a log
 * endpoint. Callers use the static report, which creates the single shared instance on first use
 * and calls doReport. report locks the class and doReport locks the instance, so requests are
 * built one at a time. doReport adds device and game identifiers to the event fields and passes
 * the parameter string from CharUtils.getSortString to RequestManager with a 5000 ms timeout, only
 * logging the reply. uuid and ad_id are worked out on first use and then cached.
 */
package com.privevia.vivo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.login.LoginManager;
import com.calvevia.sdk.mdidbridge.MdidHandler;
import com.calvevia.sdk.net.HttpClient;
import com.calvevia.sdk.net.RequestBase;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;
import com.calvevia.sdk.utils.CharUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UpdateInspect {
    private static UpdateInspect reporter;
    private static final String REPORT_URL = "https://logs.example/logstores/";
    private String imei;
    private String uuid;
    private String ad_id;

    private static UpdateInspect getInstance(){
        if( reporter == null ){
            reporter = new UpdateInspect();
        }
        return reporter;
    }

    private synchronized void doReport(Context context , int type , String amount , String order , String role_id){
        Map<String,Object> map = new HashMap<>();
        map.put("APIVersion","0.6.0");
        StringBuilder path = new StringBuilder();
        path.append(REPORT_URL);
        // type picks the event: 0 is activation, 1 login, 2 pay and 3 role, and any other value
        // returns before anything is sent. For example, type 2 uses path mailiang-pay/track with
        // sendType pay, uid, amount and order. amount and order are read only for type 2, and
        // role_id only for type 3.
        if( type == 0 ){
            path.append("mailiang-activation/track");
            map.put("sendType","activation");
        }else if( type == 1 ){
            path.append("mailiang-login/track");
            map.put("sendType","login");
            // Types 1 to 3 call get on LoginManager's login data, so that data must exist before
            // they report.
            map.put("uid", LoginManager.getInstance().getLoginData().get("uid"));
        }else if( type == 2 ){
            path.append("mailiang-pay/track");
            map.put("sendType","pay");
            map.put("uid", LoginManager.getInstance().getLoginData().get("uid"));
            map.put("amount",amount);
            map.put("order",order);
        }else if( type == 3 ){
            path.append("mailiang-role/track");
            map.put("sendType","role");
            map.put("uid", LoginManager.getInstance().getLoginData().get("uid"));
            map.put("role_id",role_id);
        }else{
            return;
        }
        map.put("oaid", MdidHandler.getOaid());
        map.put("time", System.currentTimeMillis());
        map.put("imei", "unknown");
        map.put("uuid",getUUid());
        map.put("channel_ad",getAd_id(context));
        map.put("game_appid",Configurationer.getInstance().getGame_appid());
        map.put("channel_id",Configurationer.getInstance().getChannel_id());
        RequestBase<String> requestBase = new RequestBase<String>();
        requestBase.setReportFailed(false);
        requestBase.setUrlString(path.toString());
        requestBase.setTimeOut(5000);
        requestBase.setMethod("GET");
        requestBase.setParams(CharUtils.getSortString(map));
        RequestManager.getInstance().excute(new HttpClient(), requestBase, new Response() {
            @Override
            public void onSuccess(int responseCode, String responseMesage, String response) {
                Log.d("sdkiiiii","success");}
            @Override
            public void onFailure(int reason, String reasonMessage) {
                Log.d("sdkiiiii","failed code = " + reason + " ,msg = " + reasonMessage);}
        });
    }

    public static synchronized void report(Context context, int type , String amount , String order , String role_id){
        UpdateInspect.getInstance().doReport(context,type,amount,order,role_id);
    }

    /**
     * The instance is shared for the whole process, so every report sends the same uuid once it
     * has been computed.
     */
    private String getUUid() {
        if( TextUtils.isEmpty(uuid) ){
            uuid = getUniquePsuedoID();
        }
        return uuid;
    }

    private String getAd_id(Context context) {
        if( TextUtils.isEmpty(ad_id) ){
            ad_id = readMetaDataFromApplication(context);
        }
        return ad_id;
    }

    /**
     * ad_id is written here as well as by getAd_id. A NameNotFoundException gives "unknown", and
     * Bundle.getInt returns 0 for an absent or non-int JH_AD_ID, giving "0". Neither value is
     * empty, so getAd_id computes the value only once.
     */
    private String readMetaDataFromApplication(Context context) {
        ad_id = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            ad_id = String.valueOf(appInfo.metaData.getInt("JH_AD_ID"));
        } catch (PackageManager.NameNotFoundException e) {
            ad_id = "unknown";
            e.printStackTrace();
        }
        return ad_id;
    }

    private String getUniquePsuedoID() {
        // Thirteen Build strings each add one digit, their length modulo 10, after "35", giving a
        // 15-character string; for example, a MODEL 12 characters long adds 2. The int hashCode of
        // that string forms the high half of a UUID and the hashCode of the device serial forms
        // the low half, so the same build strings and serial always give the same ID.
        String m_szDevIDShort = "35" +
                Build.BOARD.length() % 10 +
                Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 +
                Build.DEVICE.length() % 10 +
                Build.DISPLAY.length() % 10 +
                Build.HOST.length() % 10 +
                Build.ID.length() % 10 +
                Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10 +
                Build.TAGS.length() % 10 +
                Build.TYPE.length() % 10 +
                Build.USER.length() % 10;

        String uniqueId = "";
        String serial;
        try {
            String DEVICE_SERIAL_NUMBER = "SERIAL";
            serial = android.os.Build.class.getField(DEVICE_SERIAL_NUMBER).get(
                    null).toString();

            uniqueId = new UUID(m_szDevIDShort.hashCode(),
                    serial.hashCode()).toString();
        } catch (Exception exception) {
            // If the reflective read throws, including when the field value is null, the fixed
            // text "serial" is hashed instead, so the ID then depends on the build strings alone.
            serial = "serial"; // 随便一个初始化
            uniqueId = new UUID(m_szDevIDShort.hashCode(),
                    serial.hashCode()).toString();
        }

        return uniqueId;
    }


}
