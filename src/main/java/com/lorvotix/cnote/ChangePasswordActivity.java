/*
 * Lets the logged-in user set a new password, checking the current one locally against the saved
 * "pass" preference before any network call. onClick runs its checks in a fixed order. When they
 * pass and a connection exists, it reads the user id from the saved "user_details" JSON and calls
 * changePassword. changePassword sends a body holding only the new password on a worker thread,
 * then updates the preference and reports success on the UI thread.
 */
package com.lorvotix.cnote;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.lorvotix.cnote.constants.ConstantsMethods;
import com.lorvotix.cnote.interceptor.ApplicationController;
import com.lorvotix.cnote.pojo.LoginUserPojo;
import com.lorvotix.cnote.services.UsersService;
import com.lorvotix.cnote.ui.AWButton;
import com.lorvotix.cnote.ui.AWEditText;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import retrofit.RetrofitError;
import retrofit.mime.TypedInput;

/**
 * Changes the logged-in user's password. The current password must match the saved "pass"; after
 * the server accepts the new one it becomes the saved "pass".
 */
public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {

    AWEditText txtCurrentPassword, txtNewPassword, txtRetypePassword;
    AWButton btnChangePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Change Password");

        txtCurrentPassword = (AWEditText) findViewById(R.id.txtCurrentPassword);
        txtNewPassword = (AWEditText) findViewById(R.id.txtNewPassword);
        txtRetypePassword = (AWEditText) findViewById(R.id.txtRetypePassword);
        btnChangePassword = (AWButton) findViewById(R.id.btnChangePassword);
        btnChangePassword.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bReturn = true;
        // The up arrow enabled in onCreate arrives as android.R.id.home and acts as back; other
        // items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            bReturn = super.onOptionsItemSelected(item);
        }
        return bReturn;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnChangePassword) {
            // The default shared preferences hold both the saved password and the logged-in user's
            // JSON used below.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            String currentPassword = txtCurrentPassword.getText().toString().trim();
            final String newPassword = txtNewPassword.getText().toString().trim();
            String retypePassword = txtRetypePassword.getText().toString().trim();

            // The checks stop at the first failure and show one toast: wrong current password,
            // then empty new password, then a retype that does not match. With no saved "pass",
            // the default "" matches only an empty current-password field.
            if (!currentPassword.equals(prefs.getString("pass", ""))) {
                Toast.makeText(this, "Invalid current password", Toast.LENGTH_SHORT).show();
            } else if (newPassword.length() == 0) {
                Toast.makeText(this, "Please enter new password", Toast.LENGTH_SHORT).show();
            } else if (!newPassword.equals(retypePassword)) {
                Toast.makeText(this, "Retype password dont match.", Toast.LENGTH_SHORT).show();
            } else if (ConstantsMethods.isConnected(this)) {
                // "user_details" is the Gson form of LoginUserPojo, the same JSON EmailIDActivity
                // writes back after a save; only its id is used here.
                LoginUserPojo loginUserPojo = new Gson().fromJson(prefs.getString("user_details", ""), LoginUserPojo.class);
                ConstantsMethods.showProgessDialog(this, "Please wait...");
                changePassword(loginUserPojo.getId(), newPassword);
            }
        }
    }

    /**
     * Blocking call on a worker thread. The request still authenticates with the old password,
     * which is replaced in the preferences only after the server accepted the new one.
     */
    private void changePassword(final String userId, final String newPassword) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The body carries only the new password; the user is identified by the userId
                    // argument.
                    JsonObject objGson = new JsonObject();
                    try {
                        objGson.addProperty("password", newPassword);
                    } catch (JsonIOException e) {
                        e.printStackTrace();
                    }
                    TypedInput in = ConstantsMethods.convertJsonToTypedInput(objGson);
                    UsersService usersService = (UsersService) ApplicationController.getApiOfType(ApplicationController.ApiTypes.USERS_API);
                    // The returned value is ignored. Reaching the next line means the call did not
                    // throw RetrofitError, and that is the only sign of success.
                    usersService.patchUserPassword(userId, in);

                    // The new password is stored before the UI update, so the next onClick already
                    // compares against it; apply writes in the background.
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ChangePasswordActivity.this).edit();
                    editor.putString("pass", newPassword);
                    editor.apply();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ConstantsMethods.cancleProgessDialog();
                            ConstantsMethods.showMessage(ChangePasswordActivity.this, "Success", "Password changed successfully", R.drawable.success, true);
                        }
                    });
                } catch (RetrofitError e) {
                    // A failed call skips the preference write, so the old password stays the one
                    // onClick checks against.
                    ConstantsMethods.showError(ChangePasswordActivity.this, e, "on change password", false, false);
                }
            }
        }).start();
    }
}
