/*
 * Robolectric tests of the consent flow a FirstActivityBase subclass goes through at launch: which
 * dialog appears, what each button leads to, whether consent carries over to the next launch, and
 * where every link points. Launcher counts jumpMain calls as the sign that the game may start.
 * URLs are set directly on the AgreementManager instance, and the looper is idled after each
 * launch and click.
 */
package com.calvevia.xieyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.calvevia.xieyi.agreement.AgreementManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityBaseTest {

    /**
     * Indexed like URLS and setUrls: user, privacy, children, third-party list; checkLinks
     * compares link text to these.
     */
    private static final String[] TITLES = {"《用户注册协议》", "《用户隐私协议》", "《儿童隐私保护指引》", "《第三方信息共享清单》"};
    private static final String[] URLS = {"https://a.example/user", "https://a.example/privacy",
            "https://a.example/children", "https://a.example/channel"};

    /**
     * Public and static so Robolectric can instantiate it as an activity; jumps is the only
     * observable outcome.
     */
    public static class Launcher extends FirstActivityBase {
        int jumps;

        @Override
        public void jumpMain() {
            jumps++;
        }
    }

    @Before
    public void allUrls() {
        setUrls(URLS);
    }

    /**
     * Writes the singleton's public fields directly, bypassing the settings file that was read
     * only once.
     */
    private static void setUrls(String[] urls) {
        AgreementManager manager = AgreementManager.getInstance();
        manager.user_url = urls[0];
        manager.privacy_url = urls[1];
        manager.children_url = urls[2];
        manager.channel_url = urls[3];
    }

    private static Launcher launch() {
        // setup() drives create, start and resume; the idle then runs posted work, so the dialog
        // or jump has happened.
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return launcher;
    }

    private static AlertDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? (AlertDialog) d : null;
    }

    private static Spanned text(AlertDialog d) {
        return (Spanned) ((TextView) shadowOf(d).getView()).getText();
    }

    private static void tap(AlertDialog d, int button) {
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstLaunchAsksAndAgreeingIsRemembered() {
        Launcher first = launch();
        AlertDialog d = dialog();
        String shown = text(d).toString();
        for (String title : TITLES) {
            assertTrue(shown.contains(title));
        }
        assertEquals(0, first.jumps);
        tap(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, first.jumps);

        // Forgets earlier dialogs so dialog() can only see one from the next launch.
        ShadowDialog.reset();
        Launcher later = launch();
        assertEquals(1, later.jumps);
        assertNull(dialog());
    }

    @Test
    public void declineThenAgreeShowsTheFirstDialogAgain() {
        Launcher launcher = launch();
        AlertDialog first = dialog();
        tap(first, AlertDialog.BUTTON_NEGATIVE);
        AlertDialog decline = dialog();
        assertTrue(text(decline).toString().startsWith("您需要同意《用户注册协议》"));
        tap(decline, AlertDialog.BUTTON_POSITIVE);
        AlertDialog again = dialog();
        assertEquals(text(first).toString(), text(again).toString());
        tap(again, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, launcher.jumps);
    }

    @Test
    public void declineTwiceFinishesAndStoresNothing() {
        Launcher launcher = launch();
        tap(dialog(), AlertDialog.BUTTON_NEGATIVE);
        tap(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(launcher.isFinishing());
        assertEquals(0, launcher.jumps);

        ShadowDialog.reset();
        launch();
        assertTrue(dialog() != null);
    }

    @Test
    public void cancelPrivacyAsksAgainOnTheNextLaunch() {
        Launcher launcher = launch();
        tap(dialog(), AlertDialog.BUTTON_POSITIVE);
        FirstActivityBase.cancelPrivacy(launcher);

        ShadowDialog.reset();
        Launcher next = launch();
        assertTrue(dialog() != null);
        assertEquals(0, next.jumps);
    }

    @Test
    public void noUrlsGoesStraightToMain() {
        setUrls(new String[] {"", "", "", ""});
        Launcher launcher = launch();
        assertEquals(1, launcher.jumps);
        assertNull(dialog());
    }

    @Test
    public void notTaskRootFinishes() {
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class);
        // Set before setup so the check during creation already sees a non-root activity, which
        // must finish with no dialog or jump.
        shadowOf(controller.get()).setIsTaskRoot(false);
        Launcher launcher = controller.setup().get();
        assertTrue(launcher.isFinishing());
        assertEquals(0, launcher.jumps);
        assertNull(dialog());
    }

    // For every set of configured URLs, each link in both dialogs covers exactly its title and
    // opens that section's URL.
    @Test
    public void linksLandOnTheirTitlesForEveryCombination() {
        // Bits 0-3 of mask select user, privacy, children and channel; mask 5 (binary 0101) keeps
        // user and children.
        for (int mask = 1; mask < 16; mask++) {
            String[] urls = new String[4];
            List<Integer> present = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                urls[i] = (mask & (1 << i)) != 0 ? URLS[i] : "";
                if (!urls[i].isEmpty()) {
                    present.add(i);
                }
            }
            setUrls(urls);
            ShadowDialog.reset();
            Launcher launcher = launch();
            AlertDialog first = dialog();
            checkLinks(launcher, text(first), present, "mask " + mask);
            tap(first, AlertDialog.BUTTON_NEGATIVE);
            Spanned decline = text(dialog());
            checkLinks(launcher, decline, present, "decline mask " + mask);
            // The decline text must end with the fixed 10-character sentence for every
            // combination.
            assertEquals("若不同意将退出游戏。", decline.subSequence(decline.length() - 10, decline.length()).toString());
        }
    }

    private static void checkLinks(Launcher launcher, Spanned text, List<Integer> present, String what) {
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // getSpans promises no order, so spans are sorted by start to pair the i-th link with the
        // i-th present section.
        Arrays.sort(spans, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        assertEquals(what, present.size(), spans.length);
        for (int i = 0; i < spans.length; i++) {
            int section = present.get(i);
            String linked = text.subSequence(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i])).toString();
            assertEquals(what, TITLES[section], linked);
            // A null view suffices because AgreementLinkSpan.onClick only uses its stored context
            // and URL.
            spans[i].onClick(null);
            Intent opened = shadowOf(launcher).getNextStartedActivity();
            assertEquals(what, Intent.ACTION_VIEW, opened.getAction());
            assertEquals(what, URLS[section], opened.getDataString());
        }
        assertNull(what, shadowOf(launcher).getNextStartedActivity());
    }
}
