/*
 * Resolves its URL once through sectionUrl: "3" gives children_url and any value other than "2"
 * gives channel_url.
 */
package com.calvevia.xieyi.agreement;

import android.content.Context;

/**
 * The third link: section sections[2].
 */
public class ChildrenPrivacyLinkSpan extends AgreementLinkSpan {

    public ChildrenPrivacyLinkSpan(Context context, String[] sections, String children_url, String channel_url) {
        super(context, sectionUrl(sections[2], null, children_url, channel_url));
    }
}
