/*
 * Process-wide source for the agreement dialogs: URLs read once from Configurationer at first
 * getInstance, the section titles and numbers, the two dialog texts and the link offsets within
 * them. Because the URLs are read only once, changing them later means assigning the public
 * fields, which is what FirstActivityBaseTest does.
 */
package com.calvevia.xieyi.agreement;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calvevia.sdk.config.Configurationer;

import java.util.TreeMap;

/**
 * The agreement URLs from the settings, the titles of the sections that have one, and the
 * dialogs' texts. FirstActivityBase sets the link offsets into those texts.
 */
public class AgreementManager {

    private static AgreementManager instance = null;

    public String user_url;
    public String privacy_url;
    public String children_url;
    public String channel_url;

    // Titles keyed by section number (1 user, 2 privacy, 3 children, 4 third-party list).
    public TreeMap<Integer, String> sectionTitles = new TreeMap<>();
    // The present section numbers, each followed by a dot, for example "1.2.4.".
    public StringBuilder sectionNumbers = new StringBuilder();
    // The present titles joined by 、.
    public String sectionTitleText = "";

    /**
     * Static, so these offsets are shared process-wide and outlive any single activity.
     */
    public static int userTextStart;
    public static int userTextEnd;
    public static int privacyTextStart;
    public static int privacyTextEnd;
    public static int childrenTextStart;
    public static int childrenTextEnd;
    /**
     * Same offsets, but within the type 0 decline text.
     */
    public static int declineUserTextStart;
    public static int declineUserTextEnd;
    public static int declinePrivacyTextStart;
    public static int declinePrivacyTextEnd;
    public static int declineChildrenTextStart;
    public static int declineChildrenTextEnd;

    private AgreementManager() {
        Configurationer config = Configurationer.getInstance();
        // Missing keys come back as "", which shouldShowAgreement treats as not set.
        user_url = config.getString("user_url");
        privacy_url = config.getString("privacy_url");
        children_url = config.getString("children_url");
        channel_url = config.getString("channel_url");
    }

    public static synchronized AgreementManager getInstance() {
        if (instance == null) {
            instance = new AgreementManager();
        }
        return instance;
    }

    // The agreement is shown when at least one agreement URL is set.
    public boolean shouldShowAgreement(Activity activity) {
        // For example, with only channel_url set the agreement is still shown.
        return !TextUtils.isEmpty(user_url) || !TextUtils.isEmpty(privacy_url)
                || !TextUtils.isEmpty(children_url) || !TextUtils.isEmpty(channel_url);
    }

    /**
     * Type 1 is the first dialog's text, with sectionTitleText at index 95; type 0 the decline
     * dialog's text, with sectionTitleText at index 5 and ending with a 10-character sentence.
     */
    public String buildAgreementText(Context context, int type) {
        // Any type other than 1 gives the decline text. With a single eight-character title, the
        // type 1 link would span 95 to 103.
        if (type == 1) {
            return "欢迎使用本游戏！我们非常重视您的个人信息和隐私保护。在您使用本游戏前，请务必审慎阅读、"
                    + "充分理解各项条款，特别是免除或者限制责任的条款，以及个人信息收集、使用、存储和共享的规则。"
                    + "请您仔细地阅读" + sectionTitleText
                    + "，了解详细信息。如您同意，请点击“同意”开始接受我们的服务。";
        }
        // Here one eight-character title spans 5 to 13, and the fixed closing sentence stays the
        // last 10 characters whatever the titles are.
        return "您需要同意" + sectionTitleText + "后，才能继续使用本游戏的服务。若不同意将退出游戏。";
    }
}
