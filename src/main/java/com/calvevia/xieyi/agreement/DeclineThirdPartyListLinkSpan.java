/*
 * Behaves exactly like ThirdPartyListLinkSpan, always opening channel_url.
 */
package com.calvevia.xieyi.agreement;

import android.content.Context;

/**
 * ThirdPartyListLinkSpan in the decline dialog.
 */
public class DeclineThirdPartyListLinkSpan extends ThirdPartyListLinkSpan {

    public DeclineThirdPartyListLinkSpan(Context context, String channel_url) {
        super(context, channel_url);
    }
}
