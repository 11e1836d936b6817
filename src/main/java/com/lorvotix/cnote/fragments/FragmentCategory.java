/*
 * Shows the categories of one division as a vertical list. The division id comes from the fragment
 * arguments, the categories are read from the local database through DatabaseAccess, and a
 * CategoryAdapter is attached only when at least one category is found. While it is shown it sets
 * the shared Constants.searchType to 2 and consumes every touch on its root view.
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

import com.lorvotix.cnote.R;
import com.lorvotix.cnote.adapter.CategoryAdapter;
import com.lorvotix.cnote.constants.Constants;
import com.lorvotix.cnote.database.DatabaseAccess;
import com.lorvotix.cnote.pojo.CategoryPojo;

import java.util.List;

public class FragmentCategory extends Fragment {


    RecyclerView rvSegment;
    LinearLayoutManager mLayoutManager;
    CategoryAdapter adapter;
    Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_segment, container, false);

        // Returning true consumes every touch on the fragment's root view, so touches do not reach
        // the views underneath it.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true; //absorb event
            }
        });
        // Written each time the view is created, so the shared search mode follows whichever of
        // these fragments was created most recently.
        Constants.searchType = 2;
        getControls(view);
        return view;
    }

    private void getControls(View view) {
        rvSegment = (RecyclerView) view.findViewById(R.id.rvSegment);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rvSegment.setHasFixedSize(true);
        rvSegment.setLayoutManager(mLayoutManager);
        getData();
    }

    private void getData() {
        // The arguments must contain a Bundle with "divisionId"; without arguments getArguments()
        // returns null and this line throws.
        String divisionId = getArguments().getString("divisionId");
        String divisionName = getArguments().getString("divisionName");

        DatabaseAccess db = DatabaseAccess.getInstance(context);
        // Opens the shared connection before querying, because the query methods use the database
        // field directly.
        db.open();
        List<CategoryPojo> alCategory = db.getCategoriesByDivisionId(divisionId);
        // With no categories no adapter is set, so the list stays blank.
        if (alCategory.size() != 0) {
            adapter = new CategoryAdapter(alCategory, divisionId, context);
            rvSegment.setAdapter(adapter);
        }
    }
}
