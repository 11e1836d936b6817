/*
 * Shows the cart's products as editable RecyclerView rows and saves every change straight to
 * storage. Editing a row's quantity, ticking its dossier or sample box, or pressing remove changes
 * the matching ProductData. The whole list is then written as Gson JSON under the "cart" key of
 * the default SharedPreferences, and the host CartActivity is asked to show the sum again. The
 * context must be a CartActivity, because the constructor, the quantity watcher and the remove
 * button all cast it to one.
 */
package com.lorvotix.cnote.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import com.lorvotix.cnote.CartActivity;
import com.lorvotix.cnote.R;
import com.lorvotix.cnote.VisualetActivity;
import com.lorvotix.cnote.constants.ConstantsMethods;
import com.lorvotix.cnote.pojo.Product;
import com.lorvotix.cnote.ui.AWButton;
import com.lorvotix.cnote.ui.AWEditText;
import com.lorvotix.cnote.ui.AWTextView;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.ViewHolder> {

    /**
     * The products behind the rows; a row's position is its index here, and the whole list is what
     * gets saved.
     */
    List<Product.ProductData> alCartProducts;
    Context context;
    Double totalSum=0.0;

    /**
     * Asks the activity to show the sum as soon as the adapter is built, so a context that is not
     * a CartActivity fails here with a ClassCastException.
     */
    public CartAdapter(List<Product.ProductData> alCartProducts, Context context) {
        this.alCartProducts = alCartProducts;
        this.context = context;
        ((CartActivity)context).displaySum(alCartProducts.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so the layout params resolve.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_cart, parent, false);
        CartAdapter.ViewHolder viewHolder = new CartAdapter.ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CartAdapter.ViewHolder holder, final int position) {
        // a recycled holder still carries the watcher bound to its previous item
        if (holder.quantityWatcher != null) {
            holder.tvQuantity.removeTextChangedListener(holder.quantityWatcher);
        }
        // The fields are filled while no quantity watcher is attached, so these setText calls do
        // not write to storage.
        final Product.ProductData product = alCartProducts.get(position);
        holder.tvProductName.setText(product.getProduct());
        holder.tvComposition.setText(product.getComposition());
        holder.tvDivision.setText(product.getDivision().getDivision());
        holder.tvRemark.setText(product.getRemark());
        holder.tvQuantity.setText("");
        holder.tvQuantity.setText(String.valueOf(product.getQuantity()));
        // DecimalFormat uses only the last grouping interval, so this groups by three: 1234567.5
        // prints as "1,234,567.50". There is no required integer digit, so 0.5 prints as ".50".
        final DecimalFormat precision = new DecimalFormat("##,##,##,###.00");

        // The rate shows the MRP only when both MRP and price are set; otherwise it shows the
        // literal "0.0", not formatted.
        if(product.getMrp() != null && product.getPrice() != null ) {
            holder.tvRate.setText(precision.format(product.getMrp()));

        }else{
            holder.tvRate.setText("0.0");
        }

        if(product.isDossier()){
            holder.chkDossier.setChecked(true);
        }else{
            holder.chkDossier.setChecked(false);
        }

        if(product.isSample()){
            holder.chkSample.setChecked(true);
        }else{
            holder.chkSample.setChecked(false);
        }

        // The click is handled after the box has toggled, so isChecked() is the new state; that
        // state is stored on the product and the whole cart is saved again.
        holder.chkDossier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(((CheckBox)v).isChecked()){
                    alCartProducts.get(position).setDossier(true);
                    putCartIntoSharedPreferences();

                }else{
                    alCartProducts.get(position).setDossier(false);
                    putCartIntoSharedPreferences();
                }
            }
        });

        holder.chkSample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(((CheckBox)v).isChecked()){
                    alCartProducts.get(position).setSample(true);
                    putCartIntoSharedPreferences();

                }else{
                    alCartProducts.get(position).setSample(false);
                    putCartIntoSharedPreferences();
                }
            }
        });

        // On each edit: an empty field stores quantity 0. Otherwise the text is parsed, stored and
        // saved, and the row total is set to quantity × MRP, e.g. "3" with an MRP of 12.5 gives
        // 37.5, shown as "37.50". Text that is not an int shows a toast and leaves the stored
        // quantity as it was.
        holder.quantityWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, final int start, int before, int count) {
                if(s.toString().length() == 0){
                    alCartProducts.get(position).setQuantity(0);
                    putCartIntoSharedPreferences();
                    ((CartActivity)context).displaySum(alCartProducts.size());
                }else {
                    try {
                        ConstantsMethods.showProgessDialog(context,"Please wait\nUpdated total...");
                        int quantity = Integer.parseInt(s.toString());
                        alCartProducts.get(position).setQuantity(quantity);
                        putCartIntoSharedPreferences();
                        Double sum = 0.0;
                        if (alCartProducts.get(position).getMrp() != null) {
                            // The total is parsed again from the field as a double; since the int
                            // parse above succeeded, this gives the same number.
                            double qty = Double.parseDouble(holder.tvQuantity.getText().toString());
                            sum = qty * alCartProducts.get(position).getMrp();
                        }

                        holder.tvTotal.setText(precision.format(sum));
                        ((CartActivity)context).displaySum(alCartProducts.size());
                    }catch(NumberFormatException e){
                        // The dialog is also closed in finally, so it is closed on every path that
                        // follows the parse.
                        ConstantsMethods.cancleProgessDialog();
                        Toast.makeText(context,"Invalid quantity",Toast.LENGTH_SHORT).show();
                        holder.tvQuantity.requestFocus();
                    }finally {
                        ConstantsMethods.cancleProgessDialog();
                    }



                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // The watcher is attached before the setText below, so that call fires it. The quantity is
        // saved and the sum refreshed on each bind, and a stored quantity of 0 becomes 1 and is
        // saved as 1.
        holder.tvQuantity.addTextChangedListener(holder.quantityWatcher);

        if (product.getQuantity() == 0) {
            holder.tvQuantity.setText("1");
        } else {
            holder.tvQuantity.setText(String.valueOf(alCartProducts.get(position).getQuantity()));
        }

        // Gives the row its starting total from the text just set; with no MRP the total stays 0
        // and shows as ".00".
        try {
            Double sum = 0.0;
            if (alCartProducts.get(position).getMrp() != null) {
                double qty = Double.parseDouble(holder.tvQuantity.getText().toString());
                sum = qty * alCartProducts.get(position).getMrp();
            }
            holder.tvTotal.setText(precision.format(sum));
        }catch(NumberFormatException e){
            ConstantsMethods.cancleProgessDialog();
        }

        // place the cursor after the quantity instead of at the first position
        holder.tvQuantity.setSelection(holder.tvQuantity.getText().toString().length());

    }

    @Override
    public int getItemCount() {
        return alCartProducts.size();
    }

    /**
     * Holds one row's views plus the watcher now attached to its quantity field, so a later bind
     * can detach it. Only the remove button is registered to this holder's click handler.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private AWTextView tvProductName;
        private AWEditText tvQuantity;
        private AWTextView tvRate;
        private AWTextView tvTotal;
        private AWTextView tvDivision;
        private AWTextView tvRemark;
        private AWTextView tvComposition;
        private CheckBox chkDossier;
        private CheckBox chkSample;
        private AWButton btnRemove;
        private TextWatcher quantityWatcher;

        public ViewHolder(View itemView) {
            super(itemView);
            tvProductName=(AWTextView)itemView.findViewById(R.id.tvProductName);
            tvQuantity=(AWEditText) itemView.findViewById(R.id.tvQuantity);
            tvRate=(AWTextView) itemView.findViewById(R.id.tvRate);
            tvTotal=(AWTextView) itemView.findViewById(R.id.tvTotal);
            tvDivision=(AWTextView) itemView.findViewById(R.id.tvDivision);
            tvRemark=(AWTextView) itemView.findViewById(R.id.tvRemark);
            tvComposition=(AWTextView) itemView.findViewById(R.id.tvComposition);
            chkDossier = (CheckBox)itemView.findViewById(R.id.chkDossier);
            chkSample = (CheckBox) itemView.findViewById(R.id.chkSample);
            btnRemove=(AWButton) itemView.findViewById(R.id.btnRemove);
            btnRemove.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Uses getAdapterPosition() at click time, so the activity removes the row that is
            // currently at that place. The remaining list is then saved and the sum redisplayed.
            if(v.getId()==R.id.btnRemove){
                ((CartActivity)context).removeFromCart(getAdapterPosition());
                putCartIntoSharedPreferences();
                ((CartActivity)context).displaySum(alCartProducts.size());
            }else if(v.getId()==R.id.imgProduct){
                // Opens VisualetActivity with the product name as the "productName" extra.
                Product.ProductData productData = alCartProducts.get(getAdapterPosition());
                Intent intent=new Intent(context, VisualetActivity.class);
                intent.putExtra("productName",productData.getProduct());
                context.startActivity(intent);
            }
        }
    }

    /**
     * With an empty list it hides the submit button and overwrites the stored cart with an empty
     * string. Otherwise it shows the button, saves the list and refreshes the sum.
     */
    private void removeFromCart(int position) {
        if(alCartProducts.size()==0){
            ((CartActivity)context).setSubmitButtonVisibility(0);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("cart", "");
            editor.apply();
        }else {
            ((CartActivity)context).setSubmitButtonVisibility(1);
            putCartIntoSharedPreferences();
            ((CartActivity)context).displaySum(alCartProducts.size());
        }

    }

    /**
     * Writes the entire list each time, replacing what is under "cart"; apply() commits in memory
     * at once and writes to disk in the background.
     */
    public void putCartIntoSharedPreferences(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String jsonCart = gson.toJson(alCartProducts);
        editor.putString("cart", jsonCart);
        editor.apply();
    }


    /**
     * Shows a modal dialog that names the product; setCancelable(false) means only the Ok button
     * closes it.
     */
    public void displayQuantityZeroMessage(int position,Product.ProductData productData) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setTitle("Empty Data");
        builder1.setMessage("Please set Quantity for\n"+productData.getProduct());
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
