/*
 * Runs the app's launcher activity under Robolectric and drives it from the command line. start
 * copies saved preference files in, launches the activity, then acts on the top window for each
 * word of the tap property and calls show after each one; at the end it copies the preferences
 * back out. show idles the main looper and reports one of three things, checked in order: a newly
 * started page, a finished splash, or the texts of the top window. dialog and screen pick that
 * window, and print and tap walk its view tree depth first.
 */
package com.velterio.secretphoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.QueuedWork;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric as a phone does: the manifest's application, then its launcher
 * activity made visible. It prints what the screen shows; -Dtap=word,word... taps the button or
 * link with that text, or presses back, home or recent, and prints what follows. As on a phone,
 * the app's stored data stays between starts (in target/phone; mvn clean forgets it).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Phone {
    /**
     * Relative to the working directory; start copies it in before launch and writes it back after
     * the last tap.
     */
    private static final Path SAVED = Paths.get("target", "phone");

    /**
     * The launcher activity; show and screen read its started intents, its finishing state and its
     * window.
     */
    private Activity splash;

    @Test
    public void start() throws Exception {
        // The saved files go into a shared_prefs folder under a temp directory named after the
        // application id. With lazy loading on, the application is created at the first
        // getApplication call below, so its startup already sees them.
        Path prefs = RuntimeEnvironment.getTempDirectory()
                .create(BuildConfig.APPLICATION_ID + "-dataDir").resolve("shared_prefs");
        copy(SAVED, prefs);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start, resume and visible, so the first show
        // sees a drawn screen.
        splash = Robolectric.buildActivity(activity(launch), launch).setup().get();
        show();
        // An unset property splits to a single empty word, which is skipped, as are empty entries
        // such as in "a,,b"; "-Dtap=同意,back" runs two steps.
        for (String word : System.getProperty("tap", "").split(",")) {
            if (word.isEmpty()) continue;
            System.out.println("> " + word);
            if (word.equals("back")) {
                // Back goes to a showing dialog first and reaches the splash only when no dialog
                // is up.
                if (dialog() != null) dialog().onBackPressed(); else splash.onBackPressed();
            } else if (word.equals("home") || word.equals("recent")) {
                // Home and recent are the system-dialogs broadcast with reason homekey or
                // recentapps, the same intents SplashActivityTest sends.
                app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
                        .putExtra("reason", word.equals("home") ? "homekey" : "recentapps"));
            } else if (!tap(screen(), word)) {
                System.out.println("nothing on the screen reads " + word);
            }
            show();
        }
        // Flushes pending SharedPreferences apply() writes, so the copy below includes the last
        // ones.
        QueuedWork.waitToFinish();
        copy(prefs, SAVED);
    }

    /**
     * The intent must name an explicit component; its class must extend Activity or asSubclass
     * throws.
     */
    private static Class<? extends Activity> activity(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    private void show() throws Exception {
        // Runs posted main-thread work first, so dialogs and started activities exist before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Taking the started intent consumes it, so a page is reported once and later calls fall
        // through to the other cases.
        Intent started = shadowOf(splash).getNextStartedActivity();
        if (started != null) {
            // The started activity's content view is cast to WebView, as StyleWebViewActivity sets
            // it.
            View page = shadowOf(Robolectric.buildActivity(activity(started), started).setup().get()).getContentView();
            String url = shadowOf((WebView) page).getLastLoadedUrl();
            System.out.println("opened " + started.getComponent().getShortClassName() + " " + started.getExtras() + ", page " + url);
            String html = new String(splash.getAssets().open(url.substring(url.lastIndexOf('/') + 1)).readAllBytes(),
                    StandardCharsets.UTF_8);
            // The page must contain a literal <body>, else indexOf gives -1 and substring throws;
            // tags are then stripped to leave readable text.
            System.out.println(html.substring(html.indexOf("<body>")).replaceAll("<[^>]*>", "").trim());
        } else if (splash.isFinishing()) {
            System.out.println(splash.getLocalClassName() + " finished: the app has closed");
        } else {
            // Names the showing dialog's class, or the splash when none shows, and whether
            // analytics have been initialized.
            System.out.println("screen: " + (dialog() != null ? dialog().getClass().getName() : splash.getLocalClassName())
                    + (UMConfigure.isInit ? " (analytics started)" : " (no analytics)"));
            print(screen());
        }
    }

    /** The dialog on top of the splash, or null when none shows. */
    private static Dialog dialog() {
        Dialog window = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so only a showing one counts.
        return window != null && window.isShowing() ? window : null;
    }

    /** The window on top: the showing dialog, else the splash. */
    private View screen() {
        // The decor view is the root of the whole window, so print and tap also see title and
        // frame views.
        return (dialog() != null ? dialog().getWindow() : splash.getWindow()).getDecorView();
    }

    private static void print(View view) {
        // Buttons are TextViews too, so their labels print; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }

    private static boolean tap(View view, String word) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // A whole-text match returns performClick's result, which is false when no click
            // listener is set; the word is then reported as not found.
            if (text.toString().equals(word)) return view.performClick();
            if (text instanceof Spanned) {
                Spanned spanned = (Spanned) text;
                // Otherwise a link inside the text matches when the span's covered text equals the
                // word, and its onClick is called directly.
                for (ClickableSpan link : spanned.getSpans(0, text.length(), ClickableSpan.class)) {
                    if (spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString().equals(word)) {
                        link.onClick(view);
                        return true;
                    }
                }
            }
        }
        // Children are searched in order and the first match wins, so a later view with the same
        // text is never tapped.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tap(((ViewGroup) view).getChildAt(i), word)) return true;
        }
        return false;
    }

    private static void copy(Path from, Path to) throws Exception {
        // listFiles gives null when the source folder is missing, as on a first run, so nothing is
        // copied and no folder is created.
        File[] files = from.toFile().listFiles();
        if (files == null) return;
        Files.createDirectories(to);
        for (File file : files) {
            // Only the top-level entries are copied; existing files with the same name are
            // overwritten, and other files in the target stay.
            Files.copy(file.toPath(), to.resolve(file.getName()), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
