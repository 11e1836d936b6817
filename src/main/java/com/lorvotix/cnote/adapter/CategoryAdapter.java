/*
 * Reuses CategoryAdminAdapter's list, division id and binding, and passes null as the superclass's
 * last constructor argument. It inflates rv_category_list and returns its own holder. That
 * holder's click opens ProductListActivity for the tapped category.
 */
package com.lorvotix.cnote.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvotix.cnote.ProductListActivity;
import com.lorvotix.cnote.R;
import com.lorvotix.cnote.pojo.CategoryPojo;

import java.util.List;

/**
 * Lists the categories of one division from the local database, as CategoryAdminAdapter does. A
 * tap opens ProductListActivity with the category id, its name and type "normal".
 */
public class CategoryAdapter extends CategoryAdminAdapter {

    public CategoryAdapter(List<CategoryPojo> alCategories, String divisionId, Context context) {
        super(alCategories, divisionId, context, null);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_category_list, parent, false);
        // Because every row gets a CategoryViewHolder, the onClick below replaces the superclass
        // holder's click behavior.
        return new CategoryViewHolder(v);
    }

    public class CategoryViewHolder extends ViewHolder {

        public CategoryViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, ProductListActivity.class);
            // getAdapterPosition gives the row's current position in alCategories. The id is
            // upper-cased before it is sent, so "ab12" arrives as "AB12".
            intent.putExtra("categoryId", alCategories.get(getAdapterPosition()).getCategoryId().toUpperCase());
            intent.putExtra("categoryName", alCategories.get(getAdapterPosition()).getCategoryName());
            intent.putExtra("type","normal");
            context.startActivity(intent);
        }
    }
}
