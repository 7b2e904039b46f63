/*
 * Checks the launcher activity's consent flow against stored preferences and the mini-program
 * stub. Each test launches through the package's launcher intent with start or launch, which also
 * idle the main looper so posted work has run, then inspects the latest dialog from ShadowDialog.
 * Consent is stored as false under the CONSENT key. The stub's open call shows a window whose text
 * is the appid, which miniProgram reads. forgetApp runs after every test so stored values and the
 * analytics flag don't leak into the next.
 */
package com.velterio.secretphoto.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.umeng.commonsdk.UMConfigure;
import com.velterio.secretphoto.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Preference key for consent: accepting stores false, and an absent key counts as not yet
     * asked.
     */
    private static final String CONSENT = "CommonPrivacyPolicyDialog";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetApp() {
        // utilcodex and Umeng keep static state from one test to the next.
        SPStaticUtils.clear();
        UMConfigure.isInit = false;
    }

    /**
     * Returns the controller rather than the activity so a test can later destroy it.
     */
    private ActivityController<SplashActivity> start() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // Lets work posted during setup run, such as showing the consent dialog or opening the
        // mini program.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private SplashActivity launch() {
        return start().get();
    }

    /**
     * Needs a latest dialog to exist. It gives the text of its content's first child, the appid in
     * the stub's window, or null once that window is closed.
     */
    private static String miniProgram() {
        Dialog window = ShadowDialog.getLatestDialog();
        ViewGroup content = window.findViewById(android.R.id.content);
        return window.isShowing() ? ((TextView) content.getChildAt(0)).getText().toString() : null;
    }

    @Test
    public void appStartsAnalyticsOnlyWithStoredConsent() {
        assertFalse(UMConfigure.isInit);
        // Consent is stored before onCreate is called again, so this run sees it.
        SPStaticUtils.put(CONSENT, false);
        app.onCreate();
        assertTrue(UMConfigure.isInit);
        assertEquals("yingyongbao", UMConfigure.sChannel);
    }

    @Test
    public void splashShowsItsLayout() {
        assertTrue(shadowOf(launch()).getContentView() instanceof FrameLayout);
    }

    @Test
    public void privacyDialogWaitsForAButton() {
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.tv_privacy_content);
        assertEquals("欢迎使用SecretPhoto!SecretPhoto非常重视您的隐私和个人信息保护。在您使用SecretPhoto前，请认真阅读"
                + "《用户协议》及《隐私政策》, 您同意并接受全部条款后方可开始使用SecretPhoto。", text.getText().toString());
        assertEquals("不同意", ((Button) dialog.findViewById(R.id.bt_left)).getText().toString());
        assertEquals("同意", ((Button) dialog.findViewById(R.id.bt_right)).getText().toString());
        // Back does not dismiss the dialog, and the long click on the text is reported as handled.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertTrue(text.performLongClick());
    }

    @Test
    public void declineClosesTheAppAndAsksAgainNextLaunch() {
        SplashActivity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // bt_left is the decline button.
        dialog.findViewById(R.id.bt_left).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
        // A second launch shows a new dialog, so declining stored nothing that skips the question.
        launch();
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void acceptStoresConsentAndOpensTheMiniProgram() {
        launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_right).performClick();
        // The default is true, so reading false proves that false was written.
        assertFalse(SPStaticUtils.getBoolean(CONSENT, true));
        assertEquals("__UNI__DF5183A", miniProgram());
        assertTrue(UMConfigure.isInit);
    }

    @Test
    public void returningLaunchOpensTheMiniProgramWithoutAsking() {
        SPStaticUtils.put(CONSENT, false);
        launch();
        assertEquals("__UNI__DF5183A", miniProgram());
    }

    @Test
    public void linksOpenTheAgreementAndPolicyPages() throws Exception {
        SplashActivity splash = launch();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy_content);
        Spanned shown = (Spanned) text.getText();
        // Each pair is the link text shown and the asset page name it should open.
        for (String[] link : new String[][] {{"《用户协议》", "yhxy"}, {"《隐私政策》", "ysxy"}}) {
            int at = shown.toString().indexOf(link[0]);
            // Clicks the first clickable span that covers the link's text range.
            shown.getSpans(at, at + link[0].length(), ClickableSpan.class)[0].onClick(text);
            Intent page = shadowOf(splash).getNextStartedActivity();
            // The started intent is built into its activity to read the URL its WebView loaded.
            WebView web = (WebView) shadowOf(Robolectric.buildActivity(StyleWebViewActivity.class, page).setup().get()).getContentView();
            assertEquals("file:///android_asset/" + link[1] + ".html", shadowOf(web).getLastLoadedUrl());
            // Opening the asset throws if the page file is missing, so this checks that it exists.
            app.getAssets().open(link[1] + ".html").close();
        }
        assertTrue(SPStaticUtils.getBoolean("startWeb", false));
    }

    @Test
    public void closingTheMiniProgramFinishesTheSplash() {
        SPStaticUtils.put(CONSENT, false);
        SplashActivity splash = launch();
        // Back dismisses the mini-program window; the stub then reports the close, and idling lets
        // the resulting finish run.
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void onlyTheHomeKeyClosesTheSplash() {
        ActivityController<SplashActivity> controller = start();
        SplashActivity splash = controller.get();
        // Neither the missing reason nor recentapps may close the splash; only homekey does.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splash.isFinishing());
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        controller.destroy();
        // Destroying the activity must leave no broadcast receiver registered.
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
    }
}
