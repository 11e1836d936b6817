/*
 * Shows divisions, each with a check box, and records which ones the user picks. Selection is held
 * in two places that are kept in step. The first is each DivisionLocalPojo's selected flag, which
 * onBindViewHolder reads to restore the check box on recycled rows. The second is
 * hmSelectedDivisions, which checkAssignedDivisions hands out through the CheckAssignedDivisions
 * interface. Tapping the row and tapping the check box both update both places. The map starts
 * empty, so it only holds divisions selected by clicks in this adapter, not items already flagged
 * selected in the list.
 */
package com.lorvotix.cnote.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvotix.cnote.R;
import com.lorvotix.cnote.interfaces.CheckAssignedDivisions;
import com.lorvotix.cnote.pojo.DivisionLocalPojo;
import com.lorvotix.cnote.ui.AWTextView;

import java.util.HashMap;
import java.util.List;

public class DivisionAssignAdapter extends RecyclerView.Adapter<DivisionAssignAdapter.ViewHolder> implements CheckAssignedDivisions {
    List<DivisionLocalPojo> alDivisions;
    Context context;
    /**
     * Maps a division's server id to its name. If two divisions share a server id, they fold into
     * one entry. Removing an id that is not present changes nothing.
     */
    HashMap<String, String> hmSelectedDivisions;

    public DivisionAssignAdapter(List<DivisionLocalPojo> alDivisions, Context context) {
        this.alDivisions = alDivisions;
        this.context = context;
        hmSelectedDivisions = new HashMap<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.rv_division_assign_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DivisionLocalPojo divisionPojo = alDivisions.get(position);
        holder.tvDivisionName.setText(divisionPojo.getDivisionName());
        // Both branches are needed because a recycled holder keeps the check state of the row it
        // showed before.
        if(divisionPojo.isSelected()){
            holder.chkDivision.setChecked(true);
        }else{
            holder.chkDivision.setChecked(false);
        }
    }


    @Override
    public int getItemCount() {
        return alDivisions.size();
    }

    @Override
    public HashMap<String, String> checkAssignedDivisions() {
        // Returns the live field, not a copy, so later clicks still change the map a caller
        // already holds.
        return hmSelectedDivisions;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout llDivision;
        private AWTextView tvDivisionName;
        private AppCompatCheckBox chkDivision;

        public ViewHolder(View itemView) {
            super(itemView);
            llDivision = (LinearLayout) itemView.findViewById(R.id.llDivision);
            llDivision.setOnClickListener(this);

            tvDivisionName = (AWTextView) itemView.findViewById(R.id.tvDivisionName);
            chkDivision = (AppCompatCheckBox) itemView.findViewById(R.id.chkDivision);
            // The row and the check box share this listener, and onClick tells them apart by view
            // id.
            chkDivision.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.llDivision) {
                // On a row tap, the check box has not changed yet, so isChecked gives the old
                // state. The code flips it by hand: an unchecked box becomes checked, and the
                // server id and name are put into the map.
                if (chkDivision.isChecked()) {
                    chkDivision.setChecked(false);
                    hmSelectedDivisions.remove(alDivisions.get(getAdapterPosition()).getServerId());
                    alDivisions.get(getAdapterPosition()).setSelected(false);
                } else {
                    chkDivision.setChecked(true);
                    hmSelectedDivisions.put(alDivisions.get(getAdapterPosition()).getServerId(), alDivisions.get(getAdapterPosition()).getDivisionName());
                    alDivisions.get(getAdapterPosition()).setSelected(true);
                }
            } else if (v.getId() == R.id.chkDivision) {
                // On a check box tap, CompoundButton has already toggled itself before the
                // listener runs. So isChecked is already the new state, and the code only copies
                // it into the flag and the map.
                if (chkDivision.isChecked()) {
                    alDivisions.get(getAdapterPosition()).setSelected(true);
                    hmSelectedDivisions.put(alDivisions.get(getAdapterPosition()).getServerId(), alDivisions.get(getAdapterPosition()).getDivisionName());
                } else {
                    alDivisions.get(getAdapterPosition()).setSelected(false);
                    hmSelectedDivisions.remove(alDivisions.get(getAdapterPosition()).getServerId());
                }
            }
        }
    }

}
