/*
 * Shows customer records as cards: the creation time, name, owner field, email, mobile, address,
 * creator and a business-card image. Each bind first clears what a recycled holder was showing.
 * Only when a record has a non-empty URL does it load the image with Glide and make the image open
 * VisualetActivity full-screen. Records with a null or empty URL show no image and the image does
 * nothing when tapped.
 */
package com.lorvotix.cnote.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorvotix.cnote.R;
import com.lorvotix.cnote.VisualetActivity;
import com.lorvotix.cnote.constants.ConstantsMethods;
import com.lorvotix.cnote.pojo.CreateCustomerResponsePojo;
import com.lorvotix.cnote.ui.AWTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CustomerViewAdapter extends RecyclerView.Adapter<CustomerViewAdapter.ViewHolder> {

    List<CreateCustomerResponsePojo> alCustomers;
    Context context;

    public CustomerViewAdapter(List<CreateCustomerResponsePojo> alCustomers, Context context) {
        this.alCustomers = alCustomers;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_customer_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CreateCustomerResponsePojo customer = alCustomers.get(position);

        // The stored creation string is read as GMT. SimpleDateFormat then formats it in the
        // device's default time zone, as day, short month name, year and 12-hour time with an
        // AM/PM marker.
        Date establishDate = ConstantsMethods.convertStringToDate(customer.getCreated(), TimeZone.getTimeZone("GMT+0"));
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
        String strDate = sdf.format(establishDate);
        holder.tvDate.setText(strDate);

        holder.tvDName.setText(customer.getName());
        // The owner name is taken from the record's getField1() value.
        holder.tvOwnerName.setText(customer.getField1());
        holder.tvEmail.setText(customer.getEmail());
        holder.tvMobile.setText(customer.getMobile());
        holder.tvAddress.setText(customer.getAddress());
        holder.tvCreatedBy.setText(customer.getCreatedBy());

        // Holders are recycled, so the previous customer's image, its pending load and tap target
        // are cleared before the new ones are applied.
        Glide.clear(holder.imgBusinessCard);
        holder.imgBusinessCard.setImageBitmap(null);
        holder.imgBusinessCard.setOnClickListener(null);

        // A null URL is checked first, so the length checks below never run on null.
        if(customer.getUrl() == null) {
            holder.imgBusinessCard.setImageBitmap(null);
        }else {
            if (customer.getUrl().length() > 0) {
                Uri uri = Uri.parse(customer.getUrl());

                // DiskCacheStrategy.ALL caches both the downloaded source and the resized result,
                // so scrolling back to a card does not download it again.
                Glide.with(context)
                        .load(uri)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.imgBusinessCard);

                // This per-bind listener replaces the holder's own listener on the image, so an
                // image tap opens VisualetActivity with the customer's name and URL.
                holder.imgBusinessCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, VisualetActivity.class);
                        intent.putExtra("productName", customer.getName());
                        intent.putExtra("uri", customer.getUrl());
                        context.startActivity(intent);
                    }
                });

            } else if (customer.getUrl().length() == 0) {
                holder.imgBusinessCard.setImageBitmap(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return alCustomers.size();
    }

    /**
     * Holds one card's views. The holder registers as the click listener for the card container
     * and the image, but binding clears the image's listener and only sets a new one when there is
     * an image.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        RelativeLayout rlDistributor;
        AWTextView tvDate;
        AWTextView tvDName;
        AWTextView tvOwnerName;
        AWTextView tvEmail;
        AWTextView tvMobile;
        AWTextView tvCreatedBy;
        CircleImageView imgBusinessCard;
        AWTextView tvAddress;


        /**
         * The views are looked up once here and reused every time the holder is rebound to another
         * customer.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            rlDistributor =(RelativeLayout)itemView.findViewById(R.id.rlDistributor);
            rlDistributor.setOnClickListener(this);
            tvDate=(AWTextView)itemView.findViewById(R.id.tvDate);
            tvDName=(AWTextView)itemView.findViewById(R.id.tvDName);
            tvOwnerName=(AWTextView)itemView.findViewById(R.id.tvOwnerName);
            tvEmail=(AWTextView)itemView.findViewById(R.id.tvEmail);
            tvMobile=(AWTextView)itemView.findViewById(R.id.tvMobile);
            tvCreatedBy=(AWTextView)itemView.findViewById(R.id.tvCreatedBy);
            imgBusinessCard=(CircleImageView)itemView.findViewById(R.id.imgBusinessCard);
            imgBusinessCard.setOnClickListener(this);
            tvAddress=(AWTextView)itemView.findViewById(R.id.tvAddress);
        }

        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.rlDistributor){
                if(ConstantsMethods.isConnected(context)){

                }
            }
        }
    }
}
