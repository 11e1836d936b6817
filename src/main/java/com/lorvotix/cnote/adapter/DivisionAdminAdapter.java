/*
 * Shows a list of divisions as rows holding each division's name. Tapping a row opens
 * ProductsListActivity with two extras: the tapped division's id in upper case, and the
 * distributor id given to the constructor. The adapter keeps a reference to the caller's list and
 * reads it on every bind and click.
 */
package com.lorvotix.cnote.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvotix.cnote.ProductsListActivity;
import com.lorvotix.cnote.R;
import com.lorvotix.cnote.pojo.DivisionPojo;
import com.lorvotix.cnote.ui.AWTextView;

import java.util.List;

public class DivisionAdminAdapter extends RecyclerView.Adapter<DivisionAdminAdapter.ViewHolder> {
    /**
     * Sent unchanged as the "distributorId" extra on every row tap. It is empty only until the
     * constructor overwrites it.
     */
    String distributorId="";
    List<DivisionPojo> alDivisions;
    Context context;


    public DivisionAdminAdapter(List<DivisionPojo> alDivisions, Context context, String distributorId) {
        this.alDivisions = alDivisions;
        this.context = context;
        this.distributorId=distributorId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.rv_division_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position indexes alDivisions directly, so list order is display order, and
        // getItemCount bounds it.
        DivisionPojo divisionPojo = alDivisions.get(position);
        holder.tvDivisionName.setText(divisionPojo.getDivision());
    }

    @Override
    public int getItemCount() {
        return alDivisions.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout llDivision;
        private AWTextView tvDivisionName;

        public ViewHolder(View itemView) {
            super(itemView);
            llDivision = (LinearLayout) itemView.findViewById(R.id.llDivision);
            // Only the row container gets this listener, which is why onClick checks for the
            // llDivision id.
            llDivision.setOnClickListener(this);

            tvDivisionName = (AWTextView) itemView.findViewById(R.id.tvDivisionName);

        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.llDivision) {
                Intent intent =new Intent(context,ProductsListActivity.class);
                // getAdapterPosition reads the row's position at tap time, so the id belongs to
                // the item shown now, not the one bound first. The id is upper-cased before
                // sending, so an id of "ab12" arrives as "AB12".
                intent.putExtra("divisionId",alDivisions.get(getAdapterPosition()).getId().toUpperCase());
                intent.putExtra("distributorId",distributorId);
                context.startActivity(intent);
            }
        }
    }

}
