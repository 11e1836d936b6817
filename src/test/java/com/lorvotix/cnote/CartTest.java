/*
 * Exercises the product row controls, the cart screen, submitting an enquiry and the mail services
 * against the stub server, logged in as ravi. The cart is kept as JSON text in the default shared
 * preferences under "cart", and cart() reads it so tests can check what was saved. tablets() loads
 * both pages of Tablets, and cartWith() adds rows with chosen quantities and opens the cart.
 * submit() drives the customer picker and hands its result back to the cart screen.
 * BrowseTest.admin() changes prices, pictures or the password on the server between steps.
 */
package com.lorvotix.cnote;

import static com.lorvotix.cnote.AppRun.row;
import static com.lorvotix.cnote.AppRun.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorvotix.cnote.ExternalService.SendEmailService;
import com.lorvotix.cnote.ExternalService.SendEmailToCustomerService;
import com.lorvotix.cnote.api.EnquiryCartApi;
import com.lorvotix.cnote.api.ProductApi;
import com.lorvotix.cnote.api.UsersApi;
import com.lorvotix.cnote.constants.ConstantsMethods;
import com.lorvotix.cnote.pojo.EnquriyCartGetAdminResponsePojo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The product row, the cart, submitting an enquiry and its mails, as ravi. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    StubServer server;

    @Before
    public void setUp() {
        server = AppRun.server();
    }

    /**
     * A cart that was emptied and one never saved both read as "".
     */
    private static String cart(Activity a) {
        return PreferenceManager.getDefaultSharedPreferences(a).getString("cart", "");
    }

    private static void click(View row, int id) {
        row.findViewById(id).performClick();
        // The condition never holds, so this always runs the main looper for about 200 ms. That
        // lets the click's posted work and its toast land before the next step.
        AppRun.waitFor(200, () -> false);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void select(Activity a, int id) {
        // Calls the activity's menu handler directly with the toolbar's own item, in place of a
        // tap on the menu.
        a.onOptionsItemSelected(((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(id));
    }

    private static Activity menu(Activity a, int id) {
        select(a, id);
        return AppRun.next();
    }

    /** Tablets with both pages in, so no page arrives under the user's fingers. */
    private static Activity tablets() {
        Activity list = BrowseTest.tablets();
        row(list, R.id.rvProductList, 0);
        // row(..., 11) returns only once the adapter holds more than 11 rows, that is, both pages
        // of the twelve.
        row(list, R.id.rvProductList, 11);
        return list;
    }

    @Test
    public void productRowSetsQuantityRemarkAndTicksAndAddsToCart() {
        Activity list = tablets();
        View row = row(list, R.id.rvProductList, 0);
        // The first minus leaves the quantity at 1. From a typed 0 it leaves 0, and three pluses
        // then give 3.
        click(row, R.id.imgMinus);
        assertEquals("1", text(row, R.id.tvQuantity));
        ((EditText) row.findViewById(R.id.tvQuantity)).setText("0");
        click(row, R.id.imgMinus);
        assertEquals("0", text(row, R.id.tvQuantity));
        click(row, R.id.imgPlus);
        click(row, R.id.imgPlus);
        click(row, R.id.imgPlus);
        assertEquals("3", text(row, R.id.tvQuantity));
        // The remark label toggles: the first click opens the remark field and reads Done, and the
        // second takes the typed remark.
        click(row, R.id.tvRemark);
        assertEquals("Done", text(row, R.id.tvRemark));
        ((EditText) row.findViewById(R.id.txtRemark)).setText("urgent");
        click(row, R.id.tvRemark);
        click(row, R.id.chkDossier);
        click(row, R.id.tvCart);
        assertEquals("Product added into cart...", AppRun.toast());
        String saved = cart(list);
        // Each field of the added line is checked in the saved JSON: quantity 3, the remark, the
        // dossier tick, and sample left false.
        assertTrue(saved, saved.contains("\"product\":\"Amlodipine 5\"") && saved.contains("\"remark\":\"urgent\"")
                && saved.contains("\"quantity\":3") && saved.contains("\"dossier\":true") && saved.contains("\"sample\":false"));
        click(row, R.id.tvCart);
        assertEquals("Product already added...", AppRun.toast());
        // Adding the same product a second time leaves the saved cart unchanged.
        assertEquals(saved, cart(list));
    }

    @Test
    public void quantityTooLongForANumberIsRefused() {
        View row = row(tablets(), R.id.rvProductList, 0);
        ((EditText) row.findViewById(R.id.tvQuantity)).setText("99999999999");
        assertEquals("Invalid quantity", AppRun.toast());
    }

    @Test
    public void recycledRowsAddTheirOwnRemark() {
        Activity list = tablets();
        RecyclerView rv = list.findViewById(R.id.rvProductList);
        // At 800 pixels only some rows fit, so later positions reuse the holders of earlier rows.
        View row = AppRun.scrolledTo(rv, 0, 480, 800);
        click(row, R.id.tvRemark);
        ((EditText) row.findViewById(R.id.txtRemark)).setText("urgent");
        click(row, R.id.tvRemark);
        for (int p = 1; p < 12; p++) {
            click(AppRun.scrolledTo(rv, p, 480, 800), R.id.tvCart);
        }
        // The remark was typed on row 0, which is never added, so no added line may carry it,
        // however its holder was reused.
        assertFalse(cart(list), cart(list).contains("urgent"));
    }

    @Test
    public void pictureOpensVisualet() {
        JsonObject p = new JsonObject();
        p.addProperty("visualet", "http://localhost/images/amlodipine.png");
        // P04 is Amlodipine 5, row 0 of Tablets, and it is the only product given a picture
        // address.
        BrowseTest.admin(ProductApi.class).patchProduct("P04", ConstantsMethods.convertJsonToTypedInput(p));
        Activity list = tablets();
        AppRun.waitFor(() -> ((android.widget.ImageView) row(list, R.id.rvProductList, 1).findViewById(R.id.imgVisulet)).getDrawable() != null); // the default picture
        click(row(list, R.id.rvProductList, 0), R.id.imgVisulet);
        Activity picture = AppRun.next();
        assertEquals(VisualetActivity.class, picture.getClass());
        assertEquals("Amlodipine 5", title(picture));
        // The picture screen gets the product name as its title and the address in the "uri"
        // extra.
        assertEquals("http://localhost/images/amlodipine.png", picture.getIntent().getStringExtra("uri"));
    }

    @Test
    public void recycledRowsWithoutPictureOpenNothing() {
        JsonObject p = new JsonObject();
        p.addProperty("visualet", "http://localhost/images/amlodipine.png");
        BrowseTest.admin(ProductApi.class).patchProduct("P04", ConstantsMethods.convertJsonToTypedInput(p));
        RecyclerView rv = tablets().findViewById(R.id.rvProductList);
        AppRun.scrolledTo(rv, 0, 480, 800);
        for (int i = 1; i < 12; i++) {
            // Rows 1 to 11 have no picture, and some of them are drawn in holders that row 0 used
            // before.
            click(AppRun.scrolledTo(rv, i, 480, 800), R.id.imgVisulet);
        }
        // next(500) returns null when no activity starts within 500 ms.
        assertEquals(null, AppRun.next(500));
    }

    /** Adds the first Tablets with the given quantities and opens the cart from the list's cart item. */
    private static Activity cartWith(int... quantities) {
        Activity list = tablets();
        for (int i = 0; i < quantities.length; i++) {
            View row = row(list, R.id.rvProductList, i);
            // A row starts at quantity 1, so quantity q takes q-1 clicks on plus; cartWith(3, 1)
            // adds Amlodipine 5 x3 and Atenolol 50 x1.
            for (int q = 1; q < quantities[i]; q++) {
                click(row, R.id.imgPlus);
            }
            click(row, R.id.tvCart);
        }
        return menu(list, R.id.action_cart);
    }

    private static String total(Activity cart) {
        // The rows have their own tvTotal, so the grand total is looked up inside the button bar.
        return text(cart.findViewById(R.id.llButtons), R.id.tvTotal);
    }

    @Test
    public void cartShowsLinesAndTotalsAndSavesEdits() {
        Activity cart = cartWith(3, 1);
        assertEquals("MY CART ( 2 )", title(cart));
        View row = row(cart, R.id.rvCart, 0);
        assertEquals("Amlodipine 5|25.00|3|75.00", text(row, R.id.tvProductName) + "|" + text(row, R.id.tvRate) + "|"
                + text(row, R.id.tvQuantity) + "|" + text(row, R.id.tvTotal));
        // A row total is rate times quantity, 25.00 x 3 = 75.00. The grand total of 107.00 adds
        // Atenolol 50's single unit at 32.00.
        assertEquals("107.00", total(cart));
        row = row(cart, R.id.rvCart, 1);
        ((EditText) row.findViewById(R.id.tvQuantity)).setText("2");
        click(row, R.id.chkSample);
        // Atenolol 50 at quantity 2 gives 2 x 32.00 = 64.00, and the grand total becomes 75.00 +
        // 64.00 = 139.00.
        assertEquals("64.00", text(row, R.id.tvTotal));
        assertEquals("139.00", total(cart));
        // The quantity edit and the sample tick are already saved, with Atenolol 50 as the last
        // line.
        assertTrue(cart(cart).contains("\"product\":\"Atenolol 50\"") && cart(cart).endsWith("\"quantity\":2,\"dossier\":false,\"sample\":true}]"));
        click(row(cart, R.id.rvCart, 0), R.id.btnRemove);
        assertEquals("MY CART ( 1 )", title(cart));
        assertEquals(1, ((android.support.v7.widget.RecyclerView) cart.findViewById(R.id.rvCart)).getAdapter().getItemCount());
        // After row 0 is removed, the saved cart starts with P02, Atenolol 50, and the total is
        // its 64.00 alone.
        assertTrue(cart(cart).startsWith("[{\"id\":\"P02\""));
        assertEquals("64.00", total(cart));
    }

    @Test
    public void cartRefreshTakesTheServersPrices() {
        Activity cart = cartWith(2);
        select(cart, R.id.action_refresh);
        // Prices that equal the server's give the "no update" toast.
        AppRun.waitFor(() -> AppRun.toast().equals("no update"));
        JsonObject p = new JsonObject();
        p.addProperty("price", 20.0);
        p.addProperty("mrp", 27.5);
        BrowseTest.admin(ProductApi.class).patchProduct("P04", ConstantsMethods.convertJsonToTypedInput(p));
        select(cart, R.id.action_refresh);
        AppRun.waitFor(() -> AppRun.toast().equals("update"));
        // The rate column shows the mrp, so two units at 27.50 total 55.00, and both new values
        // are saved.
        assertEquals("27.50", text(row(cart, R.id.rvCart, 0), R.id.tvRate));
        assertEquals("55.00", total(cart));
        assertTrue(cart(cart).contains("\"price\":20.0,\"mrp\":27.5"));
    }

    @Test
    public void refreshedCartIsTheOneLaterEditsAndRemovesWorkOn() {
        Activity cart = cartWith(2, 1);
        JsonObject p = new JsonObject();
        p.addProperty("mrp", 27.5);
        BrowseTest.admin(ProductApi.class).patchProduct("P04", ConstantsMethods.convertJsonToTypedInput(p));
        select(cart, R.id.action_refresh);
        AppRun.waitFor(() -> AppRun.toast().equals("update"));
        ((EditText) row(cart, R.id.rvCart, 0).findViewById(R.id.tvQuantity)).setText("3");
        click(row(cart, R.id.rvCart, 1), R.id.btnRemove);
        assertEquals("82.50", total(cart));
        assertTrue(cart(cart), cart(cart).matches(".*\"mrp\":27.5,.*\"quantity\":3,.*"));
    }

    @Test
    public void emptyCartSaysSo() {
        Activity cart = menu(BrowseTest.home(), R.id.action_cart);
        assertEquals("Products Not found in cart...", AppRun.toast());
        // A fresh login has no cart, and the button bar is hidden but keeps its space.
        assertEquals(View.INVISIBLE, cart.findViewById(R.id.llButtons).getVisibility());
    }

    @Test
    public void zeroQuantityIsRefusedOnSubmit() {
        Activity cart = cartWith(1);
        ((EditText) row(cart, R.id.rvCart, 0).findViewById(R.id.tvQuantity)).setText("");
        cart.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Empty Data\nPlease set Quantity for\nAmlodipine 5", AppRun.dialog());
        assertEquals(null, AppRun.next(500));
    }

    /** Submits a cart of Amlodipine x3 and Atenolol x1 for City Medicals; the cart screen once the success shows. */
    private static Activity submitted() {
        Activity cart = cartWith(3, 1);
        submit(cart, () -> { });
        AppRun.waitFor(() -> AppRun.dialog().equals("Success\nEnquiry cart submitted successfully...!"));
        return cart;
    }

    /** Picks City Medicals with a note for the cart's submit; beforeSending runs as the picker hands its choice back. */
    private static void submit(Activity cart, Runnable beforeSending) {
        cart.findViewById(R.id.btnSubmit).performClick();
        Activity picker = AppRun.next();
        ListView customers = picker.findViewById(R.id.lvCustomers);
        AppRun.waitFor(() -> customers.getAdapter() != null);
        // Position 1 is City Medicals, as the stored enquiry shows.
        customers.performItemClick(customers.getAdapter().getView(1, null, customers), 1, 1);
        ((EditText) picker.findViewById(R.id.txtNote)).setText("Call before noon");
        picker.findViewById(R.id.btnSubmit).performClick();
        // The picker's submit finishes it, with the choice as its result.
        assertTrue(picker.isFinishing());
        // beforeSending runs after the picker has closed and before the cart gets the result, so a
        // test can change the server just before the cart sends.
        beforeSending.run();
        // The picker's result is passed to the cart by hand: the picker's intent as the request,
        // plus its result code and its result data.
        shadowOf(cart).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void submitStoresTheEnquiryAndEmptiesTheCart() {
        Activity cart = submitted();
        assertEquals("", cart(cart));
        EnquriyCartGetAdminResponsePojo.Embedded.EnquiryCart e = BrowseTest.admin(EnquiryCartApi.class)
                .getEnquiryCartsForAdmin("lineItems", 10, 0).getEmbedded().getEnquiryCarts().get(0);
        assertEquals("ravi|City Medicals|Call before noon", e.getUser().getUsername() + "|" + e.getDistributor().getName() + "|" + e.getNote());
        assertEquals(2, e.getEnquiryCartLineItems().size());
        assertEquals("Amlodipine 5 x3 at 25.0", e.getProducts().get(0).getProduct() + " x" + e.getEnquiryCartLineItems().get(0).getQuantity()
                + " at " + e.getEnquiryCartLineItems().get(0).getMrp());
        assertEquals("Atenolol 50 x1", e.getProducts().get(1).getProduct() + " x" + e.getEnquiryCartLineItems().get(1).getQuantity());
    }

    @Test
    public void submitRefusedByTheServerClosesItsProgressDialog() {
        Activity cart = cartWith(1);
        JsonObject password = new JsonObject();
        password.addProperty("password", "ravi@456"); // changed on another phone meanwhile
        // U2 is ravi: the password changes after the picker closes, so the cart sends the old
        // saved credentials and is refused.
        submit(cart, () -> BrowseTest.admin(UsersApi.class).patchUserPassword("U2", ConstantsMethods.convertJsonToTypedInput(password)));
        AppRun.waitFor(() -> AppRun.dialog().startsWith("Invalid Credentials"));
        // The refusal must close the progress dialog rather than leave it over the error.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    @Test
    public void pickerWithoutCustomerReturnsNothing() {
        cartWith(1).findViewById(R.id.btnSubmit).performClick();
        Activity picker = AppRun.next();
        AppRun.waitFor(() -> ((ListView) picker.findViewById(R.id.lvCustomers)).getAdapter() != null);
        picker.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please select customer", AppRun.toast());
        // Without a customer, the picker warns and stays open.
        assertFalse(picker.isFinishing());
    }

    @Test
    public void submittedEnquiryIsMailedToAdminsUserAndCustomer() {
        submitted();
        Application app = RuntimeEnvironment.getApplication();
        // The app's service starts are only recorded, so each of the two is built and started
        // here, by the class its intent names.
        for (int i = 0; i < 2; i++) {
            AppRun.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent.getComponent().getClassName().equals(SendEmailService.class.getName())) {
                Robolectric.buildService(SendEmailService.class, intent).create().startCommand(0, 1);
            } else {
                Robolectric.buildService(SendEmailToCustomerService.class, intent).create().startCommand(0, 1);
            }
        }
        // SendEmailService alone posts two mails, as the next test shows, so the customer service
        // adds the third.
        AppRun.waitFor(() -> server.rows("notifications").size() == 3);
        java.util.TreeMap<String, String> got = new java.util.TreeMap<>();
        for (JsonObject m : server.rows("notifications")) {
            String body = m.get("body").getAsString();
            assertTrue(body.contains("Amlodipine 5") && body.contains("Atenolol 50") && body.contains("City Medicals"));
            // A body either greets the customer or carries the note and the 107.00 total.
            assertTrue(body.contains("Dear City Medicals") || body.contains("Call before noon") && body.contains("107.00"));
            // The subject is cut at " on " to drop its varying tail. The TreeMap orders the mails
            // by recipient list, so the string below is stable.
            got.put(m.get("to").toString(), m.get("subject").getAsString().replaceAll(" on .*", ""));
        }
        assertEquals("{[\"admin@cnote.test\",\"orders@cnote.test\"]=Congratulations Meridian Labs Cnote order received from Ravi, "
                + "[\"citymed@cnote.test\"]=Thank you for interest in Acme Health CNote products, "
                + "[\"ravi@cnote.test\"]=Your Meridian Labs Cnote order has been sent successfully}", got.toString());
    }

    @Test
    public void orderMailServiceStopsOnlyOnceItsPostsAreDoneAndAsksNoRestart() {
        submitted();
        Application app = RuntimeEnvironment.getApplication();
        AppRun.waitFor(() -> shadowOf(app).getAllStartedServices().size() == 2);
        Intent intent = shadowOf(app).getAllStartedServices().stream()
                .filter(i -> i.getComponent().getClassName().equals(SendEmailService.class.getName())).findFirst().get();
        // The service is built and created but not started, so the test calls onStartCommand
        // itself.
        SendEmailService service = Robolectric.buildService(SendEmailService.class, intent).create().get();
        synchronized (server) { // the server answers no request until this block ends
            // a sticky service is started again after its process dies, with a null intent
            assertEquals(android.app.Service.START_NOT_STICKY, service.onStartCommand(intent, 0, 1));
            assertFalse(shadowOf(service).isStoppedBySelf());
        }
        // Once the block ends the server answers; the two posts complete, and only then does the
        // service stop itself.
        AppRun.waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertEquals(2, server.rows("notifications").size());
        // stopSelf is called with the start id 1 that onStartCommand was given.
        assertEquals(1, shadowOf(service).getStopSelfId());
    }
}
