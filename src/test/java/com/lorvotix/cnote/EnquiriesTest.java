/*
 * Tests for the enquiry list screens, run against a stub server that setUp seeds over HTTP with
 * twelve carts. There is one empty cart for U3, one "Urgent" cart for U2 with two line items, and
 * ten "Order i" carts for U3 with one item each. Seeding goes through post(), which sends JSON as
 * admin and returns the Location of the created cart, so each line item can be linked to its cart.
 * open() picks a drawer item on the home screen and waits for the first page to load. The tests
 * check the admin list's paging on scroll, a page that is loaded again after a failed fetch, and a
 * user's own cart with its product lines and totals.
 */
package com.lorvotix.cnote;

import static com.lorvotix.cnote.AppRun.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lorvotix.cnote.constants.Constants;
import com.lorvotix.cnote.constants.ConstantsMethods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EnquiriesTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server();
        cart("U3", "K2", "Nothing yet");
        cart("U2", "K1", "Urgent", item("P01", 2, 80, "Blue strip", true, false), item("P13", 3, 64, "", false, true));
        for (int i = 0; i < 10; i++) {
            cart("U3", "K2", "Order " + i, item("P02", 1, 32, "", false, false));
        }
    }

    /** Posts as the app's cart submit does: the cart, then its line items linked to it. */
    private void cart(String user, String customer, String note, String... items) throws Exception {
        // The Location header of the created cart is its link, which each line item carries in its
        // enquiryCart field.
        String link = post("enquiryCarts", "{\"user\":\"" + user + "\",\"distributor\":\"" + customer + "\",\"note\":\"" + note + "\"}");
        for (String item : items) {
            // Values are pasted into the JSON without escaping, so notes and ids must not contain
            // quotes or backslashes.
            post("enquiryCartLineItems", "{\"enquiryCart\":\"" + link + "\"," + item + "}");
        }
    }

    private String item(String product, int quantity, double mrp, String note, boolean dossier, boolean sample) {
        // A double formatted with %s prints as 80.0 and booleans as true or false, so item("P01",
        // 2, 80, "Blue strip", true, false) yields
        // "product":"P01","quantity":2,"mrp":80.0,"note":"Blue
        // strip","dossier":true,"sample":false.
        return String.format("\"product\":\"%s\",\"quantity\":%d,\"mrp\":%s,\"note\":\"%s\",\"dossier\":%s,\"sample\":%s",
                product, quantity, mrp, note, dossier, sample);
    }

    private String post(String resource, String json) throws Exception {
        // For example, "enquiryCarts" is posted to BASE_ENDPOINT followed by v1/enquiryCarts.
        HttpURLConnection c = (HttpURLConnection) new URL(Constants.BASE_ENDPOINT + "v1/" + resource).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", ConstantsMethods.convertBase64("admin", "admin@123"));
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // getResponseCode sends the request; anything but 201 fails the test before the Location
        // header is read.
        assertEquals(201, c.getResponseCode());
        return c.getHeaderField("Location");
    }

    /** Logs in and picks the drawer's "View Enquiries"; returns the screen once its first page shows. */
    private Activity open(String user, String password, int item) {
        HomeActivity home = (HomeActivity) AppRun.login(user, password);
        // Calls the drawer's listener directly instead of opening the drawer and tapping the item.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(item));
        Activity a = AppRun.next();
        // The Loading dialog closes once the first page has arrived, so rows can be read right
        // after.
        AppRun.waitFor(() -> !AppRun.dialogShowing("Loading"));
        return a;
    }

    private View row(Activity a, int listId, int position) {
        RecyclerView rv = a.findViewById(listId);
        AppRun.waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private int icon(View row, int id) {
        // The resource id the drawable was created from tells the tick and the cross apart without
        // comparing bitmaps.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void adminSeesAllCartsWithItemsTenAPageMoreOnScroll() {
        Activity a = open("admin", "admin@123", R.id.nav_view_enquiries_admin);
        assertEquals("(9) View Enquiries Admin", title(a));
        // Formatted with the default locale; the row's text holds today's date after the product
        // count, and cutting at it keeps the comparison day-independent.
        String date = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
        String shown = AppRun.texts(row(a, R.id.rvEnquiries, 0));
        assertEquals("City Medicals\n9811111111\ncitymed@cnote.test\nMG Road, Pune\nBy: \nRavi\nNote: \nUrgent\nProducts: \n2\n",
                shown.substring(0, shown.indexOf(date)));
        assertTrue(AppRun.texts(row(a, R.id.rvEnquiries, 1)).contains("Meera\nNote: \nOrder 0\nProducts: \n1\n"));
        RecyclerView rv = a.findViewById(R.id.rvEnquiries);
        // Scrolling far past the end reaches the last row, which triggers loading of the next
        // page.
        rv.scrollBy(0, 10000);
        AppRun.waitFor(() -> rv.getAdapter().getItemCount() == 11);
        assertEquals("(11) View Enquiries Admin", title(a));
    }

    @Test
    public void failedPageIsAskedForAgainOnTheNextScroll() throws Exception {
        Activity a = open("admin", "admin@123", R.id.nav_view_enquiries_admin);
        RecyclerView rv = a.findViewById(R.id.rvEnquiries);
        // With the server down, the next-page request fails and shows the No Internet dialog.
        server.stop();
        try {
            rv.scrollBy(0, 10000);
            AppRun.waitFor(() -> AppRun.dialog().startsWith("No Internet"));
        } finally {
            // Restarting in finally keeps the server up for later tests even if the wait fails.
            AppRun.restart();
        }
        // the restarted server is back at its seed: post the carts again
        setUp();
        // A small scroll fires the scroll listener again; reaching 11 items shows the failed page
        // was asked for once more.
        rv.scrollBy(0, -10);
        AppRun.waitFor(() -> rv.getAdapter().getItemCount() == 11);
        // The progress bar must be hidden again after the retried page loads.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void userSeesOwnCartsAndOpensOne() {
        Activity a = open("ravi", "ravi@123", R.id.nav_view_enquiries_distributor);
        // This user sees only their own cart, the "Urgent" one with two items.
        assertEquals("(1) View Enquiries User", title(a));
        row(a, R.id.rvEnquiries, 0).performClick();
        Activity products = AppRun.next();
        assertEquals(ViewEnquiresProductActivity.class, products.getClass());
        assertEquals("Products ( 2 )", title(products));
        View first = row(products, R.id.rvProductListss, 0);
        // Total is rate times quantity: 80 × 2 = 160.00.
        assertEquals("Telmisartan 40\nTelmisartan 40 mg\nRate: \n80.00\nQty: \n2\nTotal: \n160.00\nRemark: \nBlue strip\nDossier: \nSample: \n",
                AppRun.texts(first));
        // dossier true gives right_tick and sample false gives wrong_tick; the second line
        // reverses both.
        assertEquals(R.drawable.right_tick, icon(first, R.id.imgDossier));
        assertEquals(R.drawable.wrong_tick, icon(first, R.id.imgSample));
        View second = row(products, R.id.rvProductListss, 1);
        // 64 × 3 = 192.00.
        assertTrue(AppRun.texts(second).startsWith("Digoxin Syrup\nDigoxin 0.05 mg/ml\nRate: \n64.00\nQty: \n3\nTotal: \n192.00\n"));
        assertEquals(R.drawable.wrong_tick, icon(second, R.id.imgDossier));
        assertEquals(R.drawable.right_tick, icon(second, R.id.imgSample));
        // The grand total sums the lines: 160.00 + 192.00 = 352.00.
        assertTrue(AppRun.texts(products).endsWith("\nTotal\n352.00\n"));
    }
}
