/*
 * Robolectric tests of the login screen, run against the StubServer that AppRun.server() hands
 * back before each test. A good login must open HomeActivity with a "role" extra. It must also
 * leave the user name, password, role, a "true" login flag and the user JSON in the default
 * SharedPreferences. Empty fields, a wrong password and a stopped server must each bring up a
 * dialog text, which the tests wait for with AppRun.waitFor on AppRun.dialog(). The show-password
 * link must swap the password field between plain and masked text on each click.
 */
package com.lorvotix.cnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.method.PasswordTransformationMethod;
import android.widget.TextView;

import com.lorvotix.cnote.ui.AWEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    StubServer server;

    @Before
    public void setUp() {
        server = AppRun.server();
    }

    @Test
    public void goodCredentialsSaveTheUserAndOpenHomeWithTheRole() {
        AppRun.submitLogin("admin", "admin@123");
        Activity home = AppRun.next();
        assertEquals(HomeActivity.class, home.getClass());
        assertEquals("ROLE_ADMIN", home.getIntent().getStringExtra("role"));
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(home);
        assertEquals("admin", sp.getString("uname", ""));
        assertEquals("admin@123", sp.getString("pass", ""));
        assertEquals("ROLE_ADMIN", sp.getString("role", ""));
        // is_login is kept as the string "true", so getString works; a stored boolean would make
        // it throw ClassCastException.
        assertEquals("true", sp.getString("is_login", ""));
        // Only the presence of a userDivisions key in the stored JSON is checked, not its content.
        assertTrue(sp.getString("user_details", "").contains("\"userDivisions\""));
    }

    @Test
    public void emptyFieldsListWhatIsMissing() {
        AppRun.submitLogin("", "");
        AppRun.waitFor(() -> !AppRun.dialog().isEmpty());
        assertEquals("Empty Data\nPlease enter Username\nPlease enter password", AppRun.dialog());
    }

    @Test
    public void wrongPasswordIsRefused() {
        AppRun.submitLogin("admin", "wrong");
        AppRun.waitFor(() -> AppRun.dialog().startsWith("Invalid Credentials"));
    }

    @Test
    public void serverDownShowsNoInternet() {
        server.stop();
        try {
            AppRun.submitLogin("admin", "admin@123");
            AppRun.waitFor(() -> AppRun.dialog().startsWith("No Internet"));
        } finally {
            // AppRun.restart() sits in finally so it runs even when the wait throws.
            AppRun.restart();
        }
    }

    @Test
    public void showPasswordToggles() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView toggle = login.findViewById(R.id.tvShowPassword);
        AWEditText password = login.findViewById(R.id.txtPassword);
        toggle.performClick();
        assertEquals("Hide Password", toggle.getText().toString());
        // A null transformation method shows the password as typed.
        assertEquals(null, password.getTransformationMethod());
        toggle.performClick();
        assertEquals("Show Password", toggle.getText().toString());
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
