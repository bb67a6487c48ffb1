/*
 * Scripts one complete game session under Robolectric and prints each outcome: launch, accept the
 * agreement, then login, pay, role report, real-name check and exit through the activity's
 * plug-in. The steps depend on order. The plug-in's initActivity is only called from jumpMain,
 * which runs after the agreement click. The listener has to be in ChannelListenerContainer before
 * any result is passed to it.
 */
package com.privevia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.calvevia.sdk.callback.ChannelListener;
import com.calvevia.sdk.callback.ExitListener;
import com.calvevia.sdk.callback.RealNameCallBack;
import com.calvevia.sdk.wrapper.ChannelListenerContainer;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The game's part, run with: mvn -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() throws Exception {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // setup() has already shown the agreement dialog, so the latest dialog is that one.
        AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("agreement: " + ((TextView) shadowOf(agreement).getView()).getText());
        agreement.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Dialog button clicks are delivered through the main looper; idling runs them, so
        // jumpMain has run before the next step.
        shadowOf(Looper.getMainLooper()).idle();

        ChannelListenerContainer.getInstance().setListener(new ChannelListener() {
            @Override
            public void onResult(int code, String message, HashMap<String, Object> data) {
                System.out.println("result: " + code + " " + message);
            }
        });
        VivoUnionSDK.signIn("player", "openid-1", "token-1", true, 20);
        activity.plugin.login(activity);
        System.out.println("login data: " + activity.plugin.getLoginData() + " pay data: " + activity.plugin.getPayData());

        // Every order field is a string; an empty notifyUrl would be dropped by
        // VivoSignUtils.getSignString if this order were signed with it.
        JSONObject order = new JSONObject()
                .put("productName", "60 gems").put("productDesc", "a bag of gems")
                .put("cpOrderNumber", "cp-1001").put("orederAmount", "600").put("appid", "100000001")
                .put("notifyUrl", "").put("vivoSignature", "signature-from-game-server");
        activity.plugin.pay(order);

        HashMap<String, Object> role = new HashMap<>();
        role.put("role_id", "42");
        role.put("role_name", "hero");
        role.put("server_name", "server 1");
        role.put("type", "create");
        activity.plugin.uploadRole(role);
        // reportedRole is read back to show what uploadRole passed on.
        System.out.println("role reported: " + VivoUnionSDK.reportedRole.roleId);

        activity.plugin.verifyRealName(new RealNameCallBack() {
            @Override
            public void onResult(int code, String message) {
                System.out.println("real name: " + code + " " + message);
            }
        });
        activity.plugin.onExit(new ExitListener() {
            @Override
            public void onConfirm() {
                System.out.println("exit: confirm");
            }

            @Override
            public void onCancel() {
                System.out.println("exit: cancel");
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the queued click so the ExitListener callback prints before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
