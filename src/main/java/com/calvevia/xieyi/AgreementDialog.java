/*
 * Shows an AlertDialog around caller-built styled text and forwards the button choice to
 * choiceListener. The caller owns the text and its link spans; this class only lays them out in a
 * padded TextView and makes the links react to taps.
 */
package com.calvevia.xieyi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * The agreement text with an agree and a disagree button; back does not close it.
 */
public class AgreementDialog {

    /**
     * Read when a button is clicked, not in show(), so it can be set after show() but must be set
     * before the user answers.
     */
    public AgreementChoiceListener choiceListener;

    private final Activity activity;
    private final SpannableString text;

    public AgreementDialog(Activity activity, SpannableString text) {
        this.activity = activity;
        this.text = text;
    }

    public void show() {
        TextView textView = new TextView(activity);
        textView.setText(text);
        // Makes the link spans in the text clickable.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // 20 dp in pixels, for example 40 at density 2.0.
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, 0);
        // Either button also dismisses the dialog, the AlertDialog default, after calling the
        // listener.
        new AlertDialog.Builder(activity)
                .setView(textView)
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        choiceListener.onChoice(true);
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        choiceListener.onChoice(false);
                    }
                })
                .show();
    }
}
