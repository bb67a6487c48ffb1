/*
 * Mutable settings for one request, read field by field by HttpClient.perform.
 */
package com.calvevia.sdk.net;

/**
 * One HTTP request: url, method, the params string (query for GET, body for POST), the
 * Content-Type it is sent as, and the timeout in ms.
 */
public class RequestBase<T> {

    /**
     * Has no default; HttpClient opens it as given and appends params for a GET.
     */
    private String urlString;
    /**
     * Only a case-insensitive POST changes behaviour; every other value is sent as GET.
     */
    private String method = "GET";
    /**
     * Empty rather than null, so a GET adds no '?' and a POST writes an empty body.
     */
    private String params = "";
    /**
     * Null means no Content-Type header is set.
     */
    private String dataType;
    private int timeOut = 10000;
    private boolean reportFailed = true;

    public String getUrlString() {
        return urlString;
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public boolean isReportFailed() {
        return reportFailed;
    }

    // A failed request is logged only when this is true.
    public void setReportFailed(boolean reportFailed) {
        this.reportFailed = reportFailed;
    }
}
