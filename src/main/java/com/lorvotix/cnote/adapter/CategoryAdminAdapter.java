/*
 * Shows a list of category names from CategoryPojo items, one row each. Tapping either the name or
 * the row's container opens ProductsListActivity. The tapped category's id is passed upper-cased,
 * together with the division and distributor ids the adapter was built with, so every row leads to
 * the same division and distributor. The constructor takes the context third, between the two ids.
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
import com.lorvotix.cnote.pojo.CategoryPojo;
import com.lorvotix.cnote.ui.AWTextView;

import java.util.List;

public class CategoryAdminAdapter extends RecyclerView.Adapter<CategoryAdminAdapter.ViewHolder> {

    List<CategoryPojo> alCategories;
    Context context;
    String divisionId;
    String distributorId;

    /**
     * divisionId and distributorId are kept only so each click can forward them as extras.
     */
    public CategoryAdminAdapter(List<CategoryPojo> alCategories,String divisionId, Context context,String distributorId) {
        this.alCategories = alCategories;
        this.divisionId = divisionId;
        this.context = context;
        this.distributorId = distributorId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_category_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CategoryPojo categoryPojo = alCategories.get(position);
        holder.tvSegment.setText(categoryPojo.getCategoryName());
    }

    @Override
    public int getItemCount() {
        return alCategories.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private AWTextView tvSegment;
        private LinearLayout llSegment;


        /**
         * Both the text view and its container route to this holder's onClick, so a tap anywhere
         * in the row is handled.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tvSegment = (AWTextView) itemView.findViewById(R.id.tvSegment);
            tvSegment.setOnClickListener(this);
            llSegment = (LinearLayout)itemView.findViewById(R.id.llSegment);
            llSegment.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, not captured at bind time, so it matches the row
            // as it is now.
            if(v.getId()==R.id.tvSegment || v.getId() == R.id.llSegment) {
                Intent intent = new Intent(context, ProductsListActivity.class);
                intent.putExtra("categoryId", alCategories.get(getAdapterPosition()).getCategoryId().toUpperCase());
                intent.putExtra("divisionId", divisionId);
                intent.putExtra("distributorId",distributorId);
                context.startActivity(intent);
            }
        }
    }
}
