/*
 * Lists the divisions that belong to the distributor whose id arrives in the launching intent.
 * onCreate sets up the toolbar and calls getControls, which prepares the RecyclerView and starts
 * getDivision only when ConstantsMethods.isConnected reports a connection. getDivision shows a
 * progress dialog, then on a background thread fetches the distributor's user-division links,
 * requests each division from the endpoint named in its link, and hands the collected list to the
 * UI thread, where a DivisionAdminAdapter is attached. Every branch of that worker, success or
 * RetrofitError, dismisses the progress dialog on the UI thread, and the error branches also show
 * an alert.
 */
package com.lorvotix.cnote;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.lorvotix.cnote.adapter.DivisionAdminAdapter;
import com.lorvotix.cnote.api.DivisionApi;
import com.lorvotix.cnote.constants.ConstantsMethods;
import com.lorvotix.cnote.interceptor.ApplicationController;
import com.lorvotix.cnote.pojo.DivisionPojo;
import com.lorvotix.cnote.pojo.UserDivisionPojo;
import com.lorvotix.cnote.services.DivisionService;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

/**
 * The list view, its layout manager and the adapter are kept as fields because getControls creates
 * the view and getDivision's UI-thread callback attaches the adapter later.
 */
public class DivisionActivity extends AppCompatActivity {

    RecyclerView rvDivisionList;
    LinearLayoutManager mLayoutManager;
    DivisionAdminAdapter adapter;
    /**
     * Starts empty and is overwritten in getDivision from the "distributorId" intent extra;
     * getStringExtra gives null if the extra is absent.
     */
    String distributorId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_division);
        // home button in the toolbar is handled in onOptionsItemSelected.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // enable home button
        getSupportActionBar().setTitle("Divisions");// title of the toolbar
        getControls();
    }

    private void getControls() {
        rvDivisionList = (RecyclerView) findViewById(R.id.rvDivisions);
        // use a linear layout manager.
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        // Tells the RecyclerView that adapter changes never resize the view itself, so it can skip
        // re-measuring its own bounds.
        rvDivisionList.setHasFixedSize(true);
        rvDivisionList.setLayoutManager(mLayoutManager);

        // With no connection getDivision never runs, so the list stays empty and no progress
        // dialog or alert appears.
        if (ConstantsMethods.isConnected(DivisionActivity.this))
            getDivision();

    }


    private void getDivision() {
        // The dialog is shown on the UI thread before the worker starts; each success and error
        // branch below is responsible for dismissing it.
        ConstantsMethods.showProgessDialog(DivisionActivity.this, "Loading Divisions...");
        // All service calls below are blocking network requests, so they run on a separate thread;
        // Android does not allow network access on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Read inside the worker and stored in the field so that the UI callback and
                    // the adapter later see the same value.
                    distributorId = getIntent().getStringExtra("distributorId");

                    final DivisionService divisionService = (DivisionService) ApplicationController.
                            getApiOfType(ApplicationController.ApiTypes.DIVISION_API);


                    // A synchronous call: it returns the parsed response or throws the
                    // RetrofitError handled in the catch block.
                    UserDivisionPojo userDivision = divisionService.getUserDivisionByDistributorId(distributorId);


                    if (userDivision != null) {

                        final List<DivisionPojo> alDivisions = new ArrayList<>();

                        // The authorization value is built once and reused for every division
                        // request in the loop.
                        final String auth = ConstantsMethods.generateAuth(DivisionActivity.this);

                        // One request per user-division link, made one after another; the size is
                        // re-read on each pass from the same response object.
                        for (int i = 0; i < userDivision.getEmbedded().getUserDivisions().size(); i++) {
                            final String divUrl = userDivision.getEmbedded().getUserDivisions().get(i).getLinks().getDivision().getHref();
                            // base endpoint is the url up to its last "/"
                            final String baseEndPointForDivision = divUrl.substring(0, divUrl.lastIndexOf("/"));

                            // A new RestAdapter is built for each link because the endpoint comes
                            // from that link rather than from ApplicationController.
                            RestAdapter restAdapter = new RestAdapter.Builder()
                                    .setEndpoint(baseEndPointForDivision)
                                    .build();

                            DivisionApi divisionApi = restAdapter.create(DivisionApi.class);


                            final DivisionPojo divisionPojo = divisionApi.getDivision(auth);


                            // The list keeps the same order as the user-division links in the
                            // response.
                            alDivisions.add(divisionPojo);

                        }


                        // Views may only be touched on the UI thread, so the finished list is
                        // posted there; it is final so this Runnable can capture it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ConstantsMethods.cancleProgessDialog(); // for dismiss progress dialog
                                // The adapter also receives the distributor id read from the
                                // intent.
                                adapter = new DivisionAdminAdapter(alDivisions, DivisionActivity.this, distributorId);
                                rvDivisionList.setAdapter(adapter);
                            }
                        });


                    } else {
                        // No user divisions came back: nothing to list, but the dialog still closes.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ConstantsMethods.cancleProgessDialog();
                            }
                        });
                    }

                } catch (final RetrofitError error) {
                    // Timeouts and unresolved hosts are checked first, before looking at the
                    // response; only this alert's OK button calls finish and closes the screen.
                    if (error.getCause() instanceof SocketTimeoutException || error.getCause() instanceof UnknownHostException) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ConstantsMethods.cancleProgessDialog();
                                AlertDialog.Builder builder = new AlertDialog.Builder(DivisionActivity.this);
                                builder.setTitle("No Internet");
                                builder.setMessage("Please check your internet connection...!");
                                // Not cancelable, so the back key cannot dismiss the alert; only
                                // the OK button can.
                                builder.setCancelable(false);
                                builder.setIcon(R.drawable.no_internet);
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                    }
                                });

                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            }
                        });
                    } else if (error.getResponse() == null) {

                        // Reached when there is no HTTP response and the cause is neither a
                        // timeout nor an unknown host; OK only closes the alert, leaving the
                        // screen open with an empty list.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ConstantsMethods.cancleProgessDialog();
                                AlertDialog.Builder builder = new AlertDialog.Builder(DivisionActivity.this);
                                builder.setTitle("No Internet");
                                builder.setMessage("Internet connection not available...!");
                                builder.setCancelable(false);
                                builder.setIcon(R.drawable.no_internet);
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                                AlertDialog alertDialog = builder.create();

                                alertDialog.show();
                            }
                        });
                    } else if (error.getResponse().getStatus() == 404 || error.getResponse().getStatus() == 401) {
                        // A 404 and a 401 are handled alike and reported as invalid credentials.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ConstantsMethods.cancleProgessDialog();
                                AlertDialog.Builder builder = new AlertDialog.Builder(DivisionActivity.this);
                                builder.setTitle("Invalid Credentials");
                                builder.setMessage("Please enter valid \nUsername \nPassword.");
                                builder.setCancelable(false);
                                builder.setIcon(R.drawable.no_internet);
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            }
                        });
                    } else if (error.getResponse().getStatus() == 400) {

                        // A 400 response gets its own "Bad Request" alert.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ConstantsMethods.cancleProgessDialog();
                                AlertDialog.Builder builder = new AlertDialog.Builder(DivisionActivity.this);
                                builder.setTitle("Bad Request");
                                builder.setMessage("Bad Request");
                                builder.setCancelable(false);
                                builder.setIcon(R.drawable.no_internet);
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            }
                        });
                    } else {

                        // Any other HTTP status, for example 500, ends up here with a generic
                        // alert.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ConstantsMethods.cancleProgessDialog();
                                AlertDialog.Builder builder = new AlertDialog.Builder(DivisionActivity.this);
                                builder.setTitle("unknown error");
                                builder.setMessage("on division ");
                                builder.setCancelable(false);
                                builder.setIcon(R.drawable.no_internet);
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            }
                        });
                    }
                }

            }
        }).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home returns true after onBackPressed; every other item's result comes from the
        // superclass.
        boolean isReturn = false;
        switch (item.getItemId()) {
            // action bar home button click...!!
            case android.R.id.home:
                onBackPressed();
                isReturn = true;
                break;
            default:
                isReturn = super.onOptionsItemSelected(item);
                break;
        }
        return isReturn;
    }
}
