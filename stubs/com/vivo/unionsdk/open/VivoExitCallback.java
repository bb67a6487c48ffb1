/*
 * Stand-in for vivo's union SDK (a sign-in and billing service that no registry here serves):
 * only what this project calls, so that its code runs.
 */
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitCancel();

    void onExitConfirm();
}
