/*
 * Lists the divisions stored in the local database and returns the ids the user confirms to the
 * screen that started it. getControls sets up the RecyclerView and buttons and then loads the
 * data. Done asks the adapter for an id-to-name map of the checked rows and shows the names in a
 * confirmation dialog. On Yes the ids are returned with RESULT_OK as "alDivisions" inside a
 * "bundle" extra. Cancel finishes without calling setResult, and No only closes the dialog.
 */
package com.lorvotix.cnote;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.lorvotix.cnote.adapter.DivisionAssignAdapter;
import com.lorvotix.cnote.database.DatabaseAccess;
import com.lorvotix.cnote.pojo.DivisionLocalPojo;
import com.lorvotix.cnote.ui.AWButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssignDivisionActivity extends AppCompatActivity implements View.OnClickListener{

    RecyclerView rvDivisions;
    AWButton btnDone,btnCancel;
    LinearLayoutManager mLayoutManager;
    DivisionAssignAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_division);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getControls();

    }

    private void getControls(){

        rvDivisions=(RecyclerView)findViewById(R.id.rvDivisions);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Item changes are not expected to change the RecyclerView's own size.
        rvDivisions.setHasFixedSize(true);
        rvDivisions.setLayoutManager(mLayoutManager);

        btnDone=(AWButton)findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);
        btnCancel=(AWButton)findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);

        // Called last so the adapter is attached to a RecyclerView that already has its layout
        // manager.
        getData();
    }

    /**
     * Opens the database only around the single query. When no divisions are stored, no adapter is
     * set and Done treats the selection as empty.
     */
    private void getData(){
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(this);
        databaseAccess.open();
        List<DivisionLocalPojo> alDivisions=databaseAccess.getDivisionsFromLocal();
        databaseAccess.close();

        if(alDivisions.size()>0) {
            adapter=new DivisionAssignAdapter(alDivisions,this);
            rvDivisions.setAdapter(adapter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bReturn = true;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            bReturn = super.onOptionsItemSelected(item);
        }
        return bReturn;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btnCancel){
            finish();
        }else if(v.getId()==R.id.btnDone){

            //pass selected Divisions in popup and return to previous activity
            //no adapter is set when there are no local divisions
            HashMap<String, String> hmSelected=adapter!=null?adapter.checkAssignedDivisions():new HashMap<String, String>();
            // An empty selection never returns a result; the user must pick at least one division
            // or cancel.
            if(hmSelected.size()==0){

                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setTitle("Empty Data");
                builder1.setMessage("Please select at least one Division");
                builder1.setCancelable(false);
                builder1.setIcon(R.drawable.no_internet);
                builder1.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert11 = builder1.create();
                alert11.show();

            }else {

                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setTitle("Do you want to Assign following Divisions..?");
                String division="";
                final List<String> alSelectedDivisions=new ArrayList<>();

                // Keys are the ids returned to the caller and values are the names shown; HashMap
                // iteration order is unspecified, so the listed order may differ from the
                // on-screen order.
                for (Map.Entry<String, String> entry : hmSelected.entrySet()) {
                    division=division+entry.getValue()+"\n";
                    alSelectedDivisions.add(entry.getKey());
                }

                builder1.setMessage(division);
                builder1.setCancelable(false);
                builder1.setIcon(R.drawable.no_internet);
                builder1.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Bundle bundle = new Bundle();
                                // The key "alDivisions" and the extra name "bundle" must match
                                // what AddUserActivity reads in onActivityResult; the cast works
                                // because the list is an ArrayList.
                                bundle.putSerializable("alDivisions", (Serializable) alSelectedDivisions);
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("bundle", bundle);
                                // The caller starts its network calls only on RESULT_OK.
                                setResult(RESULT_OK, returnIntent);
                                finish();
                            }
                        });
                builder1.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert11 = builder1.create();
                alert11.show();

            }
        }
    }
}
