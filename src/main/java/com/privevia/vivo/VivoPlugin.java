/*
 * Adapts VivoUnionSDK to the host's PluginProtocol. Login, payment, exit, role reporting and
 * real-name checks are forwarded to vivo, and their results go back through ChannelSdkManager,
 * ChannelListenerContainer or the caller's callback. initActivity has to run before login, pay,
 * uploadRole and verifyRealName, since it sets sActivity, registers the missed-order handler and
 * creates the account callback that login registers. The login callback fills the static uid and
 * token, which getLoginData, getPayData and pay read. Both paid orders and missed orders are
 * confirmed with the server through BillInspect.
 */
package com.privevia.vivo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.calvevia.sdk.callback.ExitListener;
import com.calvevia.sdk.callback.RealNameCallBack;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.plugin.PluginProtocol;
import com.calvevia.sdk.wrapper.ChannelListenerContainer;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VivoPlugin implements PluginProtocol {

    /**
     * Built in initActivity; login registers it again through registCallBack when isRegister is
     * false.
     */
    private VivoAccountCallback vivoAccountCallback;
    private boolean isRegister = false;
    /**
     * Static, so the Activity from the most recent initActivity is shared by all instances; pay,
     * uploadRole and verifyRealName pass it to vivo.
     */
    private static Activity sActivity;
    /**
     * uid and token hold the openid and authToken from the latest vivo login and stay null before
     * one. JSONObject.put with a null value removes the key, so getLoginData and getPayData then
     * return objects without it.
     */
    private static String uid;
    private static String token;
    /**
     * Written by the vivo login callback and read by login's background thread, hence volatile.
     */
    private volatile boolean isLogin;

    @Override
    public void initApplication(Context context) {
    }

    @Override
    public void splashAction(Context context) {

    }

    @Override
    public void initActivity(Context context) {
        sActivity = (Activity) context;
        VivoUnionSDK.onPrivacyAgreed(sActivity);
        VivoUnionSDK.registerMissOrderEventHandler(sActivity,
                new MissOrderEventHandler() {
                    @Override
                    public void process(List missOrderInfoList) {
                        // The list is raw, so each element is cast to OrderResultInfo; every order
                        // gets its own BillInspect, whose server check and vivo report run
                        // independently.
                        for( int i = 0 ; i < missOrderInfoList.size(); i++ ){
                            OrderResultInfo info = (OrderResultInfo) missOrderInfoList.get(i);
                            new BillInspect(info.getCpOrderNumber(), info).excute();
                        }
                    }
                }
        );
        vivoAccountCallback = new VivoAccountCallback() {

            @Override
            public void onVivoAccountLogin(String userName, String openid, String authToken) {
                // token and uid are set before onChannelLogined, so any getLoginData or getPayData
                // call made during that report returns the new values.
                token = authToken;
                uid = openid;
                ChannelSdkManager.getInstance().onChannelLogined(1,
                        "login success", null);
                // login sets isLogin back to false, so each login has its own 5-second check.
                isLogin = true;
                // Queries unfinished orders for this openid; the results are for the
                // MissOrderEventHandler registered in initActivity.
                VivoUnionSDK.queryMissOrderResult(uid);
                Log.e("sdkiiiii","onVivoAccountLogin");
            }

            @Override
            public void onVivoAccountLogout(int result) {
                // A vivo logout is passed on as result code 7, the same code logout() sends.
                ChannelListenerContainer.getInstance().onResult(7, "logout", null);
            }

            @Override
            public void onVivoAccountLoginCancel(){
                Log.e("sdkiiiii","onVivoAccountLoginCancel");
                // Code 3 is the cancel code, which login's 5-second fallback also sends.
                ChannelSdkManager.getInstance().onChannelLogined(3,
                        "login cancel", null);
            }
        };
        registCallBack();
    }

    public void registCallBack(){
        try {
            // An exception leaves isRegister false and is only printed, so the next login tries
            // registering again.
            VivoUnionSDK.registerAccountCallback(sActivity, vivoAccountCallback);
            isRegister = true;
        } catch (Exception e) {
            e.printStackTrace();
            isRegister = false;
        }
    }

    @Override
    public void login(Context context) {
        isLogin = false;
        boolean started = false;
        try {
            if( !isRegister ){
                Log.e("sdkiiiii","isRegister " + isRegister);
                registCallBack();
            }
            // A context that is not an Activity throws ClassCastException here; it is caught
            // below, started stays false and the fallback runs. started also stays false when
            // registration failed, even though login was called.
            VivoUnionSDK.login((Activity)context);
            started = isRegister;
            Log.e("sdkiiiii","login");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("sdkiiiii","login error");
        }
        // vivo answers a login it started through the registered callback, with success or cancel.
        // Only when the login could not start, or no callback is registered, is a cancel (code 3)
        // reported from this background thread, if no login callback has set isLogin within 5 s.
        if( started ) return;
        // For example, VivoUnionSDK.login throws and no login callback arrives; after 5000 ms
        // isLogin is still false, so the host gets code 3 with "login cancel". Had
        // onVivoAccountLogin run first, nothing would be sent.
        new Thread( new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                    if( !isLogin ){
                        ChannelSdkManager.getInstance().onChannelLogined(3,
                        "login cancel", null);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public boolean isLogined() {
        return false;
    }

    @Override
    public void accountSwitch(Context context) {

    }

    @Override
    public void pay(JSONObject obj) throws JSONException {
        VivoPayInfo.Builder builder = new VivoPayInfo.Builder();
        Map<String , Object> maps = new HashMap<>();

        // Each obj.get throws JSONException for a missing key before payV2 is reached, including
        // notifyUrl and vivoSignature. The amount is read from the key "orederAmount" and the app
        // id from "appid".
        String productName = String.valueOf(obj.get(VivoUnionHelper.PRODUCT_NAME));
        String productDesc = String.valueOf(obj.get(VivoUnionHelper.PRODUCT_DESC));
        String cpOrderNum = String.valueOf(obj.get(VivoUnionHelper.CP_ORDER_NUMBER));
        String orderAmount = String.valueOf(obj.get("orederAmount"));
        String appId = String.valueOf(obj.get("appid"));

        builder.setProductName(productName)
                .setProductDesc(productDesc)
                .setCpOrderNo(cpOrderNum)
                .setOrderAmount(orderAmount)
                .setAppId(appId);

        String notify = String.valueOf(obj.get(VivoUnionHelper.NOTIFY_URL));
        if( !notify.equals("") ){
            builder.setNotifyUrl(notify);
            maps.put(VivoUnionHelper.NOTIFY_URL,notify );
        }
        maps.put(VivoUnionHelper.APP_ID_PARAM, appId);
        maps.put(VivoUnionHelper.CP_ORDER_NUMBER, cpOrderNum);
        maps.put(VivoUnionHelper.ORDER_AMOUNT,orderAmount );
        maps.put(VivoUnionHelper.PRODUCT_NAME, productName);
        maps.put(VivoUnionHelper.PRODUCT_DESC, productDesc);

        // The signature arrives ready-made in obj and is passed on unchanged.
        String sign = String.valueOf(obj.get("vivoSignature"));
        builder.setVivoSignature(sign);
        builder.setExtUid(uid);

        VivoUnionSDK.payV2(sActivity, builder.build(), new VivoPayCallback() {
            @Override
            public void onVivoPayResult(int code, final OrderResultInfo orderResultInfo) {
                int status = 2;
                String message = "支付失败";
                // vivo code 0 maps to host status 1 (paid), -100 to 4 (result still being
                // confirmed) and -1 to 3 (cancelled), and any other code keeps status 2 (failed).
                // onChannelPay runs once per callback in every case.
                if (code == 0) {
                    status = 1;
                    message = "支付成功";

                    // The host is told status 1 at once, while the server check starts 2000 ms
                    // later. new Handler() uses the calling thread's Looper, so this callback must
                    // arrive on a thread that has one.
                    new Handler().postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            new BillInspect(orderResultInfo.getCpOrderNumber(), orderResultInfo).excute();
                        }
                    }, 2000);

                } else if( code == -100 ) {
                    status = 4;
                    message = "支付结果确认中";
                } else if( code == -1 ) {
                    status = 3;
                    message = "支付取消";
                }
                ChannelSdkManager.getInstance().onChannelPay(status, message, null);
            }
        });
    }

    @Override
    public void uploadRole(Map map) {

        // Absent or empty fields get the shown defaults, but server_name skips safelyGet, so an
        // absent key is sent as the text "null".
        String roleid = safelyGet(map,"role_id","0");
        String level = safelyGet(map,"level","1");
        String role_name = safelyGet(map,"role_name","user name");
        String server_id = safelyGet(map,"server_id","0");
        String server_name = String.valueOf(map.get("server_name"));
        VivoRoleInfo vivoRoleInfo  = new VivoRoleInfo(roleid, level, role_name, server_id, server_name);
        VivoUnionSDK.reportRoleInfo(vivoRoleInfo);
        // Only a type of exactly "create" also sends tracking event 3 with the role id; other
        // updates reach vivo only.
        if( safelyGet(map,"type","unknown").equals("create") )
        UpdateInspect.report(sActivity,3,"","",roleid);
    }

    /**
     * dvalue is returned for a missing key, an empty string, or when the lookup throws, for
     * example on a null map.
     */
    private String safelyGet(Map map , String att , String dvalue){
        try{
            String o = map.get(att) == null ? "" : String.valueOf(map.get(att));
            return o.equals("") ? dvalue : o;
        }catch (Exception e){
            return dvalue;
        }
    }

    @Override
    public void onDestory(Context context) {

    }

    @Override
    public void onExit(final ExitListener exitListener) {
        // The exit dialog uses the host's top context cast to Activity, not sActivity; each vivo
        // answer is relayed as onCancel or onConfirm.
        VivoUnionSDK.exit((Activity) ChannelSdkManager.getInstance().getTopContext(), new VivoExitCallback() {
            @Override
            public void onExitCancel() {
                exitListener.onCancel();
            }

            @Override
            public void onExitConfirm() {
                exitListener.onConfirm();
            }
        });
    }

    @Override
    public HashMap<String, Object> getLoginExt() {
        HashMap<String, Object> map = new HashMap<>();
        // If channel_sdk_version is missing from the channel config, the JSONException is printed
        // and an empty map is returned; getPayExt builds the same map.
        try {
            String version = Configurationer.getChannelConf().getValue("channel_sdk_version").toString();
            map.put("channel_sdk_version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    @Override
    public HashMap<String, Object> getPayExt() {
        HashMap<String, Object> map = new HashMap<>();
        try {
            String version = Configurationer.getChannelConf().getValue("channel_sdk_version").toString();
            map.put("channel_sdk_version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    @Override
    public JSONObject getLoginData() {
        JSONObject data = new JSONObject();
        try {
            data.put("authToken", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public void logout() {
        ChannelListenerContainer.getInstance().onResult(7, null, null);
    }

    @Override
    public void ownLogined(JSONObject jsonObject) {

    }

    @Override
    public JSONObject getPayData() {
        JSONObject data = new JSONObject();
        try {
            data.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
            // A failed put yields null here, whereas getLoginData returns the object as it stands.
            data = null;
        }
        return data;
    }

    @Override
    public void passPayInfo(Map stringMap) {

    }

    @Override
    public HashMap<String, Object> getLoginResult() {
        return null;
    }

    @Override
    public HashMap<String, Object> geyPayResult() {
        return null;
    }

    @Override
    public void verifyRealName(final RealNameCallBack callBack) {
        VivoUnionSDK.getRealNameInfo(sActivity, new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                // Codes passed to callBack: 0 means the lookup failed, 1 not verified, 2 verified
                // and under 18, and 3 verified and 18 or older. For 2 and 3 the message is the age
                // as text, so age 17 gives 2 with "17".
                if (!isRealName) {
                    callBack.onResult(1,"未实名");
                } else if (age >= 18) {
                    callBack.onResult(3,"" + age);
                } else if (age < 18) {
                    callBack.onResult(2,"" + age);
                }
            }

            @Override
            public void onGetRealNameInfoFailed() {
                callBack.onResult(0,"获取实名信息失败");
            }
        });
    }

    @Override
    public void loginDataCallback(JSONObject jsonObject) {

    }

}
