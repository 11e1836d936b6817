/*
 * Shows one product's fields for editing and sends only the changed ones to the server as a JSON
 * patch. The original product comes as a Serializable under key "product" inside the intent's
 * "bundle" extra. onCreate fills the form through getControls and getData. onClick validates the
 * form, diffs each field against the original and asks the user to confirm. submitToServer then
 * builds the patch on the calling thread and runs the network calls on a worker thread, returning
 * the server's product to the caller with result code 100. The shared isPost flag is set by
 * jsonPatchProduct before the thread starts and read inside it, so that order must hold.
 */
package com.lorvotix.cnote;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.lorvotix.cnote.constants.Constants;
import com.lorvotix.cnote.constants.ConstantsMethods;
import com.lorvotix.cnote.interceptor.ApplicationController;
import com.lorvotix.cnote.pojo.EditProductJsonPojo;
import com.lorvotix.cnote.pojo.Product;
import com.lorvotix.cnote.services.PricesService;
import com.lorvotix.cnote.services.ProductService;
import com.lorvotix.cnote.ui.AWButton;
import com.lorvotix.cnote.ui.AWEditText;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.mime.TypedInput;

public class EditProductActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Bound in getControls, so they are null until onCreate has run setContentView and
     * getControls.
     */
    AWEditText txtProductName, txtMaker, txtUnit, txtPackSize, txtPackStyle, txtMRP, txtPrice;
    AWButton btnSubmit;
    /**
     * True when the pending patch contains a "price" or "mrp" key; it is reset and set by
     * jsonPatchProduct and read by the worker thread to decide whether to also post prices.
     */
    boolean isPost=false;
    /**
     * Forces exactly two fraction digits; grouping commas are stripped by getData afterwards. For
     * example, 1234.5 formats as "1,234.50" and is shown as "1234.50".
     */
    DecimalFormat precision = new DecimalFormat("##,##,##,###.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before any findViewById, and setSupportActionBar before
        // getSupportActionBar, which otherwise has no bar to return.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_product);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The up arrow arrives as android.R.id.home and is treated as back in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // getControls binds the views, then fills them, so the form is populated before the user
        // can touch it.
        getControls();
    }

    /**
     * Binds each input and the submit button, registers this activity as the click listener, then
     * calls getData, which writes into the views just bound.
     */
    private void getControls() {


        txtProductName = (AWEditText) findViewById(R.id.txtProductName);
        txtMaker = (AWEditText) findViewById(R.id.txtMaker);
        txtUnit = (AWEditText) findViewById(R.id.txtUnit);
        txtPackSize = (AWEditText) findViewById(R.id.txtPackSize);
        txtPackStyle = (AWEditText) findViewById(R.id.txtPackStyle);
        txtMRP = (AWEditText) findViewById(R.id.txtMRP);
        txtPrice = (AWEditText) findViewById(R.id.txtPrice);


        btnSubmit = (AWButton) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);

        // Must run after all the findViewById calls above, since getData sets text on every field.
        getData();

    }

    /**
     * Reads the product passed by the caller and copies each field into its view. A null text
     * field is shown as empty and also set to "" on the product object. Price and MRP show "0.0"
     * when null or zero; otherwise they show a two-decimal value without commas.
     */
    private void getData() {

        // Expects the launching intent to carry a Bundle extra named "bundle" holding the product
        // under "product"; onClick reads the same keys again.
        Product.ProductData p = (Product.ProductData) getIntent().getBundleExtra("bundle").getSerializable("product");
        if (p != null) {

            // Each text field follows the same pattern: null becomes "" in both the view and the
            // object, otherwise the stored value is shown as is.
            if (p.getProduct() == null) {
                txtProductName.setText("");
                p.setProduct("");
            } else {
                txtProductName.setText(p.getProduct());
            }



            if (p.getComposition() == null) {
                txtMaker.setText("");
                p.setComposition("");
            } else {
                txtMaker.setText(p.getComposition());
            }

            if (p.getUnit() == null) {
                txtUnit.setText("");
                p.setUnit("");
            } else {
                txtUnit.setText(p.getUnit());
            }

            if (p.getPackSize() == null) {
                txtPackSize.setText("");
                p.setPackSize("");
            } else {
                txtPackSize.setText(p.getPackSize());
            }

            if (p.getPackStyle() == null) {
                txtPackStyle.setText("");
                p.setPackStyle("");
            } else {
                txtPackStyle.setText(p.getPackStyle());
            }

            // Zero and null are both shown as "0.0" instead of going through the formatter; for
            // example, a price of 0.0 would not be rendered as ".00".
            if (p.getPrice() == null) {
                txtPrice.setText("0.0");
            } else if (p.getPrice() == 0.0) {
                txtPrice.setText("0.0");
            } else {

                // Formats with the two-decimal pattern, then removes grouping commas so the text
                // can later be parsed with Double.parseDouble in onClick.
                try {
                    String x=String.valueOf(precision.format(p.getPrice()));
                    txtPrice.setText(x.replace(",",""));
                }catch (NumberFormatException e){
                    txtPrice.setText("0.0");
                }

            }

            // Same rules as price: null or 0.0 gives "0.0"; otherwise, for example, 99.9 becomes
            // "99.90".
            if (p.getMrp() == null) {
                txtMRP.setText("0.0");
            } else if (p.getMrp() == 0.0) {
                txtMRP.setText("0.0");
            } else {
                try {
                    String x=String.valueOf(precision.format(p.getMrp()));
                    txtMRP.setText(x.replace(",",""));
                }catch (NumberFormatException e){
                    txtMRP.setText("0.0");
                }

            }

            // Puts the cursor at the end of the product name so typing appends to the existing
            // text.
            txtProductName.setSelection(txtProductName.length());

        }

    }


    /**
     * The home/up item goes back like the system back key; other items go to the default handling
     * and its return value is passed through.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isDone;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            isDone = true;
        } else {
            isDone = super.onOptionsItemSelected(item);
        }
        return isDone;
    }

    /**
     * Handles only the submit button. It validates, builds a human-readable old-to-new summary
     * plus the list of changed keys, then shows one of three dialogs: validation errors, no
     * change, or confirm-and-submit.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnSubmit) {


            String msg = "";

            // Every value is trimmed, so surrounding spaces never count as a change.
            String txtPN = txtProductName.getText().toString().trim();
            String txtM = txtMaker.getText().toString().trim();

            String txtP = txtPrice.getText().toString().trim();
            String txtM_R_P = txtMRP.getText().toString().trim();
            String txtU = txtUnit.getText().toString().trim();
            String txtPS = txtPackSize.getText().toString().trim();
            String txtPS1 = txtPackStyle.getText().toString().trim();


            // Messages accumulate one per line. For example, an empty name with an MRP of "abc"
            // yields "Enter Product name\nEnter M.R.P.\n", and any non-empty message blocks
            // submission.
            if (txtPN.length() == 0) {
                msg = msg + "Enter Product name" + "\n";
            }
            // The parse result is discarded; this only checks that the text is a valid double, and
            // the real comparison parses it again below.
            try {
                Double.parseDouble(txtM_R_P);
            } catch (NumberFormatException e) {
                msg = msg + "Enter M.R.P." + "\n";
            }
            try {
                Double.parseDouble(txtP);
            } catch (NumberFormatException e) {
                msg = msg + "Enter Price" + "\n";
            }

            // Re-reads the caller's product to act as the baseline for the diff and as the source
            // of the id passed to submitToServer.
            Product.ProductData p = (Product.ProductData) getIntent().getBundleExtra("bundle").getSerializable("product");


            if (msg.length() == 0) {


                // Each entry is a JSON property name paired with its new text value;
                // jsonPatchProduct turns this list into the request body.
                List<EditProductJsonPojo> alEditProducts = new ArrayList<>();
                alEditProducts.clear();

                String confrimMessage = "";

                // The name is always compared because validation already guarantees it is
                // non-empty.
                if (!txtPN.equals(p.getProduct())) {
                    confrimMessage = confrimMessage + "Product Name" + "\n";
                    confrimMessage = confrimMessage + p.getProduct() + " -> " + txtPN + "\n";
                    alEditProducts.add(new EditProductJsonPojo("product", txtPN));
                }

                // Optional text fields are compared only when non-empty, so clearing one of them
                // in the form is never sent as a change.
                if (txtM.length() > 0) {
                    if (!txtM.equals(p.getComposition())) {
                        confrimMessage = confrimMessage + "\n" + "Composition" + "\n";
                        confrimMessage = confrimMessage + p.getComposition() + " --> " + txtM + "\n";
                        alEditProducts.add(new EditProductJsonPojo("composition", txtM));
                    }
                }

                if (txtU.length() > 0) {
                    if (!txtU.equals(p.getUnit())) {
                        confrimMessage = confrimMessage + "\n" + "Unit" + "\n";
                        confrimMessage = confrimMessage + p.getUnit() + " --> " + txtU + "\n";
                        alEditProducts.add(new EditProductJsonPojo("unit", txtU));
                    }
                }

                if (txtPS.length() > 0) {
                    if (!txtPS.equals(p.getPackSize())) {
                        confrimMessage = confrimMessage + "\n" + "Pack Size" + "\n";
                        confrimMessage = confrimMessage + p.getPackSize() + " --> " + txtPS + "\n";
                        alEditProducts.add(new EditProductJsonPojo("packSize", txtPS));
                    }
                }

                if (txtPS1.length() > 0) {

                    if (!txtPS1.equals(p.getPackStyle())) {
                        confrimMessage = confrimMessage + "\n" + "Pack Style" + "\n";
                        confrimMessage = confrimMessage + p.getPackStyle() + " --> " + txtPS1 + "\n";
                        alEditProducts.add(new EditProductJsonPojo("packStyle", txtPS1));
                    }
                }

                // Both sides go through String.valueOf on a double before comparing. Typed "12"
                // becomes "12.0" and matches an original of 12.0, so it is not a change. A null
                // original price gives "null", which never matches. The raw typed text, not the
                // parsed number, is what gets sent.
                if (!String.valueOf(Double.parseDouble(txtP)).equalsIgnoreCase(String.valueOf(p.getPrice()))) {
                    confrimMessage = confrimMessage + "\n" + "Price " + "\n";
                    confrimMessage = confrimMessage + p.getPrice() + " --> " + txtP + "\n";
                    alEditProducts.add(new EditProductJsonPojo("price", txtP));
                }

                // Same comparison for MRP; for example, "50.00" parses to 50.0 and matches an
                // original of 50.0.
                if (!String.valueOf(Double.parseDouble(txtM_R_P)).equalsIgnoreCase(String.valueOf(p.getMrp()))) {
                    confrimMessage = confrimMessage + "\n" + "M.R.P." + "\n";
                    confrimMessage = confrimMessage + p.getMrp() + " --> " + txtM_R_P + "\n";
                    alEditProducts.add(new EditProductJsonPojo("mrp", txtM_R_P));
                }


                // An empty summary means no field differed, so nothing is sent and only an
                // informational dialog appears.
                if (confrimMessage.length() == 0) {

                    AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                    builder1.setTitle("No Change");
                    builder1.setMessage("No data change");
                    builder1.setCancelable(false);
                    builder1.setIcon(R.drawable.no_internet);
                    builder1.setPositiveButton(
                            "Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                } else {
                    // The confirm dialog lists each changed field as "old --> new" (the product
                    // name uses "->"), and only its Ok button starts the update.
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                    builder1.setTitle("Old Data -> New Data ");
                    builder1.setMessage(confrimMessage);
                    builder1.setCancelable(false);
                    builder1.setIcon(R.drawable.no_internet);
                    builder1.setPositiveButton(
                            "Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The request starts only when a connection is reported. The
                                    // progress dialog is shown first, and the success and error
                                    // paths in submitToServer cancel it.
                                    if (ConstantsMethods.isConnected(EditProductActivity.this)) {
                                        ConstantsMethods.showProgessDialog(EditProductActivity.this, "Please wait\nUpdating product information...");
                                        // p and alEditProducts are captured from onClick. p
                                        // supplies the id used in the patch URL and in the price
                                        // reference.
                                        submitToServer(p.getId(), alEditProducts);
                                    }
                                }
                            });

                    builder1.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert11 = builder1.create();
                    alert11.show();

                }

            } else {
                // Reached when validation produced messages; it shows them all at once.
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setTitle("Empty Data");
                builder1.setMessage(msg);
                builder1.setCancelable(false);
                builder1.setIcon(R.drawable.no_internet);
                builder1.setPositiveButton(
                        "Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert11 = builder1.create();
                alert11.show();

            }

        }


    }

    /**
     * Serialises the changes on the calling thread, which also sets isPost, then runs the blocking
     * Retrofit calls on a new thread, since Android forbids network calls on the main thread.
     * Every UI update goes back through runOnUiThread.
     */
    private void submitToServer(final String productId, final List<EditProductJsonPojo> alEditProducts) {

        final JsonObject jsonPatchProduct = jsonPatchProduct(alEditProducts);
        final TypedInput inPatchProduct = ConstantsMethods.convertJsonToTypedInput(jsonPatchProduct);

        new Thread(new Runnable() {
            public void run() {

                try {
                    ProductService productService = (ProductService) ApplicationController.getApiOfType(ApplicationController.ApiTypes.PRODUCT_API);
                    // Sends only the changed properties for this id. A RetrofitError here skips
                    // the price post and goes to the error dispatch below.
                    final Product.ProductData productPostResponsePojo = productService.patchProduct(productId, inPatchProduct);
                    // Runs only after the patch call returned without a RetrofitError. A failure
                    // of the price post is swallowed, so it never changes whether the activity
                    // reports success.
                    if (isPost) {
                        if (ConstantsMethods.isConnectedWithoutMessage(EditProductActivity.this)) {
                            try {
                                // The price body is built from the current text of the price and
                                // MRP fields, so both are posted even if only one changed.
                                JsonObject jsonPostPrices = jsonPostPrices(productId);
                                TypedInput inPostPrices = ConstantsMethods.convertJsonToTypedInput(jsonPostPrices);
                                PricesService pricesService = (PricesService) ApplicationController.getApiOfType(ApplicationController.ApiTypes.PRICES_API);
                                pricesService.postPrices(inPostPrices);
                            } catch (RetrofitError error) {

                            }
                        }
                    }
                    // Returns the server's updated product under the same "bundle"/"product" keys
                    // used for input, with result code 100, then closes the screen.
                    if (productPostResponsePojo != null) {
                        EditProductActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("product", productPostResponsePojo);
                                intent.putExtra("bundle", bundle);
                                // The progress dialog is cancelled before finishing so it does not
                                // outlive the activity.
                                ConstantsMethods.cancleProgessDialog();
                                EditProductActivity.this.setResult(100, intent);
                                EditProductActivity.this.finish();
                            }
                        });
                    }
                } catch (final RetrofitError error) {


                    // Errors are classified in order: a timeout or unknown-host cause first, then
                    // a missing HTTP response, then status 404/401, 409, 400, and finally any
                    // other status. Each branch cancels the progress dialog and shows one dialog
                    // on the UI thread.
                    if (error.getCause() instanceof SocketTimeoutException || error.getCause() instanceof UnknownHostException) {
                        // Socket timeout or unknown host
                        EditProductActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ConstantsMethods.cancleProgessDialog();
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(EditProductActivity.this);
                                builder1.setTitle("No Internet");
                                builder1.setMessage("Please check your internet connection...!");
                                builder1.setCancelable(false);
                                builder1.setIcon(R.drawable.no_internet);
                                builder1.setPositiveButton(
                                        "Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                AlertDialog alert11 = builder1.create();
                                alert11.show();
                            }
                        });
                    } else {
                        // A network failure whose cause is neither a timeout nor an unknown host
                        // has no HTTP response, and is reported as no internet.
                        if (error.getResponse() == null) {

                            EditProductActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ConstantsMethods.cancleProgessDialog();
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(EditProductActivity.this);
                                    builder1.setTitle("No Internet");
                                    builder1.setMessage("Internet connection not available...!");
                                    builder1.setCancelable(false);
                                    builder1.setIcon(R.drawable.no_internet);
                                    builder1.setPositiveButton(
                                            "Ok",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });
                                    AlertDialog alert11 = builder1.create();
                                    alert11.show();
                                }
                            });

                        } else if (error.getResponse().getStatus() == 404
                                || error.getResponse().getStatus() == 401) {
                            //UserName/password Invalid
                            EditProductActivity.this.runOnUiThread(new Runnable() {
                                // Runs for status 404 or 401; both are reported as invalid
                                // credentials.
                                @Override
                                public void run() {
                                    ConstantsMethods.cancleProgessDialog();
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(EditProductActivity.this);
                                    builder1.setTitle("Invalid Credentials");
                                    builder1.setMessage("Please enter valid \nUsername \nPassword.");
                                    builder1.setCancelable(false);
                                    builder1.setIcon(R.drawable.no_internet);
                                    builder1.setPositiveButton(
                                            "Ok",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });
                                    AlertDialog alert11 = builder1.create();
                                    alert11.show();
                                }
                            });
                        } else if (error.getResponse().getStatus() == 409) {
                            //409
                            EditProductActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ConstantsMethods.cancleProgessDialog();
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(EditProductActivity.this);
                                    builder1.setTitle("Already Exist");
                                    // Status 409 is reported as a duplicate name, quoting the name
                                    // currently in the form.
                                    builder1.setMessage("Product name - " + txtProductName.getText().toString().trim() + "\n aready exist.");
                                    builder1.setCancelable(false);
                                    builder1.setIcon(R.drawable.no_internet);
                                    builder1.setPositiveButton(
                                            "Ok",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });
                                    AlertDialog alert11 = builder1.create();
                                    alert11.show();
                                }
                            });
                        } else if (error.getResponse().getStatus() == 400) {
                            //400
                            EditProductActivity.this.runOnUiThread(new Runnable() {
                                // Status 400 shows a generic bad-request dialog without any detail
                                // from the response body.
                                @Override
                                public void run() {
                                    ConstantsMethods.cancleProgessDialog();
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(EditProductActivity.this);
                                    builder1.setTitle("Bad Request");
                                    builder1.setMessage("Bad Request");
                                    builder1.setCancelable(false);
                                    builder1.setIcon(R.drawable.no_internet);
                                    builder1.setPositiveButton(
                                            "Ok",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });
                                    AlertDialog alert11 = builder1.create();
                                    alert11.show();
                                }
                            });
                        } else {
                            // Any status not matched above falls through to this generic dialog.
                            EditProductActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ConstantsMethods.cancleProgessDialog();
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(EditProductActivity.this);
                                    builder1.setTitle("unknown error");
                                    builder1.setMessage("on edit product");
                                    builder1.setCancelable(false);
                                    builder1.setIcon(R.drawable.no_internet);
                                    builder1.setPositiveButton(
                                            "Ok",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });
                                    AlertDialog alert11 = builder1.create();
                                    alert11.show();
                                }
                            });
                        }
                    }

                }
            }
        }).start();

    }

    /**
     * Builds a flat JSON object with one string property per change and recomputes isPost. For
     * example, [("unit","10ml"),("price","25")] gives {"unit":"10ml","price":"25"} and sets isPost
     * to true. Each key appears at most once because onClick adds each field at most once.
     */
    private JsonObject jsonPatchProduct(List<EditProductJsonPojo> alEditProducts) {
        // Reset first so a previous submit's price change cannot trigger a price post for this
        // one.
        isPost = false;
        JsonObject objGson = new JsonObject();
        try {

            for (int i = 0; i < alEditProducts.size(); i++) {
                objGson.addProperty(alEditProducts.get(i).getKey(), alEditProducts.get(i).getValue());
                // The key comparison ignores case, though onClick only produces lowercase "price"
                // and "mrp".
                if (alEditProducts.get(i).getKey().equalsIgnoreCase("mrp") || alEditProducts.get(i).getKey().equalsIgnoreCase("price")) {
                    isPost = true;
                }
            }

        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        return objGson;
    }

    /**
     * Builds the price body: the product is referenced by a URL made from BASE_ENDPOINT plus
     * "v1/products/" and the id. Price and MRP are sent as the trimmed text of their fields, not
     * as numbers.
     */
    private JsonObject jsonPostPrices(String productId) {
        JsonObject objGson = new JsonObject();
        try {
            objGson.addProperty("product", Constants.BASE_ENDPOINT + "v1/products/" + productId);
            objGson.addProperty("price", txtPrice.getText().toString().trim());
            objGson.addProperty("mrp", txtMRP.getText().toString().trim());
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        return objGson;
    }

}
