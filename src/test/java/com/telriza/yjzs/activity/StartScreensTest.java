/*
 * Covers the launcher's first-run consent panel, its exit confirmation and the edition choice,
 * checking each route by the class name of the next started activity. Screens share state only
 * through two preference files. The default preferences hold isWarn, written when consent is given
 * or refused. "sp_config" holds edition and loginType, which later SplashActivity starts read to
 * pick a login screen. The helpers next, config and tapLink are static and package-visible.
 */
package com.telriza.yjzs.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.telriza.yjzs.R;
import com.telriza.yjzs.modules.qxfxyb.privacyMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's consent panel and routing, and the edition choice.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    /**
     * getNextStartedActivity returns null when nothing was started, so a missing navigation fails
     * here with a NullPointerException.
     */
    static String next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static SharedPreferences config() {
        // These are the "sp_config" preferences where the edition screen stores edition and
        // loginType, as the last test shows.
        return RuntimeEnvironment.getApplication().getSharedPreferences("sp_config", Context.MODE_PRIVATE);
    }

    /** Taps the link span whose text is given, in a TextView's text. */
    static void tapLink(TextView view, String link) {
        // The cast needs the view to hold styled text, since a plain String would fail here. The
        // first span whose covered text contains link is clicked, in getSpans order.
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().contains(link)) {
                span.onClick(view);
                return;
            }
        }
        // No span covered the text, so the test fails here instead of passing silently.
        throw new AssertionError("no link " + link);
    }

    @Test
    public void firstRunConsentThenRoutesBySavedEditionAndLoginType() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // On a fresh run with no consent stored, the splash shows its consent panel.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.root).getVisibility());
        TextView content = splash.findViewById(R.id.textContent);
        // The terms link opens PdfActivity titled 服务条款, and the privacy link opens
        // privacyMainActivity.
        tapLink(content, "服务条款");
        Intent terms = shadowOf(splash).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("服务条款", terms.getStringExtra("title"));
        tapLink(content, "隐私政策");
        assertEquals(privacyMainActivity.class.getName(), next(splash));

        // Agreeing stores isWarn as true and moves on to the edition choice.
        splash.findViewById(R.id.enter_map).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(splash).getBoolean("isWarn", false));
        assertEquals(VersionSelectActivity.class.getName(), next(splash));
        // 公众版, then 专业版 on the public login: the next start opens the password login
        Robolectric.buildActivity(VersionSelectActivity.class).setup().get().findViewById(R.id.btn_public).performClick();
        Robolectric.buildActivity(PublicLoginActivity.class).setup().get().findViewById(R.id.btn_version).performClick();
        assertEquals(LoginActivity.class.getName(), next(Robolectric.buildActivity(SplashActivity.class).setup().get()));

        // commit writes synchronously, so the next SplashActivity already sees the values. Routing
        // checked: 专业版 with 短信 goes to MessageLoginActivity, 专业版 with 密码 goes to LoginActivity,
        // and 公众版 goes to PublicLoginActivity.
        config().edit().putString("edition", "专业版").putString("loginType", "短信").commit();
        assertEquals(MessageLoginActivity.class.getName(), next(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        config().edit().putString("loginType", "密码").commit();
        assertEquals(LoginActivity.class.getName(), next(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        config().edit().putString("edition", "公众版").commit();
        assertEquals(PublicLoginActivity.class.getName(), next(Robolectric.buildActivity(SplashActivity.class).setup().get()));
    }

    @Test
    public void exitAsksAgreeOrQuit() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.exit_map).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button refuses consent. Reading isWarn with a default of true proves false
        // was actually written, and the splash then finishes.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The button's handling runs through the main looper, so it is idled before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(splash).getBoolean("isWarn", true));
        assertTrue(splash.isFinishing());

        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.exit_map).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VersionSelectActivity.class.getName(), next(splash));
    }

    @Test
    public void versionChoiceAsksPermissionsAndSavesTheEdition() {
        VersionSelectActivity select = Robolectric.buildActivity(VersionSelectActivity.class).setup().get();
        // Permissions are requested as soon as the screen is set up, before any choice is made.
        assertTrue(shadowOf(select).getLastRequestedPermission().requestedPermissions.length > 0);
        select.findViewById(R.id.btn_professional).performClick();
        assertEquals("专业版", config().getString("edition", ""));
        // Choosing 专业版 also sets loginType to 密码, which routes to the password login.
        assertEquals("密码", config().getString("loginType", ""));
        assertEquals(LoginActivity.class.getName(), next(select));

        select = Robolectric.buildActivity(VersionSelectActivity.class).setup().get();
        select.findViewById(R.id.btn_public).performClick();
        assertEquals("公众版", config().getString("edition", ""));
        assertEquals(PublicLoginActivity.class.getName(), next(select));
    }
}
