/*
 * Names the keys used for vivo order and role data, several of which VivoPlugin.pay uses to read
 * its input JSON, and asks VivoUnionSDK for an order's result. queryOrderResult gathers the app
 * id, the cpid from the channel config, the game order number, the vivo order number, the amount
 * and version "1.0.0", and signs that map with the channel app key through VivoSignUtils. It then
 * builds the VivoQueryOrderInfo from the signature and the same values, and hands the caller's
 * callback to the SDK.
 */
package com.privevia.vivo;

import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.log.Logger;
import com.vivo.unionsdk.cmd.QueryOrderCallback;
import com.vivo.unionsdk.open.VivoQueryOrderInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.HashMap;

import org.json.JSONException;

/**
 * vivo联运游戏接入常量定义
 */
public class VivoUnionHelper {
    public static final String APP_ID_PARAM = "appId";
    public static final String CP_ID_PARAM = "cpId";
    public static final String PRODUCT_NAME = "productName";
    public static final String PRODUCT_DESC = "productDesc";
    public static final String CP_ORDER_NUMBER = "cpOrderNumber";
    public static final String ORDER_AMOUNT = "orderAmount";
    public static final String EXT_INFO = "extInfo";
    public static final String NOTIFY_URL = "notifyUrl";

    public static final String ROLE_ID = "roleId";
    public static final String ROLE_NAME = "roleName";
    public static final String BALANCE = "balance";
    public static final String LEVEL = "level";
    public static final String PARTY = "party";
    public static final String VIP = "vip";
    public static final String ORDER_NUMBER = "orderNumber";
    public static final String VERSION = "version";
    public static final String SERVER_NAME = "serverName";

    public static void queryOrderResult(String CPOrderID_4query,String orderNumber, String payMoney, QueryOrderCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(APP_ID_PARAM, Configurationer.getChannelConf().getAppid());
        try {
            // If cpid cannot be read, the error is logged and cpId stays out of the signed map;
            // the builder below then also gets no cpId.
            params.put(CP_ID_PARAM, String.valueOf( Configurationer.getChannelConf().getValue("cpid") ));
        } catch (JSONException e) {
            Logger.debug().e("can not get cpid from config");
            e.printStackTrace();
        }
        params.put(CP_ORDER_NUMBER, CPOrderID_4query);
        params.put(ORDER_NUMBER, orderNumber);
        params.put(ORDER_AMOUNT, payMoney);
        params.put(VERSION, "1.0.0");

        // params serves only to compute the signature; the values actually sent come from the
        // builder calls below.
        final String signature = VivoSignUtils.getVivoSign(params, Configurationer.getChannelConf().getAppkey());
        VivoQueryOrderInfo.Builder builder = new VivoQueryOrderInfo.Builder(signature);
        builder.appId(Configurationer.getChannelConf().getAppid()).
                cpOrderNumber(CPOrderID_4query).
                orderNumber(orderNumber).
                orderAmount(payMoney);

        try {
            builder.cpId(String.valueOf( Configurationer.getChannelConf().getValue("cpid")) );
        } catch (JSONException e) {
            Logger.debug().e("can not get cpid from config");
            e.printStackTrace();
        }
        VivoUnionSDK.queryOrderResult(builder.build(), callback);
    }
}
