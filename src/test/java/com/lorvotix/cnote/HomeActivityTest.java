/*
 * Tests of the home screen reached through AppRun.login, each starting from the stub server that
 * setUp provides. They check the drawer header and menu for each role, that divisions are listed
 * and saved locally, the error dialogs, logout, and where the splash screen sends an already
 * logged-in user. Several tests change saved preferences and then rebuild HomeActivity with the
 * same intent to see how it reacts to the stored values.
 */
package com.lorvotix.cnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.view.Menu;

import com.lorvotix.cnote.database.DatabaseAccess;
import com.lorvotix.cnote.pojo.DivisionLocalPojo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() {
        AppRun.server();
    }

    @Test
    public void homeShowsTheUserAndTheirDivisionsSortedAndStoresThem() {
        Activity home = AppRun.login("ravi", "ravi@123");
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertEquals("Ravi\nravi\n", AppRun.texts(nav.getHeaderView(0)));
        // Divisions appear in alphabetical order.
        assertTrue(AppRun.texts(home).contains("Cardiology\nDermatology\n"));
        Menu menu = nav.getMenu();
        // A non-admin user gets the manage distributor item but not the admin-only add product
        // item.
        assertNotNull(menu.findItem(R.id.nav_manage_distributor));
        assertNull(menu.findItem(R.id.nav_add_product));
        DatabaseAccess db = DatabaseAccess.getInstance(home);
        // The local database must be opened before reading and closed afterwards; the two stored
        // rows match the two divisions shown.
        db.open();
        List<DivisionLocalPojo> stored = db.getDivisionsFromLocal();
        db.close();
        assertEquals(2, stored.size());
    }

    @Test
    public void adminGetsTheAdminDrawer() {
        Activity home = AppRun.login("admin", "admin@123");
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        assertNotNull(menu.findItem(R.id.nav_add_product));
        assertNotNull(menu.findItem(R.id.nav_email_id));
    }

    @Test
    public void userWithoutDivisionsIsTold() {
        AppRun.login("meera", "meera@123");
        // The dialog appears only after the server answers that this user has no divisions, hence
        // the wait.
        AppRun.waitFor(() -> AppRun.dialog().startsWith("Divisions Not assign"));
    }

    @Test
    public void aWrongSavedPasswordIsRefusedByTheServer() {
        Activity home = AppRun.login("ravi", "ravi@123");
        // The rebuilt home screen sends the saved password, so changing it makes the server refuse
        // the credentials.
        PreferenceManager.getDefaultSharedPreferences(home).edit().putString("pass", "changed").commit();
        Robolectric.buildActivity(HomeActivity.class, home.getIntent()).setup();
        AppRun.waitFor(() -> AppRun.dialog().startsWith("Invalid Credentials"));
    }

    @Test
    public void homeWithoutSavedUserDetailsOpensWithoutLoadingForever() {
        Activity home = AppRun.login("ravi", "ravi@123");
        PreferenceManager.getDefaultSharedPreferences(home).edit().putString("user_details", "").commit();
        Robolectric.buildActivity(HomeActivity.class, home.getIntent()).setup();
        // The condition is never true, so this only lets pending work run for the given time
        // before checking that no Loading dialog is left open.
        AppRun.waitFor(200, () -> false);
        assertFalse(AppRun.dialogShowing("Loading"));
    }

    @Test
    public void logoutClearsTheLoginAndTheNextStartGoesToLogin() {
        HomeActivity home = (HomeActivity) AppRun.login("ravi", "ravi@123");
        NavigationView nav = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_logout));
        // Logout first asks for confirmation; only the positive button clears the login.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class, AppRun.next().getClass());
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(home);
        // Both the login flag and the saved password are emptied.
        assertEquals("", sp.getString("is_login", ""));
        assertEquals("", sp.getString("pass", ""));
        // With the login cleared, a fresh start goes to login instead of home.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(LoginActivity.class, AppRun.next().getClass());
    }

    @Test
    public void startWhenLoggedInGoesStraightHomeWithTheRole() {
        AppRun.login("admin", "admin@123");
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity home = AppRun.next();
        assertEquals(HomeActivity.class, home.getClass());
        // The role reaches the home screen as an intent extra.
        assertEquals("ROLE_ADMIN", home.getIntent().getStringExtra("role"));
    }
}
