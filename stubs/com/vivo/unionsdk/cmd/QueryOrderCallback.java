/*
 * Stand-in for vivo's union SDK (a sign-in and billing service that no registry here serves):
 * only what this project calls, so that its code runs.
 */
package com.vivo.unionsdk.cmd;

import com.vivo.unionsdk.open.OrderResultInfo;

public interface QueryOrderCallback {
    /** code 0: the order is paid; any other code: it is not. */
    void onResult(int code, OrderResultInfo orderResultInfo);
}
