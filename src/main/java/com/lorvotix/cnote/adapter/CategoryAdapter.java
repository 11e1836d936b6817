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
import com.lorvotix.cnote.pojo.CategoryPojo;
import com.lorvotix.cnote.ui.AWTextView;

import java.util.List;

/**
 * Lists the categories of one division from the local database. A tap opens ProductListActivity
 * with the category id, its name and type "normal".
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    List<CategoryPojo> alCategories;
    Context context;
    String divisionId;

    public CategoryAdapter(List<CategoryPojo> alCategories, String divisionId, Context context) {
        this.alCategories = alCategories;
        this.divisionId = divisionId;
        this.context = context;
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


        public ViewHolder(View itemView) {
            super(itemView);
            tvSegment = (AWTextView) itemView.findViewById(R.id.tvSegment);
            tvSegment.setOnClickListener(this);
            llSegment = (LinearLayout)itemView.findViewById(R.id.llSegment);
            llSegment.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.tvSegment || v.getId() == R.id.llSegment) {
                Intent intent = new Intent(context, ProductListActivity.class);
                intent.putExtra("categoryId", alCategories.get(getAdapterPosition()).getCategoryId().toUpperCase());
                intent.putExtra("categoryName", alCategories.get(getAdapterPosition()).getCategoryName());
                intent.putExtra("type","normal");
                context.startActivity(intent);
            }
        }
    }
}
