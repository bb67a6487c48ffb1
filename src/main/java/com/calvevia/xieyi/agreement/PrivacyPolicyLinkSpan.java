/*
 * Resolves its URL once through sectionUrl: "2" gives privacy_url, "3" children_url, any other
 * value channel_url.
 */
package com.calvevia.xieyi.agreement;

import android.content.Context;

/**
 * The second link: section sections[1].
 */
public class PrivacyPolicyLinkSpan extends AgreementLinkSpan {

    public PrivacyPolicyLinkSpan(Context context, String[] sections, String privacy_url, String children_url, String channel_url) {
        super(context, sectionUrl(sections[1], privacy_url, children_url, channel_url));
    }
}
