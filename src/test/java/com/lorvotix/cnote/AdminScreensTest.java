/*
 * Robolectric tests of the admin's screens against StubServer, each starting with a fresh server
 * and a logged-in admin. The helpers drive the drawer and toolbar menus, lay lists out so every
 * row exists, press dialog buttons, and hand a finished child activity's result back by hand,
 * since the tests deliver results themselves. The tests cover creating users with divisions and
 * the welcome mail, the customer list and its cards, the admin's notification addresses,
 * distributor prices for products, and the profile with its password change. Several tests bind or
 * scroll recycled rows to check that a row shows only its own data.
 */
package com.lorvotix.cnote;

import static com.lorvotix.cnote.AppRun.title;
import static com.lorvotix.cnote.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloudinary.Cloudinary;
import com.google.gson.JsonObject;
import com.lorvotix.cnote.ExternalService.SendEmailAferUserCreated;
import com.lorvotix.cnote.constants.Constants;
import com.lorvotix.cnote.constants.ConstantsMethods;
import com.lorvotix.cnote.interceptor.ApplicationController.ApiTypes;
import com.lorvotix.cnote.services.DistributorService;
import com.lorvotix.cnote.services.ProductDistributorService;
import com.lorvotix.cnote.ui.AWEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdminScreensTest {

    StubServer server;
    /**
     * Replaced by a fresh login where a test needs to see state reloaded from the server.
     */
    Activity home;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server();
        home = AppRun.login("admin", "admin@123");
    }

    private Activity drawer(int id) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        ((HomeActivity) home).onNavigationItemSelected(nav.getMenu().findItem(id));
        // The email-id item opens a password prompt instead of an activity, so nothing is taken
        // from AppRun.next() and null is returned.
        return id == R.id.nav_email_id ? null : AppRun.next();
    }

    /** Drawer "email id", the password typed into its prompt and OK pressed. */
    private Activity emailIds(String password) {
        drawer(R.id.nav_email_id);
        // Lets the prompt show before its EditText is read from the latest dialog.
        AppRun.waitFor(100, () -> false);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(password);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The longer wait covers the password check before the screen starts; when no screen
        // starts, null comes back, as the wrong-password test asserts.
        return AppRun.next(1000);
    }

    private static void add(Activity emails, String address) {
        type(emails, R.id.txtEmailId, address);
        // Nothing is checked here; callers read the toast or the list afterwards.
        emails.findViewById(R.id.btnAdd).performClick();
    }

    private static Activity menu(Activity a, int id) {
        // The item is looked up in the toolbar's inflated menu, so the id must belong to that
        // screen's menu or findItem gives null.
        a.onOptionsItemSelected(((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(id));
        return AppRun.next();
    }

    /** Lays a list out tall enough for every row and returns the rows' views. */
    private static List<View> rows(Activity a, int id) {
        ViewGroup rv = a.findViewById(id);
        // A RecyclerView gets its adapter only after its data loads, so this waits for it; a
        // ListView skips the wait.
        AppRun.waitFor(() -> !(rv instanceof RecyclerView) || ((RecyclerView) rv).getAdapter() != null);
        // An exact 1080 by 90000 pixel size lets the list create a child for every row instead of
        // only those on one screen. A list whose rows exceeded 90000 pixels would still come back
        // short.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(90000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 90000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(rv.getChildAt(i));
        }
        return out;
    }

    /** The texts of a list's rows, after laying it out. */
    private static String shown(Activity a, int id) {
        rows(a, id);
        return AppRun.texts(a.findViewById(id));
    }

    /** Presses the positive button of the latest dialog. */
    private static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the button's handler time to run before the next step.
        AppRun.waitFor(200, () -> false);
    }

    /** Hands the finished child's result back to the activity that started it. */
    private static void result(Activity caller, Activity child) {
        // The child's own start intent, result code and result data are passed back, the same as
        // when the system finishes it.
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** AddUserActivity filled in and submitted, then the divisions at rows picked in AssignDivisionActivity. */
    private Activity addUser(String username, String email, int... pick) {
        Activity users = drawer(R.id.nav_manage_user);
        // Laying out the users list first waits until it has loaded, before the add screen is
        // opened over it.
        rows(users, R.id.rvUsers);
        Activity add = menu(users, R.id.action_add_user);
        type(add, R.id.txtDistributorName, "Sunita");
        type(add, R.id.txtEmailId, email);
        type(add, R.id.txtPhone, "9811100000");
        type(add, R.id.txtUserName, username);
        type(add, R.id.txtPassword, "pw@123");
        type(add, R.id.txtRetypePassword, "pw@123");
        add.findViewById(R.id.btnCreateUser).performClick();
        Activity assign = AppRun.next();
        assertEquals("Cardiology\nDermatology\nOrthopaedics\n", shown(assign, R.id.rvDivisions));
        List<View> rows = rows(assign, R.id.rvDivisions);
        assign.findViewById(R.id.btnDone).performClick();
        // Done is pressed once with nothing picked, to check the refusal before any row is chosen.
        assertEquals("Empty Data\nPlease select at least one Division", AppRun.dialog());
        for (int i : pick) {
            // pick indexes the order asserted above: 0 and 2 choose Cardiology and Orthopaedics,
            // which the new user sees at login.
            rows.get(i).findViewById(R.id.llDivision).performClick();
        }
        assign.findViewById(R.id.btnDone).performClick();
        assertTrue(AppRun.dialog().startsWith("Do you want to Assign following Divisions..?\n"));
        yes();
        // AddUserActivity creates the user only after it gets the assignment result, and the wait
        // below runs until its progress dialog closes.
        result(add, assign);
        AppRun.waitFor(() -> !AppRun.dialogShowing("Please wait"));
        return add;
    }

    @Test
    public void addUserCreatesItWithRoleAndDivisionsAndMailsTheLogin() {
        addUser("sunita", "sunita@cnote.test", 0, 2);
        assertEquals("Success\nUser created Successfully\nUsername : sunita\nPassword : pw@123", AppRun.dialog());
        Application app = RuntimeEnvironment.getApplication();
        AppRun.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        // Robolectric records the mail service's start but does not run it, so the service is
        // built from that intent and started here.
        Robolectric.buildService(SendEmailAferUserCreated.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        AppRun.waitFor(() -> server.rows("notifications").size() == 1);
        JsonObject mail = server.rows("notifications").get(0);
        // The recipients are stored as a JSON array, so the address is compared in its serialized
        // form.
        assertEquals("[\"sunita@cnote.test\"]", mail.get("to").toString());
        assertTrue(mail.get("body").getAsString().matches(".*sunita.*pw@123.*"));
        Activity userHome = AppRun.login("sunita", "pw@123");
        assertEquals("ROLE_USER", userHome.getIntent().getStringExtra("role"));
        assertEquals("Cardiology\nOrthopaedics\n", shown(userHome, R.id.rvDivisions));
    }

    @Test
    public void addUserWithTakenUsernameOrEmailIsRefused() {
        addUser("ravi", "new@cnote.test", 1);
        assertEquals("Already exist\nEmail id or username already exist", AppRun.dialog());
        // The username is new but the email differs from an existing one only in case, and it is
        // still refused.
        addUser("new", "RAVI@cnote.test", 1);
        assertEquals("Already exist\nEmail id or username already exist", AppRun.dialog());
    }

    @Test
    public void addUserFormListsMissingFieldsThenFormatErrors() {
        Activity add = menu(drawer(R.id.nav_manage_user), R.id.action_add_user);
        add.findViewById(R.id.btnCreateUser).performClick();
        // Each empty field is named in form order, and format errors are checked only once all
        // fields are filled.
        assertEquals("Empty Data\nFirst name\nEmail ID\nMobile number\nUser name\nPassword\nRetype Password\n", AppRun.dialog());
        type(add, R.id.txtDistributorName, "Sunita");
        type(add, R.id.txtEmailId, "sunita.cnote.test");
        type(add, R.id.txtPhone, "981110");
        type(add, R.id.txtUserName, "sunita");
        type(add, R.id.txtPassword, "pw@123");
        type(add, R.id.txtRetypePassword, "pw@124");
        add.findViewById(R.id.btnCreateUser).performClick();
        // Retype mismatch, a 6-digit mobile and an email without "@" are each reported, in this
        // order.
        assertEquals("Error\nRetype password dont match.\nEnter 10 digit for mobile.\nPlease enter valid email id.\n", AppRun.dialog());
    }

    @Test
    public void customersNewestFirstWithCardAndAddedOneAppended() {
        JsonObject card = new JsonObject();
        card.addProperty("name", "Card Co");
        card.addProperty("url", Constants.BASE_ENDPOINT + "images/card.png");
        ((DistributorService) ApiTypes.DISTRIBUTOR_API.getApiType()).postCustomer(ConstantsMethods.convertJsonToTypedInput(card));
        Activity list = drawer(R.id.nav_manage_distributor);
        List<View> rows = rows(list, R.id.rvDistributors);
        assertEquals("Customer's List ( 3 )", title(list));
        // (?s) lets "." cross line breaks, and Card Co comes first because it is the newest.
        assertTrue(shown(list, R.id.rvDistributors).matches("(?s)Card Co\n.*Care Pharma\n.*City Medicals\n.*"));
        rows.get(0).findViewById(R.id.imgBusinessCard).performClick();
        Activity visualet = AppRun.next();
        assertEquals("Card Co", title(visualet));
        // The card's address reaches the viewer as the "uri" extra, unchanged.
        assertEquals(card.get("url").getAsString(), visualet.getIntent().getStringExtra("uri"));
        Activity add = menu(list, R.id.action_add_customer);
        type(add, R.id.txtName, "New Chemists");
        type(add, R.id.txtContactPerson, "Rahul Rao");
        type(add, R.id.txtEmailId, "newchem@cnote.test");
        type(add, R.id.txtPhone, "9833333333");
        type(add, R.id.txtAddress, "Camp, Pune");
        add.findViewById(R.id.btnAddCustomer).performClick();
        AppRun.waitFor(() -> AppRun.dialog().startsWith("Success"));
        yes();
        result(list, add);
        rows = rows(list, R.id.rvDistributors);
        // The customer added on screen is appended at index 3 rather than sorted to the top like
        // loaded rows.
        assertEquals(4, rows.size());
        assertTrue(AppRun.texts(rows.get(3)).startsWith("New Chemists\nRahul Rao\nnewchem@cnote.test\n9833333333\nCamp, Pune\nCreated by: \nadmin\n"));
    }

    @Test
    public void customerAddedAfterAFailedLoadIsListed() {
        // The server is stopped so that the list's first load fails, and it is restarted in
        // finally even if the wait fails.
        server.stop();
        Activity list;
        try {
            list = drawer(R.id.nav_manage_distributor);
            AppRun.waitFor(() -> AppRun.dialog().startsWith("No Internet"));
        } finally {
            AppRun.restart();
        }
        // The list remains open after the failed load, and adding from it must still show the new
        // customer.
        Activity add = menu(list, R.id.action_add_customer);
        type(add, R.id.txtName, "New Chemists");
        type(add, R.id.txtEmailId, "newchem@cnote.test");
        type(add, R.id.txtPhone, "9833333333");
        add.findViewById(R.id.btnAddCustomer).performClick();
        AppRun.waitFor(() -> AppRun.dialog().startsWith("Success"));
        yes();
        result(list, add);
        assertTrue(shown(list, R.id.rvDistributors).startsWith("New Chemists\n"));
    }

    @Test
    public void recycledCustomerRowShowsNoOtherCustomersCard() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Map<String, String> config = new HashMap<>();
        config.put("cloud_name", "cnote");
        config.put("api_key", "key");
        config.put("api_secret", "secret");
        // upload_prefix points the Cloudinary client at the stub server, so the upload returns a
        // card address that the stub serves.
        config.put("upload_prefix", Constants.BASE_ENDPOINT + "upload");
        JsonObject card = new JsonObject();
        card.addProperty("name", "Card Co");
        card.addProperty("created", "2016-01-01T09:00:00.000+0000"); // the oldest: last, below the screen
        card.addProperty("url", (String) new Cloudinary(config).uploader().upload(png.toByteArray(), Cloudinary.emptyMap()).get("url"));
        ((DistributorService) ApiTypes.DISTRIBUTOR_API.getApiType()).postCustomer(ConstantsMethods.convertJsonToTypedInput(card));
        RecyclerView rv = drawer(R.id.nav_manage_distributor).findViewById(R.id.rvDistributors);
        AppRun.waitFor(() -> rv.getAdapter().getItemCount() > 2);
        // a fast scroll: the row takes Card Co, then another customer before the card has come
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, 0);
        // The same holder is bound to Card Co at position 2 and then at once to position 0, before
        // Card Co's image can arrive.
        rv.getAdapter().bindViewHolder(h, 2);
        rv.getAdapter().bindViewHolder(h, 0);
        ImageView image = h.itemView.findViewById(R.id.imgBusinessCard);
        Object blank = image.getDrawable();
        AppRun.waitFor(1000, () -> false);
        // After a second of waiting the drawable must be the same object, so Card Co's late image
        // was not put into the reused row.
        assertTrue(blank == image.getDrawable());
    }

    @Test
    public void emailIdsAddRemoveSaveAndShowInProfile() {
        Activity emails = emailIds("admin@123");
        assertEquals("Email ID's", title(emails));
        add(emails, "sales@cnote.test");
        // The two starting addresses come from the admin's userEmail, and the added one is
        // appended after them.
        assertEquals("admin@cnote.test\norders@cnote.test\nsales@cnote.test\n", shown(emails, R.id.lvEmails));
        ListView lv = emails.findViewById(R.id.lvEmails);
        // Tapping a row asks before removing it, and yes() confirms.
        lv.performItemClick(rows(emails, R.id.lvEmails).get(0), 0, 0);
        assertEquals("Remove...?\nYou want to remove\nadmin@cnote.test", AppRun.dialog());
        yes();
        emails.findViewById(R.id.btnSave).performClick();
        AppRun.waitFor(() -> AppRun.dialog().startsWith("Success"));
        String lines = "orders@cnote.test\nsales@cnote.test\n";
        assertEquals(lines, ((TextView) drawer(R.id.nav_profile).findViewById(R.id.txtEmailId)).getText().toString());
        home = AppRun.login("admin", "admin@123");
        // A fresh login reloads the user from the server, so the same lines show that the save
        // reached it.
        assertEquals(lines, ((TextView) drawer(R.id.nav_profile).findViewById(R.id.txtEmailId)).getText().toString());
    }

    @Test
    public void emailIdsRefuseWrongPasswordInvalidDuplicateAndOverLimit() {
        // A wrong password starts no screen, so next() gives null and only a toast appears.
        assertEquals(null, emailIds("admin@12"));
        assertEquals("Invalid Password", AppRun.toast());
        Activity emails = emailIds("admin@123");
        add(emails, "sales.cnote.test");
        assertEquals("Please enter valid email id.", AppRun.toast());
        add(emails, "ORDERS@cnote.test");
        assertEquals("Email id already exist", AppRun.toast());
        // With two addresses, a, b and c bring the list to five; d is refused with the limit
        // toast, and the list stays at 5 rows.
        for (String a : new String[]{"a@cnote.test", "b@cnote.test", "c@cnote.test", "d@cnote.test"}) {
            add(emails, a);
        }
        assertEquals("You can add maximum 5 email ids", AppRun.toast());
        assertEquals(5, rows(emails, R.id.lvEmails).size());
    }

    /** Drawer "Users", ravi's row tapped: the products priced for him. */
    private Activity assigned() {
        // Row 1 of the users list, which is newest first, is ravi.
        rows(drawer(R.id.nav_manage_user), R.id.rvUsers).get(1).performClick();
        return AppRun.next();
    }

    /** ravi's products of Cardiology, through his assigned products' "Assign products" item. */
    private Activity cardiology() {
        Activity divisions = menu(assigned(), R.id.action_assign_products);
        // ravi's divisions are listed as Dermatology then Cardiology, so row 1 opens Cardiology.
        assertEquals("Dermatology\nCardiology\n", shown(divisions, R.id.rvDivisions));
        rows(divisions, R.id.rvDivisions).get(1).findViewById(R.id.llDivision).performClick();
        return AppRun.next();
    }

    /** Types a price into a product row, presses its button and confirms. */
    private static String price(View row, String price) {
        ((AWEditText) row.findViewById(R.id.txtPrice)).setText(price);
        row.findViewById(R.id.btnUpdate).performClick();
        String confirm = AppRun.dialog();
        yes();
        AppRun.waitFor(() -> AppRun.dialog().startsWith("Success"));
        // The confirm text is read before yes() closes it, so callers can check whether the dialog
        // offered Set or Update.
        return confirm;
    }

    @Test
    public void divisionProductsTakeADistributorPrice() {
        List<View> rows = rows(cardiology(), R.id.rvProductListss);
        // Cardiology has 13 products, and the last one is checked to show the full list was laid
        // out.
        assertEquals(13, rows.size());
        assertTrue(AppRun.texts(rows.get(12)).startsWith("Digoxin Syrup\nDigoxin 0.05 mg/ml\n"));
        View row = rows.get(2);
        // A product without a price for ravi asks "Set price"; the prompt for one already assigned
        // asks "Update".
        assertEquals("Confirm...?\nYou want to Set price\nProduct Name - Metoprolol 25\n New price - 27.5", price(row, "27.5"));
        // The saved price is shown with two decimals: 27.5 becomes "27.50".
        assertEquals("27.50", ((TextView) row.findViewById(R.id.tvDP)).getText().toString());
        Activity assigned = assigned();
        assertEquals("Assigned Products ( 3 )", title(assigned));
        // The newly priced product joins ravi's two assigned products and is listed after them.
        assertTrue(shown(assigned, R.id.rvProducts).matches("(?s)Clobetasol Cream\n.*58.50\n.*Mometasone Cream\n.*99.00\n.*Metoprolol 25\n.*27.50\n.*"));
    }

    @Test
    public void priceThatIsNoNumberIsRefused() {
        // The same refusal is checked on both screens: the division's product list and ravi's
        // assigned products.
        for (View row : new View[]{rows(cardiology(), R.id.rvProductListss).get(2), rows(assigned(), R.id.rvProducts).get(1)}) {
            ((AWEditText) row.findViewById(R.id.txtPrice)).setText("1,200");
            row.findViewById(R.id.btnUpdate).performClick();
            yes();
            // "1,200" is not read as a number, so the refusal appears only after the confirm is
            // accepted.
            AppRun.waitFor(() -> AppRun.dialog().equals("Invalid Data\nPlease set a valid price for update."));
        }
    }

    @Test
    public void assignedProductPriceIsUpdatedOnTheServer() {
        View row = rows(assigned(), R.id.rvProducts).get(1);
        assertEquals("Update...?\nYou want to update\nProduct Name - Mometasone Cream\n New price - 101", price(row, "101"));
        assertEquals("101.00", ((TextView) row.findViewById(R.id.tvDP)).getText().toString());
        String shown = shown(assigned(), R.id.rvProducts);
        assertTrue(shown, shown.matches("(?s)Clobetasol Cream\n.*58.50\n.*Mometasone Cream\n.*101.00\n.*"));
    }

    @Test
    public void recycledProductRowsShowTheirOwnPriceState() {
        RecyclerView rv = cardiology().findViewById(R.id.rvProductListss);
        AppRun.waitFor(() -> rv.getAdapter() != null);
        // Only the last row, Digoxin, is priced; scrolling then makes the other rows reuse views
        // that showed it.
        price(AppRun.scrolledTo(rv, 12, 1080, 1200), "45.5");
        for (int p = 0; p < 12; p++) {
            View row = AppRun.scrolledTo(rv, p, 1080, 1200);
            // Each reused row must show "Update" and an empty DP, not Digoxin's state.
            assertEquals("Update|", ((TextView) row.findViewById(R.id.btnUpdate)).getText() + "|" + ((TextView) row.findViewById(R.id.tvDP)).getText());
        }
        View digoxin = AppRun.scrolledTo(rv, 12, 1080, 1200);
        assertEquals("Already set|45.50", ((TextView) digoxin.findViewById(R.id.btnUpdate)).getText() + "|" + ((TextView) digoxin.findViewById(R.id.tvDP)).getText());
    }

    @Test
    public void recycledAssignedRowsShowTheirOwnDP() {
        ProductDistributorService service = (ProductDistributorService) ApiTypes.PRODUCT_DISTRIBUTOR_API.getApiType();
        // Nine extra prices, 11 to 19, are posted for products P01 to P09, so the assigned list
        // has 11 rows and needs scrolling.
        for (int i = 1; i <= 9; i++) {
            JsonObject pd = new JsonObject();
            pd.addProperty("product", Constants.BASE_ENDPOINT + "v1/products/P0" + i);
            pd.addProperty("distributor", Constants.BASE_ENDPOINT + "v1/distributors/U2");
            pd.addProperty("price", 10 + i);
            service.postProductDistributor(ConstantsMethods.convertJsonToTypedInput(pd));
        }
        RecyclerView rv = assigned().findViewById(R.id.rvProducts);
        AppRun.waitFor(() -> rv.getAdapter() != null);
        price(AppRun.scrolledTo(rv, 10, 1080, 1200), "45.5");
        for (int p = 0; p < 10; p++) {
            // Only the row priced in this session shows a DP; rows 0 to 9 must show an empty one
            // even when their views are recycled.
            assertEquals("", ((TextView) AppRun.scrolledTo(rv, p, 1080, 1200).findViewById(R.id.tvDP)).getText().toString());
        }
        assertEquals("45.50", ((TextView) AppRun.scrolledTo(rv, 10, 1080, 1200).findViewById(R.id.tvDP)).getText().toString());
    }

    @Test
    public void usersListShowsNewestFirstWithCountAndOpensAddUser() {
        Activity users = drawer(R.id.nav_manage_user);
        List<View> rows = rows(users, R.id.rvUsers);
        assertEquals("User's List ( 3 )", title(users));
        assertEquals(3, rows.size());
        // Rows list first name, last name, code, username, email, mobile and address, with the
        // labels as separate texts.
        assertTrue(AppRun.texts(rows.get(0)).startsWith("Meera\nIyer\nCode: \nUSR02\nUsername: \nmeera\nmeera@cnote.test\n9800000003\nNashik\n"));
        // admin is the oldest user, so it is listed last.
        assertTrue(AppRun.texts(rows.get(2)).contains("admin"));
        assertEquals(AddUserActivity.class, menu(users, R.id.action_add_user).getClass());
    }

    @Test
    public void profileShowsTheUserAndChangedPasswordIsUsedByNextRequestsAndLogin() {
        Activity profile = drawer(R.id.nav_profile);
        // The admin's notification addresses are shown one per line in the email field, which adds
        // a blank line before Mobile.
        assertEquals("Profile\nFirst Name\nAnita\nLast Name\nDesai\nEmail ID\nadmin@cnote.test\norders@cnote.test\n\nMobile\n9800000001\nUsername\nadmin\nRole\nADMIN\nAddress\nPune\nChange Password\n", AppRun.texts(profile));
        Activity change = changePassword(profile, "admin@123", "s3cret!", "s3cret!");
        AppRun.waitFor(() -> AppRun.dialog().startsWith("Success"));
        yes();
        // A confirmed success closes the change-password screen.
        assertTrue(change.isFinishing());
        // The user list still loads after the change, so the requests that follow are sent with
        // the new password.
        assertEquals(3, rows(drawer(R.id.nav_manage_user), R.id.rvUsers).size());
        assertEquals(HomeActivity.class, AppRun.login("admin", "s3cret!").getClass());
        // The old password must now be refused at login.
        AppRun.submitLogin("admin", "admin@123");
        AppRun.waitFor(() -> AppRun.dialog().startsWith("Invalid Credentials"));
    }

    @Test
    public void changePasswordRefusesWrongCurrentAndMismatch() {
        Activity profile = drawer(R.id.nav_profile);
        changePassword(profile, "admin@12", "s3cret!", "s3cret!");
        assertEquals("Invalid current password", AppRun.toast());
        changePassword(profile, "admin@123", "s3cret!", "s3cret?");
        assertEquals("Retype password dont match.", AppRun.toast());
    }

    /**
     * Opens the change screen from the profile's icon, types the three fields and submits; it
     * returns at once, and callers wait for the outcome themselves.
     */
    private static Activity changePassword(Activity profile, String current, String password, String retype) {
        profile.findViewById(R.id.imgChangePassword).performClick();
        Activity change = AppRun.next();
        type(change, R.id.txtCurrentPassword, current);
        type(change, R.id.txtNewPassword, password);
        type(change, R.id.txtRetypePassword, retype);
        change.findViewById(R.id.btnChangePassword).performClick();
        return change;
    }
}
