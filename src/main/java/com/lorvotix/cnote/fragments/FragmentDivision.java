/*
 * Shows a vertical list of divisions that the caller passes in as a Serializable list under the
 * "divisions" argument, so it reads nothing from the database itself. Creating the view sets the
 * shared Constants.searchType to 1, and the root view consumes every touch so that touches do not
 * reach the views underneath it.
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
import com.lorvotix.cnote.adapter.DivisionAdapter;
import com.lorvotix.cnote.constants.Constants;
import com.lorvotix.cnote.pojo.DivisionPojo;

import java.util.List;

public class FragmentDivision extends Fragment implements View.OnClickListener {

    DivisionAdapter adapter;
    Context context;

    RecyclerView rvDivisionList;
    LinearLayoutManager mLayoutManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_divisions, container, false);

        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Consuming the touch here stops it from reaching any fragment or view underneath.
                return true; //absorb event
            }
        });
        // Set to 1 here, while the category list sets it to 2, so the search mode follows the most
        // recently created list.
        Constants.searchType = 1;
        getControls(view);
        return view;
    }


    private void getControls(View view) {
        rvDivisionList = (RecyclerView) view.findViewById(R.id.rvDivisions);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // Fixed size lets the RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        rvDivisionList.setHasFixedSize(true);
        rvDivisionList.setLayoutManager(mLayoutManager);
        getData();
    }

    @SuppressWarnings("unchecked")
    private void getData() {
        // The cast cannot be checked at runtime, so the "divisions" argument must hold a List of
        // DivisionPojo objects.
        List<DivisionPojo> alDivisions = (List<DivisionPojo>) getArguments().getSerializable("divisions");
        adapter = new DivisionAdapter(alDivisions, context);
        rvDivisionList.setAdapter(adapter);
    }


    @Override
    public void onClick(View view) {

    }
}
