/*
 * Inherits URL choice and click handling unchanged; only the class differs from
 * PrivacyPolicyLinkSpan.
 */
package com.calvevia.xieyi.agreement;

import android.content.Context;

/**
 * PrivacyPolicyLinkSpan in the decline dialog.
 */
public class DeclinePrivacyPolicyLinkSpan extends PrivacyPolicyLinkSpan {

    public DeclinePrivacyPolicyLinkSpan(Context context, String[] sections, String privacy_url, String children_url, String channel_url) {
        super(context, sections, privacy_url, children_url, channel_url);
    }
}
