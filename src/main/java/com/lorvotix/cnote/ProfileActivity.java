/*
 * Shows the signed-in user's profile from the JSON that LoginActivity stored under "user_details"
 * in default SharedPreferences, with no network call. getControls parses that JSON with Gson and
 * fills each text view, leaving it blank when a value is null or empty. The separately stored
 * "role" decides whether an admin's semicolon-separated email value is shown one address per line.
 * Tapping the change-password icon opens ChangePasswordActivity when the device is connected.
 */
package com.lorvotix.cnote;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.lorvotix.cnote.constants.ConstantsMethods;
import com.lorvotix.cnote.pojo.LoginUserPojo;
import com.lorvotix.cnote.ui.AWTextView;
import com.google.gson.Gson;

public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {

    AWTextView txtFirstName, txtLastName, txtEmailId, txtAddress, txtMobileNo, txtUserName, txtRole;
    ImageView imgChangePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Profile");
        getControls();
    }

    private void getControls() {

        txtFirstName = (AWTextView) findViewById(R.id.txtFirstName);
        txtLastName = (AWTextView) findViewById(R.id.txtLastName);
        txtEmailId = (AWTextView) findViewById(R.id.txtEmailId);
        txtMobileNo = (AWTextView) findViewById(R.id.txtMobileNo);
        txtUserName = (AWTextView) findViewById(R.id.txtUserName);
        txtRole = (AWTextView) findViewById(R.id.txtRole);
        txtAddress = (AWTextView) findViewById(R.id.txtAddress);

        imgChangePassword = (ImageView) findViewById(R.id.imgChangePassword);
        imgChangePassword.setOnClickListener(this);

        // Both keys are written by LoginActivity.putDetailsToSharedPreferences; empty strings are
        // the defaults when no login has been saved.
        SharedPreferences preferences1 = PreferenceManager.getDefaultSharedPreferences(ProfileActivity.this);
        Gson gson = new Gson();
        String json = preferences1.getString("user_details", "");
        String role = preferences1.getString("role", "");

        // Gson returns null for an empty string, so without saved details the whole block below is
        // skipped and the views keep their layout text.
        LoginUserPojo loginDetails = gson.fromJson(json, LoginUserPojo.class);

        if (loginDetails != null) {

            // A null or empty value sets empty text; comparing to "" while ignoring case is simply
            // an emptiness test.
            if (loginDetails.getFirstName() != null && !loginDetails.getFirstName().equalsIgnoreCase("")) {
                txtFirstName.setText(loginDetails.getFirstName());
            } else {
                txtFirstName.setText("");
            }

            if (loginDetails.getLastName() != null && !loginDetails.getLastName().equalsIgnoreCase("")) {
                txtLastName.setText(loginDetails.getLastName());
            } else {
                txtLastName.setText("");
            }


            if (loginDetails.getUserEmail() != null && !loginDetails.getUserEmail().equalsIgnoreCase("")) {

                // With no stored role, the email stays blank even when the details contain one.
                if(role.equalsIgnoreCase("")){
                    txtEmailId.setText("");
                }else {
                    if(role.equalsIgnoreCase("ROLE_ADMIN")) {

                        if (loginDetails.getUserEmail().contains(";")) {
                            String emails = ConvertEmailInStringList(loginDetails.getUserEmail());
                            txtEmailId.setText(emails);
                        } else {
                            txtEmailId.setText(loginDetails.getUserEmail());
                        }
                    }else {
                        txtEmailId.setText(loginDetails.getUserEmail());
                    }
                }
            } else {
                txtEmailId.setText("");
            }



            if (loginDetails.getMobile() != null && !loginDetails.getMobile().equalsIgnoreCase("")) {
                txtMobileNo.setText(loginDetails.getMobile());
            } else {
                txtMobileNo.setText("");
            }

            if (loginDetails.getUsername() != null && !loginDetails.getUsername().equalsIgnoreCase("")) {
                txtUserName.setText(loginDetails.getUsername());
            } else {
                txtUserName.setText("");
            }

            if (loginDetails.getAddress() != null && !loginDetails.getAddress().equalsIgnoreCase("")) {
                txtAddress.setText(loginDetails.getAddress());
            } else {
                txtAddress.setText("");
            }

            // The role label comes from the first role in the parsed details, not from the "role"
            // preference. ROLE_ADMIN shows "ADMIN", ROLE_USER shows "USER", and any other name
            // leaves the view unchanged.
            if (loginDetails.getAlRoles().size() > 0) {

                if (loginDetails.getAlRoles().get(0).getRoleName() == null) {
                    txtRole.setText("");
                } else if (loginDetails.getAlRoles().get(0).getRoleName().equalsIgnoreCase("ROLE_ADMIN")) {
                    txtRole.setText("ADMIN");

                } else if (loginDetails.getAlRoles().get(0).getRoleName().equalsIgnoreCase("ROLE_USER")) {
                    txtRole.setText("USER");
                }

            }

        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Splits on ";" and adds a newline after every part, including the last: "a;b" gives "a\nb\n".
     * split drops trailing empty pieces, so "a;b;" gives the same result.
     */
    private String ConvertEmailInStringList(String userEmail) {
        String email = "";
        String[] al = userEmail.split(";");
        for (int j = 0; j < al.length; j++) {
            email += al[j] + "\n";
        }

        return email;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgChangePassword) {

            // The password screen opens only when ConstantsMethods.isConnected returns true.
            if (ConstantsMethods.isConnected(this)) {
                Intent intent = new Intent(ProfileActivity.this, ChangePasswordActivity.class);
                startActivity(intent);
            }
        }
    }

}
