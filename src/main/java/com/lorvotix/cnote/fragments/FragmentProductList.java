/*
 * Shows a product list that is opened for a division with a "type" argument. It opens and closes
 * the shared database, and when the list of products is empty and the type is "search", it removes
 * the fragment tagged "products" and asks HomeActivity to hide the search view and show a message.
 * The host context is cast to HomeActivity, so this fragment must be attached to that activity.
 * Detaching the fragment always removes the search view.
 */
package com.lorvotix.cnote.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorvotix.cnote.HomeActivity;
import com.lorvotix.cnote.R;
import com.lorvotix.cnote.adapter.ProductListAdapter;
import com.lorvotix.cnote.database.DatabaseAccess;
import com.lorvotix.cnote.pojo.Product;

import java.util.ArrayList;
import java.util.List;

public class FragmentProductList extends Fragment implements View.OnClickListener {

    RecyclerView rvProducts;
    LinearLayoutManager mLayoutManager;
    ProductListAdapter adapter;
    Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_list, container, false);

        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Consuming every touch keeps taps from passing through to the screen below.
                return true; //absorb event
            }
        });
        getControls(view);
        return view;
    }

    private void getControls(View view) {
        rvProducts = (RecyclerView) view.findViewById(R.id.rvProductListss);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rvProducts.setHasFixedSize(true);
        rvProducts.setLayoutManager(mLayoutManager);
        getData();
    }

    private void getData() {
        // The "type" argument must be present, because the comparisons below call equalsIgnoreCase
        // on it.
        String divisionId = getArguments().getString("divisionId");
        String type = getArguments().getString("type");

        DatabaseAccess db = DatabaseAccess.getInstance(context);
        db.open();
        List<Product> alProducts = new ArrayList<>();
        // The types are compared without regard to case, so "Search" and "SEARCH" both count as a
        // search.
        if (!type.equalsIgnoreCase("normal")) {
            if (type.equalsIgnoreCase("search")) {
                String searchText = getArguments().getString("searchText");
            }
        }
        // This closes the shared connection that every caller of DatabaseAccess uses, so another
        // screen must call open() again before its next query.
        db.close();
        if (alProducts.size() == 0) {
            if (type.equalsIgnoreCase("search")) {
                // The fragment is found by the "products" tag; the null check skips the removal
                // when no fragment was added under that tag.
                Fragment fragment = ((HomeActivity) context).getSupportFragmentManager().findFragmentByTag("products");
                if (fragment != null)
                    ((HomeActivity) context).getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                ((HomeActivity) context).removeSearchViewWithMessage();
            }

        }

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((HomeActivity) context).removeSearchView();
    }
}
