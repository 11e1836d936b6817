/*
 * Loads customers from the distributor API, shows their names in a single-choice list, and returns
 * the checked customer together with a free-text note. getData fills alCustomers on the UI thread
 * and builds the list adapter in the same order. Because of this, a checked list position indexes
 * straight into alCustomers in onClick. Submit only shows a toast until a row is checked.
 */
package com.lorvotix.cnote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.lorvotix.cnote.constants.ConstantsMethods;
import com.lorvotix.cnote.interceptor.ApplicationController;
import com.lorvotix.cnote.pojo.CreateCustomerResponsePojo;
import com.lorvotix.cnote.pojo.CustomersGetResponsePojo;
import com.lorvotix.cnote.services.DistributorService;
import com.lorvotix.cnote.ui.AWButton;
import com.lorvotix.cnote.ui.AWEditText;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

/**
 * Picks one customer and a note for CartActivity (request 700). Returns RESULT_OK with a Bundle
 * "bundle" holding the customer under "customer", plus the extras "customerId" and "note".
 */
public class CustomerListAndNoteActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Rows are kept in the same order as the list view rows; filled once in getData and indexed by
     * the checked position in onClick.
     */
    List<CreateCustomerResponsePojo> alCustomers = new ArrayList<>();
    ListView lvCustomers;
    AWEditText txtNote;
    AWButton btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list_and_note);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Select Customer");

        lvCustomers = (ListView) findViewById(R.id.lvCustomers);
        // Single choice mode makes getCheckedItemPosition return the one checked row, which
        // onClick reads.
        lvCustomers.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        txtNote = (AWEditText) findViewById(R.id.txtNote);
        btnSubmit = (AWButton) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        // Without a connection nothing loads and the list stays empty, so Submit can only show its
        // toast.
        if (ConstantsMethods.isConnected(this))
            getData();
    }

    private void getData() {
        ConstantsMethods.showProgessDialog(this, "Loading Customers...");
        new Thread(new Runnable() {
            public void run() {
                try {
                    DistributorService service = (DistributorService) ApplicationController.getApiOfType(ApplicationController.ApiTypes.DISTRIBUTOR_API);
                    // A single request with the arguments 1000 and "created,desc"; no further
                    // pages are requested.
                    final CustomersGetResponsePojo customersGetResponsePojo = service.getCustomersAll(1000, "created,desc");
                    if (customersGetResponsePojo != null) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                ConstantsMethods.cancleProgessDialog();
                                // The list is filled on the UI thread, the same thread that reads
                                // it in onClick.
                                alCustomers.addAll(customersGetResponsePojo.getEmbedded().getCustomers());
                                if (alCustomers.size() > 0) {
                                    List<String> alNames = new ArrayList<>();
                                    // Names are added in alCustomers order, so row i shows
                                    // customer i.
                                    for (int i = 0; i < alCustomers.size(); i++)
                                        alNames.add(alCustomers.get(i).getName());
                                    lvCustomers.setAdapter(new ArrayAdapter<>(CustomerListAndNoteActivity.this, android.R.layout.simple_list_item_single_choice, alNames));
                                } else {
                                    // Nothing can be picked, so OK closes the screen.
                                    ConstantsMethods.showMessage(CustomerListAndNoteActivity.this, "Not found", "Customer list not found...!\nPlease add a customer first.", R.drawable.no_internet, true);
                                }
                            }
                        });
                    }
                } catch (RetrofitError e) {
                    ConstantsMethods.showError(CustomerListAndNoteActivity.this, e, "on customer list", true, true);
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit) {
            // INVALID_POSITION comes back when no row is checked, including before the data has
            // loaded.
            int position = lvCustomers.getCheckedItemPosition();
            if (position == ListView.INVALID_POSITION) {
                Toast.makeText(this, "Please select customer", Toast.LENGTH_SHORT).show();
            } else {
                CreateCustomerResponsePojo customer = alCustomers.get(position);
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("customer", customer);
                data.putExtra("bundle", bundle);
                // The id is sent both inside the serialized customer and as a plain string extra,
                // so the caller can read either.
                data.putExtra("customerId", customer.getId());
                // The note is trimmed and may be empty; only a customer is required.
                data.putExtra("note", txtNote.getText().toString().trim());
                setResult(RESULT_OK, data);
                // finish after setResult hands the result back to the caller at once.
                finish();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow arrives as android.R.id.home and acts as back; other items go to the
        // superclass.
        boolean retValue = true;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }
}
