/*
 * A shared test harness used as a JUnit rule. before() resets the SDK's static state and starts
 * the in-process GameServer, and after() waits out pending HTTP calls and rolls the server state
 * back. The static helpers drive real screens: demo() and startGame() open the two apps, tap() and
 * put() act on views found by resource name, and await() pumps the main looper until a condition
 * holds. tap(int), next() and started() go through the static game field, so demo() must have run
 * first.
 */
package com.fjniuniu.sdk.test111;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.tencent.tmgp.demo.BrowserActivity2;
import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.data.ApiResponse;
import com.weltatra.android.sdk.data.SdkManager;
import com.weltatra.android.sdk.internal.floatview.FloatLogoManager;
import com.weltatra.android.sdk.login.LoginDialog;
import com.weltatra.android.sdk.network.RequestManager;
import com.weltatra.android.sdk.ui.dialog.BaseDialog;
import com.weltatra.android.sdk.ui.dialog.DialogClickGuard;
import com.weltatra.android.sdk.util.ActivityHelper;
import com.weltatra.sdk.demo.DemoClientGameMainAct;
import com.weltatra.standin.CenterRoutes;
import com.weltatra.standin.GameRoutes;
import com.weltatra.standin.GameServer;
import com.weltatra.standin.State;
import com.weltatra.standin.State.Account;
import com.weltatra.standin.SuperRoutes;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import weltatra.superniu.web.js.DemoH5GamJavascriptLocalObj;

/**
 * What the tests share. As a rule (@Rule Drive): each test starts as a new process would (the SDK's
 * singletons and statics fresh, the stand-in server running) and the server state it made is undone
 * after it (the server and statics live on in one Robolectric sandbox). Then: the demos started and
 * logged in through their real screens, views by resource name, the newest shown dialog, taps, and
 * waiting on the main looper for the server's answers.
 */
public class Drive extends ExternalResource {
    /**
     * startGame() waits for GAME_PAGE to load, and tests check other page URLs against SERVER as a
     * prefix.
     */
    public static final String SERVER = "http://127.0.0.1:18473", GAME_PAGE = SERVER + "/h5game/online_7064.php";
    /** The client demo's game screen the last demo() opened. */
    public static DemoClientGameMainAct game;
    /**
     * The controller of the screen that demo() built last, kept so its lifecycle can be driven
     * further after setup().
     */
    public static ActivityController<DemoClientGameMainAct> controller;
    /**
     * A snapshot of the server's accounts when the test began; after() keeps only these.
     */
    private List<Account> accountsBefore;

    @Override
    protected void before() {
        GameServer.startInProcess();
        // Copied into a new list, so accounts the test adds do not show up in the snapshot.
        accountsBefore = new ArrayList<>(GameServer.state().accounts);
        GameRoutes.events.clear();
        SuperRoutes.events.clear();
        // These are cleared so this test does not inherit the previous test's SDK instance,
        // receivers, listeners, floating logo, remembered activities, click times or open dialogs,
        // which would otherwise live on in the shared sandbox.
        WeltatraGame.instance = null;
        WeltatraGame.receivers.clear();
        WeltatraGame.listeners.clear();
        SdkManager.instance = null;
        FloatLogoManager.instance = null;
        ActivityHelper.context = null;
        ActivityHelper.topActivity = null;
        DialogClickGuard.times.clear();
        BaseDialog.openDialogs.clear();
    }

    @Override
    protected void after() {
        // a reply still on its way would be handled in the next test (a late checkToken failure logs that test's
        // user out): let it come now, to this test's main looper, which Robolectric clears after the test
        Dispatcher http = RequestManager.getInstance().getClient().dispatcher();
        // Polls at most 500 times with 10 ms sleeps, about 5 s in all, then goes on even if calls
        // are still running.
        for (int i = 0; http.runningCallsCount() > 0 && i < 500; i++) {
            sleep();
        }
        // This comes after the wait, so whatever the late replies stored locally or on the server
        // is cleared along with the rest.
        SPUtils.getInstance().clear();
        State state = GameServer.state();
        // Accounts created during the test are dropped, and accounts that existed before it stay.
        state.accounts.retainAll(accountsBefore);
        state.version.clear();
        state.smsCodes.clear();
        state.orders.clear();
        CenterRoutes.redBags.clear();
    }

    // ---- the client demo ----

    /** The client demo's game screen, not yet initialised. */
    public static DemoClientGameMainAct demo() {
        // setup() takes the activity through create, start, resume and visible, so its buttons can
        // be tapped at once.
        controller = Robolectric.buildActivity(DemoClientGameMainAct.class).setup();
        return game = controller.get();
    }

    /** The demo started and btn_init tapped: code 39 opens the login dialog. */
    public static LoginDialog start() {
        demo();
        tap(R.id.btn_init);
        // The dialog shows only after the server answers, so the looper is pumped until it
        // appears; latest() is then asked again because the lambda's result is not kept.
        await(() -> latest(LoginDialog.class) != null);
        return latest(LoginDialog.class);
    }

    public static Account account(String name, String password) {
        // Only the MD5 of the password is stored; tests log in with the plain password they passed
        // here.
        return GameServer.state().addAccount(name, "", GameServer.md5(password), false);
    }

    /** The demo started and the account logged in through the login dialog: the demo's role dialog (code 35). */
    public static AlertDialog loggedIn(Account account, String password) {
        return login(start(), account.userName, password);
    }

    /** A password login on the dialog's account page, up to code 35 on the demo: its role dialog. */
    public static AlertDialog login(LoginDialog d, String account, String password) {
        tap(d, "rel_choose_account_login");
        passwordLogin(d, account, password);
        // The server answers on other threads, so success is seen only when a role dialog carrying
        // this account's token shows up.
        await(() -> roleDialog(account) != null);
        return roleDialog(account);
    }

    public static void passwordLogin(LoginDialog d, String account, String password) {
        put(d, "edt_account_login_account", account);
        put(d, "edt_account_login_pwd", password);
        // Tapping toggles the box, so it is tapped only while unchecked, and a box that is already
        // checked is left as it is.
        if (!((CheckBox) view(d, "mAgreeView_login_account_chb")).isChecked()) {
            tap(d, "mAgreeView_login_account_chb");
        }
        tap(d, "btn_login_account");
    }

    /** The demo's role dialog (its answer to code 35), if it names this account's user id and its new token. */
    public static AlertDialog roleDialog(String account) {
        // The account is read from the server state on every call, so the token compared is the
        // newest one the server holds.
        Account a = GameServer.state().find(account);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            CharSequence m = d instanceof AlertDialog && d.isShowing() ? shadowOf((AlertDialog) d).getMessage() : null;
            // An empty token is refused, since contains("") is true for every message.
            if (a != null && !a.token.isEmpty() && m != null && m.toString().contains(a.userId) && m.toString().contains(a.token)) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** The role dialog's button reports the role (setPlayerAndServerInfo); the demo's level goes up. */
    public static void report(AlertDialog role) {
        tap(role.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    // ---- the H5 shell ----

    /** The H5 game screen, the page's consent given (as its page does), the game page loaded. */
    public static BrowserActivity2 startGame() {
        // The local game hides the static field, so the H5 screen is not stored there and tap(int)
        // and next() still refer to the client demo.
        BrowserActivity2 game = Robolectric.buildActivity(BrowserActivity2.class).setup().get();
        bridge(game).onUserAgree("1");
        // The URL ShadowWebView last recorded must equal GAME_PAGE exactly; any other URL loaded
        // last keeps the loop waiting.
        await(() -> GAME_PAGE.equals(web(game).getLastLoadedUrl()));
        return game;
    }

    /** A returning player: the account an earlier start saved logs in through user/idlogin. */
    public static void loginWithSavedAccount(Activity game) {
        // A new account with no user name, only an id and the MD5 of h5pass; the saved record
        // carries this id.
        Account a = GameServer.state().addAccount(null, "", GameServer.md5("h5pass"), false);
        // Saved as if from an earlier response holding only user_id, so the next sdkLogin has a
        // remembered account.
        SdkManager.getInstance().saveAccount(new ApiResponse("{\"user_id\":\"" + a.userId + "\"}"));
        bridge(game).sdkLogin();
        // The shell reports login to the page by loading a javascript: URL, so the appearance of
        // that URL marks the end of the login.
        await(() -> web(game).getLastLoadedUrl().startsWith("javascript:sdkLoginResult("));
    }

    /** An H5 screen's game page: the first web view in its views. */
    public static ShadowWebView web(Activity game) {
        return shadowOf(webIn(game.getWindow().getDecorView()));
    }

    private static WebView webIn(View view) {
        // The loop runs only for view groups, and children are searched depth first, so the first
        // web view found wins. A WebView is itself a ViewGroup, so its own children are searched
        // before it is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView web = webIn(((ViewGroup) view).getChildAt(i));
            if (web != null) {
                return web;
            }
        }
        // Reached when no child held a web view: the view itself is returned, or null for a view
        // that is not a web view.
        return view instanceof WebView ? (WebView) view : null;
    }

    public static DemoH5GamJavascriptLocalObj bridge(Activity game) {
        // The object the screen registered for its pages under nngame_obj; calling it here runs
        // the same Java that the page's script would.
        return (DemoH5GamJavascriptLocalObj) web(game).getJavascriptInterface("nngame_obj");
    }

    // ---- screens ----

    /** The newest shown dialog of this type that still shows, or null. */
    public static <T extends Dialog> T latest(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks back from the newest shown dialog and passes over dismissed ones, so an older
        // dialog that is still showing can be returned.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return type.cast(shown.get(i));
            }
        }
        return null;
    }

    /** A view of a dialog, activity or view by its id's name ("niuviewid_" goes before a name not starting with niu or tv). */
    public static View view(Object screen, String id) {
        // For example, btn_login_account is looked up as niuviewid_btn_login_account, while
        // tvNiuContent and names starting with niu are used as given.
        int res = ActivityHelper.getIdResId(id.startsWith("niu") || id.startsWith("tv") ? id : "niuviewid_" + id);
        // A screen that is neither a dialog nor an activity is taken to be a View, and any other
        // type fails the cast.
        return screen instanceof Dialog ? ((Dialog) screen).findViewById(res)
                : screen instanceof Activity ? ((Activity) screen).findViewById(res) : ((View) screen).findViewById(res);
    }

    public static void tap(Object screen, String... ids) {
        // Ids are tapped in order, each followed by a looper run, so a later id can be one that an
        // earlier tap brought on screen.
        for (String id : ids) {
            tap(view(screen, id));
        }
    }

    public static void tap(View view) {
        view.performClick();
        // Runs what the click posted to the main looper without moving its clock, so delayed work
        // still waits.
        idle();
    }

    /** A button of the demo's game screen. */
    public static void tap(int id) {
        // Needs demo() first, since game is set only there.
        tap(game.findViewById(id));
    }

    /**
     * Only sets the text; the looper does not run until the next tap or await.
     */
    public static void put(Object screen, String id, String text) {
        ((TextView) view(screen, id)).setText(text);
    }

    public static String txt(Object screen, String id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    public static String string(String name) {
        return ActivityHelper.getString(ActivityHelper.getStringResId(name));
    }

    /** The next screen the demo started (null if none). */
    public static Intent next() {
        // Each call takes one intent off the shadow's list, so a second call returns the start
        // after it.
        return shadowOf(game).getNextStartedActivity();
    }

    /** Waits for from to start a screen of this class (other starts, e.g. permission requests, are passed by). */
    public static Intent awaitStarted(Activity from, Class<? extends Activity> type) {
        // A one-slot array, because the lambda can only write to an effectively final variable.
        Intent[] started = new Intent[1];
        await(() -> {
            // Taking an intent removes it, so starts of other classes are used up and cannot be
            // found by later checks.
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** The screen of this class the demo started, set up from its intent. */
    public static <T extends Activity> T started(Class<T> type) {
        // Waits on the starts made by game, so this works only for screens the client demo's
        // activity started; for other screens, call awaitStarted with that screen.
        return Robolectric.buildActivity(type, awaitStarted(game, type)).setup().get();
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper and its clock (0.1 s a turn) until done holds: the server answers on other threads (15 s at most). */
    public static void await(BooleanSupplier done) {
        for (int i = 0; ; i++) {
            // Moving the clock 100 ms each turn lets delayed posts fire, and the real 10 ms sleep
            // gives the server's threads time to post their answers.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) {
                return;
            }
            // The condition is checked before the assertion, so a condition met on the last turn
            // still passes; 1500 turns mean about 150 s of looper time.
            assertTrue("timed out", i < 1500);
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // An interrupt ends the test as a failure instead of being swallowed.
            throw new AssertionError(e);
        }
    }
}
