/*
 * Checks a first launch: with the data_fetch preference "false" and no local database file, the
 * splash screen opens the data load screen and then login, which leaves the database file created
 * and the flag set to "true".
 */
package com.lorvotix.cnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lorvotix.cnote.database.DatabaseAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Test
    public void firstRunPreparesTheLocalDatabaseThenOpensLogin() throws Exception {
        // The database access is a singleton that outlives a test's Application: start it afresh.
        Field instance = DatabaseAccess.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A null target works because the field is static; the next getInstance call then builds a
        // fresh instance for this test's application.
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        File db = app.getDatabasePath("gorang_22_12_2016.sqlite");
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
        // commit writes synchronously, so the flag is in place before the splash screen reads it.
        sp.edit().putString("data_fetch", "false").commit();
        // Precondition: the database file must not exist yet, so that its later existence shows it
        // was created during this run.
        assertFalse(db.exists());
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(DataLoadActivity.class, AppRun.next().getClass());
        assertEquals(LoginActivity.class, AppRun.next().getClass());
        assertTrue(db.exists());
        assertEquals("true", sp.getString("data_fetch", ""));
    }
}
