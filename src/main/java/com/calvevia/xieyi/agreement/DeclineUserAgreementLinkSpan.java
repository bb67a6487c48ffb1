/*
 * Inherits the first-non-empty URL choice and click handling of UserAgreementLinkSpan unchanged.
 */
package com.calvevia.xieyi.agreement;

import android.content.Context;

/**
 * UserAgreementLinkSpan in the decline dialog.
 */
public class DeclineUserAgreementLinkSpan extends UserAgreementLinkSpan {

    public DeclineUserAgreementLinkSpan(Context context, String user_url, String privacy_url, String children_url, String channel_url) {
        super(context, user_url, privacy_url, children_url, channel_url);
    }
}
