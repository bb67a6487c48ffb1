/*
 * Base of the clickable links in agreement texts. A subclass only chooses the URL, once, at
 * construction. Every click opens that URL through an ACTION_VIEW intent started on the stored
 * context.
 */
package com.calvevia.xieyi.agreement;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link in an agreement text: a click opens its URL.
 */
public abstract class AgreementLinkSpan extends ClickableSpan {

    private final Context context;
    private final String url;

    protected AgreementLinkSpan(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    // The URL of a section number: "2" privacy, "3" children, "4" third-party list.
    static String sectionUrl(String section, String privacy_url, String children_url, String channel_url) {
        if ("2".equals(section)) {
            return privacy_url;
        }
        // Anything other than "2" or "3", null included, yields channel_url; for example "4" or
        // "1".
        return "3".equals(section) ? children_url : channel_url;
    }

    @Override
    public void onClick(View widget) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
