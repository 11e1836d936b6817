package com.lorvotix.cnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvotix.cnote.interceptor.ApplicationController.ApiTypes;
import com.lorvotix.cnote.ui.AWEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdminScreensTest {

    StubServer server;
    Activity home;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server();
        // The services outlive a test's Application: rebuild them so they read this test's saved login.
        Field f = ApiTypes.class.getDeclaredField("instance");
        f.setAccessible(true);
        for (ApiTypes t : ApiTypes.values()) {
            f.set(t, t.getApiType().getClass().getConstructor().newInstance());
        }
        home = login("admin", "admin@123");
    }

    /** AppRun.login waits for the username, which the closed drawer hides: this waits for the divisions. */
    private static Activity login(String username, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.txtUserName, username);
        type(login, R.id.txtPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        Activity home = AppRun.next();
        RecyclerView rv = home.findViewById(R.id.rvDivisions);
        AppRun.waitFor(() -> rv.getAdapter() != null || !AppRun.dialog().startsWith("Loading"));
        return home;
    }

    private Activity drawer(int id) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        ((HomeActivity) home).onNavigationItemSelected(nav.getMenu().findItem(id));
        return AppRun.next();
    }

    private static Activity menu(Activity a, int id) {
        a.onOptionsItemSelected(new RoboMenuItem(id));
        return AppRun.next();
    }

    private static String title(Activity a) {
        return String.valueOf(((AppCompatActivity) a).getSupportActionBar().getTitle());
    }

    /** Lays the list out tall enough for every row and returns the rows' views. */
    private static List<View> rows(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        AppRun.waitFor(() -> rv.getAdapter() != null);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(90000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 90000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(rv.getChildAt(i));
        }
        return out;
    }

    private static void type(Activity a, int id, String text) {
        ((AWEditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void usersListShowsNewestFirstWithCountAndOpensAddUser() {
        Activity users = drawer(R.id.nav_manage_user);
        List<View> rows = rows(users, R.id.rvUsers);
        assertEquals("User's List ( 3 )", title(users));
        assertEquals(3, rows.size());
        assertTrue(AppRun.texts(rows.get(0)), AppRun.texts(rows.get(0)).startsWith("Meera\nMeera\nCode: \nUSR02\nUsername: \nmeera\nmeera@cnote.test\n9800000003\nNashik\n"));
        assertTrue(AppRun.texts(rows.get(2)).contains("admin"));
        assertEquals(AddUserActivity.class, menu(users, R.id.action_add_user).getClass());
    }

    @Test
    public void changedPasswordIsUsedByNextRequestsAndLogin() {
        Activity profile = drawer(R.id.nav_profile);
        profile.findViewById(R.id.imgChangePassword).performClick();
        Activity change = AppRun.next();
        type(change, R.id.txtCurrentPassword, "admin@123");
        type(change, R.id.txtNewPassword, "s3cret!");
        type(change, R.id.txtRetypePassword, "s3cret!");
        change.findViewById(R.id.btnChangePassword).performClick();
        AppRun.waitFor(() -> AppRun.dialog().startsWith("Success"));
        Activity users = drawer(R.id.nav_manage_user);
        assertEquals(3, rows(users, R.id.rvUsers).size());
        assertEquals(HomeActivity.class, login("admin", "s3cret!").getClass());
    }
}
