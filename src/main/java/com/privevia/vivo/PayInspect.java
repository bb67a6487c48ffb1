/*
 * Base for a server check of one vivo order. A subclass supplies the form fields and the URL.
 * excute signs the fields with VivoSignUtils, sends them as a form-encoded POST through
 * RequestManager and turns the reply into one listener call. cpOrderNum and info come from the
 * constructor and are read by subclasses while they build the request.
 */
package com.privevia.vivo;

import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.net.HttpClient;
import com.calvevia.sdk.net.RequestBase;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;
import com.vivo.unionsdk.open.OrderResultInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PayInspect {

    protected String cpOrderNum;
    protected OrderResultInfo info;
    private Map<String, String> request;

    public PayInspect(String cpOrderNum, OrderResultInfo info) {
        this.cpOrderNum = cpOrderNum;
        this.info = info;
    }

    protected abstract Map<String , String> getRequest();
    protected abstract String getUrl();

    public void excute(final InspectListener listener){
        // Rebuilt on every excute, so each call sends the subclass's current field values.
        request = getRequest();
        RequestBase<String> paramter = new RequestBase<String>();
        paramter.setParams(VivoSignUtils.getSignString(request));
        Logger.dev().i(paramter.getParams());
        paramter.setMethod("POST");
        paramter.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
        paramter.setUrlString(getUrl());
        Response response = new Response() {
            @Override
            public void onSuccess(int responseCode, String responseMesage, String response) {
                // Only a reply whose data.status is 1, as in {"data":{"status":1}}, gives
                // COMPLETE. Any other status such as 0, a missing data or status key, text that is
                // not JSON, or a transport failure gives UNCOMPLETE, and each path calls the
                // listener exactly once.
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject data =  json.getJSONObject("data");
                    int status = data.getInt("status");
                    if( status == 1 ){
                        listener.onComplete(InspectListener.COMPLETE,cpOrderNum );
                    } else {
                        listener.onComplete(InspectListener.UNCOMPLETE,cpOrderNum );
                    }

                } catch (JSONException e) {
                    listener.onComplete(InspectListener.UNCOMPLETE,cpOrderNum );
                }
            }

            @Override
            public void onFailure(int reason, String reasonMessage) {
                listener.onComplete(InspectListener.UNCOMPLETE,cpOrderNum );
            }
        };
        RequestManager.getInstance().excute(new HttpClient(), paramter, response);
    }
}
