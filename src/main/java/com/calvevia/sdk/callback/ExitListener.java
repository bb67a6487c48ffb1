/*
 * Receives the player's answer to an exit prompt, one method per choice.
 */
package com.calvevia.sdk.callback;

public interface ExitListener {
    void onConfirm();
    void onCancel();
}
