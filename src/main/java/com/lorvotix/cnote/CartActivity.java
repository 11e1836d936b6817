/*
 * Shows the saved cart, a Gson JSON array stored under the "cart" key of the default
 * SharedPreferences, in a RecyclerView, and sends it to the server as an enquiry. onCreate binds
 * the views and builds a CartAdapter from the stored list. The adapter reports back through the
 * SubmitButtonCart and CartSum callbacks to update the total, the title, the button row and
 * removals. Submitting checks quantities, then opens the customer screen with request code 700.
 * Its result starts a worker thread that posts an enquiry cart and its line items, starts two
 * email services and clears the stored cart. The refresh menu item re-prices every stored product
 * against the server on its own worker thread.
 */
package com.lorvotix.cnote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorvotix.cnote.ExternalService.SendEmailService;
import com.lorvotix.cnote.ExternalService.SendEmailToCustomerService;
import com.lorvotix.cnote.adapter.CartAdapter;
import com.lorvotix.cnote.constants.Constants;
import com.lorvotix.cnote.constants.ConstantsMethods;
import com.lorvotix.cnote.interceptor.ApplicationController;
import com.lorvotix.cnote.interfaces.CartSum;
import com.lorvotix.cnote.interfaces.SubmitButtonCart;
import com.lorvotix.cnote.pojo.CreateCustomerResponsePojo;
import com.lorvotix.cnote.pojo.EnquiryCartResponsePojo;
import com.lorvotix.cnote.pojo.LoginUserPojo;
import com.lorvotix.cnote.pojo.Product;
import com.lorvotix.cnote.services.EnquiryCartService;
import com.lorvotix.cnote.services.ProductService;
import com.lorvotix.cnote.ui.AWButton;
import com.lorvotix.cnote.ui.AWTextView;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.mime.TypedInput;

/**
 * Is its own click listener and also the callback CartAdapter receives in its constructor, so the
 * adapter can trigger displaySum, removeFromCart and setSubmitButtonVisibility.
 */
public class CartActivity extends AppCompatActivity implements View.OnClickListener, SubmitButtonCart,CartSum {
    RecyclerView rvCart;
    LinearLayoutManager mLayoutManager;
    AWButton btnSubmit;
    CartAdapter adapter;
    /**
     * In-memory list behind the current adapter. getData and a refresh that found changes fill it
     * from preferences, and removeFromCart shrinks it; it stays null when the stored cart was
     * empty at start.
     */
    ArrayList<Product.ProductData> alCart;
    /**
     * Row holding the submit button and the total. It is set INVISIBLE rather than GONE, so its
     * layout space is kept while the cart is empty or totals zero.
     */
    LinearLayout llButtons;
    /**
     * Written only by displaySum.
     */
    AWTextView tvTotal ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Plain title used when the cart is empty; getData, reached through getControls below,
        // replaces it with one that carries the item count.
        getSupportActionBar().setTitle("MY CART");
        getControls();
    }

    /**
     * Views are bound before getData runs, because getData needs rvCart with its layout manager
     * and llButtons.
     */
    private void getControls() {
        btnSubmit = (AWButton) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        rvCart = (RecyclerView) findViewById(R.id.rvCart);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Tells RecyclerView that its own size does not depend on the adapter's contents, so item
        // changes need no full relayout.
        rvCart.setHasFixedSize(true);
        rvCart.setLayoutManager(mLayoutManager);
        tvTotal = (AWTextView) findViewById(R.id.tvTotal);
        llButtons = (LinearLayout) findViewById(R.id.llButtons);

        getData();
    }

    /**
     * An empty string is the default when the key was never written, and it is also what
     * submitCart writes after success. "[]" is what an emptied list serialises to; both count as
     * no products. For a stored list of two products the title becomes "MY CART ( 2 )".
     */
    private void getData() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        String json =  prefs.getString("cart", "");
        if ((json.length() == 0) || (json.equalsIgnoreCase("[]"))) {
            Toast.makeText(this, "Products Not found in cart...", Toast.LENGTH_SHORT).show();
            llButtons.setVisibility(View.INVISIBLE);
        } else {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // ProductData objects instead of generic maps.
            alCart = gson.fromJson(json, new TypeToken<ArrayList<Product.ProductData>>(){}.getType());
            getSupportActionBar().setTitle("MY CART ( "+alCart.size()+" )");
            adapter = new CartAdapter(alCart, this);
            rvCart.setAdapter(adapter);
            llButtons.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts true, so home and refresh report the event as handled even when refresh is
        // skipped for lack of a connection.
        boolean isDone = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_refresh:
                // calling refresh function...
                if (ConstantsMethods.isConnected(this)) {
                    // Runs only when ConstantsMethods reports a connection; otherwise the tap does
                    // nothing.
                    refreshCart();
                }
                break;
            default:
                isDone = super.onOptionsItemSelected(item);
        }

        return isDone;
    }

    /**
     * Re-reads the saved cart, asks the server for each product's current price and MRP, stores
     * the result, then rebuilds the list on the UI thread. The saved cart is treated as the only
     * source, and the reloaded list replaces alCart.
     */
    private void refreshCart() {
        //calling product service...
        final ProductService productService = (ProductService) ApplicationController.getApiOfType(ApplicationController.ApiTypes.PRODUCT_API);

        //calling the thread to get the data...
        new Thread(new Runnable() {
            // Runs on a worker thread because the Retrofit service methods here return their
            // result directly and block. Android rejects network calls made on the main thread.
            @Override
            public void run() {
                ArrayList<Product.ProductData> aProductDatas = new ArrayList<>();
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CartActivity.this);
                Gson gson = new Gson();
                String json = prefs.getString("cart", "");
                if ((json.length() == 0) || (json.equalsIgnoreCase("[]"))) {
                    // Views may only be touched on the main thread, so the empty-cart message is
                    // posted back to it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CartActivity.this, "Products Not found in cart...", Toast.LENGTH_SHORT).show();
                            llButtons.setVisibility(View.INVISIBLE);
                        }
                    });
                } else {
                    aProductDatas = gson.fromJson(json, new TypeToken<ArrayList<Product.ProductData>>(){}.getType());
                    Product.ProductData getProductFromServer = null;
                    // Becomes true as soon as any single product's price or MRP differs from the
                    // server's.
                    boolean isUpdate = false;
                    // One server request per product, in cart order. A RetrofitError for one
                    // product skips only that product, which keeps its stored values, and the loop
                    // goes on.
                    for (int i=0; i<aProductDatas.size(); i++) {
                        try {
                            //getting data from iter...
                            Product.ProductData cartProduct =  aProductDatas.get(i);

                            getProductFromServer = productService.getProductByProdouctId(cartProduct.getId());

                            // The response is applied only when its id matches the requested one,
                            // ignoring case.
                            if (cartProduct.getId().equalsIgnoreCase(getProductFromServer.getId()))  {
                                int comparison = Double.compare(cartProduct.getPrice(), getProductFromServer.getPrice());
                                // A nonzero result means the two values differ. For example, a
                                // stored price of 120.0 against a server price of 115.5 gives a
                                // negative result, so 115.5 is written into the list.
                                if ((comparison > 0) || (comparison < 0)) {
                                    // changed values...
                                    aProductDatas.get(i).setPrice(getProductFromServer.getPrice());
                                    isUpdate = true;
                                }
                            }

                            if (cartProduct.getId().equalsIgnoreCase(getProductFromServer.getId())) {
                                // MRP is checked separately from price, so a product can have
                                // none, one or both of its values changed.
                                int comparison = Double.compare(cartProduct.getMrp(), getProductFromServer.getMrp());
                                if ((comparison > 0) || (comparison < 0)) {
                                    //mrp changed...
                                    aProductDatas.get(i).setMrp(getProductFromServer.getMrp());
                                    isUpdate = true;
                                }
                            }
                        } catch (final RetrofitError e) {
                            // do nothing...
                        }
                    }  // for ends...

                    //before return putting the value back to shared preferences...
                    putCartIntoSharedPreferences(aProductDatas);

                    // Copied into a final local so the anonymous Runnable can capture it.
                    final boolean finalIsUpdate = isUpdate;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(finalIsUpdate) {
                                Toast.makeText(CartActivity.this, "update", Toast.LENGTH_SHORT).show();

                                // reloading the list from the saved cart...
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CartActivity.this);
                                Gson gson = new Gson();
                                String json =  prefs.getString("cart", "");
                                // Only the empty string is tested here. A stored "[]" would parse
                                // to an empty list and produce an empty adapter.
                                if ((json.length() == 0)) {
                                    Toast.makeText(CartActivity.this, "Products Not found in cart...", Toast.LENGTH_SHORT).show();
                                    llButtons.setVisibility(View.INVISIBLE);
                                } else {
                                    alCart = gson.fromJson(json, new TypeToken<ArrayList<Product.ProductData>>(){}.getType());
                                    // The adapter is detached before the new one is attached, so
                                    // the list is rebuilt from the reloaded cart, which later
                                    // edits and removes work on.
                                    rvCart.setAdapter(null);
                                    adapter = new CartAdapter(alCart, CartActivity.this);
                                    rvCart.setAdapter(adapter);
                                }
                            } else {
                                // Nothing changed, so the current adapter and alCart are left as
                                // they are.
                                Toast.makeText(CartActivity.this, "no update", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }  // else ends...
            }
        }).start();
    }

    /**
     * Serialises the whole list and replaces the previous "cart" value. An empty list is stored as
     * "[]", which every reader here treats as an empty cart. It is called from refreshCart's
     * worker thread.
     */
    public void putCartIntoSharedPreferences(List<Product.ProductData> alCartProducts)  {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String cartListJson = gson.toJson(alCartProducts);
        editor.putString("cart", cartListJson);
        editor.apply();
    }

    @Override
    public void setSubmitButtonVisibility(int status) {
        // 0 hides the button row and 1 shows it; any other value leaves it as it is.
        if (status == 0) {
            //cart is empty...
            llButtons.setVisibility(View.INVISIBLE);
        } else  if (status == 1) {
            //cart is still not empty...
            llButtons.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit)  {

            // Reads the stored cart instead of alCart, so the check sees exactly what is saved.
            List<Product.ProductData> alCartProducts = getCartItemsInList();
            // Returns the index of the first item with zero quantity, or -1. An empty stored cart
            // also yields -1.
            int itemPosition = checkQuantityForZero(alCartProducts);

            if (itemPosition ==  (-1)) {
                //valid quantities...
                //call internet service...
                // calling...

                if (ConstantsMethods.isConnected(this)) {
                    Intent intentCustomer = new Intent(this, CustomerListAndNoteActivity.class);
                    // Request code 700 is matched in onActivityResult, which continues the
                    // submission.
                    startActivityForResult(intentCustomer, 700);
                }
            } else  if (itemPosition >= 0){
                //show invalid quantity...
                adapter.displayQuantityZeroMessage(itemPosition, alCartProducts.get(itemPosition));
            }
        }
    }

    /**
     * Returns an empty list, never null, when nothing is stored, and hides the buttons in that
     * case. The local alCart hides the field of the same name.
     */
    private List<Product.ProductData> getCartItemsInList() {
        List<Product.ProductData> alCart = new ArrayList<>();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        String json =  prefs.getString("cart", "");
        if ((json.length() == 0) || (json.equalsIgnoreCase("[]"))) {
            llButtons.setVisibility(View.INVISIBLE);
        } else {
           alCart = gson.fromJson(json, new TypeToken<ArrayList<Product.ProductData>>(){}.getType());
        }
       return alCart; 
    }

    /**
     * Stops at the first exact zero, so only one offending item is reported per tap. Negative
     * quantities pass this check.
     */
    private int checkQuantityForZero(List<Product.ProductData> alCart) {

        for (int i = 0; i < alCart.size(); i++) {
            Product.ProductData productData = alCart.get(i);
            if(productData.getQuantity() == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Runs the whole submission on one worker thread in this order: progress dialog, stored user,
     * enquiry cart header, one line item per product, two email services, cart cleared, success
     * dialog. A RetrofitError from any post jumps to the catch below. Line items already posted
     * stay posted, and the stored cart is not cleared.
     */
    private void submitCart(final CreateCustomerResponsePojo customerResponsePojo, final String note) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is posted to the UI thread, so it can appear after the
                            // network work below has already begun.
                            ConstantsMethods.showProgessDialog(CartActivity.this,"Please wait.\nSending data.");
                        }
                    });

                    //getting shared preferences data for the login user details
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CartActivity.this);
                    Gson gson = new Gson();
                    // Holds the logged-in user as JSON. When it is empty, no enquiry is posted and
                    // the generic error branch runs.
                    final String json =  prefs.getString("user_details", "");
                    LoginUserPojo loginUserPojo;
                    String userLink = "";
                    TypedInput inPostCart;
                    String distributorLink = "";
                    if (json.length() != 0) {
                        loginUserPojo = gson.fromJson(json, new TypeToken<LoginUserPojo>(){}.getType());
                        //link is used for self..
                        userLink = loginUserPojo.getLinks().getSelf().getHref();
                        // Built from the chosen customer's id. For example, an id of "42" gives
                        // BASE_ENDPOINT + "v1/distributors/42".
                        distributorLink =Constants.BASE_ENDPOINT+"v1/distributors/"+customerResponsePojo.getId();
                        inPostCart = ConstantsMethods.convertJsonToTypedInput(jsonPostEnquiryCart(userLink, distributorLink, note));

                        //calling the enquiry service...
                        EnquiryCartService enquiryCartService = (EnquiryCartService) ApplicationController.getApiOfType(ApplicationController.ApiTypes.ENQUIRY_API);
                        // Blocking POST of the header holding distributor, user and note. A null
                        // response sends control to the error branch.
                        final EnquiryCartResponsePojo enquiryCartResponsePojo =  enquiryCartService.postEnquiryCart(inPostCart);

                        //posting all the cart line items into server...
                        if (enquiryCartResponsePojo != null) {
                            String productLink = "";
                            String enquiryCartProductLink = "";
                            String quantity = "";
                            Double price = 0.0;
                            Double mrp = 0.0;
                            String productId = "";
                            String noteProduct = "";
                            boolean dossier;
                            boolean sample;
                            SharedPreferences prefsCart = PreferenceManager.getDefaultSharedPreferences(CartActivity.this);
                            String jsonCart =  prefsCart.getString("cart", "");
                            List<Product.ProductData> alCart = new ArrayList<>();
                            // The cart was emptied after submit was tapped. The header posted
                            // above stays on the server, and only a toast is shown.
                            if ((jsonCart.length() == 0) || (jsonCart.equalsIgnoreCase("[]"))) {
                                 //show toast...
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ConstantsMethods.cancleProgessDialog();
                                        Toast.makeText(CartActivity.this, "Products Not found in cart...", Toast.LENGTH_SHORT).show();
                                        llButtons.setVisibility(View.INVISIBLE);
                                    }
                                });
                            } else {
                                alCart = gson.fromJson(jsonCart, new TypeToken<ArrayList<Product.ProductData>>(){}.getType());
                                // Each product becomes its own blocking POST, in cart order.
                                // Quantity is sent as a string, and price and MRP as numbers.
                                for (int i = 0; i < alCart.size(); i++) {
                                    Product.ProductData productData = alCart.get(i);
                                    productId = productData.getId();
                                    productLink =Constants.BASE_ENDPOINT+"v1/products/"+productId;
                                    // Every line item points to the same enquiry cart, using the
                                    // self link from the header response.
                                    enquiryCartProductLink = enquiryCartResponsePojo.getLinks().getSelf().getHref();
                                    quantity = String.valueOf(productData.getQuantity());
                                    noteProduct = productData.getRemark();
                                    price = productData.getPrice();
                                    mrp = productData.getMrp();
                                    dossier = productData.isDossier();
                                    sample = productData.isSample();
                                    TypedInput inPostCartLineItem = ConstantsMethods.convertJsonToTypedInput(jsonPostEnquiryCartLineItem(productLink,enquiryCartProductLink,quantity,price,mrp,noteProduct,dossier,sample));
                                    enquiryCartService.postEnquiryCartLineItem(inPostCartLineItem);
                                }

                                // service class to send email
                                final List<Product.ProductData> finalAlCart = alCart;
                                final LoginUserPojo finalLoginUserPojo = loginUserPojo;
                                // Starts the distributor email service from its own thread. The
                                // cart, login user and customer go into a "bundle" extra, and the
                                // note goes in as a plain extra.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                            Intent serviceDistributor = new Intent(CartActivity.this, SendEmailService.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("alCart", (Serializable) finalAlCart);
                                            bundle.putSerializable("loginDetails", finalLoginUserPojo);
                                            bundle.putSerializable("customer", customerResponsePojo);
                                            serviceDistributor.putExtra("bundle", bundle);
                                            serviceDistributor.putExtra("note", note);
                                            startService(serviceDistributor);
                                    }
                                }).start();


                                // service class to send email to customer...
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent serviceDistributor = new Intent(CartActivity.this, SendEmailToCustomerService.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("alCart", (Serializable) finalAlCart);
                                        bundle.putSerializable("loginDetails", finalLoginUserPojo);
                                        bundle.putSerializable("customer", customerResponsePojo);
                                        serviceDistributor.putExtra("bundle", bundle);
                                        serviceDistributor.putExtra("note", note);
                                        startService(serviceDistributor);
                                    }
                                }).start();

                                //clearing the saved cart...
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("cart", "");
                                editor.apply();

                                //adding the success message to the user...
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ConstantsMethods.cancleProgessDialog();
                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(CartActivity.this);
                                        builder1.setTitle("Success");
                                        builder1.setMessage("Enquiry cart submitted successfully...!");
                                        // Not cancelable, so only Ok closes it, and Ok finishes
                                        // the activity.
                                        builder1.setCancelable(false);
                                        builder1.setIcon(R.drawable.success);

                                        builder1.setPositiveButton(
                                                "Ok",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        // finishing the activity...
                                                        finish();
                                                    }
                                                });

                                        AlertDialog alert11 = builder1.create();
                                        alert11.show();
                                    }
                                });
                            }
                        } else {
                            // Reached when the enquiry cart post returned null.
                            ConstantsMethods.showErrorOnUiThread(CartActivity.this, "unknown error", "on Cart", false);
                        } // enquiry
                    } else {
                        // Reached when no user details are stored.
                        ConstantsMethods.showErrorOnUiThread(CartActivity.this, "unknown error", "on Cart", false);
                    } // user check...
                } catch (final RetrofitError error)  {
                    // Network causes are tested first. The null-response test comes next so that
                    // getStatus is never called on a missing response in the branches after it.
                    if((error.getCause() instanceof SocketTimeoutException) || (error.getCause() instanceof UnknownHostException)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ConstantsMethods.cancleProgessDialog();
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(CartActivity.this);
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
                    } else if(error.getResponse() == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ConstantsMethods.cancleProgessDialog();
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(CartActivity.this);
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
                    } else if ((error.getResponse().getStatus() == 404) || (error.getResponse().getStatus() == 401)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ConstantsMethods.cancleProgessDialog();
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(CartActivity.this);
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
                    }  else if (error.getResponse().getStatus() == 400) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ConstantsMethods.cancleProgessDialog();
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(CartActivity.this);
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
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ConstantsMethods.cancleProgessDialog();
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(CartActivity.this);
                                builder1.setTitle("unknown error");
                                builder1.setMessage("on Cart");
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
        }).start();
    }

    /**
     * Builds one line-item body. For example, productLink ".../v1/products/7", quantity "3", price
     * 120.0 and mrp 150.0 produce
     * {"product":".../v1/products/7","enquiryCart":...,"quantity":"3","price":120.0,"mrp":150.0,"note":...,"dossier":...,"sample":...}.
     */
    private JsonObject jsonPostEnquiryCartLineItem(String productLink, String enquiryCartLink, String quantity, Double price, Double mrp, String note, boolean dossier, boolean sample) {

        JsonObject objGson = new JsonObject();
        try
        {
            objGson.addProperty("product", productLink);
            objGson.addProperty("enquiryCart", enquiryCartLink);
            objGson.addProperty("quantity", quantity);
            objGson.addProperty("price", price);
            objGson.addProperty("mrp", mrp);
            objGson.addProperty("note", note);
            objGson.addProperty("dossier", dossier);
            objGson.addProperty("sample", sample);

        }
        catch(JsonIOException e)
        {
            e.printStackTrace();
        }
        return objGson;
    }

    /**
     * Builds the enquiry cart header with the distributor link, the user self link and the note.
     */
    private JsonObject jsonPostEnquiryCart(String userLink, String distriutorLink, String note) {

        JsonObject objGson = new JsonObject();
        try
        {
            objGson.addProperty("distributor", distriutorLink);
            objGson.addProperty("user", userLink);
            objGson.addProperty("note", note);

        }
        catch(JsonIOException e)
        {
            e.printStackTrace();
        }
        return objGson;
    }

    /**
     * The total is the sum of quantity × MRP over the stored cart. Items whose MRP or price is
     * null add nothing. For example, 2 × 150.0 plus 1 × 99.5 gives 399.5, shown as "399.50".
     */
    @Override
    public void displaySum(int size) {
        //calculating total...
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        String json =  prefs.getString("cart", "");

        // A stored "[]" also passes this test; it parses to an empty list, totals 0.0 and hides
        // the buttons below. The else-if branch therefore only handles the empty string.
        if (json.length() > 0) {
            ArrayList<Product.ProductData> alCartUpdated = gson.fromJson(json, new TypeToken<ArrayList<Product.ProductData>>(){}.getType());
            Double dototalSum = 0.0;

            for (int i=0; i < alCartUpdated.size(); i++) {
                Double sumNew = 0.0;
                Product.ProductData p = alCartUpdated.get(i);
                if ((p.getMrp() != null) && (p.getPrice() != null)) {
                    // Quantity and MRP are both turned into strings and parsed back to double
                    // before multiplying.
                    sumNew =  Double.parseDouble(String.valueOf(p.getQuantity())) * (Double.parseDouble(p.getMrp().toString()));
                }
                dototalSum = dototalSum + sumNew;
            }

            // The count comes from the adapter's argument, not from the parsed list.
            getSupportActionBar().setTitle("MY CART ( "+size+" )");
            // An exact zero total prints as "0.0", which hides the button row instead of showing a
            // total.
            if (dototalSum.toString().equalsIgnoreCase("0.0")) {
                llButtons.setVisibility(View.INVISIBLE);
            } else {
                llButtons.setVisibility(View.VISIBLE);
                // DecimalFormat groups by the last interval only, so this groups every three
                // digits: 1234567.5 becomes "1,234,567.50". With no required integer digit, 0.5
                // becomes ".50".
                DecimalFormat precision = new DecimalFormat("##,##,##,###.00");
                tvTotal.setText(precision.format(dototalSum));
            }
        } else if ((json.length() == 0) || (json.equalsIgnoreCase("[]"))) {
            llButtons.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Removes from the in-memory list only, with no write to preferences here, then rebuilds the
     * adapter. The scroll goes to the item before the removed one; removing position 3 scrolls to
     * 2.
     */
    @Override
    public void removeFromCart(int position) {
        alCart.remove(position);
        // Child views are dropped before the adapter is detached, so no stale rows stay on screen
        // before the new adapter binds.
        rvCart.removeAllViews();
        rvCart.setAdapter(null);

        adapter = new CartAdapter(alCart, this);
        rvCart.setAdapter(adapter);
        mLayoutManager.scrollToPosition(position - 1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String role = PreferenceManager.getDefaultSharedPreferences(this).getString("role", "");
        // Users and distributors get the same refresh menu. Any other role gets no items, but
        // returning true still creates the menu.
        if (role.equalsIgnoreCase("ROLE_USER")) {
            getMenuInflater().inflate(R.menu.menu_cart_refresh, menu);
        } else if (role.equalsIgnoreCase("ROLE_DISTRIBUTOR")) {
            getMenuInflater().inflate(R.menu.menu_cart_refresh, menu);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 700 continues; a cancelled customer screen leaves the
        // cart untouched.
        if((requestCode == 700) && (resultCode == Activity.RESULT_OK)) {
            CreateCustomerResponsePojo customerResponsePojo;
            Bundle bundle = data.getBundleExtra("bundle");
            // The chosen customer arrives serialised inside the "bundle" extra, and the note
            // arrives as a plain extra.
            customerResponsePojo = (CreateCustomerResponsePojo) bundle.get("customer");
            String customerId = data.getStringExtra("customerId");
            String note = data.getStringExtra("note");

            // When offline, nothing is submitted and the stored cart is kept.
            if (ConstantsMethods.isConnected(this)) {
                //call the thread to save the data...
                submitCart(customerResponsePojo, note);
            }
        }
    }
}
