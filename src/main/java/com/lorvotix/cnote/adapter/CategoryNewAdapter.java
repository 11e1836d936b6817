/*
 * Shows the names of CategoryNewPojo.Category items as rows, reusing the rv_category_list layout.
 * Tapping the name or its container opens ProductListActivity. The intent carries the upper-cased
 * category id, the category's name, and a "type" extra fixed to "normal". The constructor takes
 * the context second and the division id third.
 */
package com.lorvotix.cnote.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvotix.cnote.ProductListActivity;
import com.lorvotix.cnote.R;
import com.lorvotix.cnote.pojo.CategoryNewPojo;
import com.lorvotix.cnote.ui.AWTextView;

import java.util.List;

public class CategoryNewAdapter extends RecyclerView.Adapter<CategoryNewAdapter.ViewHolder> {

    List<CategoryNewPojo.Category> alCategories;
    Context context;
    String divisionId;

    public CategoryNewAdapter(List<CategoryNewPojo.Category> alCategories,Context context, String divisionId) {
        this.alCategories = alCategories;
        this.context = context;
        this.divisionId = divisionId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_category_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CategoryNewPojo.Category categoryPojo = alCategories.get(position);
        holder.tvSegment.setText(categoryPojo.getCategory());
    }

    @Override
    public int getItemCount() {
        return alCategories.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private AWTextView tvSegment;
        private LinearLayout llSegment;


        /**
         * The text view and the row container share this holder as their click listener, so a tap
         * anywhere on the row reaches onClick.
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
            // The item is looked up with getAdapterPosition() at click time. Its id is upper-cased
            // before it is sent, so the receiver always gets the upper-case form.
            if(v.getId()==R.id.tvSegment || v.getId() == R.id.llSegment) {
                Intent intent = new Intent(context, ProductListActivity.class);
                intent.putExtra("categoryId", alCategories.get(getAdapterPosition()).getId().toUpperCase());
                intent.putExtra("categoryName", alCategories.get(getAdapterPosition()).getCategory());
                intent.putExtra("type","normal");
                context.startActivity(intent);
            }
        }
    }
}
