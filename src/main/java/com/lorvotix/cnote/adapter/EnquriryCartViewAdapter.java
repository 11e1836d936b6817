/*
 * Lists enquiry carts. Each row shows the cart's creation time, the user's first name, the
 * distributor's name, mobile, email and address, an optional note, and the number of line items. A
 * business card link appears only when the distributor URL is non-empty; it opens VisualetActivity
 * with the distributor's name and URL. Tapping the row, when ConstantsMethods.isConnected returns
 * true, sends the whole cart to ViewEnquiresProductActivity. Binding reads the item at the bound
 * position, while the row click reads the holder's current adapter position.
 */
package com.lorvotix.cnote.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorvotix.cnote.R;
import com.lorvotix.cnote.ViewEnquiresProductActivity;
import com.lorvotix.cnote.VisualetActivity;
import com.lorvotix.cnote.constants.ConstantsMethods;
import com.lorvotix.cnote.pojo.EnquriyCartGetAdminResponsePojo;
import com.lorvotix.cnote.ui.AWTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class EnquriryCartViewAdapter extends RecyclerView.Adapter<EnquriryCartViewAdapter.ViewHolder> {
    /**
     * Each element is a cart from the embedded section of the admin response, and its index is the
     * row position.
     */
    List<EnquriyCartGetAdminResponsePojo.Embedded.EnquiryCart> alEnqiryCart;
    Context context;

    public EnquriryCartViewAdapter(List<EnquriyCartGetAdminResponsePojo.Embedded.EnquiryCart> alEnqiryCart, Context context) {

        this.alEnqiryCart = alEnqiryCart;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.rv_enquiry_cart, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so the anonymous business card listener can capture it. That listener
        // reads the name and URL from this same object when it is clicked.
        final EnquriyCartGetAdminResponsePojo.Embedded.EnquiryCart enquiryCart = alEnqiryCart.get(position);



        // The created string goes to ConstantsMethods.convertStringToDate with a GMT+0 zone. The
        // Date it returns is formatted by sdf, which uses the device's default zone and locale.
        Date establishDate = ConstantsMethods.convertStringToDate(alEnqiryCart.get(position).getCreated(), TimeZone.getTimeZone("GMT+0"));
        // The pattern gives a two-digit day, a short month name, the year, and a 12-hour clock
        // with an AM/PM marker. A new formatter is built on each bind.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");



        holder.tvUname.setText("");
        holder.tvCName.setText("");
        holder.tvMobile.setText("");
        holder.tvEmailID.setText("");
        holder.tvAddress.setText("");
        holder.tvNote.setText("");
        holder.tvCount.setText("");



        String strDate = sdf.format(establishDate);

        holder.tvDate.setText(strDate);
        holder.tvUname.setText(enquiryCart.getUser().getFirstName());
        holder.tvCName.setText(enquiryCart.getDistributor().getName());
        holder.tvMobile.setText(enquiryCart.getDistributor().getMobile());
        holder.tvEmailID.setText(enquiryCart.getDistributor().getEmail());
        holder.tvAddress.setText(enquiryCart.getDistributor().getAddress());


        // The note is optional. The null case is set to blank explicitly, so a recycled row never
        // keeps an earlier cart's note.
        if(enquiryCart.getNote()!=null){
            holder.tvNote.setText(enquiryCart.getNote());
        }else{
            holder.tvNote.setText("");
        }

        // Shows the number of line items; a cart with 3 items shows "3". String.valueOf is needed
        // because setText with an int would be read as a string resource id.
        holder.tvCount.setText(String.valueOf(alEnqiryCart.get(position).getEnquiryCartLineItems().size()));


        // Null is checked first so that length() is never called on a null URL. An empty URL also
        // hides the link. The last condition is always true once reached, so there is no fourth
        // case.
        if (enquiryCart.getDistributor().getUrl() == null) {
            holder.tvBusinessCard.setVisibility(View.GONE);
        } else if (enquiryCart.getDistributor().getUrl().length() == 0) {
            holder.tvBusinessCard.setVisibility(View.GONE);
        } else if (enquiryCart.getDistributor().getUrl().length() > 0) {
            holder.tvBusinessCard.setVisibility(View.VISIBLE);
            // The listener is attached fresh on each visible bind, replacing the one set for the
            // cart this holder showed before.
            holder.tvBusinessCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, VisualetActivity.class);
                    intent.putExtra("productName", enquiryCart.getDistributor().getName());
                    intent.putExtra("uri", enquiryCart.getDistributor().getUrl());
                    context.startActivity(intent);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return alEnqiryCart.size();
    }

    /**
     * The holder listens only on rlEnquiryCart. The business card view gets its own listener in
     * onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout rlEnquiryCart;
        AWTextView tvDate;
        AWTextView tvUname;
        AWTextView tvCName;
        AWTextView tvMobile;
        AWTextView tvEmailID;
        AWTextView tvAddress;
        AWTextView tvNote;
        AWTextView tvCount;
        AWTextView tvBusinessCard;

        public ViewHolder(View itemView) {
            super(itemView);
            rlEnquiryCart = (RelativeLayout) itemView.findViewById(R.id.rlEnquiryCart);
            rlEnquiryCart.setOnClickListener(this);
            tvDate = (AWTextView) itemView.findViewById(R.id.tvDate);
            tvUname = (AWTextView) itemView.findViewById(R.id.tvUname);
            tvCName = (AWTextView) itemView.findViewById(R.id.tvCName);
            tvMobile = (AWTextView) itemView.findViewById(R.id.tvMobile);
            tvEmailID = (AWTextView) itemView.findViewById(R.id.tvEmailID);
            tvAddress = (AWTextView) itemView.findViewById(R.id.tvAddress);
            tvNote = (AWTextView) itemView.findViewById(R.id.tvNote);
            tvCount = (AWTextView) itemView.findViewById(R.id.tvCount);
            tvBusinessCard = (AWTextView) itemView.findViewById(R.id.tvBusinessCard);

        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rlEnquiryCart) {
                // When isConnected returns false, the tap does nothing.
                if(ConstantsMethods.isConnected(context)){
                    Bundle bundle=new Bundle();
                    // The cart is passed as a Serializable under "enquiryCart" inside a Bundle,
                    // and the Bundle is stored under "bundle". The receiver must unwrap both
                    // levels to get the cart.
                    bundle.putSerializable("enquiryCart",alEnqiryCart.get(getAdapterPosition()));
                    Intent intent=new Intent(context, ViewEnquiresProductActivity.class);
                    intent.putExtra("bundle",bundle);
                    context.startActivity(intent);
             }
            }
        }
    }
}
