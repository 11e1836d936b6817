/*
 * Drives the app's browse screens under Robolectric against the stub server, as the seeded user
 * ravi. Each test logs in through LoginActivity, clicks list rows and builds each activity the app
 * starts with AppRun.next(). setUp must run AppRun.server() before any screen is built, because it
 * reseeds the server and rebuilds the app's services. admin() is a second Retrofit client signed
 * as admin, so a test can change the server's data between steps while the app keeps its own
 * login. CartTest reuses home(), tablets(), names() and admin().
 */
package com.lorvotix.cnote;

import static com.lorvotix.cnote.AppRun.row;
import static com.lorvotix.cnote.AppRun.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;

import com.google.gson.JsonObject;
import com.lorvotix.cnote.api.DistributorApi;
import com.lorvotix.cnote.api.ProductApi;
import com.lorvotix.cnote.constants.Constants;
import com.lorvotix.cnote.constants.ConstantsMethods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import retrofit.RestAdapter;
import stubserver.StubServer;

/** Divisions -> categories -> products, and the search box, as ravi. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    StubServer server;

    @Before
    public void setUp() {
        // Reseeds the server, so every test starts from the same divisions, categories and twelve
        // Tablets products.
        server = AppRun.server();
    }

    /** HomeActivity for ravi, once its divisions show. */
    static Activity home() {
        Activity home = AppRun.login("ravi", "ravi@123");
        // row() waits until the adapter holds at least one row, so callers get a home screen whose
        // divisions have arrived.
        row(home, R.id.rvDivisions, 0);
        return home;
    }

    /** An api of the app called as admin, to change the server's data behind the user's back. */
    static <T> T admin(Class<T> api) {
        // The header goes on every request of this adapter, whatever login the app itself has
        // saved.
        return new RestAdapter.Builder().setEndpoint(Constants.BASE_ENDPOINT)
                .setRequestInterceptor(r -> r.addHeader("Authorization", ConstantsMethods.convertBase64("admin", "admin@123")))
                .build().create(api);
    }

    /** Product names of the shown product rows. */
    static String names(Activity list) {
        RecyclerView rv = list.findViewById(R.id.rvProductList);
        StringBuilder sb = new StringBuilder();
        // Only rows the adapter holds are named, and row() lays the list out 9000 pixels high so
        // each position has a holder. Each name ends in ';', so two rows give "Clobetasol
        // Cream;Clopidogrel 75;".
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            sb.append(((android.widget.TextView) row(list, R.id.rvProductList, i).findViewById(R.id.tvProductName)).getText()).append(';');
        }
        return sb.toString();
    }

    /** Tablets, in Cardiology, from the home screen. */
    static Activity tablets() {
        // Division 0 is Cardiology and its category 0 is Tablets, as divisionRowOpensItsCategories
        // checks.
        row(home(), R.id.rvDivisions, 0).performClick();
        row(AppRun.next(), R.id.rvCategory, 0).performClick();
        return AppRun.next();
    }

    @Test
    public void divisionRowOpensItsCategories() {
        Activity home = home();
        assertEquals("Cardiology\n", AppRun.texts(row(home, R.id.rvDivisions, 0)));
        row(home, R.id.rvDivisions, 0).performClick();
        Activity categories = AppRun.next();
        assertEquals("Cardiology categories", title(categories));
        assertEquals("Tablets\n", AppRun.texts(row(categories, R.id.rvCategory, 0)));
        assertEquals("Syrups\n", AppRun.texts(row(categories, R.id.rvCategory, 1)));
    }

    @Test
    public void divisionWithoutCategoriesSaysSoAndCloses() {
        // Links user U2 to division D3, giving ravi a third division row, at position 2, which the
        // test expects to list no categories.
        JsonObject ud = new JsonObject();
        ud.addProperty("user", Constants.BASE_ENDPOINT + "v1/users/U2");
        ud.addProperty("division", Constants.BASE_ENDPOINT + "v1/divisions/D3");
        admin(DistributorApi.class).postUserDivision(ConstantsMethods.convertJsonToTypedInput(ud));
        row(home(), R.id.rvDivisions, 2).performClick();
        Activity categories = AppRun.next();
        assertEquals("Orthopaedics categories", title(categories));
        AppRun.waitFor(() -> AppRun.dialog().equals("Not Found\nCategories not found...!"));
        // Pressing OK on the Not Found dialog is what closes the categories screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(categories::isFinishing);
    }

    @Test
    public void categoryListsItsProductsByNamePageByPageAndReloads() throws Exception {
        Activity list = tablets();
        assertEquals(ProductListActivity.class, list.getClass());
        row(list, R.id.rvProductList, 0);
        // The title counts all twelve products, although only the first page of ten has arrived.
        assertEquals("( 12 )Tablets", title(list));
        RecyclerView rv = list.findViewById(R.id.rvProductList);
        assertEquals(10, rv.getAdapter().getItemCount());
        // laid out whole, the list stands at its end: the next page is appended
        AppRun.waitFor(() -> rv.getAdapter().getItemCount() == 12);
        assertEquals("Amlodipine 5;Atenolol 50;Atorvastatin 10;Bisoprolol 5;Carvedilol 6.25;Clopidogrel 75;Losartan 50;"
                + "Metoprolol 25;Nebivolol 5;Ramipril 5;Rosuvastatin 10;Telmisartan 40;", names(list));

        JsonObject p = new JsonObject();
        p.addProperty("product", "Acebutolol 200"); // was Telmisartan 40
        // The rename makes the product sort first instead of last, so the reload below shows
        // whether the list is fetched anew.
        admin(ProductApi.class).patchProduct("P01", ConstantsMethods.convertJsonToTypedInput(p));
        // The refresh listener is private to SwipeRefreshLayout, so it is read by reflection and
        // called as a pull gesture would call it.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(list.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        // A reload starts over from the first page, so the count falls back to ten instead of
        // growing past twelve.
        AppRun.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);
        assertTrue(names(list).startsWith("Acebutolol 200;Amlodipine 5;"));

        // Renamed again to a name that sorts last, so after the toolbar refresh it must be the
        // twelfth row, on the second page.
        p.addProperty("product", "Zofenopril 30");
        admin(ProductApi.class).patchProduct("P01", ConstantsMethods.convertJsonToTypedInput(p));
        list.onOptionsItemSelected(((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_refresh));
        // Laying the list out to row 9 brings it to its end, which asks for the second page.
        row(list, R.id.rvProductList, 9);
        AppRun.waitFor(() -> rv.getAdapter().getItemCount() == 12);
        assertEquals("Amlodipine 5;Atenolol 50;Atorvastatin 10;Bisoprolol 5;Carvedilol 6.25;Clopidogrel 75;Losartan 50;"
                + "Metoprolol 25;Nebivolol 5;Ramipril 5;Rosuvastatin 10;Zofenopril 30;", names(list));
    }

    @Test
    public void aFurtherPageThatFailedIsAskedForAgainOnTheNextScroll() {
        Activity list = tablets();
        RecyclerView rv = list.findViewById(R.id.rvProductList);
        AppRun.waitFor(() -> rv.getAdapter() != null); // phone-high, the first page asks for no more
        server.stop();
        try {
            row(list, R.id.rvProductList, 9); // laid out whole: the next page is asked for and fails
            AppRun.waitFor(() -> AppRun.dialog().startsWith("No Internet"));
        } finally {
            // Restarted in finally, so the following tests get a reseeded server even when the
            // wait above fails.
            AppRun.restart();
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Scrolling is what makes the list ask again for the page that failed.
        rv.scrollToPosition(9);
        AppRun.waitFor(() -> rv.getAdapter().getItemCount() == 12);
        assertTrue(names(list).endsWith(";Ramipril 5;Rosuvastatin 10;Telmisartan 40;"));
    }

    /**
     * setQuery with submit set to true fires the search view's submit listener, as pressing the
     * search key would.
     */
    private static void search(Activity home, String term) {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(term, true);
    }

    @Test
    public void searchListsMatchesAcrossDivisions() {
        Activity home = home();
        search(home, "Clo");
        Activity list = AppRun.next();
        row(list, R.id.rvProductList, 1);
        // Unlike a category title, the search title puts a space before the term.
        assertEquals("( 2 ) Clo", title(list));
        assertEquals("Clobetasol Cream;Clopidogrel 75;", names(list));
        // Each result row also shows its division, here Dermatology and Cardiology, so the matches
        // come from more than one division.
        assertTrue(AppRun.texts(row(list, R.id.rvProductList, 0)).contains("Dermatology"));
        assertTrue(AppRun.texts(row(list, R.id.rvProductList, 1)).contains("Cardiology"));
    }

    @Test
    public void shortSearchAsksForThreeChars() {
        search(home(), "Cl");
        assertEquals("Enter minimum 3 chars", AppRun.toast());
        // Nothing was started: a two-letter term stops before the list screen opens.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void searchWithoutMatchSaysNotFoundAndCloses() {
        // The list screen opens even for a term with no matches, then reports Not Found and closes
        // when OK is pressed.
        search(home(), "xyz");
        Activity list = AppRun.next();
        AppRun.waitFor(() -> AppRun.dialog().equals("Not Found\nxyz not found...!"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(list::isFinishing);
    }
}
