/*
 * Shows a RecyclerView list of products where an admin can set a distributor price (DP) for each
 * product, one product per row. Each row shows the product's name, composition, MRP, price and any
 * DP already set from this screen, with a text field and an Update button. Tapping Update checks
 * connectivity, validates the typed text and asks for confirmation. On confirmation a background
 * thread posts a JSON body (product link, distributor link, price) through
 * ProductDistributorService. On success it records the returned price in dpSet and updates the row
 * on the UI thread; each failure is reported in its own dialog. The context passed in must be a
 * ProductsListActivity, because the click handling casts it to that type to post work to the UI
 * thread.
 */
package com.lorvotix.cnote.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvotix.cnote.ProductsListActivity;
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
import retrofit.client.Response;
import retrofit.mime.TypedInput;

/**
 * Adapter whose rows all come from a single wrapped response, whose ViewHolder runs the update
 * flow and whose private helper builds the request body.
 */
public class ProductListAdminAdapter extends RecyclerView.Adapter<ProductListAdminAdapter.ViewHolder> {

    /**
     * Only the first element is ever read: its embedded product list supplies every row, so the
     * list must hold at least one Product with embedded data before the RecyclerView asks for a
     * count.
     */
    List<Product> alProducts;
    Context context;
    /**
     * DecimalFormat groups by the interval between the last separator and the end of the integer
     * part, so this pattern groups by threes. For example, 1234567.5 formats as "1,234,567.50",
     * and 0.5 formats as ".50" because no integer digit is required.
     */
    DecimalFormat precision = new DecimalFormat("##,##,##,###.00");
    /**
     * Filled in the constructor from the user_details JSON kept in the default SharedPreferences.
     */
    LoginUserPojo loginUserPojo;
    /**
     * Appended to the distributor link that is sent in every update request from this adapter.
     */
    String distributorId;
    /** The DP set from this screen, by product id; rows are recycled, so each bind shows its own. */
    Map<String, String> dpSet = new HashMap<>();

    /**
     * Keeps the list reference it is given, not a copy, so the caller's list and this adapter read
     * the same objects.
     */
    public ProductListAdminAdapter(List<Product> alProducts, Context context, String distributorId) {
        this.alProducts = alProducts;
        this.context = context;
        this.distributorId = distributorId;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        // Reads the stored JSON string and maps it onto LoginUserPojo with Gson; the key must
        // match the one used where user details are saved.
        String json = preferences.getString("user_details", "");
        loginUserPojo = gson.fromJson(json, LoginUserPojo.class);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_product_list_admin, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position indexes the embedded product list of the first Product, the same list that
        // getItemCount measures.
        Product.ProductData product = alProducts.get(0).getEmbedded().getProducts().get(position);
        holder.tvProductName.setText(product.getProduct());
        holder.tvComposition.setText(product.getComposition());
        // MRP is shown unformatted while price goes through precision. For example, an MRP of
        // 150.0 shows "150.0" and a price of 150 shows "150.00".
        holder.tvMRP.setText(String.valueOf(product.getMrp()));
        holder.tvPrice.setText(precision.format(product.getPrice()));
        // A null result means no DP has been set for this product id from this screen yet.
        String dp = dpSet.get(product.getId());
        holder.tvDP.setText(dp == null ? "" : dp);
        // Every row field is reset on each bind because the holder may be recycled from another
        // product. A holder last used for a product with DP "120.00" had its button disabled and
        // its input hidden; binding it to an unset product enables the button, shows the input
        // again and clears any leftover text.
        holder.btnUpdate.setEnabled(dp == null);
        holder.btnUpdate.setText(dp == null ? "Update" : "Already set");
        holder.txtPrice.setText("");
        holder.txtPrice.setVisibility(dp == null ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        // Counted from the same embedded list that onBindViewHolder indexes, so every position
        // passed to bind is in range.
        return alProducts.get(0).getEmbedded().getProducts().size();
    }

    /**
     * Inner, non-static class, so it reads the adapter's context, alProducts, distributorId, dpSet
     * and precision directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AWTextView tvProductName;
        private AWTextView tvUnit;
        private AWTextView tvType;
        private AWTextView tvPack;
        private AWTextView tvMRP;
        private AWTextView tvPrice;
        private AWTextView tvDP;
        private AWTextView tvDivision;
        private AWTextView tvComposition;
        private ImageView imgProduct;
        private AWEditText txtPrice;
        private AWButton btnUpdate;


        public ViewHolder(View itemView) {
            super(itemView);

            tvProductName = (AWTextView) itemView.findViewById(R.id.tvProductName);
            tvUnit = (AWTextView) itemView.findViewById(R.id.tvUnit);
            tvType = (AWTextView) itemView.findViewById(R.id.tvType);
            tvPack = (AWTextView) itemView.findViewById(R.id.tvPack);
            tvMRP = (AWTextView) itemView.findViewById(R.id.tvMRP);
            tvMRP = (AWTextView) itemView.findViewById(R.id.tvMRP);
            tvPrice = (AWTextView) itemView.findViewById(R.id.tvPrice);
            tvDP = (AWTextView) itemView.findViewById(R.id.tvDP);
            tvPack = (AWTextView) itemView.findViewById(R.id.tvPack);
            tvDivision = (AWTextView) itemView.findViewById(R.id.tvDivision);
            tvComposition = (AWTextView) itemView.findViewById(R.id.tvComposition);
            imgProduct = (ImageView) itemView.findViewById(R.id.imgProduct);
            imgProduct.setOnClickListener(this);
            txtPrice = (AWEditText) itemView.findViewById(R.id.txtPrice);
            btnUpdate = (AWButton) itemView.findViewById(R.id.btnUpdate);
            // The holder itself listens for Update taps and tells them apart by view id in
            // onClick.
            btnUpdate.setOnClickListener(this);

        }


        @Override
        public void onClick(View v) {
            // Only the btnUpdate id has a case; clicks from any other registered view fall through
            // the switch and do nothing.
            switch (v.getId()) {
                case R.id.btnUpdate:
                    // Connectivity is checked before any validation, so when offline a tap does
                    // nothing and shows no dialog.
                    if (ConstantsMethods.isConnected(context)) {

                        // The trimmed text is used only for this emptiness check. For example, "
                        // " trims to "" and shows the Empty Data dialog. The comparison and
                        // parsing below read the untrimmed text.
                        String strPrice = txtPrice.getText().toString().trim();
                        if (strPrice.length() == 0) {

                            // set the builder
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                            builder1.setTitle("Empty Data");
                            builder1.setMessage("Please set new price for update.");
                            builder1.setCancelable(false);
                            builder1.setIcon(R.drawable.no_internet);
                            builder1.setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog alert11 = builder1.create();
                            alert11.show();
                            return;
                        } else if (txtPrice.getText().toString().equals(tvDP.getText().toString())) {
                            // set the builder
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                            builder1.setTitle("Already set");
                            builder1.setMessage("This price is already set \nPlease change if you want to update.");
                            builder1.setCancelable(false);
                            builder1.setIcon(R.drawable.no_internet);
                            builder1.setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog alert11 = builder1.create();
                            alert11.show();
                            return;
                        } else {
                            // set the builder
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                            builder1.setTitle("Confirm...?");
                            // getAdapterPosition is read when the tap happens, so the dialog names
                            // the product in this holder's current row.
                            builder1.setMessage("You want to Set price" + "\nProduct Name - " + alProducts.get(0).getEmbedded().getProducts().get(getAdapterPosition()).getProduct() +
                                    "\n New price - " + txtPrice.getText().toString());
                            builder1.setCancelable(false);
                            builder1.setIcon(R.drawable.no_internet);
                            builder1.setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Connectivity is checked again at confirmation,
                                            // because time may have passed while the dialog was
                                            // open.
                                            if (ConstantsMethods.isConnected(context)) {
                                                // The service call returns its result directly, so
                                                // it blocks until the server answers. It therefore
                                                // runs on a new thread, and every change to views or
                                                // dialogs is posted back through runOnUiThread.
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            ((ProductsListActivity) context).runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // The progress dialog is posted first; each outcome
                                                                    // branch below cancels it before showing its own
                                                                    // dialog.
                                                                    ConstantsMethods.showProgessDialog(context, "Please wait ...");
                                                                }
                                                            });
                                                            // The product link is built from the id of the
                                                            // product at the holder's current adapter position,
                                                            // and the distributor link from distributorId.
                                                            String strProductLinkValue = "http://api.example:8080/associate/api/v1/products/" + alProducts.get(0).getEmbedded().getProducts()
                                                                    .get(getAdapterPosition()).getId();
                                                            String strDistributorLinkValue = "http://api.example:8080/associate/api/v1/distributors/" + distributorId;

                                                            // The typed text must parse as a double.
                                                            // Double.parseDouble accepts leading or trailing
                                                            // spaces but not grouping commas, so "1,200" fails
                                                            // to parse and is refused in the last catch below.
                                                            JsonObject postProductDistributor = jsonPostProductDistributor(strProductLinkValue, strDistributorLinkValue, Double.parseDouble(txtPrice.getText().toString()));
                                                            // The JsonObject is converted to a TypedInput so it
                                                            // can be sent as the request body.
                                                            TypedInput converted = ConstantsMethods.convertJsonToTypedInput(postProductDistributor);
                                                            ProductDistributorService productDistributorService = (ProductDistributorService) ApplicationController
                                                                    .getApiOfType(ApplicationController.ApiTypes.PRODUCT_DISTRIBUTOR_API);
                                                            // Only a non-null result updates dpSet and the row;
                                                            // on a null result the code posts nothing to the UI.
                                                            final ProductsDistributorResponsePojo.Embedded.productDistributors createdProductDistributor = productDistributorService.postProductDistributor(converted);
                                                            if (createdProductDistributor != null) {
                                                                // Stores the server's returned price, formatted the
                                                                // same way as tvDP, under the product id. A later
                                                                // bind of this product, in this holder or a recycled
                                                                // one, then shows the same text with the button
                                                                // disabled and the input hidden.
                                                                dpSet.put(alProducts.get(0).getEmbedded().getProducts().get(getAdapterPosition()).getId(), precision.format(createdProductDistributor.getPrice()));
                                                                ((ProductsListActivity) context).runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // The visible row is updated directly as well, so
                                                                        // the change shows at once without rebinding. The
                                                                        // button and input states match what
                                                                        // onBindViewHolder derives from dpSet.
                                                                        tvDP.setText(precision.format(createdProductDistributor.getPrice()));
                                                                        btnUpdate.setEnabled(false);
                                                                        btnUpdate.setText("Already set");
                                                                        txtPrice.setVisibility(View.INVISIBLE);
                                                                        ConstantsMethods.cancleProgessDialog();
                                                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                                                                        builder1.setTitle("Success");
                                                                        builder1.setMessage("Price has been successfully set");
                                                                        builder1.setCancelable(false);
                                                                        builder1.setIcon(R.drawable.success);
                                                                        builder1.setPositiveButton("Ok",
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
                                                        } catch (RetrofitError error) {
                                                            // A timeout or an unresolved host as the cause of
                                                            // the Retrofit error is reported as a lost
                                                            // connection.
                                                            if (error.getCause() instanceof SocketTimeoutException || error.getCause() instanceof UnknownHostException) {
                                                                ((ProductsListActivity) context).runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        ConstantsMethods.cancleProgessDialog();
                                                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                                                                        builder1.setTitle("No Internet");
                                                                        builder1.setMessage("Please check your internet connection...!");
                                                                        builder1.setCancelable(false);
                                                                        builder1.setIcon(R.drawable.no_internet);
                                                                        builder1.setPositiveButton("Ok",
                                                                                new DialogInterface.OnClickListener() {
                                                                                    public void onClick(DialogInterface dialog, int id) {
                                                                                        dialog.cancel();
                                                                                    }
                                                                                });
                                                                        AlertDialog alert11 = builder1.create();
                                                                        alert11.show();
                                                                    }
                                                                });
                                                            } else if (error.getResponse() != null) {
                                                                // An error that carries an HTTP response is split by
                                                                // status code: 404 and 401 share one dialog, and
                                                                // every other status, for example 500, gets the
                                                                // generic one.
                                                                final Response response = error.getResponse();

                                                                if (response.getStatus() == 404 || response.getStatus() == 401) {
                                                                    ((ProductsListActivity) context).runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            ConstantsMethods.cancleProgessDialog();
                                                                            AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                                                                            builder1.setTitle("Invalid Credentials");
                                                                            builder1.setMessage("Please enter valid " + "\nUsername " + "\nPassword.");
                                                                            builder1.setCancelable(false);
                                                                            builder1.setIcon(R.drawable.no_internet);
                                                                            builder1.setPositiveButton("Ok",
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
                                                                    ((ProductsListActivity) context).runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            ConstantsMethods.cancleProgessDialog();
                                                                            AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                                                                            builder1.setTitle("unknown error");
                                                                            builder1.setMessage("on product list adapter");
                                                                            builder1.setCancelable(false);
                                                                            builder1.setIcon(R.drawable.no_internet);
                                                                            builder1.setPositiveButton("Ok",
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
                                                            } else {
                                                                ((ProductsListActivity) context).runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        ConstantsMethods.cancleProgessDialog();
                                                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                                                                        builder1.setTitle("No Internet");
                                                                        builder1.setMessage("Internet connection not available...!");
                                                                        builder1.setCancelable(false);
                                                                        builder1.setIcon(R.drawable.no_internet);
                                                                        builder1.setPositiveButton("Ok",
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
                                                        } catch (NumberFormatException e) {
                                                            // Thrown by Double.parseDouble when the typed text
                                                            // is not a number, for example "12a". The dialog is
                                                            // shown through a helper that posts it to the
                                                            // activity's UI thread.
                                                            ConstantsMethods.showErrorOnUiThread((ProductsListActivity) context, "Invalid Data", "Please set a valid price for update.", false);
                                                        }
                                                    }
                                                }).start();
                                            }

                                        }
                                    });
                            // Declining closes the confirmation dialog without sending anything.
                            builder1.setNegativeButton("No",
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
     * Builds the request body with three properties, the price stored as a JSON number. For
     * example, a product link P, a distributor link D and a price of 120.5 give
     * {"product":P,"distributor":D,"price":120.5}.
     */
    private JsonObject jsonPostProductDistributor(String productLink, String distributorLink, Double price) {
        JsonObject objGson = new JsonObject();
        try {
            objGson.addProperty("product", productLink);
            objGson.addProperty("distributor", distributorLink);
            objGson.addProperty("price", price);

        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        return objGson;
    }

}
