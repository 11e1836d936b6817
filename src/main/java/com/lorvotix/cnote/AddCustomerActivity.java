/*
 * Collects a new customer's details, checks them when the add button is pressed, and posts them to
 * the distributor API from a worker thread. onClick reads and trims the five fields. It checks the
 * required fields first and the formats second, and only then builds the JSON body with
 * jsonPostCustomer and hands it to createCustomer. The progress dialog opened in onClick is closed
 * on the UI thread once the server returns the created customer. That customer is set as the
 * activity result before the success message is shown.
 */
package com.lorvotix.cnote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.lorvotix.cnote.constants.ConstantsMethods;
import com.lorvotix.cnote.interceptor.ApplicationController;
import com.lorvotix.cnote.pojo.CreateCustomerResponsePojo;
import com.lorvotix.cnote.services.DistributorService;
import com.lorvotix.cnote.ui.AWButton;
import com.lorvotix.cnote.ui.AWEditText;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import retrofit.RetrofitError;
import retrofit.mime.TypedInput;

/**
 * Customer form. Posts the customer and returns it to CustomersListActivity (request 500) as
 * RESULT_OK with a Bundle "bundle" holding it under "customer".
 */
public class AddCustomerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Bound once in onCreate from the layout; onClick reads all five on each press of the add
     * button.
     */
    AWEditText txtName, txtContactPerson, txtEmailId, txtPhone, txtAddress;
    AWButton btnAddCustomer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_customer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar has a bar to return here because setSupportActionBar was called just
        // above with the layout's toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Add Customer");

        txtName = (AWEditText) findViewById(R.id.txtName);
        txtContactPerson = (AWEditText) findViewById(R.id.txtContactPerson);
        txtEmailId = (AWEditText) findViewById(R.id.txtEmailId);
        txtPhone = (AWEditText) findViewById(R.id.txtPhone);
        txtAddress = (AWEditText) findViewById(R.id.txtAddress);
        btnAddCustomer = (AWButton) findViewById(R.id.btnAddCustomer);
        // The activity itself is the listener, so onClick must filter by view id.
        btnAddCustomer.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bReturn = true;
        // The up arrow enabled in onCreate arrives as android.R.id.home and is handled as a back
        // press; any other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            bReturn = super.onOptionsItemSelected(item);
        }
        return bReturn;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAddCustomer) {
            // Every value is trimmed, so a field holding only spaces counts as empty below.
            String name = txtName.getText().toString().trim();
            String contactPerson = txtContactPerson.getText().toString().trim();
            String emailId = txtEmailId.getText().toString().trim();
            String phone = txtPhone.getText().toString().trim();
            String address = txtAddress.getText().toString().trim();

            // Same order as AddUserActivity: missing fields first, then format checks.
            String msg = "";
            // Each missing required field appends one line, while contact person and address may
            // stay empty. For example, a blank name and a blank phone give the two lines "Customer
            // name" and "Mobile number".
            if (name.length() == 0)
                msg = msg + "Customer name\n";
            if (emailId.length() == 0)
                msg = msg + "Email ID\n";
            if (phone.length() == 0)
                msg = msg + "Mobile number\n";

            // Format checks run only when nothing required is missing, so the user sees either the
            // missing-field list or the format errors, never both.
            if (msg.length() == 0) {
                String errorMessage = "";
                // Only a lower bound on length is kept. A 9-character phone fails, while 10 or
                // more characters of any kind pass this check.
                if (phone.length() < 10)
                    errorMessage = errorMessage + "Enter 10 digit for mobile.\n";
                if (!ConstantsMethods.isValidEmail(emailId))
                    errorMessage = errorMessage + "Please enter valid email id.\n";
                if (errorMessage.length() == 0) {
                    // The request starts only when isConnected reports a connection; on success,
                    // createCustomer closes the dialog opened next.
                    if (ConstantsMethods.isConnected(this)) {
                        ConstantsMethods.showProgessDialog(this, "Please wait...");
                        createCustomer(jsonPostCustomer(name, contactPerson, emailId, phone, address));
                    }
                } else {
                    ConstantsMethods.showMessage(this, "Error", errorMessage, R.drawable.no_internet, false);
                }
            } else {
                ConstantsMethods.showMessage(this, "Empty Data", msg, R.drawable.no_internet, false);
            }
        }
    }

    /**
     * Blocking call on a worker thread; results come back through runOnUiThread.
     */
    private void createCustomer(final JsonObject jsonCustomer) {
        // A new thread per press runs the blocking Retrofit call off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TypedInput in = ConstantsMethods.convertJsonToTypedInput(jsonCustomer);
                    DistributorService service = (DistributorService) ApplicationController.getApiOfType(ApplicationController.ApiTypes.DISTRIBUTOR_API);
                    // The call returns the created customer parsed from the response, or throws
                    // RetrofitError.
                    final CreateCustomerResponsePojo customer = service.postCustomer(in);
                    if (customer != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ConstantsMethods.cancleProgessDialog();
                                Intent data = new Intent();
                                Bundle bundle = new Bundle();
                                // The customer sits in a nested Bundle, so the caller must read
                                // the "bundle" extra first and then the "customer" Serializable
                                // inside it.
                                bundle.putSerializable("customer", customer);
                                data.putExtra("bundle", bundle);
                                // setResult runs before the message, so the result is already
                                // attached when the screen closes after OK.
                                setResult(RESULT_OK, data);
                                ConstantsMethods.showMessage(AddCustomerActivity.this, "Success", "Customer added successfully", R.drawable.success, true);
                            }
                        });
                    }
                } catch (RetrofitError e) {
                    // Only RetrofitError is caught; showError receives the activity and a label
                    // naming the failed action.
                    ConstantsMethods.showError(AddCustomerActivity.this, e, "on Add customer", false, false);
                }
            }
        }).start();
    }

    /**
     * The contact person goes in field1, which CustomerViewAdapter shows as the owner name.
     */
    private JsonObject jsonPostCustomer(String name, String contactPerson, String email, String mobile, String address) {
        // Builds the request body with one string property per field. Empty optional fields are
        // still sent, as empty strings, because every value passed in is a trimmed String.
        JsonObject objGson = new JsonObject();
        try {
            objGson.addProperty("name", name);
            objGson.addProperty("field1", contactPerson);
            objGson.addProperty("email", email);
            objGson.addProperty("mobile", mobile);
            objGson.addProperty("address", address);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        return objGson;
    }
}
