/*
 * Stand-in for vivo's union SDK (a sign-in and billing service that no registry here serves):
 * only what this project calls, so that its code runs. The host signs an account in with
 * signIn; payments answer unpaid and orders stay unpaid unless a test's own call says otherwise.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.vivo.unionsdk.cmd.QueryOrderCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class VivoUnionSDK {

    /** The pay code for an order that was not paid. */
    public static final int PAY_UNPAID = -2;

    public static volatile boolean privacyAgreed;
    public static volatile VivoRoleInfo reportedRole;
    public static final List<String> completedOrders = new CopyOnWriteArrayList<String>();
    public static final List<OrderResultInfo> missOrders = new CopyOnWriteArrayList<OrderResultInfo>();
    public static final List<String> paidOrders = new CopyOnWriteArrayList<String>();
    public static volatile VivoQueryOrderInfo lastQuery;

    private static VivoAccountCallback accountCallback;
    private static MissOrderEventHandler missOrderHandler;
    private static String[] account;
    private static boolean accountRealName;
    private static int accountAge;
    private static int payCode = PAY_UNPAID;

    /** The host's part: the account that vivo has signed in, or none after signOut. */
    public static void signIn(String userName, String openid, String authToken, boolean realName, int age) {
        account = new String[] {userName, openid, authToken};
        accountRealName = realName;
        accountAge = age;
    }

    /** Signs the account out and tells the registered account callback. */
    public static void signOut() {
        account = null;
        if (accountCallback != null) {
            accountCallback.onVivoAccountLogout(0);
        }
    }

    /** For tests only: the code payV2 answers with. */
    public static void setPayCode(int code) {
        payCode = code;
    }

    public static void onPrivacyAgreed(Context context) {
        privacyAgreed = true;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        missOrderHandler = handler;
    }

    /**
     * Answers at once from the signIn account, instead of showing vivo's login screen as the real
     * SDK does.
     */
    public static void login(Activity activity) {
        if (account != null) {
            accountCallback.onVivoAccountLogin(account[0], account[1], account[2]);
        } else {
            accountCallback.onVivoAccountLoginCancel();
        }
    }

    public static void queryMissOrderResult(String uid) {
        if (missOrderHandler != null && !missOrders.isEmpty()) {
            missOrderHandler.process(new ArrayList<OrderResultInfo>(missOrders));
        }
    }

    /**
     * Answers at once, on the calling thread, with the code from setPayCode and a random
     * 32-character hex trans number. vivo's real payV2 opens its payment screen and answers only
     * after the player acts.
     */
    public static void payV2(Activity activity, VivoPayInfo info, VivoPayCallback callback) {
        String transNo = UUID.randomUUID().toString().replace("-", "");
        callback.onVivoPayResult(payCode, new OrderResultInfo(info.cpOrderNo, transNo, info.orderAmount));
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        reportedRole = roleInfo;
    }

    public static void reportOrderComplete(List<String> transNos) {
        completedOrders.addAll(transNos);
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitCancel();
                    }
                })
                .show();
    }

    public static void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        if (account != null) {
            callback.onGetRealNameInfoSucc(accountRealName, accountAge);
        } else {
            callback.onGetRealNameInfoFailed();
        }
    }

    /**
     * Answers from the local paidOrders list instead of asking vivo's server.
     */
    public static void queryOrderResult(VivoQueryOrderInfo info, QueryOrderCallback callback) {
        lastQuery = info;
        callback.onResult(paidOrders.contains(info.orderNumber) ? 0 : PAY_UNPAID,
                new OrderResultInfo(info.cpOrderNumber, info.orderNumber, info.orderAmount));
    }
}
