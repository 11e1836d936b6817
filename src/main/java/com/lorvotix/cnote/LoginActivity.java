/*
 * Signs a user in. The login button checks the two fields, then checkLogin makes two blocking
 * Retrofit calls on a worker thread: the first checks the credentials and, on an HTTP 204 reply,
 * the second fetches the user's details with roles. Those details are saved to default
 * SharedPreferences, which SplashActivity and ProfileActivity read later, and HomeActivity is
 * started with the first role's name. The progress dialog opened in onClick is cancelled on the UI
 * thread before the success toast or any error dialog appears. A text label switches the password
 * field between masked and plain text.
 */
package com.lorvotix.cnote;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.lorvotix.cnote.api.LoginApi;
import com.lorvotix.cnote.constants.Constants;
import com.lorvotix.cnote.constants.ConstantsMethods;
import com.lorvotix.cnote.pojo.LoginUserPojo;
import com.lorvotix.cnote.ui.AWButton;
import com.lorvotix.cnote.ui.AWEditText;
import com.lorvotix.cnote.ui.AWTextView;
import com.google.gson.Gson;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Handles clicks on both the login button and the show/hide label in one onClick, told apart by
 * view id.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    AWButton btnLogin;
    AWTextView tvShowPassword;
    /**
     * Bound in getControls; their text is read again in onClick and in
     * putDetailsToSharedPreferences.
     */
    AWEditText txtUserName, txtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // Shows the toolbar's up arrow, which onOptionsItemSelected maps to a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Called after setContentView, because findViewById can only find views once the layout is
        // inflated.
        getControls();
    }

    private void getControls() {

        txtUserName = (AWEditText) findViewById(R.id.txtUserName);
        txtPassword = (AWEditText) findViewById(R.id.txtPassword);


        btnLogin = (AWButton) findViewById(R.id.btnLogin);
        tvShowPassword = (AWTextView) findViewById(R.id.tvShowPassword);

        // Registers the activity itself as the listener for both views.
        btnLogin.setOnClickListener(this);
        tvShowPassword.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The up arrow acts like the back key, so it returns to the previous screen instead of
            // starting a new one.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnLogin) {


            String msg = "";
            // Both values are trimmed, so input made only of spaces counts as empty; the trimmed
            // password is the one sent to the server.
            String username = txtUserName.getText().toString().trim();
            String password = txtPassword.getText().toString().trim();


            // Messages add up, so if both fields are empty the dialog shows two lines, username
            // first.
            if (username.length() == 0) {
                msg += "Please enter Username\n";
            }

            if (password.length() == 0) {
                msg += "Please enter password";
            }


            // The login call starts only when no message was built and
            // ConstantsMethods.isConnected returns true; if that check fails, nothing further
            // happens here.
            if (msg.length() == 0) {
                if (ConstantsMethods.isConnected(LoginActivity.this)) {
                    // The dialog is opened before the worker thread starts; the UI runnables in
                    // checkLogin cancel it when a result is shown.
                    ConstantsMethods.showProgessDialog(this, "Authentication...");
                    checkLogin(username, password);
                }

            } else {

                // Validation dialog. It is not cancelable, so the user must tap Ok to close it.
                AlertDialog.Builder builder1 = new AlertDialog.Builder(LoginActivity.this);
                builder1.setTitle("Empty Data");
                builder1.setMessage(msg);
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

        } else if (v.getId() == R.id.tvShowPassword) {

            // The label's own text holds the toggle state: "Show Password" means the field is
            // masked now. The match ignores case, and any other text does nothing.
            if (tvShowPassword.getText().toString().equalsIgnoreCase("Show Password")) {
                // show password
                txtPassword.setTransformationMethod(null);

                // set cursor position
                txtPassword.setSelection(txtPassword.getText().length());
                // Flips the label so the next tap takes the other branch.
                tvShowPassword.setText("Hide Password");

            } else if (tvShowPassword.getText().toString().equalsIgnoreCase("Hide Password")) {
                // Puts the dot mask back; setSelection then keeps the cursor at the end of the
                // text.
                txtPassword.setTransformationMethod(new PasswordTransformationMethod());
                // set cursor position
                txtPassword.setSelection(txtPassword.getText().length());
                tvShowPassword.setText("Show Password");
            }
        }

    }

    /**
     * Runs the whole login exchange off the main thread. The credentials are encoded once by
     * ConstantsMethods.convertBase64, and that value is passed to both API calls. Success saves
     * the details and opens HomeActivity. Any RetrofitError is sorted into one of five dialogs by
     * its cause or HTTP status.
     */
    private void checkLogin(final String username, final String password) {

        // Retrofit 1 interface calls with plain return types block until the reply arrives, and
        // Android rejects network calls on the main thread, so the calls run on a separate thread.
        Thread trd = new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    // Create a REST adapter pointing at the base endpoint.
                    RestAdapter adapter = new RestAdapter.Builder().setEndpoint(Constants.BASE_ENDPOINT).build();

                    // Create an instance of the login API interface.
                    final LoginApi api = adapter.create(LoginApi.class);


                    // For Login API
                    String auth = ConstantsMethods.convertBase64(username, password);
                    // Only the status of this reply is used. In Retrofit 1, a non-2xx status
                    // reaches the catch block as a RetrofitError instead of returning here.
                    final Response x = api.checkLogin(auth);

                    // Only 204 moves on to fetching the user's details.
                    if (x.getStatus() == 204) {

                        // The second call reuses the same auth value and passes the username and
                        // "roles".
                        LoginUserPojo loginDetails = api.getLoginDetails(auth, username, "roles");
                        if (loginDetails != null) {
                            // The preferences are written before HomeActivity starts, so the next
                            // launch of SplashActivity finds is_login set.
                            putDetailsToSharedPreferences(loginDetails);

                            // Toasts and dialogs must run on the UI thread, so they are posted
                            // with runOnUiThread.
                            LoginActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    ConstantsMethods.cancleProgessDialog();

                                    Toast.makeText(LoginActivity.this, "Login Successfully..", Toast.LENGTH_SHORT).show();


                                }
                            });


                            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                            // The extra is the first role's name, the same value
                            // putDetailsToSharedPreferences stores under "role".
                            intent.putExtra("role", loginDetails.getAlRoles().get(0).getRoleName());
                            startActivity(intent);
                            // Finishing removes the login screen from the back stack, so back from
                            // HomeActivity does not return here.
                            finish();
                        }

                    }


                } catch (RetrofitError error) {
                    // A timeout or an unresolved host name is reported as a connectivity problem.
                    if (error.getCause() instanceof SocketTimeoutException
                            || error.getCause() instanceof UnknownHostException) {

                        LoginActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                ConstantsMethods.cancleProgessDialog();

                                AlertDialog.Builder builder1 = new AlertDialog.Builder(LoginActivity.this);
                                builder1.setTitle("No Internet");
                                builder1.setMessage("Please check your internet connection...!");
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

                        // Any other failure where no HTTP response was received also gets an
                        // internet message, with different wording.
                        if (error.getResponse() == null) {
                            LoginActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    ConstantsMethods.cancleProgessDialog();

                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(LoginActivity.this);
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

                        } else if (error.getResponse().getStatus() == 404 || error.getResponse().getStatus() == 401) {
                            // Both 401 and 404 are shown to the user as invalid credentials.
                            LoginActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    ConstantsMethods.cancleProgessDialog();

                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(LoginActivity.this);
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
                        } else if (error.getResponse().getStatus() == 400) {
                            // A 400 status gets its own "Bad Request" dialog.
                            LoginActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    ConstantsMethods.cancleProgessDialog();

                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(LoginActivity.this);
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
                            // Every other HTTP status falls through to a generic error dialog.
                            LoginActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    ConstantsMethods.cancleProgessDialog();

                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(LoginActivity.this);
                                    builder1.setTitle("unknown error");
                                    builder1.setMessage("on login");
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
        });
        // onClick returns at once; all results arrive later through runOnUiThread.
        trd.start();

    }


    /**
     * Stores the login result under fixed keys in default SharedPreferences. "user_details" and
     * "role" are read by ProfileActivity, and "role" and "is_login" are read by SplashActivity.
     */
    private void putDetailsToSharedPreferences(LoginUserPojo loginDetails) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("uname", loginDetails.getUsername());


        Gson gson = new Gson();
        // The whole details object is saved as JSON; ProfileActivity parses it back into
        // LoginUserPojo with Gson.
        String json = gson.toJson(loginDetails);
        editor.putString("user_details", json);
        // The password is read from the field again and trimmed the same way as the value that was
        // sent.
        editor.putString("pass", txtPassword.getText().toString().trim());
        editor.putString("role", loginDetails.getAlRoles().get(0).getRoleName());
        // Saved as a string; SplashActivity only checks that it is non-empty.
        editor.putString("is_login", "true");

        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();

    }
}
