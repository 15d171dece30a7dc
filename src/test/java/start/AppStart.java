/*
 * Drives the app from launch to game by polling the main looper a tenth of a second at a time.
 * Between polls it presses the splash's next button when visible and checks for the game intent.
 * It then builds the game activity and makes the requested calls on it. The Tracker callbacks
 * print screens, pages and closes as the lifecycle reports them. The counters make each poll print
 * only the dialogs and toasts that appeared since the previous one.
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivifen.v2.UnityPlayerActivity;
import com.talnefen.xmw_lib.config.InitInfoSharedPre;
import com.zenletia.sdk.ads.wel.ZenletiaSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;

import apiserver.TestServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test run): starts the API server stand-in and runs
 * the app as a device would, with Robolectric as the host. The manifest's Application is created,
 * the launcher activity runs through its splash pages (pressing "next" when it shows, as a user
 * does) until it opens the game, then the Unity game's calls given in the system property "calls"
 * are made on UnityPlayerActivity in order, e.g. -Dcalls="login,showRewardVideo x,buy gold_100".
 * It prints the screens and pages reached, the dialogs and toasts shown, and (through the Unity
 * stand-in) every UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * The last fragment page printed, shared by every page callback that Tracker registers, so a
     * page is printed once even when several callbacks report it.
     */
    private Object lastPage;
    /**
     * How many entries of Robolectric's shown-dialog list and toast count run() has already
     * printed; they only grow across calls.
     */
    private int dialogsSeen;
    private int toastsSeen;

    @Test
    public void start() throws Exception {
        TestServer.start();
        say("API server stand-in at " + System.getProperty("xmw.api.host"));
        Application app = RuntimeEnvironment.getApplication();
        say("application " + app.getClass().getName());
        // Registered before the splash is built, so the splash's first resume and its pages are
        // printed too.
        app.registerActivityLifecycleCallbacks(new Tracker());

        FragmentActivity splash = Robolectric.buildActivity(ZenletiaSplashActivity.class).setup().get();
        Intent game = null;
        // At most 600 steps of about 100 ms each, so roughly a minute of splash before the
        // assertion below fails.
        for (int step = 0; step < 600 && game == null; step++) {
            run(1);
            // The page is whatever fragment fills the content view; when there is none, or it has
            // no view yet, there is no button to press this step.
            Fragment page = splash.getSupportFragmentManager().findFragmentById(android.R.id.content);
            View next = page == null || page.getView() == null ? null
                    : page.getView().findViewById(id(splash, "zenletia_ib_next"));
            // isShown also needs every ancestor to be visible, so a button inside a hidden page is
            // not pressed.
            if (next != null && next.isShown()) {
                say("press next");
                next.performClick();
            }
            // getNextStartedActivity removes the intent it returns, so it is null until the splash
            // starts something; the first non-null one ends the loop.
            game = shadowOf(app).getNextStartedActivity();
        }
        if (game == null) throw new AssertionError("the splash never opened the game");
        say("splash opens " + game + (splash.isFinishing() ? ", splash finishes" : ""));
        // A positive stored version is taken to mean the server's config was saved; zero or less
        // is reported as the bundled data being used.
        int version = InitInfoSharedPre.getVersion(app);
        say(version > 0 ? "SDK init: the server's config, version " + version
                : "SDK init fell back to the bundled wads_data (no server reply)");
        // The activity class is taken from the manifest entry the intent resolves to; building it
        // with the same intent gives it the splash's extras.
        Class<? extends Activity> target = Class.forName(app.getPackageManager()
                .resolveActivity(game, 0).activityInfo.name).asSubclass(Activity.class);
        UnityPlayerActivity activity = (UnityPlayerActivity) Robolectric.buildActivity(target, game).setup().get();
        // 30 tenths, so about 3 seconds for the game activity's own start-up requests.
        run(30);

        // With no property the split gives one empty string, which the empty-name check below
        // skips, so only the start-up runs.
        String calls = System.getProperty("calls", "");
        for (String call : calls.split(",")) {
            // The limit of 2 keeps spaces inside the argument: "buy gold 100" gives name "buy" and
            // argument "gold 100"; " login " gives just "login".
            String[] words = call.trim().split("\\s+", 2);
            if (words[0].isEmpty()) continue;
            say("game calls " + call.trim());
            invoke(activity, words[0], words.length > 1 ? words[1] : null);
            // About 6 seconds after each call for its requests and callbacks before the next call.
            run(60);
        }
        say("done");
    }

    /**
     * Takes the first public method, inherited ones included, with that name and with no parameter
     * (no argument) or one. With one, an int parameter gets the argument parsed by
     * Integer.valueOf. Any other parameter type gets the string as it is. getMethods has no fixed
     * order, so with two one-parameter overloads either may be chosen.
     */
    private static void invoke(UnityPlayerActivity activity, String name, String arg) throws Exception {
        for (Method m : UnityPlayerActivity.class.getMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != (arg == null ? 0 : 1)) continue;
            if (arg == null) {
                m.invoke(activity);
            } else {
                m.invoke(activity, m.getParameterTypes()[0] == int.class ? (Object) Integer.valueOf(arg) : arg);
            }
            return;
        }
        throw new IllegalArgumentException("UnityPlayerActivity has no public " + name
                + (arg == null ? "()" : "(arg)"));
    }

    /**
     * Runs the main looper 100 ms at a time, no faster than real time, so the HTTP threads answer
     * as they would on a device, and prints what came on screen.
     */
    private void run(int tenths) throws InterruptedException {
        for (int i = 0; i < tenths; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            // The shown-dialog list only grows, so every entry past dialogsSeen is new since the
            // last tenth.
            for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
                say("dialog " + dialogs.get(dialogsSeen).getClass().getSimpleName());
            }
            // Only the latest toast's text is available. If two toasts come within one tenth, both
            // are counted but only the second is printed.
            if (ShadowToast.shownToastCount() > toastsSeen) {
                toastsSeen = ShadowToast.shownToastCount();
                say("toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
            }
        }
    }

    /**
     * getIdentifier gives 0 when the name is not an id resource of the app's package.
     */
    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static void say(String text) {
        System.out.println("[app] " + text);
    }

    /**
     * Prints activity screens and their fragment pages. It is registered on the Application, so it
     * sees the splash and the game activity alike.
     */
    private class Tracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            say("screen " + activity.getClass().getSimpleName());
            // A new fragment callback is added on every resume, so an activity resumed twice
            // reports each page twice; lastPage keeps the second report from printing. The false
            // flag leaves child fragments unreported.
            if (activity instanceof FragmentActivity) {
                ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                        new androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
                            @Override
                            public void onFragmentResumed(androidx.fragment.app.FragmentManager fm, Fragment f) {
                                if (f != lastPage) {
                                    lastPage = f;
                                    say("page " + f.getClass().getSimpleName());
                                }
                            }
                        }, false);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            say("closed " + activity.getClass().getSimpleName());
        }
    }
}
