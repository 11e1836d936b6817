/*
 * Shows a list of products as RecyclerView rows with name, composition, division, unit, pack
 * details, price, MRP, dossier and sample checkboxes, a quantity field, a remark editor and a cart
 * button. The user details stored as JSON under "user_details" in the default SharedPreferences
 * are read once in the constructor, and the first role decides whether a row offers the edit icon
 * (ROLE_ADMIN) or the quantity and cart buttons. The cart is a JSON array of products stored under
 * "cart" in the same preferences: the holder appends to it and rewrites remarks in it. An edit tap
 * stores its holder and position in adapter fields and starts EditProductActivity with request
 * code 110. The host must be a ProductListActivity and must pass its result to this adapter's
 * onActivityResult, which copies the edited fields back into the list and into that stored holder.
 */
package com.lorvotix.cnote.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorvotix.cnote.EditProductActivity;
import com.lorvotix.cnote.ProductListActivity;
import com.lorvotix.cnote.R;
import com.lorvotix.cnote.VisualetActivity;
import com.lorvotix.cnote.pojo.LoginUserPojo;
import com.lorvotix.cnote.pojo.Product;
import com.lorvotix.cnote.ui.AWEditText;
import com.lorvotix.cnote.ui.AWTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ViewHolder> {

    Context context;
    /**
     * Held by reference, not copied, so checkbox, quantity and cart changes write straight into
     * the caller's product objects.
     */
    List<Product.ProductData> alProducts;
    /**
     * Parsed once here, so a role change stored later is not seen until a new adapter is built.
     */
    LoginUserPojo loginUserPojo;
    /**
     * With several grouping separators DecimalFormat uses only the last interval, so digits are
     * grouped in threes with two decimals: 1234567.5 formats as "1,234,567.50".
     */
    DecimalFormat precision = new DecimalFormat("##,##,##,###.00");

    public ProductListAdapter(List<Product.ProductData> al_products, Context context) {
        alProducts = al_products;
        this.context = context;

        // Precondition: "user_details" must hold a stored user with at least one role, because
        // onBindViewHolder reads the first role of every row.
        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson=new Gson();
        String json=sharedPreferences.getString("user_details","");
        loginUserPojo=gson.fromJson(json,LoginUserPojo.class);
    }

    @Override
    public ProductListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_product_list,parent,false);

        ProductListAdapter.ViewHolder viewHolder=new ViewHolder(v);

        return viewHolder;
    }
    /**
     * Position and holder of the row whose edit icon was tapped last. onActivityResult needs both,
     * so an edit tap must come before a result is delivered.
     */
    int positionNew;
    ProductListAdapter.ViewHolder viewNew=null;
    @Override
    public void onBindViewHolder(final ProductListAdapter.ViewHolder holder, final int position) {

        final Product.ProductData product = alProducts.get(position);

        // WordUtils.capitalize upper-cases the first letter of each whitespace-separated word and
        // leaves the other letters alone: "paracetamol syrup" shows as "Paracetamol Syrup".
        holder.tvProductName.setText(WordUtils.capitalize(product.getProduct()));

        // Only null gives "Not found". An empty composition is shown as empty text.
        if(product.getComposition()==null){
            holder.tvComposition.setText("Not found");
        }else{
            holder.tvComposition.setText(product.getComposition());
        }

        // Division must be non-null: its name is read without a check.
        holder.tvDivision.setText(product.getDivision().getDivision());

        // Unit, pack style and pack size follow the same rule: null or an empty string shows "-",
        // and anything else is shown as is.
        if (product.getUnit()==null) {
            holder.tvUnit.setText("-");
        } else {
            if (product.getUnit().length() == 0) {
                holder.tvUnit.setText("-");
            } else {
                holder.tvUnit.setText(product.getUnit());
            }
        }
        if (product.getPackStyle()==null) {
            holder.tvPackStyle.setText("-");
        } else {
            if (product.getPackStyle().length() == 0) {
                holder.tvPackStyle.setText("-");
            } else {
                holder.tvPackStyle.setText(product.getPackStyle());
            }
        }
        if (product.getPackSize()==null) {
            holder.tvPackSize.setText("-");
        } else {
            if (product.getPackSize().length() == 0) {
                holder.tvPackSize.setText("-");
            } else {
                holder.tvPackSize.setText(product.getPackSize());
            }
        }
        // Both boxes are set on every bind because holders are recycled. Without this, a reused
        // row would keep the previous product's ticks.
        if(alProducts.get(position).isDossier()){
            holder.chkDossier.setChecked(true);
        }else{
            holder.chkDossier.setChecked(false);
        }
        if(alProducts.get(position).isSample()){
            holder.chkSample.setChecked(true);
        }else{
            holder.chkSample.setChecked(false);
        }

        // A click listener is used, not a checked-change listener, so the setChecked calls above
        // do not write back into the model. Only a user tap changes the flag of the product at the
        // bound position.
        holder.chkDossier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(((CheckBox)v).isChecked()){
                    alProducts.get(position).setDossier(true);
                }else{
                    alProducts.get(position).setDossier(false);

                }
            }
        });

        holder.chkSample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(((CheckBox)v).isChecked()){
                    alProducts.get(position).setSample(true);
                }else{
                    alProducts.get(position).setSample(false);
                }
            }
        });

        // Price and MRP are boxed values: null and zero both show "0.0", and any other value goes
        // through the grouped format above.
        if(product.getPrice()==null){
            holder.tvPrice.setText("0.0");
        }else{
            if(product.getPrice()==0){
                holder.tvPrice.setText("0.0");
            }else{
                holder.tvPrice.setText(String.valueOf(precision.format(product.getPrice())));
            }
        }

        if(product.getMrp()==null){
            holder.tvMRP.setText("0.0");
        }else{
            if(product.getMrp()==0){
                holder.tvMRP.setText("0.0");
            }else{
                holder.tvMRP.setText(String.valueOf(precision.format(product.getMrp())));
            }
        }

        // Replaces the holder's own click listener on this icon, because a view keeps only one
        // click listener. The tapped row is remembered so the result can be applied to it later.
        holder.imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewNew=holder;
                positionNew=position;

                Intent intent=new Intent(context, EditProductActivity.class);
                Bundle bundle=new Bundle();
                // The product goes to the edit screen as a Serializable inside a bundle stored
                // under "bundle". onActivityResult reads the answer under the same keys.
                bundle.putSerializable("product",alProducts.get(position));
                intent.putExtra("bundle",bundle);
                ((ProductListActivity)context).startActivityForResult(intent,110);
            }
        });

        // This replaces the focus listener set in the ViewHolder constructor. When the field loses
        // focus, non-empty text is parsed into the product's quantity. Text that is not a number
        // or is too large for an int is ignored, so the old quantity stays.
        holder.tvQuantity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    if(holder.tvQuantity.getText().toString().length()!=0){
                        try{
                            alProducts.get(position).setQuantity(Integer.parseInt(holder.tvQuantity.getText().toString()));
                        }catch (NumberFormatException e){

                        }
                    }
                }
            }
        });

        // A quantity of 0 shows "1". The text watcher then sets the holder's quantity to 1, while
        // the product keeps 0 until the field loses focus. Any other value is shown and copied
        // into the holder in the same way.
        if(product.getQuantity()==0){
            holder.tvQuantity.setText("1");
        }else{
            holder.tvQuantity.setText(String.valueOf(alProducts.get(position).getQuantity()));
        }

        // A recycled holder takes this product's remark, which is only kept once it is in the cart.
        holder.remark = product.getRemark() == null ? "" : product.getRemark();
        holder.txtRemark.setText(holder.remark);

        // Only the first role is checked. Admins get the edit icon and no cart buttons; all other
        // users get the cart buttons, with the edit icon made invisible but still taking its
        // space.
        if(loginUserPojo.getAlRoles().get(0).getRoleName().equalsIgnoreCase("ROLE_ADMIN")){
            holder.llButtons.setVisibility(View.GONE);
            holder.imgEdit.setVisibility(View.VISIBLE);

        }else{
            holder.llButtons.setVisibility(View.VISIBLE);
            holder.imgEdit.setVisibility(View.INVISIBLE);
        }

        // A missing or empty visualet shows the bundled default image, and a tap does nothing.
        // Otherwise the URI is loaded, and tapping the image opens it full screen.
        if(product.getVisualet()==null || product.getVisualet().length()==0){
            Glide.with(context)
                    .load(R.drawable.default_product)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.imgVisulet);
            // Clears any listener left on a recycled holder by a product that had an image.
            holder.imgVisulet.setOnClickListener(null);
        }else {
            if (product.getVisualet() == null || product.getVisualet().length() > 0) {
                Uri uri = Uri.parse(product.getVisualet());
                Glide.with(context)
                        .load(uri)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.imgVisulet);

                holder.imgVisulet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the product name and the raw visualet string, not the parsed Uri,
                        // as extras.
                        Intent i = new Intent(context, VisualetActivity.class);
                        i.putExtra("productName", product.getProduct());
                        i.putExtra("uri", product.getVisualet());
                        context.startActivity(i);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return alProducts.size();
    }

    /**
     * Holds one row's views together with the quantity and remark the user is preparing for the
     * cart. It handles the plus, minus, remark and cart taps.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AWTextView tvProductName,tvMRP,tvPrice,tvDivision,tvComposition,tvUnit,tvPackStyle,tvPackSize,tvRemark;
        private AWTextView imgCart;
        private AWEditText txtRemark,tvQuantity;
        private ImageView imgMinus,imgPlus,imgEdit;
        /**
         * Plus and minus change this by one, and minus never takes it below 1. Typed text sets it
         * directly through the text watcher.
         */
        private int quantity=1;
        /**
         * Draft remark, set when the remark editor is closed with "Done". It is written into the
         * cart by checkInCart and into the product when the product is added to the cart.
         */
        private String remark="";
        private LinearLayout llButtons;
        private CheckBox chkDossier,chkSample;
        private CircleImageView imgVisulet;

        public ViewHolder(View itemView) {
            super(itemView);

            tvProductName = (AWTextView)itemView.findViewById(R.id.tvProductName);
            tvMRP=(AWTextView)itemView.findViewById(R.id.tvMRP);
            tvPrice=(AWTextView)itemView.findViewById(R.id.tvPrice);
            txtRemark=(AWEditText)itemView.findViewById(R.id.txtRemark);
            tvDivision=(AWTextView)itemView.findViewById(R.id.tvDivision);
            tvComposition=(AWTextView)itemView.findViewById(R.id.tvComposition);
            tvUnit=(AWTextView)itemView.findViewById(R.id.tvUnit);
            tvPackSize=(AWTextView)itemView.findViewById(R.id.tvPackSize);
            tvPackStyle=(AWTextView)itemView.findViewById(R.id.tvPackStyle);
            llButtons=(LinearLayout)itemView.findViewById(R.id.llButtons);
            tvQuantity=(AWEditText)itemView.findViewById(R.id.tvQuantity);
            tvRemark=(AWTextView)itemView.findViewById(R.id.tvRemark);
            imgMinus=(ImageView)itemView.findViewById(R.id.imgMinus);
            imgPlus=(ImageView)itemView.findViewById(R.id.imgPlus);
            imgCart=(AWTextView)itemView.findViewById(R.id.tvCart);
            imgEdit=(ImageView)itemView.findViewById(R.id.imgEdit);
            chkDossier=(CheckBox)itemView.findViewById(R.id.chkDossier);
            chkSample=(CheckBox)itemView.findViewById(R.id.chkSample);
            imgVisulet=(CircleImageView)itemView.findViewById(R.id.imgVisulet);

            // The edit icon's registration here is replaced at bind time by the adapter's own
            // listener, so onClick has no branch for it.
            imgEdit.setOnClickListener(this);
            imgMinus.setOnClickListener(this);
            imgPlus.setOnClickListener(this);
            tvRemark.setOnClickListener(this);
            imgCart.setOnClickListener(this);

            // This listener is in effect only until the first bind, because onBindViewHolder sets
            // its own focus listener on the same field.
            tvQuantity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(!hasFocus){
                        if(Integer.parseInt(tvQuantity.getText().toString())==0){
                            quantity=1;
                        }
                    }
                }
            });

            // Keeps the holder's quantity in step with the typed text. Empty text counts as 1, and
            // text too long for an int keeps the quantity and shows a toast.
            tvQuantity.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(s.length()==0){
                        quantity=1;
                    }else{
                        try{
                            quantity=Integer.parseInt(s.toString().trim());
                        }catch (NumberFormatException e){
                            Toast.makeText(context,"Invalid quantity",Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        @Override
        public void onClick(View v) {
            // setText triggers the text watcher, which parses the new text back into quantity. For
            // example, quantity 3 becomes 4 and the field shows "4".
            if (v.getId() == R.id.imgPlus) {
                quantity++;
                tvQuantity.setText(String.valueOf(quantity));
            } else if (v.getId() == R.id.imgMinus) {
                // At 1 the quantity stays 1, but the text is still rewritten, which restores "1"
                // if the user had typed something else.
                if (quantity > 1) {
                    quantity--;
                }
                tvQuantity.setText(String.valueOf(quantity));
            }else if(v.getId()==R.id.tvRemark){

                // The remark control has two states, known from both the editor's visibility and
                // the label text. "Remark" with the editor hidden opens it, and "Done" with the
                // editor visible closes it. Any other combination does nothing.
                if (txtRemark.getVisibility()==View.INVISIBLE && tvRemark.getText().equals("Remark")) {
                    InputMethodManager inputMethodManager =
                            (InputMethodManager)context.getSystemService(
                                    Activity.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard, so the same call shows it on opening and
                    // hides it on closing.
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                            0);
                    txtRemark.setVisibility(View.VISIBLE);
                    txtRemark.hasFocus();
                    txtRemark.requestFocus();
                    txtRemark.bringToFront();
                    tvRemark.setText("Done");

                    // On opening, the remark field still holds the last saved draft, so this
                    // rewrites the cart entry with its current remark.
                    checkInCart(alProducts.get(getAdapterPosition()).getId());
                } else if(txtRemark.getVisibility()==View.VISIBLE && tvRemark.getText().equals("Done")) {
                    InputMethodManager inputMethodManager =
                            (InputMethodManager)context.getSystemService(
                                    Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                            0);
                    // The typed text becomes the draft before checkInCart copies it into the cart
                    // entry with the same id.
                    remark=txtRemark.getText().toString();
                    txtRemark.setVisibility(View.INVISIBLE);
                    tvRemark.setText("Remark");

                    checkInCart(alProducts.get(getAdapterPosition()).getId());
                }
            }else if(v.getId()==R.id.tvCart){
                SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(context);
                Gson gson=new Gson();
                String json=sharedPreferences.getString("cart","");
                List<Product.ProductData> alCart;

                if(json.length()==0){
                    alCart=new ArrayList<>();
                }else {
                    // Gson needs the TypeToken to rebuild a list of ProductData rather than a list
                    // of generic maps.
                    alCart = gson.fromJson(json,new TypeToken<ArrayList<Product.ProductData>>(){}.getType());
                }
                Product.ProductData p1;
                boolean flag=false;

                Product.ProductData product=alProducts.get(getAdapterPosition());
                // Ids are compared ignoring case. A match only shows a toast, so quantity and
                // remark are not updated for a product already in the cart.
                for(int i=0;i<alCart.size();i++){
                    p1=alCart.get(i);
                    if(p1.getId().equalsIgnoreCase(product.getId())){
                        Toast.makeText(context,"Product already added...",Toast.LENGTH_SHORT).show();
                        flag=true;
                        break;
                    }
                }
                if(flag==false){
                    // This is the list's own object, so the remark and quantity written here also
                    // stay on the product shown in the list.
                    Product.ProductData product1=alProducts.get(getAdapterPosition());
                    product1.setRemark(remark);
                    product1.setQuantity(quantity);
                    // The cart copy gets a null price or MRP only when the row's text reads "not
                    // set". Otherwise it keeps the list product's value.
                    if(tvPrice.getText().toString().equalsIgnoreCase("not set")){
                        product1.setPrice(null);
                    }else {
                        product1.setPrice(alProducts.get(getAdapterPosition()).getPrice());
                    }

                    if(tvMRP.getText().toString().equalsIgnoreCase("not set")) {
                        product1.setMrp(null);
                    }else{
                        product1.setMrp(alProducts.get(getAdapterPosition()).getMrp());
                    }
                    alCart.add(product1);

                    // The whole cart is serialized again and stored with apply, which writes to
                    // disk in the background.
                    SharedPreferences.Editor editor=sharedPreferences.edit();
                    String json1=gson.toJson(alCart);
                    editor.putString("cart",json1);
                    editor.apply();

                    ((ProductListActivity)context).getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    Toast.makeText(context,"Product added into cart...",Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * Copies the holder's draft remark onto the first cart entry whose id matches, ignoring
         * case. The cart is written back even when nothing matches, so an empty or missing cart is
         * stored as "[]".
         */
        private void checkInCart(String productId){
            SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(context);
            Gson gson=new Gson();

            String json=sharedPreferences.getString("cart","");
            List<Product.ProductData> alCart;
            if(json.length()==0){
                alCart=new ArrayList<>();
            }else {
                alCart = gson.fromJson(json,new TypeToken<ArrayList<Product.ProductData>>(){}.getType());
            }
            Product.ProductData p1;
            for(int i=0;i<alCart.size();i++){
                p1=alCart.get(i);
                if(p1.getId().equalsIgnoreCase(productId)){
                    alCart.get(i).setRemark(remark);
                    break;
                }
            }
            SharedPreferences.Editor editor=sharedPreferences.edit();
            String json1=gson.toJson(alCart);
            editor.putString("cart",json1);
            editor.apply();
        }
    }

    /**
     * Handles the edit screen's answer. The host activity has to call this, since the adapter is
     * not an Activity. Only request code 110 with result code 100 is acted on, and then data must
     * carry the bundle.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(requestCode==110){
            if(resultCode==100){
                Bundle b = data.getBundleExtra("bundle");

                Product.ProductData product=(Product.ProductData)b.getSerializable("product");
                // Only name, composition, price, MRP, unit, pack style and pack size are copied.
                // Division, visualet, flags, quantity and remark keep their old values.
                alProducts.get(positionNew).setProduct(product.getProduct());
                alProducts.get(positionNew).setComposition(product.getComposition());
                alProducts.get(positionNew).setPrice(product.getPrice());
                alProducts.get(positionNew).setMrp(product.getMrp());
                alProducts.get(positionNew).setUnit(product.getUnit());
                alProducts.get(positionNew).setPackStyle(product.getPackStyle());
                alProducts.get(positionNew).setPackSize(product.getPackSize());

                // The stored holder's views are updated directly, without notifying the adapter,
                // using the same "-" and "0.0" rules as onBindViewHolder.
                viewNew.tvProductName.setText(product.getProduct());
                viewNew.tvComposition.setText(product.getComposition());

                if (alProducts.get(positionNew).getUnit()==null) {
                    viewNew.tvUnit.setText("-");
                } else {
                    if (alProducts.get(positionNew).getUnit().length() == 0) {
                        viewNew.tvUnit.setText("-");
                    } else {
                        viewNew.tvUnit.setText(alProducts.get(positionNew).getUnit());
                    }
                }
                if (alProducts.get(positionNew).getPackStyle()==null) {
                    viewNew.tvPackStyle.setText("-");
                } else {
                    if (alProducts.get(positionNew).getPackStyle().length() == 0) {
                        viewNew.tvPackStyle.setText("-");
                    } else {
                        viewNew.tvPackStyle.setText(alProducts.get(positionNew).getPackStyle());
                    }
                }
                if (alProducts.get(positionNew).getPackSize()==null) {
                    viewNew.tvPackSize.setText("-");
                } else {
                    if (alProducts.get(positionNew).getPackSize().length() == 0) {
                        viewNew.tvPackSize.setText("-");
                    } else {
                        viewNew.tvPackSize.setText(alProducts.get(positionNew).getPackSize());
                    }
                }

                // Price and MRP follow the bind rules: null or zero shows "0.0", and other values
                // use the grouped format.
                if(alProducts.get(positionNew).getPrice()==null){
                    viewNew.tvPrice.setText("0.0");
                }else{
                    if(alProducts.get(positionNew).getPrice()==0){
                        viewNew.tvPrice.setText("0.0");
                    }else{
                        viewNew.tvPrice.setText(String.valueOf(precision.format(alProducts.get(positionNew).getPrice())));
                    }
                }

                if(alProducts.get(positionNew).getMrp()==null){
                    viewNew.tvMRP.setText("0.0");
                }else{
                    if(alProducts.get(positionNew).getMrp()==0){
                        viewNew.tvMRP.setText("0.0");
                    }else{
                        viewNew.tvMRP.setText(String.valueOf(precision.format(alProducts.get(positionNew).getMrp())));
                    }
                }
            }
        }
    }
}
