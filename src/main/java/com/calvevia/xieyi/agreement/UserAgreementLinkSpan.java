/*
 * Checks user, privacy, children and channel in that order. For example, with only privacy and
 * channel set, privacy_url is chosen; with none set, the empty channel_url is kept.
 */
package com.calvevia.xieyi.agreement;

import android.content.Context;
import android.text.TextUtils;

/**
 * The first link: the first section that has a URL.
 */
public class UserAgreementLinkSpan extends AgreementLinkSpan {

    public UserAgreementLinkSpan(Context context, String user_url, String privacy_url, String children_url, String channel_url) {
        super(context, !TextUtils.isEmpty(user_url) ? user_url
                : !TextUtils.isEmpty(privacy_url) ? privacy_url
                : !TextUtils.isEmpty(children_url) ? children_url : channel_url);
    }
}
