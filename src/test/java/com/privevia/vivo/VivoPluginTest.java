/*
 * Drives VivoPlugin end to end against the vivo SDK stub under Robolectric. Each test sets the
 * stub's account, pay code or missed orders, calls one plugin entry point, and reads what the
 * plugin tells the game. The ChannelListenerContainer listener turns each message into a "code
 * message" string in results. Order checks go to the loopback OrderServer and tracking requests go
 * to TrackingCapture. The stub's statics outlive a test, so setUp resets the account, pay code and
 * missed orders first.
 */
package com.privevia.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.calvevia.sdk.callback.ExitListener;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.wrapper.ChannelListenerContainer;
import com.calvevia.sdk.wrapper.PluginManager;
import com.privevia.SHSdkApplication;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VivoPluginTest {

    /**
     * Filled from whatever thread the plugin calls back on. A null message shows as "null", as the
     * logout test expects.
     */
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    private final VivoPlugin plugin = new VivoPlugin();
    private Activity activity;

    @Before
    public void setUp() {
        // signOut runs before this test's listener is set, and the stub still calls any account
        // callback registered by an earlier test.
        VivoUnionSDK.signOut();
        VivoUnionSDK.setPayCode(VivoUnionSDK.PAY_UNPAID);
        VivoUnionSDK.missOrders.clear();
        ChannelListenerContainer.getInstance().setListener((code, message, data) -> results.add(code + " " + message));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.initActivity(activity);
    }

    /**
     * 7 s is longer than the plugin's 5-second login fallback, so a cancel from that timer is
     * still caught.
     */
    private String next() throws InterruptedException {
        return results.poll(7, TimeUnit.SECONDS);
    }

    /**
     * Builds the order JSON that pay reads, with the keys as the plugin expects them.
     * payWithoutAKeyThrows removes one of them.
     */
    private static JSONObject order(String cpOrder) throws JSONException {
        return new JSONObject().put("productName", "gems").put("productDesc", "60 gems")
                .put("cpOrderNumber", cpOrder).put("orederAmount", "6.00").put("appid", "100000001")
                .put("notifyUrl", "").put("vivoSignature", "sig");
    }

    @Test
    public void applicationTellsVivoThatPrivacyWasAgreed() {
        SHSdkApplication app = (SHSdkApplication) RuntimeEnvironment.getApplication();
        // Reset first, so the assertion proves that onCreate set the flag through the stub's
        // onPrivacyAgreed.
        VivoUnionSDK.privacyAgreed = false;
        app.onCreate();
        assertTrue(VivoUnionSDK.privacyAgreed);
    }

    @Test
    public void ensureActivityCreatesOnePluginActivityPerContextAndMakesItTheTop()
            throws InterruptedException {
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        PluginManager manager = PluginManager.getInstance();
        // The manager is a singleton shared with setUp and earlier tests, so the count is measured
        // from its current size.
        int before = manager.map.size();
        manager.ensureActivity(activity);
        manager.ensureActivity(other);
        assertSame(other, ChannelSdkManager.getInstance().getTopContext());
        // A context already in the map gets no second entry and does not become the top again;
        // other stays on top.
        manager.ensureActivity(activity);
        assertSame(other, ChannelSdkManager.getInstance().getTopContext());
        assertEquals(before + 2, manager.map.size());
        // A context that is gone is not kept alive by the cache.
        WeakReference<Context> gone = new WeakReference<>(new ContextWrapper(activity));
        manager.ensureActivity(gone.get());
        // Moving the top back to other removes that hold on the wrapper, so only the manager's own
        // entry could keep it alive.
        ChannelSdkManager.getInstance().setTopContext(other);
        // System.gc is only a request, so it is retried up to 50 times, 20 ms apart, about one
        // second in all.
        for (int i = 0; i < 50 && gone.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(gone.get());
    }

    @Test
    public void loginSucceedsAndChecksMissedOrders() throws Exception {
        // Two missed orders, but only vivo-1 is confirmed: after login the plugin checks both and
        // reports just vivo-1 complete.
        VivoUnionSDK.missOrders.add(new OrderResultInfo("cp-1", "vivo-1", "6.00"));
        VivoUnionSDK.missOrders.add(new OrderResultInfo("cp-2", "vivo-2", "6.00"));
        VivoUnionSDK.signIn("player", "open-1", "token-1", true, 20);
        try (OrderServer server = new OrderServer()) {
            server.confirmed.add("vivo-1");
            plugin.login(activity);
            assertEquals("1 login success", next());
            // The token from signIn becomes authToken in the login data, and the openid becomes
            // uid in the pay data.
            assertEquals("token-1", plugin.getLoginData().getString("authToken"));
            assertEquals("open-1", plugin.getPayData().getString("uid"));
            assertTrue(OrderServer.awaitComplete("vivo-1"));
            // One body arrives per missed order. The 200 ms pause then lets the answer for vivo-2
            // be handled before the check that it was not reported.
            server.bodies.poll(5, TimeUnit.SECONDS);
            server.bodies.poll(5, TimeUnit.SECONDS);
            Thread.sleep(200);
            assertFalse(VivoUnionSDK.completedOrders.contains("vivo-2"));
        }
        // The 5-second check stays quiet after a login.
        assertNull(results.poll(5500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void loginIsCancelledOnceByVivoOrAfterFiveSecondsWhenItCannotStart() throws Exception {
        // setUp signed the account out, so the stub cancels synchronously and poll(0) finds the
        // message at once.
        plugin.login(activity);
        assertEquals("3 login cancel", results.poll(0, TimeUnit.SECONDS));
        long start = System.currentTimeMillis();
        // For a context that is not an Activity, the cancel comes only after more than 4 s, from
        // the plugin's timer rather than from the stub.
        plugin.login(RuntimeEnvironment.getApplication());
        assertEquals("3 login cancel", next());
        assertTrue(System.currentTimeMillis() - start > 4000);
        // No second cancel arrives within another second, so each login ends in exactly one
        // answer.
        assertNull(results.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void logoutReachesTheGame() throws Exception {
        VivoUnionSDK.signIn("player", "open-1", "token-1", true, 20);
        plugin.login(activity);
        assertEquals("1 login success", next());
        // The stub's signOut calls the account callback the plugin registered, and that reaches
        // the game as code 7.
        VivoUnionSDK.signOut();
        assertEquals("7 logout", next());
        plugin.logout();
        // plugin.logout sends code 7 with a null message, which the listener prints as "null".
        assertEquals("7 null", next());
    }

    @Test
    public void paidOrderIsCheckedAfterTwoSecondsAndReportedComplete() throws Exception {
        // Code 0 is the stub's paid answer, which reaches the game as status 1.
        VivoUnionSDK.setPayCode(0);
        try (OrderServer server = new OrderServer()) {
            server.reply = "{\"data\":{\"status\":1}}";
            plugin.pay(order("cp-9"));
            assertEquals("1 支付成功", next());
            // Robolectric's main looper is paused, so the check posted after payment runs only
            // when virtual time is advanced. At 1900 ms nothing has been sent; the next 100 ms
            // reach the 2000 ms delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
            assertNull(server.bodies.poll(300, TimeUnit.MILLISECONDS));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            String body = server.bodies.poll(5, TimeUnit.SECONDS);
            assertTrue(body, body.contains("query_cp_order=cp-9"));
            // vivo_order sorts last among the fields, so the rest of the body after its
            // 11-character prefix is the stub's random trans number.
            String transNo = body.substring(body.indexOf("vivo_order=") + 11);
            assertTrue(OrderServer.awaitComplete(transNo));
        }
    }

    @Test
    public void payCodesMapToStatuses() throws Exception {
        // Pairs of stub pay code and the status the game sees: -100 gives 4, -1 gives 3, and the
        // unpaid code -2 gives 2.
        int[][] codes = {{-100, 4}, {-1, 3}, {VivoUnionSDK.PAY_UNPAID, 2}};
        for (int[] code : codes) {
            VivoUnionSDK.setPayCode(code[0]);
            plugin.pay(order("cp-" + code[0]));
            assertTrue(next().startsWith(code[1] + " "));
        }
    }

    @Test(expected = JSONException.class)
    public void payWithoutAKeyThrows() throws Exception {
        JSONObject order = order("cp-3");
        order.remove("vivoSignature");
        // Without vivoSignature, the plugin's read of that key throws JSONException out of pay.
        plugin.pay(order);
    }

    @Test
    public void createdRoleIsReportedAndTracked() throws Exception {
        TrackingCapture.install();
        HashMap<String, Object> role = new HashMap<>();
        role.put("role_id", "41");
        role.put("type", "levelup");
        // A levelup role is not tracked: the only tracking request polled below belongs to the
        // created role 42.
        plugin.uploadRole(role);
        role.put("role_id", "42");
        role.put("level", "3");
        // The empty role_name is reported as the default the assertion below expects.
        role.put("role_name", "");
        role.put("server_name", "s1");
        role.put("type", "create");
        plugin.uploadRole(role);
        assertEquals("42", VivoUnionSDK.reportedRole.roleId);
        assertEquals("3", VivoUnionSDK.reportedRole.roleLevel);
        assertEquals("user name", VivoUnionSDK.reportedRole.roleName);
        assertEquals("s1", VivoUnionSDK.reportedRole.serviceAreaName);
        String sent = TrackingCapture.requests.poll(5, TimeUnit.SECONDS).toString();
        assertTrue(sent, sent.startsWith("https://logs.example/logstores/mailiang-role/track?"));
        // The & on both sides shows role_id is neither the first nor the last query field.
        assertTrue(sent, sent.contains("&role_id=42&"));
        assertNull(TrackingCapture.requests.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void exitAsksOnTheTopContext() {
        // Makes the activity the top context, which onExit uses for its dialog.
        PluginManager.getInstance().ensureActivity(activity);
        StringBuilder answers = new StringBuilder();
        ExitListener listener = new ExitListener() {
            @Override
            public void onConfirm() {
                answers.append("confirm ");
            }

            @Override
            public void onCancel() {
                answers.append("cancel ");
            }
        };
        for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            plugin.onExit(listener);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // AlertDialog wraps its context in a theme wrapper, so the base context is what is
            // compared.
            assertSame(activity, ((ContextWrapper) dialog.getContext()).getBaseContext());
            dialog.getButton(button).performClick();
            // A button click reaches its listener through a message on the main looper, so idle
            // delivers it before the next round opens a new dialog.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("confirm cancel ", answers.toString());
    }

    @Test
    public void realNameAdult() {
        // A real-named account aged 18 gives code 3, with the age as the message.
        VivoUnionSDK.signIn("player", "open-1", "token-1", true, 18);
        StringBuilder answer = new StringBuilder();
        plugin.verifyRealName((code, message) -> answer.append(code).append(' ').append(message));
        assertEquals("3 18", answer.toString());
    }

    @Test
    public void realNameOtherAnswers() {
        StringBuilder answers = new StringBuilder();
        // No account after setUp, so the stub's failure gives 0. Then a non-real-named account
        // gives 1, and a real-named one aged 17 gives 2 with the age.
        plugin.verifyRealName((code, message) -> answers.append(code).append(';'));
        VivoUnionSDK.signIn("player", "open-1", "token-1", false, 30);
        plugin.verifyRealName((code, message) -> answers.append(code).append(';'));
        VivoUnionSDK.signIn("player", "open-1", "token-1", true, 17);
        plugin.verifyRealName((code, message) -> answers.append(code).append(' ').append(message));
        assertEquals("0;1;2 17", answers.toString());
    }

    @Test
    public void extrasCarryTheChannelSdkVersion() {
        assertEquals("4.7.0.0", plugin.getLoginExt().get("channel_sdk_version"));
        assertEquals("4.7.0.0", plugin.getPayExt().get("channel_sdk_version"));
    }
}
