/*
 * Set on AgreementDialog.choiceListener; invoked on each button click.
 */
package com.calvevia.xieyi;

/**
 * The user's answer in an AgreementDialog: true for agree, false for disagree.
 */
public interface AgreementChoiceListener {
    void onChoice(boolean agree);
}
