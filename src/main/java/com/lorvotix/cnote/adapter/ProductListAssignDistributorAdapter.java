/*
 * Shows the products of one list as RecyclerView rows and lets the user send a new DP price for a
 * single row to the product-distributor service. Rows come from the embedded product list of the
 * first element of alProducts, and each bind fills the row and clears its input box. Pressing
 * Update checks the typed text on the UI thread and asks for confirmation. It then runs the PATCH
 * on a new background thread, because the service call blocks until it returns the updated record.
 * The returned price goes both to the visible row and to dpSet, which later binds read, and
 * dialogs and the progress indicator are posted back through the activity that context must be.
 */
package com.lorvotix.cnote.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.lorvotix.cnote.DistributorAssignedProductsListActivity;
import com.lorvotix.cnote.R;
import com.lorvotix.cnote.constants.ConstantsMethods;
import com.lorvotix.cnote.interceptor.ApplicationController;
import com.lorvotix.cnote.pojo.LoginUserPojo;
import com.lorvotix.cnote.pojo.Product;
import com.lorvotix.cnote.pojo.ProductsDistributorResponsePojo;
import com.lorvotix.cnote.services.ProductDistributorService;
import com.lorvotix.cnote.ui.AWButton;
import com.lorvotix.cnote.ui.AWEditText;
import com.lorvotix.cnote.ui.AWTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.mime.TypedInput;

public class ProductListAssignDistributorAdapter extends RecyclerView.Adapter<ProductListAssignDistributorAdapter.ViewHolder> {
    /**
     * Only element 0 is read and its embedded products are the rows, so the list must hold at
     * least one element or get(0) throws in getItemCount and onBindViewHolder.
     */
    List<Product> alProducts;
    /**
     * Must be a DistributorAssignedProductsListActivity, because the update flow casts it to post
     * work with runOnUiThread and to report errors.
     */
    Context context;
    /**
     * Java DecimalFormat groups by the interval after the last separator, so digits group in
     * threes. Two decimals are forced and no integer digit is, e.g. 1234567.5 gives "1,234,567.50"
     * and 0.5 gives ".50".
     */
    DecimalFormat precision = new DecimalFormat("##,##,##,###.00");
    LoginUserPojo loginUserPojo;
    /** The DP updated from this screen, by product id; rows are recycled, so each bind shows its own. */
    Map<String, String> dpSet = new HashMap<>();

    /**
     * Keeps the caller's list by reference, so changes the caller makes to it show up here after a
     * notify call.
     */
    public ProductListAssignDistributorAdapter(List<Product> alProducts, Context context) {
        this.alProducts = alProducts;
        this.context = context;

        // Reads the saved user JSON under "user_details" from default SharedPreferences and parses
        // it with Gson into loginUserPojo; the key falls back to an empty string when nothing is
        // stored.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson1 = new Gson();
        String json1 = prefs.getString("user_details", "");
        LoginUserPojo obj = gson1.fromJson(json1, LoginUserPojo.class);
        this.loginUserPojo = obj;
    }

    @Override
    public ProductListAssignDistributorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_product_assign_distributor_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ProductListAssignDistributorAdapter.ViewHolder holder, int position) {
        // The row for this position is taken from the first list element's embedded products, at
        // the same index.
        Product.ProductData cnote = alProducts.get(0).getEmbedded().getProducts().get(position);

        holder.tvProductName.setText(cnote.getProduct());
        holder.tvComposition.setText(cnote.getComposition());
        holder.tvPack.setText(cnote.getPackStyle());
        holder.tvType.setText(cnote.getCaseType());
        holder.tvMRP.setText(String.valueOf(cnote.getMrp()));
        // Price goes through precision while MRP is printed with String.valueOf, so e.g. a price
        // of 99.9 shows as "99.90".
        holder.tvPrice.setText(precision.format(cnote.getPrice()));
        // Set on every bind, even to "", so a reused holder never keeps the DP of the row it
        // showed before; only prices updated on this screen appear.
        holder.tvDP.setText(dpSet.containsKey(cnote.getId()) ? dpSet.get(cnote.getId()) : "");
        // Clears any typed price so text entered in one row does not carry over when the holder is
        // reused for another product.
        holder.txtPrice.setText("");

        // A non-empty visualet string is loaded as an image URI with Glide; null or empty loads
        // the default product drawable, so every bind replaces the image left from the previous
        // row.
        if (cnote.getVisualet()!=null && cnote.getVisualet().length() > 0) {
            Uri uri = Uri.parse(cnote.getVisualet());
            Glide.with(context).load(uri).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imgProduct);
        }
        else if (cnote.getVisualet()==null || cnote.getVisualet() .length() == 0)
            Glide.with(context).load(R.drawable.default_product).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imgProduct);
    }

    @Override
    public int getItemCount() {
        // Counts the embedded products of element 0 only; further elements of alProducts are never
        // shown.
        return alProducts.get(0).getEmbedded().getProducts().size();
    }

    /**
     * Holds one row's views and handles its clicks; it reads the adapter's list, context,
     * precision and dpSet, and finds its product through getAdapterPosition when clicked.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AWTextView tvProductName, tvUnit, tvType, tvPack, tvMRP, tvPrice, tvDP, tvDivision;
        private AWTextView tvComposition;
        private AWEditText txtPrice;
        private ImageView imgProduct;
        private AWButton btnUpdate;

        /**
         * Looks up each view once per holder and registers this holder as click listener for both
         * the image and the Update button.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tvProductName = (AWTextView) itemView.findViewById(R.id.tvProductName);
            tvUnit = (AWTextView) itemView.findViewById(R.id.tvUnit);
            tvType = (AWTextView) itemView.findViewById(R.id.tvType);
            tvPack =(AWTextView) itemView.findViewById(R.id.tvPack);
            tvMRP =(AWTextView) itemView.findViewById(R.id.tvMRP);
            tvMRP =(AWTextView) itemView.findViewById(R.id.tvMRP);
            tvPrice =(AWTextView) itemView.findViewById(R.id.tvPrice);
            tvDP =(AWTextView) itemView.findViewById(R.id.tvDP);
            tvPack = (AWTextView) itemView.findViewById(R.id.tvPack);
            tvDivision = (AWTextView) itemView.findViewById(R.id.tvDivision);
            tvComposition = (AWTextView) itemView.findViewById(R.id.tvComposition);
            imgProduct = (ImageView) itemView.findViewById(R.id.imgProduct);
            imgProduct.setOnClickListener(this);
            txtPrice = (AWEditText) itemView.findViewById(R.id.txtPrice);
            btnUpdate = (AWButton) itemView.findViewById(R.id.btnUpdate);
            btnUpdate.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks on imgProduct also arrive here, but only btnUpdate has a case, so they do
            // nothing.
            int id = v.getId();
            switch (id) {
                case R.id.btnUpdate:
                    // When ConstantsMethods.isConnected reports no connection, the click does
                    // nothing and shows no dialog.
                    if (ConstantsMethods.isConnected(context)) {
                        // An empty input box stops the update with the Empty Data dialog before
                        // anything else is checked.
                        if (txtPrice.getText().length() == 0) {
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                            builder1.setTitle("Empty Data");
                            builder1.setMessage("Please set new price for update.");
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
                        } else if (txtPrice.getText().toString().equals(tvDP.getText().toString())) {
                            // Reached when the typed text equals the shown DP text. The check is
                            // textual, so "125.5" against a shown "125.50" is not equal and goes
                            // on to the update.
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                            builder1.setTitle("Already set");
                            builder1.setMessage("This price is already set \nPlease change if you want to update.");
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
                            // Only this branch can start a request; the confirm dialog names the
                            // product at the current adapter position and the typed price.
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                            builder1.setTitle("Update...?");
                            builder1.setMessage("You want to update\nProduct Name - " + alProducts.get(0).getEmbedded().getProducts().get(getAdapterPosition()).getProduct() + "\n New price - " + txtPrice.getText().toString());
                            builder1.setCancelable(false);
                            builder1.setIcon(R.drawable.no_internet);
                            builder1.setPositiveButton(
                                    "Yes",
                                    new DialogInterface.OnClickListener() {
                                        // Yes checks the connection again and, if it is up, starts
                                        // the update runnable on a new thread; when offline the
                                        // dialog just closes and nothing is sent.
                                        public void onClick(DialogInterface dialog, int id) {
                                            if (ConstantsMethods.isConnected(context)) {
                                                // Runs off the UI thread because
                                                // patchProductDistributor returns the updated record
                                                // directly and blocks until the server answers; its
                                                // own view updates are posted back with
                                                // runOnUiThread.
                                                final Runnable r = new Runnable() {
                                                    public void run() {
                                                        try {
                                                            ((DistributorAssignedProductsListActivity) context).runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // The progress dialog is posted before the price is
                                                                    // parsed, so it is already requested when the typed
                                                                    // text turns out not to be a number.
                                                                    ConstantsMethods.showProgessDialog(context, "Please wait updating...");
                                                                }
                                                            });
                                                            // the remark field carries the product-distributor id
                                                            final String productDistributorId = alProducts.get(0).getEmbedded().getProducts().get(getAdapterPosition()).getRemark();
                                                            // The patch body holds only the price. For example,
                                                            // "125.5" sends {"price":125.5}; text that is no
                                                            // number is refused in the last catch below.
                                                            JsonObject jsonPatch = jsonPatchProductDistributor(Double.parseDouble(txtPrice.getText().toString()));
                                                            // Wraps the JSON patch as a Retrofit TypedInput body
                                                            // for the service call.
                                                            final TypedInput in = ConstantsMethods.convertJsonToTypedInput(jsonPatch);
                                                            // Gets the service registered in
                                                            // ApplicationController for PRODUCT_DISTRIBUTOR_API
                                                            // and casts it to ProductDistributorService.
                                                            final ProductDistributorService productDistributorService = (ProductDistributorService) ApplicationController.getApiOfType(ApplicationController.ApiTypes.PRODUCT_DISTRIBUTOR_API);
                                                            // Sends the patch for this product-distributor id
                                                            // and waits. A failure throws RetrofitError into the
                                                            // catch below and skips the dpSet and UI updates
                                                            // that follow.
                                                            final ProductsDistributorResponsePojo.Embedded.productDistributors patchProductDistributor = productDistributorService.patchProductDistributor(productDistributorId, in);
                                                            // Stores the server's returned price, formatted,
                                                            // under the product id so a later bind of this
                                                            // product shows it, e.g. a returned 125.5 is kept as
                                                            // "125.50".
                                                            dpSet.put(alProducts.get(0).getEmbedded().getProducts().get(getAdapterPosition()).getId(), precision.format(patchProductDistributor.getPrice()));
                                                            ((DistributorAssignedProductsListActivity) context).runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // Uses the price the server returned, not the typed
                                                                    // text, then closes the progress dialog and clears
                                                                    // the input before the Success dialog.
                                                                    tvDP.setText(precision.format(patchProductDistributor.getPrice()));
                                                                    ConstantsMethods.cancleProgessDialog();
                                                                    txtPrice.setText("");

                                                                    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                                                    // Hides the keyboard if it is shown.
                                                                    imm.hideSoftInputFromWindow(txtPrice.getWindowToken(), 0);

                                                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                                                                    builder1.setTitle("Success");
                                                                    builder1.setMessage("Price has been successfully updated");
                                                                    builder1.setCancelable(false);
                                                                    builder1.setIcon(R.drawable.success);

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
                                                        } catch (final RetrofitError error) {
                                                            // A timeout or unknown host is treated as a lost
                                                            // connection and shown as the No Internet dialog.
                                                            if (error.getCause() instanceof SocketTimeoutException ||
                                                                    error.getCause() instanceof UnknownHostException) {
                                                                ((DistributorAssignedProductsListActivity) context).runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        ConstantsMethods.cancleProgessDialog();
                                                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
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
                                                            } else if (error.getResponse() == null) {
                                                                ((DistributorAssignedProductsListActivity) context).runOnUiThread(new Runnable() {
                                                                    // Reached when there is no HTTP response and neither
                                                                    // a timeout nor an unknown host caused the error; it
                                                                    // is reported as server not available.
                                                                    @Override
                                                                    public void run() {
                                                                        ConstantsMethods.cancleProgessDialog();
                                                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                                                                        builder1.setTitle("Server not available");
                                                                        builder1.setMessage("server not available...!");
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
                                                            } else if (error.getResponse().getStatus() == 404 || error.getResponse().getStatus() == 401) {
                                                                ((DistributorAssignedProductsListActivity) context).runOnUiThread(new Runnable() {
                                                                    // Status 404 or 401 from the patch call is shown
                                                                    // with the credentials dialog after the progress
                                                                    // dialog is closed.
                                                                    public void run() {
                                                                        ConstantsMethods.cancleProgessDialog();
                                                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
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
                                                            } else {
                                                                // Any other HTTP status is passed with the error to
                                                                // ConstantsMethods.showError, which gets the
                                                                // activity to report it.
                                                                ConstantsMethods.showError((DistributorAssignedProductsListActivity) context, error, "on assigned products", false, false);
                                                            }
                                                        } catch (NumberFormatException e) {
                                                            // Reached when Double.parseDouble rejects the typed
                                                            // text, e.g. "12,5" or "abc", before any request is
                                                            // made.
                                                            ConstantsMethods.showErrorOnUiThread((DistributorAssignedProductsListActivity) context, "Invalid Data", "Please set a valid price for update.", false);
                                                        }
                                                    }
                                                };


                                                // Starts a fresh thread for each confirmed update;
                                                // the runnable keeps references to this holder's
                                                // views until it ends.
                                                Thread thread = new Thread(r);
                                                thread.start();
                                            }
                                        }
                                    });
                            // No only closes the confirm dialog, and nothing is sent.
                            builder1.setNegativeButton(
                                    "No",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog alert11 = builder1.create();
                            alert11.show();

                        }
                    }
                    break;
            }
        }
    }

    /**
     * Builds the PATCH body with one property, price, which Gson stores as a JSON number from the
     * boxed Double.
     */
    private JsonObject jsonPatchProductDistributor(Double price) {
        JsonObject objGson = new JsonObject();
        try {
            objGson.addProperty("price", price);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        return objGson;
    }
}
