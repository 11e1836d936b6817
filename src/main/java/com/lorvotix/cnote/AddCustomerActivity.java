package com.lorvotix.cnote;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit.RetrofitError;
import retrofit.mime.TypedInput;

/**
 * Customer form. Posts the customer and returns it to CustomersListActivity (request 500) as
 * RESULT_OK with a Bundle "bundle" holding it under "customer".
 */
public class AddCustomerActivity extends AppCompatActivity implements View.OnClickListener {

    AWEditText txtName, txtContactPerson, txtEmailId, txtPhone, txtAddress;
    AWButton btnAddCustomer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_customer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Add Customer");

        txtName = (AWEditText) findViewById(R.id.txtName);
        txtContactPerson = (AWEditText) findViewById(R.id.txtContactPerson);
        txtEmailId = (AWEditText) findViewById(R.id.txtEmailId);
        txtPhone = (AWEditText) findViewById(R.id.txtPhone);
        txtAddress = (AWEditText) findViewById(R.id.txtAddress);
        btnAddCustomer = (AWButton) findViewById(R.id.btnAddCustomer);
        btnAddCustomer.setOnClickListener(this);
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
        if (v.getId() == R.id.btnAddCustomer) {
            String name = txtName.getText().toString().trim();
            String contactPerson = txtContactPerson.getText().toString().trim();
            String emailId = txtEmailId.getText().toString().trim();
            String phone = txtPhone.getText().toString().trim();
            String address = txtAddress.getText().toString().trim();

            // Same order as AddUserActivity: missing fields first, then format checks.
            String msg = "";
            if (name.length() == 0)
                msg = msg + "Customer name\n";
            if (emailId.length() == 0)
                msg = msg + "Email ID\n";
            if (phone.length() == 0)
                msg = msg + "Mobile number\n";

            if (msg.length() == 0) {
                String errorMessage = "";
                if (phone.length() < 10)
                    errorMessage = errorMessage + "Enter 10 digit for mobile.\n";
                if (!ConstantsMethods.isValidEmail(emailId))
                    errorMessage = errorMessage + "Please enter valid email id.\n";
                if (errorMessage.length() == 0) {
                    if (ConstantsMethods.isConnected(this)) {
                        ConstantsMethods.showProgessDialog(this, "Please wait...");
                        createCustomer(jsonPostCustomer(name, contactPerson, emailId, phone, address));
                    }
                } else {
                    showMessage("Error", errorMessage, R.drawable.no_internet, null);
                }
            } else {
                showMessage("Empty Data", msg, R.drawable.no_internet, null);
            }
        }
    }

    /**
     * Blocking call on a worker thread; results come back through runOnUiThread.
     */
    private void createCustomer(final JsonObject jsonCustomer) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TypedInput in = ConstantsMethods.convertJsonToTypedInput(jsonCustomer);
                    DistributorService service = (DistributorService) ApplicationController.getApiOfType(ApplicationController.ApiTypes.DISTRIBUTOR_API);
                    final CreateCustomerResponsePojo customer = service.postCustomer(in);
                    if (customer != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ConstantsMethods.cancleProgessDialog();
                                Intent data = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("customer", customer);
                                data.putExtra("bundle", bundle);
                                setResult(RESULT_OK, data);
                                showMessage("Success", "Customer added successfully", R.drawable.success, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                    }
                                });
                            }
                        });
                    }
                } catch (RetrofitError e) {
                    final String title;
                    final String message;
                    if (e.getCause() instanceof SocketTimeoutException || e.getCause() instanceof UnknownHostException) {
                        title = "No Internet";
                        message = "Please check your internet connection...!";
                    } else if (e.getResponse() == null) {
                        title = "No Internet";
                        message = "Internet connection not available...!";
                    } else if (e.getResponse().getStatus() == 404 || e.getResponse().getStatus() == 401) {
                        title = "Invalid Credentials";
                        message = "Please enter valid \nUsername \nPassword.";
                    } else if (e.getResponse().getStatus() == 400) {
                        title = "Bad Request";
                        message = "Bad Request";
                    } else {
                        title = "unknown error";
                        message = "on Add customer";
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ConstantsMethods.cancleProgessDialog();
                            showMessage(title, message, R.drawable.no_internet, null);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * A null listener just closes the dialog.
     */
    private void showMessage(String title, String message, int icon, DialogInterface.OnClickListener onOk) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(title);
        builder1.setMessage(message);
        builder1.setCancelable(false);
        builder1.setIcon(icon);
        builder1.setPositiveButton("Ok", onOk != null ? onOk : new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * The contact person goes in field1, which CustomerViewAdapter shows as the owner name.
     */
    private JsonObject jsonPostCustomer(String name, String contactPerson, String email, String mobile, String address) {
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
