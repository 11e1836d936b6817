package com.lorvotix.cnote.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvotix.cnote.CategoryActivity;
import com.lorvotix.cnote.R;
import com.lorvotix.cnote.constants.ConstantsMethods;
import com.lorvotix.cnote.pojo.DivisionPojo;
import com.lorvotix.cnote.ui.AWTextView;

import java.util.List;

/**
 * Lists division names, one row per DivisionPojo. Tapping a row opens CategoryActivity for that
 * division, but only when ConstantsMethods.isConnected(context) returns true; otherwise the tap
 * does nothing and shows no message. The intent carries the upper-cased division id, the division
 * name and a "type" extra fixed to "normal".
 */
public class DivisionAdapter extends RecyclerView.Adapter<DivisionAdapter.ViewHolder> {

    List<DivisionPojo> alDivisions;
    Context context;

    public DivisionAdapter(List<DivisionPojo> alDivisions, Context context) {
        this.alDivisions = alDivisions;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_division_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DivisionPojo divisionPojo = alDivisions.get(position);
        holder.tvDivisionName.setText(divisionPojo.getDivision());
    }

    @Override
    public int getItemCount() {
        return alDivisions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private LinearLayout llDivision;
        private AWTextView tvDivisionName;

        /**
         * Only the row container is a click target; the name text view gets no listener of its
         * own.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            llDivision = (LinearLayout)itemView.findViewById(R.id.llDivision);
            llDivision.setOnClickListener(this);
            tvDivisionName = (AWTextView)itemView.findViewById(R.id.tvDivisionName);
        }

        @Override
        public void onClick(View v) {
            // Both the connectivity check and the position lookup happen at tap time.
            // getAdapterPosition() gives the row's current place in alDivisions, and the id is
            // upper-cased before it is sent.
            if(v.getId()==R.id.llDivision) {
                if(ConstantsMethods.isConnected(context)) {
                    Intent intent = new Intent(context, CategoryActivity.class);
                    intent.putExtra("divisionId", alDivisions.get(getAdapterPosition()).getId().toUpperCase());
                    intent.putExtra("divisionName", alDivisions.get(getAdapterPosition()).getDivision());
                    intent.putExtra("type","normal");
                    context.startActivity(intent);
                }
            }
        }
    }
}
