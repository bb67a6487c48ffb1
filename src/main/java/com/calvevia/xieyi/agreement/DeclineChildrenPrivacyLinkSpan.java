/*
 * Inherits URL choice and click handling unchanged; only the class differs from
 * ChildrenPrivacyLinkSpan.
 */
package com.calvevia.xieyi.agreement;

import android.content.Context;

/**
 * ChildrenPrivacyLinkSpan in the decline dialog.
 */
public class DeclineChildrenPrivacyLinkSpan extends ChildrenPrivacyLinkSpan {

    public DeclineChildrenPrivacyLinkSpan(Context context, String[] sections, String children_url, String channel_url) {
        super(context, sections, children_url, channel_url);
    }
}
