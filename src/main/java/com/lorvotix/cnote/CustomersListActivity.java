/*
 * Lists customers in a vertical RecyclerView and lets the user add new ones. getControls binds an
 * adapter to the shared alCustomers list at once, then calls getData when the device is online.
 * getData fetches customers on a worker thread and posts the outcome to the UI thread. Returned
 * customers are appended to the list and counted in the title, while an empty result or a failure
 * shows a dialog. The toolbar's add item opens AddCustomerActivity for a result, and
 * onActivityResult appends the returned customer to the same list and notifies the adapter
 * currently held in the field.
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
import android.view.Menu;
import android.view.MenuItem;

import com.lorvotix.cnote.adapter.CustomerViewAdapter;
import com.lorvotix.cnote.constants.ConstantsMethods;
import com.lorvotix.cnote.interceptor.ApplicationController;
import com.lorvotix.cnote.pojo.CreateCustomerResponsePojo;
import com.lorvotix.cnote.pojo.CustomersGetResponsePojo;
import com.lorvotix.cnote.services.DistributorService;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public class CustomersListActivity extends AppCompatActivity {


    /**
     * The one list behind every adapter this screen creates. Fetched and newly added customers are
     * both appended to it, so swapping in a new adapter never drops rows.
     */
    List<CreateCustomerResponsePojo> alCustomers = new ArrayList<>();
    RecyclerView rvDistributors;
    LinearLayoutManager mLayoutManager;
    /**
     * Reassigned when the fetch finishes. onActivityResult notifies whichever instance this field
     * holds, which is also the one attached to the RecyclerView.
     */
    CustomerViewAdapter adapter;

    /**
     * Inflates R.layout.activity_distributor before getControls so findViewById can find
     * rvDistributors. setSupportActionBar must come first so getSupportActionBar returns this
     * toolbar for the up arrow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributor);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getControls();
    }

    private void getControls() {
        rvDistributors = (RecyclerView) findViewById(R.id.rvDistributors);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvDistributors.setHasFixedSize(true);
        rvDistributors.setLayoutManager(mLayoutManager);
        // Attached before any fetch, so a customer added after a failed or skipped load still has
        // an adapter to notify in onActivityResult.
        adapter = new CustomerViewAdapter(alCustomers, this);
        rvDistributors.setAdapter(adapter);
        // When offline, nothing is fetched and no dialog is shown. The screen stays on the empty
        // list, and adding a customer still works through the adapter attached above.
        if (ConstantsMethods.isConnected(this))
        getData();
    }

    private void getData() {
        // Repeats the connectivity check, so a call to getData on its own never starts a request
        // while offline.
        if (ConstantsMethods.isConnected(this)){
            // Every runOnUiThread branch below cancels this dialog first.
            ConstantsMethods.showProgessDialog(this, "Loading Customers...");

            // The request blocks, so it runs on a worker thread. List and view updates are posted
            // back because only the UI thread may touch them.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        DistributorService service = (DistributorService) ApplicationController.getApiOfType(ApplicationController.ApiTypes.DISTRIBUTOR_API);

                        // Passes the literal arguments 1000 and "created,desc" to the service. The
                        // call either returns a body or throws RetrofitError, which is handled in
                        // the catch below.
                        final CustomersGetResponsePojo customersGetResponsePojo = service.getCustomersAll(1000,"created,desc");

                        if (customersGetResponsePojo != null) {

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    ConstantsMethods.cancleProgessDialog();

                                    // For example, a response holding 12 customers appends all 12
                                    // to alCustomers and sets the title to "Customer's List ( 12
                                    // )". The count comes from the response, not the list, so
                                    // customers added later do not change the title.
                                    if (customersGetResponsePojo.getEmbedded().getCustomers().size() > 0) {
                                        // Appends rather than replaces. This runs on the UI
                                        // thread, the same thread as onActivityResult, so the two
                                        // never modify the list at the same moment.
                                        alCustomers.addAll(customersGetResponsePojo.getEmbedded().getCustomers());
                                        CustomersListActivity.this.getSupportActionBar().setTitle("Customer's List ( " + customersGetResponsePojo.getEmbedded().getCustomers().size() + " )");
                                        // A fresh adapter over the same list is attached and
                                        // stored in the field, so later notifyDataSetChanged calls
                                        // reach the adapter on screen.
                                        adapter = new CustomerViewAdapter(alCustomers, CustomersListActivity.this);
                                        rvDistributors.setAdapter(adapter);
                                    } else  if (customersGetResponsePojo.getEmbedded().getCustomers().size() == 0) {
                                        // An empty result still attaches an adapter over the list
                                        // before showing the Not found dialog. Its Ok only
                                        // dismisses the dialog, so the empty screen stays open for
                                        // adding customers.
                                        adapter = new CustomerViewAdapter(alCustomers, CustomersListActivity.this);
                                        rvDistributors.setAdapter(adapter);
                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(CustomersListActivity.this);
                                        builder1.setTitle("Not found");
                                        builder1.setMessage("Customer list not found...!");
                                        builder1.setCancelable(false);
                                        builder1.setIcon(R.drawable.no_internet);
                                        builder1.setPositiveButton(
                                                "Ok",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                    }
                                                });

                                        AlertDialog alert11 = builder1.create();
                                        alert11.show();
                                    }
                                }
                            });
                        }

                    } catch (final RetrofitError e) {

                        // Timeouts and unknown hosts are treated as no connectivity. Unlike the
                        // other error dialogs, this one's Ok finishes the activity.
                        if (e.getCause() instanceof SocketTimeoutException || e.getCause() instanceof UnknownHostException) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    ConstantsMethods.cancleProgessDialog();

                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(CustomersListActivity.this);
                                    builder1.setTitle("No Internet");
                                    builder1.setMessage("Please check your internet connection...!");
                                    builder1.setCancelable(false);
                                    builder1.setIcon(R.drawable.no_internet);
                                    builder1.setPositiveButton(
                                            "Ok",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    finish();
                                                }
                                            });


                                    AlertDialog alert11 = builder1.create();
                                    alert11.show();
                                }
                            });
                        } else {
                            // A RetrofitError with no HTTP response covers any other transport
                            // failure. Testing for null first keeps the getStatus calls below from
                            // running on a missing response.
                            if (e.getResponse() == null) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        ConstantsMethods.cancleProgessDialog();
                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(CustomersListActivity.this);
                                        builder1.setTitle("No Internet");
                                        builder1.setMessage("Internet connection not available...!");
                                        builder1.setCancelable(false);
                                        builder1.setIcon(R.drawable.no_internet);
                                        builder1.setPositiveButton(
                                                "Ok",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                    }
                                                });

                                        AlertDialog alert11 = builder1.create();
                                        alert11.show();
                                    }
                                });
                            } else if (e.getResponse().getStatus() == 404 || e.getResponse().getStatus() == 401) {
                                // Reached for status 404 or 401, which both show the credentials
                                // dialog. Status 400 has its own dialog, and any other status,
                                // such as 500, reaches the final unknown error dialog.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        ConstantsMethods.cancleProgessDialog();

                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(CustomersListActivity.this);
                                        builder1.setTitle("Invalid Credentials");
                                        builder1.setMessage("Please enter valid \nUsername \nPassword.");
                                        builder1.setCancelable(false);
                                        builder1.setIcon(R.drawable.no_internet);
                                        builder1.setPositiveButton(
                                                "Ok",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                    }
                                                });
                                        AlertDialog alert11 = builder1.create();
                                        alert11.show();
                                    }
                                });
                            } else if (e.getResponse().getStatus() == 400) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        ConstantsMethods.cancleProgessDialog();
                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(CustomersListActivity.this);
                                        builder1.setTitle("Bad Request");
                                        builder1.setMessage("Bad Request");
                                        builder1.setCancelable(false);
                                        builder1.setIcon(R.drawable.no_internet);
                                        builder1.setPositiveButton(
                                                "Ok",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                    }
                                                });

                                        AlertDialog alert11 = builder1.create();
                                        alert11.show();
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        ConstantsMethods.cancleProgessDialog();
                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(CustomersListActivity.this);
                                        builder1.setTitle("unknown error");
                                        builder1.setMessage("on customer list");
                                        builder1.setCancelable(false);
                                        builder1.setIcon(R.drawable.no_internet);
                                        builder1.setPositiveButton(
                                                "Ok",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                    }
                                                });

                                        AlertDialog alert11 = builder1.create();
                                        alert11.show();
                                    }
                                });
                            }
                        }
                    }
                }
            }).start();
        }

    }

    /**
     * The add item starts AddCustomerActivity with request code 500, the same code
     * onActivityResult checks. Home behaves like the back key, and any other item returns the
     * superclass's result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }else if (item.getItemId()==R.id.action_add_customer){
           Intent intent = new Intent(CustomersListActivity.this,AddCustomerActivity.class);
            startActivityForResult(intent,500);
        } else {
            retValue = super.onOptionsItemSelected(item);
        }

        return retValue;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 500 is the request code used when opening AddCustomerActivity
        if (requestCode==500 && resultCode==RESULT_OK){
            // Expects the result Intent to carry a Bundle under "bundle" that holds a
            // CreateCustomerResponsePojo under "customer". The cast assumes that type.
            Bundle bundle = data.getBundleExtra("bundle");
            CreateCustomerResponsePojo createCustomerResponsePojo = (CreateCustomerResponsePojo) bundle.get("customer");
            // The new customer goes to the end of the list. notifyDataSetChanged makes the adapter
            // rebind all rows so the new one appears.
            alCustomers.add(createCustomerResponsePojo);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returning true shows the menu inflated from R.menu.customer_list_activity, which supplies
     * the action_add_customer item handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.customer_list_activity, menu);
        return true;
    }
}
