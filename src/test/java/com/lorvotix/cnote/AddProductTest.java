/*
 * Robolectric tests of the admin's add-product screen, each run against a fresh StubServer. open()
 * logs in and starts the screen from the drawer, and fill() types every field and picks a division
 * and then its category. pickPicture() writes a real PNG and hands it to pick(), which clicks
 * Browse, takes the started pick intent and answers it with a content Uri that the Gallery
 * provider resolves to the file. save() fires the toolbar item, and stored() reads back what the
 * server kept. The tests check the confirm text, the stored row, the uploaded picture's bytes, and
 * the messages for missing or malformed input.
 */
package com.lorvotix.cnote;

import static com.lorvotix.cnote.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AddProductTest {

    /**
     * Set anew before each test, so the row counts and lookups in stored() start from the stub's
     * initial tables.
     */
    StubServer server;

    /** The system's image store as the pick result's Uri reaches it: one picture, kept at path. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself in setupContentProvider,
         * so pick() must set the path before registering it.
         */
        static String path;

        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the Uri and the selection, and answers one row whose only value is path.
         * MatrixCursor.addRow needs one value per column, so a query that asks for more than one
         * column would throw here.
         */
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(columns);
            c.addRow(new Object[]{path});
            return c;
        }

        public String getType(Uri uri) {
            return "image/png";
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        server = AppRun.server();
    }

    /** Logs in as admin and opens "Add Product" from the drawer. */
    private Activity open() {
        HomeActivity home = (HomeActivity) AppRun.login("admin", "admin@123");
        NavigationView nav = home.findViewById(R.id.nav_view);
        // Calls the drawer's handler directly with the menu's own item, the same path a tap on the
        // drawer takes.
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_add_product));
        return AppRun.next();
    }

    private void fill(Activity a, String name) {
        type(a, R.id.txtProductName, name);
        type(a, R.id.txtComposition, "Lactulose 10 g");
        type(a, R.id.txtUnit, "1");
        type(a, R.id.txtPackSize, "100 ml");
        type(a, R.id.txtPackStyle, "Bottle");
        type(a, R.id.txtMRP, "120");
        type(a, R.id.txtDP, "95.5");
        Spinner division = a.findViewById(R.id.spnDivision);
        Spinner category = a.findViewById(R.id.spnCategory);
        // Checking the label before selecting by index makes a change in the stub's division order
        // fail here, not later in the stored-row checks.
        assertEquals("Cardiology", division.getItemAtPosition(1));
        division.setSelection(1);
        // The categories arrive only after a division is chosen; this waits until the spinner
        // holds three entries.
        AppRun.waitFor(() -> category.getCount() == 3);
        // the spinner's first notice may have started a second fetch that resets the categories
        AppRun.waitFor(1000, () -> false);
        // Index 2 is the category the tests expect as "Syrups", stored as C2.
        category.setSelection(2);
        // Gives the selection listener time to run before the caller reads or saves the form.
        AppRun.waitFor(200, () -> false);
    }

    /** Picks a 40x30 picture from the gallery as the system answers the pick. */
    private void pickPicture(Activity a) throws Exception {
        File file = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The 40x30 size is what addsProductWithUploadedPicture later reads back from the
            // uploaded file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick(a, file.getPath());
    }

    /** Picks the gallery's picture kept at path. */
    private void pick(Activity a, String path) {
        a.findViewById(R.id.btnBrowse).performClick();
        // This consumes the recorded start, so it must be the pick started by this click, checked
        // next by its action.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The authority "media" must match the one the Gallery provider is registered under two
        // lines below.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        Gallery.path = path;
        Robolectric.setupContentProvider(Gallery.class, "media");
        // The provider is registered before the result is delivered, because the activity queries
        // the Uri while it handles the result.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private void save(Activity a) {
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_new_product));
    }

    private JsonObject stored(String name) {
        // findFirst().get() throws when no row has that name, so a product that was never stored
        // fails the test here.
        return server.rows("products").stream().filter(p -> p.get("product").getAsString().equals(name)).findFirst().get();
    }

    @Test
    public void addsProductWithUploadedPicture() throws Exception {
        Activity a = open();
        fill(a, "Lactulose Syrup");
        pickPicture(a);
        save(a);
        assertEquals("Do you want to add this product..?\n\n\n Division - Cardiology\nCategory - Syrups\nProduct - Lactulose Syrup"
                + "\nComposition - Lactulose 10 g\nUnit - 1\nPack Size - 100 ml\nPack Style - Bottle\nM.R.P. - 120\nPrice - 95.5", AppRun.dialog());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // waitFor polls until the success dialog appears, because the post and the upload run off
        // the test thread.
        AppRun.waitFor(() -> AppRun.dialog().equals("Success\nProduct Successfully Added...!"));
        assertTrue(ShadowToast.showedToast("Please wait image uploading..."));
        JsonObject p = stored("Lactulose Syrup");
        assertEquals("C2", p.get("category").getAsString());
        assertEquals("D2", p.get("division").getAsString());
        assertEquals(95.5, p.get("price").getAsDouble(), 0);
        String url = p.get("visualet").getAsString();
        // The picture must have been uploaded to the stub server and its address saved as the
        // product's visualet.
        assertTrue(url, url.startsWith("http://localhost:"));
        byte[] img = new URL(url).openStream().readAllBytes();
        // Java bytes are signed, so each is masked first: FF and D8 become 255 and 216, and (255
        // << 8) | 216 gives 0xFFD8, the JPEG start marker.
        assertEquals(0xFFD8, (img[0] & 0xFF) << 8 | img[1] & 0xFF);
        Bitmap b = BitmapFactory.decodeByteArray(img, 0, img.length);
        assertEquals(40, b.getWidth());
        assertEquals(30, b.getHeight());
    }

    @Test
    public void pictureIsUploadedWholeWhenSavedAgain() throws Exception {
        Activity a = open();
        fill(a, "Atenolol 50");
        pickPicture(a);
        save(a);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The first save is made to fail on the server; the product is then renamed and saved
        // again without picking anew.
        AppRun.waitFor(() -> AppRun.dialog().equals("unknown error\non Add product"));
        type(a, R.id.txtProductName, "Lactulose Syrup");
        save(a);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(() -> AppRun.dialog().equals("Success\nProduct Successfully Added...!"));
        byte[] img = new URL(stored("Lactulose Syrup").get("visualet").getAsString()).openStream().readAllBytes();
        // A height of 30 shows that the second save still sent the whole picture.
        assertEquals(30, BitmapFactory.decodeByteArray(img, 0, img.length).getHeight());
    }

    @Test
    public void unreadablePictureIsNotTaken() {
        // as on a device, a file that cannot be read decodes to no picture
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Activity a = open();
        // The file does not exist, so decoding gives no bitmap: a toast is expected, and the
        // remove button stays hidden because no picture was taken.
        pick(a, new File("no-such-picture.png").getAbsolutePath());
        assertEquals("Image could not be read", AppRun.toast());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.btnRemoveImage).getVisibility());
    }

    @Test
    public void removedPictureIsNotUploaded() throws Exception {
        Activity a = open();
        fill(a, "Lactulose Syrup");
        pickPicture(a);
        View remove = a.findViewById(R.id.btnRemoveImage);
        assertEquals(View.VISIBLE, remove.getVisibility());
        // Removing must hide the button again and drop the picture, so the stored visualet is
        // empty and no upload toast is shown.
        remove.performClick();
        assertEquals(View.INVISIBLE, remove.getVisibility());
        save(a);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(() -> AppRun.dialog().equals("Success\nProduct Successfully Added...!"));
        assertEquals("", stored("Lactulose Syrup").get("visualet").getAsString());
        assertFalse(ShadowToast.showedToast("Please wait image uploading..."));
    }

    @Test
    public void missingFieldsAreListed() {
        Activity a = open();
        type(a, R.id.txtProductName, "Lactulose Syrup");
        type(a, R.id.txtMRP, "120");
        save(a);
        // Only the name and MRP are typed, so every other field is listed once, in the form's
        // order, each on its own line.
        assertEquals("Empty Data\nSelect Division\nSelect Category\nEnter Composition\nEnter Unit\nEnter Pack Size\nEnter Pack Style\nEnter Price\n",
                AppRun.dialog());
        // 15 is the stub's starting product count; an unchanged count shows that nothing was
        // posted.
        assertEquals(15, server.rows("products").size());
    }

    @Test
    public void malformedPriceIsAskedFor() {
        Activity a = open();
        fill(a, "Lactulose Syrup");
        // "." cannot be read as a price, so it is reported as though the price were missing, and
        // it is the only line.
        type(a, R.id.txtDP, ".");
        save(a);
        assertEquals("Empty Data\nEnter Price\n", AppRun.dialog());
    }
}
