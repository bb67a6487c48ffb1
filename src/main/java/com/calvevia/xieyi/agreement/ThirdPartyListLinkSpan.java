/*
 * Opens channel_url whatever other sections are present.
 */
package com.calvevia.xieyi.agreement;

import android.content.Context;

/**
 * The fourth link: the third-party information sharing list.
 */
public class ThirdPartyListLinkSpan extends AgreementLinkSpan {

    public ThirdPartyListLinkSpan(Context context, String channel_url) {
        super(context, channel_url);
    }
}
