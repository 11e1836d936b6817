/*
 * Lists users in a RecyclerView, one row per element of alUsers, showing the creation time, first
 * and last name, email, mobile, code, username and address. The list and context can be swapped
 * through the setters. A tap on a row, when ConstantsMethods reports a connection, opens
 * DistributorAssignedProductsListActivity with that user's id under "distributorId".
 */
package com.lorvotix.cnote.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorvotix.cnote.DistributorAssignedProductsListActivity;
import com.lorvotix.cnote.R;
import com.lorvotix.cnote.constants.ConstantsMethods;
import com.lorvotix.cnote.pojo.CreateUserResponsePojo;
import com.lorvotix.cnote.ui.AWTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class UsersViewAdapter extends RecyclerView.Adapter<UsersViewAdapter.ViewHolder> {
    List<CreateUserResponsePojo> alUsers;
    Context context;


    public List<CreateUserResponsePojo> getAlUsers()
    {
        return this.alUsers;
    }

    /**
     * Only replaces the reference; RecyclerView is not told, so the caller must call a notify
     * method afterwards for rows to change.
     */
    public void setAlUsers(List<CreateUserResponsePojo> alUsers)
    {
        this.alUsers = alUsers;
    }

    public Context getContext()
    {
        return context;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    public UsersViewAdapter(List<CreateUserResponsePojo> alUsers, Context context)
    {
        this.alUsers = alUsers;
        this.context = context;

    }



    @Override
    public UsersViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_user_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(UsersViewAdapter.ViewHolder holder, int position) {
        CreateUserResponsePojo distributor = alUsers.get(position);
        // The created string is parsed as GMT+0. The SimpleDateFormat below has no zone set, so it
        // prints in the device's default zone as day, short month name, four-digit year, 12-hour
        // time and AM/PM.
        Date establishDate = ConstantsMethods.convertStringToDate(distributor.getCreated(), TimeZone.getTimeZone("GMT+0"));
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
        String strDate = sdf.format(establishDate);
        holder.tvDate.setText(strDate);
        holder.tvDName.setText(distributor.getFirstName());
        holder.tvOwnerName.setText(distributor.getLastName());
        holder.tvEmail.setText(distributor.getUserEmail());
        holder.tvMobile.setText(distributor.getMobile());
        holder.tvDCode.setText(distributor.getCode());
        holder.tvUsername.setText(distributor.getUsername());
        holder.tvAddress.setText(distributor.getAddress());
    }

    @Override
    public int getItemCount() {
        // Row count is the size of alUsers, and each position binds the element at the same index.
        return alUsers.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout rlDistributor;
        AWTextView  tvDate, tvDName, tvOwnerName, tvEmail, tvMobile, tvDCode, tvUsername, tvAddress;

        /**
         * Only rlDistributor gets a click listener, so taps on the row container are what open the
         * products screen.
         */
        public ViewHolder(View itemView)
        {
            super(itemView);

            rlDistributor = (RelativeLayout)itemView.findViewById(R.id.rlDistributor);
            rlDistributor.setOnClickListener(this);
            tvDate = (AWTextView)itemView.findViewById(R.id.tvDate);
            tvDName = (AWTextView)itemView.findViewById(R.id.tvDName);
            tvOwnerName = (AWTextView)itemView.findViewById(R.id.tvOwnerName);
            tvEmail = (AWTextView)itemView.findViewById(R.id.tvEmail);
            tvMobile = (AWTextView)itemView.findViewById(R.id.tvMobile);
            tvDCode = (AWTextView)itemView.findViewById(R.id.tvDCode);
            tvUsername = (AWTextView)itemView.findViewById(R.id.tvUsername);
            tvAddress = (AWTextView)itemView.findViewById(R.id.tvAddress);

        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch(id)
            {
                case R.id.rlDistributor:
                    // A row click opens the products priced for the tapped user.
                    if(ConstantsMethods.isConnected(context))
                    {
                        Intent intent = new Intent(context, DistributorAssignedProductsListActivity.class);
                        // getAdapterPosition picks the user of the tapped row, and that user's id
                        // becomes the "distributorId" extra the started activity receives.
                        intent.putExtra("distributorId", alUsers.get(getAdapterPosition()).getId());
                        context.startActivity(intent);
                    }
                    break;
            }
        }
    }
}
