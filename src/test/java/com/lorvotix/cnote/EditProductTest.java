/*
 * Robolectric tests that drive the product edit screen against a stub server and then read the
 * server's stored rows to check what reached it. Each test calls open(), which logs in as admin,
 * clicks through the first division and the first category, and taps the edit icon of the first
 * product. The product list screen is kept in the list field so the edit screen's result can be
 * handed back to it and its refreshed row checked. row() waits until the wanted row exists and no
 * "Please wait" dialog shows, so clicks never land on a list that is still loading.
 */
package com.lorvotix.cnote;

import static com.lorvotix.cnote.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EditProductTest {

    StubServer server;
    /**
     * Set by open() to the product list screen; null until open() has run.
     */
    Activity list;

    @Before
    public void setUp() {
        server = AppRun.server();
    }

    /** The view viewId in row position of the list listId, once that row shows. */
    private View row(Activity a, int listId, int position, int viewId) {
        RecyclerView rv = a.findViewById(listId);
        // The holder exists only after the adapter has bound that position, and the dialog check
        // keeps the click off a screen that is still fetching.
        AppRun.waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null && !AppRun.dialogShowing("Please wait"));
        // The lookup is repeated because the wait's lambda can only answer true or false, not hand
        // back the holder.
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    /** As admin: Cardiology -> Tablets -> edit icon of the first product (Amlodipine 5). */
    private Activity open() {
        Activity home = AppRun.login("admin", "admin@123");
        // Each click starts the next screen, and AppRun.next() is taken as that started activity.
        row(home, R.id.rvDivisions, 0, R.id.llDivision).performClick();
        row(AppRun.next(), R.id.rvCategory, 0, R.id.llSegment).performClick();
        list = AppRun.next();
        row(list, R.id.rvProductList, 0, R.id.imgEdit).performClick();
        return AppRun.next();
    }

    private JsonObject stored(String id) {
        // Matches on the row's "id" string; get() throws, failing the test, when no stored product
        // has that id.
        return server.rows("products").stream().filter(p -> p.get("id").getAsString().equals(id)).findFirst().get();
    }

    /**
     * Submit only opens a confirmation dialog, and its positive button is what sends the edit, so
     * the two clicks must come in this order.
     */
    private void submitAndConfirm(Activity edit) {
        edit.findViewById(R.id.btnSubmit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void sendsOnlyChangedFieldsAndStoresPrices() {
        Activity edit = open();
        // The regex removes each label line (the dots in M.R.P. match any character), so only the
        // values the form was filled with are compared.
        assertEquals("CNote\nAmlodipine 5\nAmlodipine 5 mg\n10x15\n15\nStrip\n25.00\n18.00\nSubmit\n",
                AppRun.texts(edit).replaceAll("(Product Name|Composition|Unit|Pack S\\w+|M.R.P.|Price)\n", ""));
        type(edit, R.id.txtProductName, "Amlodipine 10");
        type(edit, R.id.txtPrice, "20.5");
        edit.findViewById(R.id.btnSubmit).performClick();
        // Only the two changed fields are listed, and the price shows as a parsed double, so the
        // field's 18.00 appears as 18.0.
        assertEquals("Old Data -> New Data \nProduct Name\nAmlodipine 5 -> Amlodipine 10\n\nPrice \n18.0 --> 20.5\n", AppRun.dialog());
        // The server's composition is changed while the dialog is open; the later check that it
        // survives shows the update leaves untouched fields alone instead of rewriting them from
        // the form.
        stored("P04").addProperty("composition", "Amlodipine besylate 5 mg");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The screen finishes once the save is done, so stored rows are read only after the
        // request has completed.
        AppRun.waitFor(edit::isFinishing);
        JsonObject p = stored("P04");
        assertEquals("Amlodipine 10", p.get("product").getAsString());
        assertEquals("Amlodipine besylate 5 mg", p.get("composition").getAsString());
        assertEquals(20.5, p.get("price").getAsDouble(), 0);
        List<JsonObject> prices = server.rows("prices");
        // The price change adds exactly one price row, which carries the new price 20.5 and the
        // unchanged M.R.P. of 25.0.
        assertEquals(1, prices.size());
        assertEquals("P04", prices.get(0).get("product").getAsString());
        assertEquals(20.5, prices.get(0).get("price").getAsDouble(), 0);
        assertEquals(25.0, prices.get(0).get("mrp").getAsDouble(), 0);
        // Robolectric does not pass results between activities on its own, so the edit screen's
        // result code and intent are given to the list as onActivityResult would receive them.
        shadowOf(list).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("Amlodipine 10", ((TextView) row(list, R.id.rvProductList, 0, R.id.tvProductName)).getText().toString());
        // The list formats the price with two decimals, so 20.5 shows as 20.50.
        assertEquals("20.50", ((TextView) row(list, R.id.rvProductList, 0, R.id.tvPrice)).getText().toString());
    }

    @Test
    public void unchangedFieldsSendNothing() {
        Activity edit = open();
        edit.findViewById(R.id.btnSubmit).performClick();
        // With no field changed, the screen reports no change at the first click and never asks
        // for confirmation.
        assertEquals("No Change\nNo data change", AppRun.dialog());
    }

    @Test
    public void clearedOrMalformedPricesAreAskedFor() {
        Activity edit = open();
        // A lone "." is not a number and "" is empty; both count as missing, and the dialog lists
        // M.R.P. before Price.
        type(edit, R.id.txtMRP, ".");
        type(edit, R.id.txtPrice, "");
        edit.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Empty Data\nEnter M.R.P.\nEnter Price\n", AppRun.dialog());
    }

    @Test
    public void nameOfAnotherProductIsRefused() {
        Activity edit = open();
        // Atenolol 50 is already the name of another stored product.
        type(edit, R.id.txtProductName, "Atenolol 50");
        submitAndConfirm(edit);
        // The refusal comes back from the server after confirming, so the test waits for that
        // dialog before reading it.
        AppRun.waitFor(() -> AppRun.dialog().startsWith("Already Exist"));
        assertEquals("Already Exist\nProduct name - Atenolol 50\n aready exist.", AppRun.dialog());
        assertEquals("Amlodipine 5", stored("P04").get("product").getAsString());
    }
}
