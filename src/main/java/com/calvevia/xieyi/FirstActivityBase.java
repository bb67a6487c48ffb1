/*
 * Gates entry into the app behind an agreement dialog, leaving subclasses to say where to go next
 * through jumpMain. onCreate asks AgreementManager whether the agreement applies, then
 * CheckEnterGame reads its four URLs and builds the shared title list, number list and joined
 * title text. If agreement was not stored earlier, it shows an accept dialog whose clickable
 * ranges come from offset tables keyed on the title text length. Declining opens a second dialog
 * that either returns to the first or finishes the activity. Acceptance is kept in
 * SharedPreferences under hashed names, and cancelPrivacy resets it.
 */
package com.calvevia.xieyi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.calvevia.sdk.net.Utils;
import com.calvevia.xieyi.agreement.AgreementManager;
import com.calvevia.xieyi.agreement.UserAgreementLinkSpan;
import com.calvevia.xieyi.agreement.PrivacyPolicyLinkSpan;
import com.calvevia.xieyi.agreement.ChildrenPrivacyLinkSpan;
import com.calvevia.xieyi.agreement.ThirdPartyListLinkSpan;
import com.calvevia.xieyi.agreement.DeclineUserAgreementLinkSpan;
import com.calvevia.xieyi.agreement.DeclinePrivacyPolicyLinkSpan;
import com.calvevia.xieyi.agreement.DeclineChildrenPrivacyLinkSpan;
import com.calvevia.xieyi.agreement.DeclineThirdPartyListLinkSpan;

import java.util.TreeMap;

/**
 * 首次启动时展示用户协议的基类
 */
public abstract class FirstActivityBase extends Activity {

    private AlertDialog dialog;

    /**
     * Copied from the AgreementManager singleton in CheckEnterGame and passed to the link spans;
     * an empty URL means that agreement is left out of the list.
     */
    private String privacy_url = "";
    private String user_url = "";
    private String children_url = "";
    private String channel_url = "";
    /**
     * Count of non-empty URLs, 0 to 4, set in CheckEnterGame; the dialogs use it to decide how
     * many link spans to attach.
     */
    private int url_type;//协议链接数量

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-root instance is finished at once, so the agreement flow runs only for the task's
        // root activity.
        if(!isTaskRoot()) {
            finish();
            return;
        }

        // When the manager says no agreement is needed, the URLs are never read and the app goes
        // straight to jumpMain.
        if(AgreementManager.getInstance().shouldShowAgreement(this)) {
            this.CheckEnterGame();
        }else {
            jumpMain();
        }
    }

    /**
     * Called after acceptance, when acceptance was already stored, or when no agreement is needed.
     */
    public abstract void jumpMain();


    /**
     * Any stored value other than md5("0") counts as agreed; the default is md5("0"), so a missing
     * key means not agreed. Acceptance writes md5("1") and cancelPrivacy writes md5("0") back.
     */
    public Boolean checkHasAgreeEnter(){
        SharedPreferences p = getSharedPreferences(Utils.md5("conf"),MODE_PRIVATE);
        String v = p.getString(Utils.md5("ProtectionAgreement"),Utils.md5("0"));
        if (v.equals(Utils.md5("0"))){
            return false;
        }
        return true;
    }

    /**
     * Must run before either dialog, since it fills sectionTitles, sectionNumbers,
     * sectionTitleText and url_type, which both dialogs read.
     */
    public void CheckEnterGame(){
        // 在 CheckEnterGame 中获取当前显示的user/privacy/children/channel URL
        privacy_url = AgreementManager.getInstance().privacy_url;
        user_url = AgreementManager.getInstance().user_url;
        children_url = AgreementManager.getInstance().children_url;
        channel_url = AgreementManager.getInstance().channel_url;
        // 初始化协议名称
        AgreementManager manager = AgreementManager.getInstance();
        // Fresh containers on each call keep titles and numbers from piling up if this runs again
        // on the shared singleton.
        manager.sectionTitles = new TreeMap<>();
        manager.sectionNumbers = new StringBuilder();
        // Each non-empty URL adds a fixed key and number; the TreeMap keeps keys in order 1 to 4
        // whatever order they were added in. With user and privacy URLs set, sectionNumbers
        // becomes "1.2.".
        if (!TextUtils.isEmpty(manager.user_url)) {
            manager.sectionTitles.put(1, "\u300a\u7528\u6237\u6ce8\u518c\u534f\u8bae\u300b");
            manager.sectionNumbers.append("1.");
        }
        if (!TextUtils.isEmpty(manager.privacy_url)) {
            manager.sectionTitles.put(2, "\u300a\u7528\u6237\u9690\u79c1\u534f\u8bae\u300b");
            manager.sectionNumbers.append("2.");
        }
        if (!TextUtils.isEmpty(manager.children_url)) {
            manager.sectionTitles.put(3, "\u300a\u513f\u7ae5\u9690\u79c1\u4fdd\u62a4\u6307\u5f15\u300b");
            manager.sectionNumbers.append("3.");
        }
        if (!TextUtils.isEmpty(manager.channel_url)) {
            manager.sectionTitles.put(4, "\u300a\u7b2c\u4e09\u65b9\u4fe1\u606f\u5171\u4eab\u6e05\u5355\u300b");
            manager.sectionNumbers.append("4.");
        }
        // 协议名称以顿号连接
        StringBuilder builder = new StringBuilder();
        for (Integer key : manager.sectionTitles.keySet()) {
            builder.append(manager.sectionTitles.get(key));
            builder.append("\u3001");
        }
        // Cuts the single trailing separator character; this needs at least one non-empty URL,
        // because with none the builder is empty and substring(0, -1) throws.
        manager.sectionTitleText = builder.substring(0, builder.length() - 1);
        // 计算 url_type
        url_type = manager.sectionTitles.size();
        // Stored acceptance skips the dialog, though the shared titles are still built first.
        if(checkHasAgreeEnter()) {
            jumpMain();
            return;
        }
        showDialogTipUserProtectionAgreement();
    }

    /**
     * 用户协议
     */
    private void showDialogTipUserProtectionAgreement(){
        //正文第一行
        String def = AgreementManager.getInstance().buildAgreementText(this, 1);

        // 根据协议名称长度计算各链接位置
        AgreementManager manager = AgreementManager.getInstance();
        // These offsets point into the text from buildAgreementText(this, 1) and live in static
        // AgreementManager fields. A branch sets only the fields its case needs, so the length-8
        // case leaves the privacy and children offsets at whatever they held before.
        AgreementManager.userTextStart = 95;
        // The joined title length picks the range table; for example length 17 puts the user link
        // at 95 to 103 and the privacy link at 104 to 112. Any length not listed falls to the last
        // branch.
        int titleLength = manager.sectionTitleText.length();
        if (titleLength == 8) {
            AgreementManager.userTextEnd = 103;
        } else if (titleLength == 10) {
            AgreementManager.userTextEnd = 105;
        } else if (titleLength == 11) {
            AgreementManager.userTextEnd = 106;
        } else if (titleLength == 17) {
            AgreementManager.userTextEnd = 103;
            AgreementManager.privacyTextStart = 104;
            AgreementManager.privacyTextEnd = 112;
        } else if (titleLength == 19) {
            AgreementManager.userTextEnd = 103;
            AgreementManager.privacyTextStart = 104;
            AgreementManager.privacyTextEnd = 114;
        } else if (titleLength == 20) {
            AgreementManager.userTextEnd = 103;
            AgreementManager.privacyTextStart = 104;
            AgreementManager.privacyTextEnd = 115;
        } else if (titleLength == 22) {
            AgreementManager.userTextEnd = 105;
            AgreementManager.privacyTextStart = 106;
            AgreementManager.privacyTextEnd = 117;
        } else if (titleLength == 29) {
            AgreementManager.userTextEnd = 103;
            AgreementManager.privacyTextStart = 104;
            AgreementManager.privacyTextEnd = 112;
            AgreementManager.childrenTextStart = 113;
            AgreementManager.childrenTextEnd = 124;
        } else if (titleLength == 31) {
            AgreementManager.userTextEnd = 103;
            AgreementManager.privacyTextStart = 104;
            AgreementManager.privacyTextEnd = 114;
            AgreementManager.childrenTextStart = 115;
            AgreementManager.childrenTextEnd = 126;
        } else {
            AgreementManager.userTextEnd = 103;
            AgreementManager.privacyTextStart = 104;
            AgreementManager.privacyTextEnd = 112;
            AgreementManager.childrenTextStart = 113;
            AgreementManager.childrenTextEnd = 123;
        }
        // 获取协议序号
        String sectionNumbers = manager.sectionNumbers.toString();
        // 构造动态协议正文
        SpannableString spannableString = new SpannableString(def);
        // 设置整体文本颜色为黑色
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, def.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置用户协议文本样式
        UserAgreementLinkSpan userAgreementLinkSpan = new UserAgreementLinkSpan(this,user_url, privacy_url, children_url, channel_url);
        // Each link range gets the click span and a green colour span; the green one, added after
        // the whole-string black span, is the colour shown there. EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at a range edge outside it.
        spannableString.setSpan(userAgreementLinkSpan, AgreementManager.userTextStart, AgreementManager.userTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.GREEN), AgreementManager.userTextStart, AgreementManager.userTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置隐私政策文本样式
        if (url_type > 1){
            PrivacyPolicyLinkSpan privacyPolicyLinkSpan = new PrivacyPolicyLinkSpan(this,sectionNumbers.split("\\."), privacy_url, children_url, channel_url);
            spannableString.setSpan(privacyPolicyLinkSpan, AgreementManager.privacyTextStart, AgreementManager.privacyTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.GREEN), AgreementManager.privacyTextStart, AgreementManager.privacyTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // 设置儿童隐私保护指引文本样式
        if (url_type > 2){
            ChildrenPrivacyLinkSpan childrenPrivacyLinkSpan = new ChildrenPrivacyLinkSpan(this, sectionNumbers.split("\\."), children_url, channel_url);
            spannableString.setSpan(childrenPrivacyLinkSpan, AgreementManager.childrenTextStart, AgreementManager.childrenTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.GREEN), AgreementManager.childrenTextStart, AgreementManager.childrenTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // 设置第三方信息共享清单文本样式
        if (url_type == 4){
            ThirdPartyListLinkSpan thirdPartyListLinkSpan = new ThirdPartyListLinkSpan(this,channel_url);
            // The third-party range is fixed at 124 to 135 and does not depend on the title
            // length.
            spannableString.setSpan(thirdPartyListLinkSpan, 124, 135, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.GREEN), 124, 135, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //使用自定义Dialog
        AgreementDialog d = new AgreementDialog(this,spannableString);
        // true stores md5("1") with apply, which writes to disk in the background, then calls
        // jumpMain; false opens the decline dialog and stores nothing.
        d.choiceListener  = new AgreementChoiceListener() {
            @Override
            public void onChoice(boolean b) {
                if(b){
                    SharedPreferences p = getSharedPreferences(Utils.md5("conf"),MODE_PRIVATE);
                    SharedPreferences.Editor editor = p.edit();
                    editor.putString(Utils.md5("ProtectionAgreement"),Utils.md5("1"));
                    editor.apply();
                    jumpMain();
                } else {
                    showDontAgreeDialog();
                }
            }
        };
        d.show();
    }

    /**
     * 不同意
     */
    private void showDontAgreeDialog(){

        //正文第一行
        String def = AgreementManager.getInstance().buildAgreementText(this, 0);

        // 根据协议名称长度计算各链接位置
        AgreementManager manager = AgreementManager.getInstance();
        // These offsets point into the text from buildAgreementText(this, 0) and are the accept
        // dialog's offsets minus 90: 95 becomes 5, 103 becomes 13, 124 becomes 34. They use
        // separate decline fields, so showing this dialog does not change the accept dialog's
        // ranges.
        AgreementManager.declineUserTextStart = 5;
        int titleLength = manager.sectionTitleText.length();
        if (titleLength == 8) {
            AgreementManager.declineUserTextEnd = 13;
        } else if (titleLength == 10) {
            AgreementManager.declineUserTextEnd = 15;
        } else if (titleLength == 11) {
            AgreementManager.declineUserTextEnd = 16;
        } else if (titleLength == 17) {
            AgreementManager.declineUserTextEnd = 13;
            AgreementManager.declinePrivacyTextStart = 14;
            AgreementManager.declinePrivacyTextEnd = 22;
        } else if (titleLength == 19) {
            AgreementManager.declineUserTextEnd = 13;
            AgreementManager.declinePrivacyTextStart = 14;
            AgreementManager.declinePrivacyTextEnd = 24;
        } else if (titleLength == 20) {
            AgreementManager.declineUserTextEnd = 13;
            AgreementManager.declinePrivacyTextStart = 14;
            AgreementManager.declinePrivacyTextEnd = 25;
        } else if (titleLength == 22) {
            AgreementManager.declineUserTextEnd = 15;
            AgreementManager.declinePrivacyTextStart = 16;
            AgreementManager.declinePrivacyTextEnd = 27;
        } else if (titleLength == 29) {
            AgreementManager.declineUserTextEnd = 13;
            AgreementManager.declinePrivacyTextStart = 14;
            AgreementManager.declinePrivacyTextEnd = 22;
            AgreementManager.declineChildrenTextStart = 23;
            AgreementManager.declineChildrenTextEnd = 34;
        } else if (titleLength == 31) {
            AgreementManager.declineUserTextEnd = 13;
            AgreementManager.declinePrivacyTextStart = 14;
            AgreementManager.declinePrivacyTextEnd = 24;
            AgreementManager.declineChildrenTextStart = 25;
            AgreementManager.declineChildrenTextEnd = 36;
        } else {
            AgreementManager.declineUserTextEnd = 13;
            AgreementManager.declinePrivacyTextStart = 14;
            AgreementManager.declinePrivacyTextEnd = 22;
            AgreementManager.declineChildrenTextStart = 23;
            AgreementManager.declineChildrenTextEnd = 33;
        }
        // 获取协议序号
        String sectionNumbers = manager.sectionNumbers.toString();
        // 构造动态协议正文
        SpannableString spannableString = new SpannableString(def);
        // 设置用户协议文本样式
        DeclineUserAgreementLinkSpan declineUserAgreementLinkSpan = new DeclineUserAgreementLinkSpan(this,user_url, privacy_url, children_url, channel_url);
        spannableString.setSpan(declineUserAgreementLinkSpan, AgreementManager.declineUserTextStart, AgreementManager.declineUserTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.GREEN), AgreementManager.declineUserTextStart, AgreementManager.declineUserTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置隐私政策文本样式
        if (url_type > 1){
            DeclinePrivacyPolicyLinkSpan privacyPolicyLinkSpan = new DeclinePrivacyPolicyLinkSpan(this,sectionNumbers.split("\\."), privacy_url, children_url, channel_url);
            spannableString.setSpan(privacyPolicyLinkSpan, AgreementManager.declinePrivacyTextStart, AgreementManager.declinePrivacyTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.GREEN), AgreementManager.declinePrivacyTextStart, AgreementManager.declinePrivacyTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // 设置儿童隐私保护指引文本样式
        if (url_type > 2){
            DeclineChildrenPrivacyLinkSpan childrenPrivacyLinkSpan = new DeclineChildrenPrivacyLinkSpan(this,sectionNumbers.split("\\."), children_url, channel_url);
            spannableString.setSpan(childrenPrivacyLinkSpan, AgreementManager.declineChildrenTextStart, AgreementManager.declineChildrenTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.GREEN), AgreementManager.declineChildrenTextStart, AgreementManager.declineChildrenTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // 设置第三方信息共享清单文本样式
        if (url_type == 4){
            DeclineThirdPartyListLinkSpan declineThirdPartyListLinkSpan = new DeclineThirdPartyListLinkSpan(this,channel_url);
            // Fixed range 34 to 45, the accept dialog's 124 to 135 shifted by 90.
            spannableString.setSpan(declineThirdPartyListLinkSpan, 34, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.GREEN), 34, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Greys the last 10 characters of the decline text whatever they contain; a text shorter
        // than 10 characters would give a negative start.
        spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), def.length()-10, def.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        AgreementDialog d = new AgreementDialog(this,spannableString);
        // true reopens the accept dialog, so the user can go back and forth between the two until
        // accepting or quitting; false finishes the activity without storing anything, so the
        // agreement is offered again on the next launch.
        d.choiceListener  = new AgreementChoiceListener() {
            @Override
            public void onChoice(boolean b) {
                if(b){
                    showDialogTipUserProtectionAgreement();
                } else {
                    finish();
                }
            }
        };
        d.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only passes the result to Activity; no permission handling happens here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Static so any activity can call it. It writes md5("0") to the same file and key, so
     * checkHasAgreeEnter returns false and the next CheckEnterGame shows the accept dialog again.
     */
    public static void cancelPrivacy(Activity activity){
        SharedPreferences p = activity.getSharedPreferences(Utils.md5("conf"),MODE_PRIVATE);
        SharedPreferences.Editor editor = p.edit();
        editor.putString(Utils.md5("ProtectionAgreement"),Utils.md5("0"));
        editor.apply();
    }
}
