/*
 * Collects a new user's details from a form and validates them, then starts AssignDivisionActivity
 * for a result so divisions are picked before anything is sent. When that screen returns RESULT_OK
 * with a list of division ids and the device reports a connection, a worker thread posts the user
 * through UsersService. It then assigns one fixed role and posts one user-division link per
 * selected id. The form values read in onClick are kept in instance fields, so onActivityResult
 * and the worker thread reuse that snapshot. On success an email service is started and a dialog
 * shows the credentials, while each Retrofit failure is mapped to a dialog by its cause or HTTP
 * status.
 */
package com.lorvotix.cnote;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;

import com.lorvotix.cnote.ExternalService.SendEmailAferUserCreated;
import com.lorvotix.cnote.constants.Constants;
import com.lorvotix.cnote.constants.ConstantsMethods;
import com.lorvotix.cnote.interceptor.ApplicationController;
import com.lorvotix.cnote.pojo.CreateUserResponsePojo;
import com.lorvotix.cnote.services.UsersService;
import com.lorvotix.cnote.ui.AWButton;
import com.lorvotix.cnote.ui.AWEditText;
import com.lorvotix.cnote.ui.AWTextView;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.mime.TypedInput;

public class AddUserActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Form inputs bound in getControls; onClick reads them, so they must be bound before any click
     * can arrive.
     */
    AWEditText txtDistributorCode,txtDistributorName,txtName,txtEmailId,txtPhone,txtAddress,txtUserName,txtPassword,txtRetypePassword;
    AWButton btnCreateUser;
    AWTextView tvShow;
    /**
     * Division ids returned by AssignDivisionActivity; replaced in onActivityResult and read by
     * the worker thread, which posts one user-division link per entry.
     */
    List<String> alDivisions = new ArrayList<>();

    //post user global variables
    String distributorCode="";
    /**
     * With distributorCode above, these hold the trimmed form values captured when Create is
     * tapped; they are fields because onActivityResult and the worker thread read them later,
     * after the division picker returns.
     */
    String distributorName="";
    String personName="";
    String emailId="";
    String phone="";
    String address="";
    String username="";
    String password="";
    String retypePassword="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dsitributor);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow this enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run after setContentView, because findViewById only finds views in the inflated
        // layout.
        getControls();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bReturn = true;
        // Up behaves like Back and closes the form without creating anything; any other item goes
        // to the superclass, whose return value is passed on.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            bReturn = super.onOptionsItemSelected(item);
        }
        return bReturn;
    }

    /**
     * Looks up every form view and registers this activity as the click listener for the show/hide
     * label and the create button; onClick tells them apart by view id.
     */
    private void getControls(){
        txtDistributorCode=(AWEditText)findViewById(R.id.txtDistributorCode);
        txtDistributorName=(AWEditText)findViewById(R.id.txtDistributorName);
        txtName=(AWEditText)findViewById(R.id.txtName);
        txtEmailId=(AWEditText)findViewById(R.id.txtEmailId);
        txtPhone=(AWEditText)findViewById(R.id.txtPhone);
        txtAddress=(AWEditText)findViewById(R.id.txtAddress);
        txtUserName=(AWEditText)findViewById(R.id.txtUserName);
        txtPassword=(AWEditText)findViewById(R.id.txtPassword);
        txtRetypePassword=(AWEditText)findViewById(R.id.txtRetypePassword);
        txtRetypePassword=(AWEditText)findViewById(R.id.txtRetypePassword);
        tvShow=(AWTextView)findViewById(R.id.tvShow);
        tvShow.setOnClickListener(this);
        btnCreateUser=(AWButton)findViewById(R.id.btnCreateUser);
        btnCreateUser.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Validation runs in two stages: empty-field checks first, and format checks only when
        // nothing is empty, so each dialog lists every problem of a single stage.
        if(v.getId()==R.id.btnCreateUser){
            String msg="";
            //check empty fields
            distributorCode=txtDistributorCode.getText().toString().trim();
            distributorName=txtDistributorName.getText().toString().trim();
            personName=txtName.getText().toString().trim();
            emailId=txtEmailId.getText().toString().trim();
            phone=txtPhone.getText().toString().trim();
            address=txtAddress.getText().toString().trim();
            username=txtUserName.getText().toString().trim();
            password=txtPassword.getText().toString().trim();
            retypePassword=txtRetypePassword.getText().toString().trim();

            // Only six fields are required; distributor code, person name and address may be
            // empty. Each missing field adds one line, e.g. empty email and password give "Email
            // ID\nPassword\n".
            if(distributorName.length()==0)
                msg=msg+"First name\n";
            if(emailId.length()==0)
                msg=msg+"Email ID\n";
            if(phone.length()==0)
                msg=msg+"Mobile number\n";
            if(username.length()==0)
                msg=msg+"User name\n";
            if(password.length()==0)
                msg=msg+"Password\n";
            if(retypePassword.length()==0)
                msg=msg+"Retype Password\n";

            if(msg.length()==0){
                //check required length and valid email id
                String errorMessage="";
                // Both values were trimmed, so trailing spaces on either password do not cause a
                // mismatch.
                if(!password.equals(retypePassword))
                    errorMessage=errorMessage+"Retype password dont match.\n";
                // Only a minimum length is checked here: a 9-character entry is rejected and a
                // 12-character one passes.
                if(phone.length()<10)
                    errorMessage=errorMessage+"Enter 10 digit for mobile.\n";
                if(!ConstantsMethods.isValidEmail(emailId))
                    errorMessage=errorMessage+"Please enter valid email id.\n";
                // No network call happens yet; the division picker reports back through
                // onActivityResult.
                if(errorMessage.length()==0){

                    Intent intent = new Intent(this, AssignDivisionActivity.class);
                    // Request code 100 must match the check in onActivityResult, or the returned
                    // divisions are ignored.
                    startActivityForResult(intent, 100);
                }else {

                    AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                    builder1.setTitle("Error");
                    builder1.setMessage(errorMessage);
                    // Not cancelable, so only Ok dismisses the error list.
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
                }

            }else {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setTitle("Empty Data");
                builder1.setMessage(msg);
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
            }
        }else if(v.getId()==R.id.tvShow){

            // The label's own text holds the toggle state, compared ignoring case; a label reading
            // anything other than Show or Hide does nothing. A null transformation shows the plain
            // text, and setSelection puts the cursor at the end of each field.
            if(tvShow.getText().toString().equalsIgnoreCase("Show")) {
                txtPassword.setTransformationMethod(null);
                txtPassword.setSelection(txtPassword.getText().length());
                txtRetypePassword.setTransformationMethod(null);
                txtRetypePassword.setSelection(txtRetypePassword.getText().length());
                tvShow.setText("Hide");
            }
            else if(tvShow.getText().toString().equalsIgnoreCase("Hide")){
                txtPassword.setTransformationMethod(new PasswordTransformationMethod());
                txtPassword.setSelection(txtPassword.getText().length());
                txtRetypePassword.setTransformationMethod(new PasswordTransformationMethod());
                txtRetypePassword.setSelection(txtRetypePassword.getText().length());
                tvShow.setText("Show");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the picker, sends nothing; the form stays
        // filled so Create can be tapped again.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Bundle bundle = data.getBundleExtra("bundle");
            // Unchecked cast of the list AssignDivisionActivity put under "alDivisions" inside the
            // "bundle" extra.
            alDivisions = (List<String>) bundle.get("alDivisions");
            // When isConnected is false the request is not sent.
            if(ConstantsMethods.isConnected(this)) {
                // The progress dialog stays up until one of the UI-thread blocks in createUser
                // cancels it.
                ConstantsMethods.showProgessDialog(this, "Please wait...");
                createUser();
            }

        }
    }

    /**
     * Runs the calls on a new thread because the Retrofit service methods here return results
     * directly and so block. Steps go in order: post user, assign role, then each division, each
     * starting only after the previous returns. A RetrofitError at any step skips the remaining
     * steps and shows a dialog, and steps already completed on the server are not undone.
     */
    private void createUser(){

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //create user
                    JsonObject jsonPostUser=jsonPostUser(distributorCode, distributorName, personName,emailId,phone,address,username,password);
                    TypedInput inPostDistributor = ConstantsMethods.convertJsonToTypedInput(jsonPostUser);
                    UsersService usersService = (UsersService) ApplicationController.getApiOfType(ApplicationController.ApiTypes.USERS_API);
                    // Synchronous call; the parsed response carries the new user's links used by
                    // every later step.
                    final CreateUserResponsePojo postUserResponsePojo=usersService.postUser(inPostDistributor);

                    // When the response is null, none of the role, division, email or success
                    // steps run.
                    if(postUserResponsePojo!=null){
                        //assign roles to user
                        String userRoleLink= Constants.BASE_ENDPOINT+"v1/roles/7f4498d9-499b-486b-b68e-4f04469c9713";
                        // The self href from the create response identifies the new user in each
                        // link body.
                        JsonObject jsonAssignRole=jsonAssignRole(postUserResponsePojo.getLinks().getSelf().getHref(),userRoleLink);
                        TypedInput inJsonAssignRole = ConstantsMethods.convertJsonToTypedInput(jsonAssignRole);
                        usersService.postAssignRole(inJsonAssignRole);
                        //assign divisions to user
                        for(int i=0;i<alDivisions.size();i++){
                            String divisionLink=Constants.BASE_ENDPOINT+"v1/divisions/"+alDivisions.get(i);
                            JsonObject jsonAssignDivision=jsonAssignDivision(divisionLink,postUserResponsePojo.getLinks().getSelf().getHref());
                            TypedInput inJsonAssignDivision = ConstantsMethods.convertJsonToTypedInput(jsonAssignDivision);
                            usersService.postUserDivision(inJsonAssignDivision);
                        }

                        // Starts the email service with the response pojo and the typed password
                        // under the "bundle" extra; startService returns without waiting for the
                        // service.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                Intent intentEM = new Intent(AddUserActivity.this, SendEmailAferUserCreated.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("userDetails", postUserResponsePojo);
                                bundle.putString("pass",password);
                                intentEM.putExtra("bundle", bundle);
                                startService(intentEM);
                            }
                        }).start();

                        // Dismisses the progress dialog and shows the success dialog on the UI
                        // thread; its Ok button finishes the activity, returning to the previous
                        // screen.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AddUserActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ConstantsMethods.cancleProgessDialog();
                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(AddUserActivity.this);
                                        builder1.setTitle("Success");
                                        builder1.setMessage("User created Successfully\nUsername : "+username+"\nPassword : "+password);
                                        builder1.setCancelable(false);
                                        builder1.setIcon(R.drawable.success);
                                        builder1.setPositiveButton("Ok",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        finish();
                                                    }
                                                });
                                        AlertDialog alert11 = builder1.create();
                                        alert11.show();
                                    }
                                });
                            }
                        });

                    }

                }catch (RetrofitError e){
                    // Order matters: timeouts and unknown hosts are checked first, then a missing
                    // response for other transport failures. Only after that is getResponse()
                    // non-null, so getStatus() can be called.
                    if (e.getCause() instanceof SocketTimeoutException || e.getCause() instanceof UnknownHostException) {
                        //no internet
                        AddUserActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ConstantsMethods.cancleProgessDialog();
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(AddUserActivity.this);
                                builder1.setTitle("No Internet");
                                builder1.setMessage("Please check your internet connection...!");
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
                            }
                        });
                    }else if (e.getResponse() == null){
                        //No Internet
                        AddUserActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ConstantsMethods.cancleProgessDialog();
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(AddUserActivity.this);
                                builder1.setTitle("No Internet");
                                builder1.setMessage("Internet connection not available...!");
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
                            }
                        });
                    } else if(e.getResponse().getStatus()==404 ||e.getResponse().getStatus()==401){
                        //invalid credentials
                        AddUserActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ConstantsMethods.cancleProgessDialog();
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(AddUserActivity.this);
                                builder1.setTitle("Invalid Credentials");
                                builder1.setMessage("Please enter valid \nUsername \nPassword.");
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
                            }
                        });
                    }else if(e.getResponse().getStatus()==409){
                        //email or username already exists
                        AddUserActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ConstantsMethods.cancleProgessDialog();
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(AddUserActivity.this);
                                builder1.setTitle("Already exist");
                                builder1.setMessage("Email id or username already exist");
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
                            }
                        });
                    }else if(e.getResponse().getStatus()==400){
                        //Bad Request
                        AddUserActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ConstantsMethods.cancleProgessDialog();
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(AddUserActivity.this);
                                builder1.setTitle("Bad Request");
                                builder1.setMessage("Bad Request");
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
                            }
                        });
                    }else {
                        //unknown error
                        AddUserActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ConstantsMethods.cancleProgessDialog();
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(AddUserActivity.this);
                                builder1.setTitle("unknown error");
                                builder1.setMessage("on Add user");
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
                            }
                        });
                    }
                }

            }
        }).start();

    }

    /**
     * Builds the body for postUser; the companyName argument, taken from the distributor name
     * field, goes into "firstName", and the person name goes into "lastName". These key names are
     * what the service receives.
     */
    private JsonObject jsonPostUser(String distributorCode, String companyName, String personName, String emailid, String mobileNo, String address, String username, String password) {
        JsonObject objGson = new JsonObject();
        try {
            objGson.addProperty("code", distributorCode);
            objGson.addProperty("firstName", companyName);
            objGson.addProperty("lastName", personName);
            objGson.addProperty("userEmail", emailid);
            objGson.addProperty("mobile", mobileNo);
            objGson.addProperty("address", address);
            objGson.addProperty("username", username);
            objGson.addProperty("password", password);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        return objGson;
    }

    /**
     * Link body for the role assignment; both values are full URLs, the user's self href and the
     * role link.
     */
    private JsonObject jsonAssignRole(String user, String role) {
        JsonObject objGson = new JsonObject();
        try {

            objGson.addProperty("user", user);
            objGson.addProperty("role", role);

        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        return objGson;
    }

    /**
     * Division comes first and user second, the reverse of the JSON key order; callers must pass
     * the arguments in this order.
     */
    private JsonObject jsonAssignDivision(String divisionLink, String userLink) {
        JsonObject objGson = new JsonObject();
        try {
            objGson.addProperty("user", userLink);
            objGson.addProperty("division", divisionLink);
        } catch (JsonIOException e) {

            e.printStackTrace();
        }
        return objGson;
    }
}
