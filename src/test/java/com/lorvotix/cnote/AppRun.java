package com.lorvotix.cnote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvotix.cnote.constants.Constants;
import com.lorvotix.cnote.interceptor.ApplicationController.ApiTypes;
import com.lorvotix.cnote.ui.AWEditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Test helper: the replacement server, started once on the app's endpoint, and the screens as the app chains them. */
public final class AppRun {

    private static StubServer server;

    /** The server on Constants.BASE_ENDPOINT's port, back at its seed. */
    public static StubServer server() {
        try {
            if (server == null) {
                server = StubServer.start(URI.create(Constants.BASE_ENDPOINT).getPort());
            }
            server.reset();
            // The app's services outlive a test's Application: rebuild them so they read this test's saved login.
            java.lang.reflect.Field f = ApiTypes.class.getDeclaredField("instance");
            f.setAccessible(true);
            for (ApiTypes t : ApiTypes.values()) {
                f.set(t, t.getApiType().getClass().getConstructor().newInstance());
            }
            // so is Glide, whose loaders read pictures through the first test's Application
            java.lang.reflect.Method tearDown = com.bumptech.glide.Glide.class.getDeclaredMethod("tearDown");
            tearDown.setAccessible(true);
            tearDown.invoke(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return server;
    }

    /** Starts the server again after a test stopped it. */
    public static void restart() {
        server = null;
        server();
    }

    /** Runs the main looper while background threads work, until cond holds or 15 s pass. */
    public static boolean waitFor(long millis, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + millis;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // frames come due as time passes, so views get drawn as on a device
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    public static void waitFor(BooleanSupplier cond) {
        if (!waitFor(15000, cond)) {
            throw new AssertionError("timed out; last dialog: " + dialog() + "; last toast: " + toast());
        }
    }

    /** Waits for the next activity the app starts and starts it, or returns null after millis. */
    public static Activity next(long millis) {
        Application app = RuntimeEnvironment.getApplication();
        if (!waitFor(millis, () -> shadowOf(app).peekNextStartedActivity() != null)) {
            return null;
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            waitFor(200, () -> false);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static Activity next() {
        Activity activity = next(15000);
        if (activity == null) {
            throw new AssertionError("no activity started");
        }
        return activity;
    }

    /** The texts (and hints) of the shown views under v, one a line. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            CharSequence t = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (t != null && t.length() > 0) {
                sb.append(t).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                sb.append(texts(g.getChildAt(i)));
            }
        }
        return sb.toString();
    }

    public static void type(Activity a, int id, String text) {
        ((AWEditText) a.findViewById(id)).setText(text);
    }

    public static String title(Activity a) {
        return String.valueOf(((AppCompatActivity) a).getSupportActionBar().getTitle());
    }

    /** The row at position i of the list, once the list holds more than i rows. */
    public static View row(Activity a, int listId, int i) {
        RecyclerView rv = a.findViewById(listId);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > i);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 9000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The row at p of a list width x height pixels, scrolled to it, so rows are recycled as on a device. */
    public static View scrolledTo(RecyclerView rv, int p, int width, int height) {
        rv.scrollToPosition(p);
        rv.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, width, height);
        return rv.findViewHolderForAdapterPosition(p).itemView;
    }

    /** The texts of the activity's screen, laid out first so lists show their rows. */
    public static String texts(Activity a) {
        View decor = a.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 1600);
        return texts(decor);
    }

    /** Opens LoginActivity, types the credentials and presses Login. */
    public static LoginActivity submitLogin(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.txtUserName, username);
        type(login, R.id.txtPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** Logs in through LoginActivity as a user does and returns the HomeActivity it opens. */
    public static Activity login(String username, String password) {
        submitLogin(username, password);
        Activity home = next();
        waitFor(() -> !dialogShowing("Loading"));
        return home;
    }

    /** Title and message of the latest AlertDialog, or "" when none was shown. */
    public static String dialog() {
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (d == null) {
            return "";
        }
        return shadowOf(d).getTitle() + "\n" + shadowOf(d).getMessage();
    }

    /** Whether a ProgressDialog or AlertDialog whose message holds text is showing. */
    public static boolean dialogShowing(String text) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text);
    }

    public static String toast() {
        String t = ShadowToast.getTextOfLatestToast();
        return t == null ? "" : t;
    }
}
