/*
 * Confirms one finished vivo order with the server set as notify_url in the channel config and,
 * once that server confirms it, tells VivoUnionSDK the order is complete. It fills in PayInspect:
 * getRequest builds the form fields from the game order number and the vivo order info, getUrl
 * gives the address, and excute runs the base request with a listener that reports the single vivo
 * transaction number.
 */
package com.privevia.vivo;

import com.calvevia.sdk.config.Configurationer;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class BillInspect extends PayInspect {

    public BillInspect(String cpOrderNum, OrderResultInfo info) {
        super(cpOrderNum, info);
    }

    @Override
    protected Map<String, String> getRequest() {
        Map<String, String> maps = new HashMap<>();
        maps.put("query_cp_order", cpOrderNum);
        maps.put("vivo_order", info.getTransNo());
        maps.put("order_amount", info.getProductPrice());
        maps.put("respCode", "10009");
        return maps;
    }

    @Override
    protected String getUrl() {
        // If notify_url is absent or unreadable, the JSONException is dropped and the request goes
        // to the empty string.
        String url = "";
        try {
            url = Configurationer.getChannelConf().getValue("notify_url").toString();
        } catch (JSONException e) { }
        return url;
    }

    public void excute() {
        super.excute(new InspectListener() {
            @Override
            public void onComplete(int code, String cpOrderNumber) {
                // Only server-confirmed orders are reported to vivo.
                if( code == InspectListener.COMPLETE ){
                    List<String> list = new ArrayList<>();
                    list.add(info.getTransNo());
                    VivoUnionSDK.reportOrderComplete(list);
                }
            }
        });
    }

}
