/*
 * Edits the admin's list of notification addresses on the device, then saves them as one string
 * joined by ";". onCreate splits the saved user's userEmail into alEmails, drops blank pieces, and
 * backs the list view with that same list. As a result, every add or remove changes alEmails and
 * is followed by notifyDataSetChanged. The CheckAdminEmails methods expose the list, the limit and
 * a case-insensitive duplicate test, which the Add handler calls in turn. Save runs saveEmails on
 * a worker thread, which stores the user the server returns both in preferences and in
 * loginUserPojo.
 */
package com.lorvotix.cnote;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.lorvotix.cnote.constants.ConstantsMethods;
import com.lorvotix.cnote.interceptor.ApplicationController;
import com.lorvotix.cnote.interfaces.CheckAdminEmails;
import com.lorvotix.cnote.pojo.LoginUserPojo;
import com.lorvotix.cnote.services.EmailService;
import com.lorvotix.cnote.ui.AWButton;
import com.lorvotix.cnote.ui.AWEditText;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.mime.TypedInput;

/**
 * The admin's notification addresses. They are kept in the admin's userEmail joined by ";", as
 * ProfileActivity splits them. Addresses can be added and removed; Save sends the joined list and
 * stores the returned user as "user_details".
 */
public class EmailIDActivity extends AppCompatActivity implements CheckAdminEmails, View.OnClickListener {

    /**
     * Most addresses the admin may keep.
     */
    static final int EMAIL_LIMIT = 5;

    /**
     * Working copy of the addresses; the adapter reads this same list, so changes appear after
     * notifyDataSetChanged.
     */
    List<String> alEmails = new ArrayList<>();
    ArrayAdapter<String> adapter;
    ListView lvEmails;
    AWEditText txtEmailId;
    AWButton btnAdd, btnSave;
    /**
     * Read from "user_details" in onCreate and replaced by the server's reply after each save;
     * saveEmails uses its id to address the request.
     */
    LoginUserPojo loginUserPojo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_id);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Email ID's");

        txtEmailId = (AWEditText) findViewById(R.id.txtEmailId);
        btnAdd = (AWButton) findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(this);
        btnSave = (AWButton) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
        lvEmails = (ListView) findViewById(R.id.lvEmails);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        loginUserPojo = new Gson().fromJson(prefs.getString("user_details", ""), LoginUserPojo.class);
        if (loginUserPojo.getUserEmail() != null) {
            // Splitting on ";" and skipping blank pieces turns "a; ;b;" into the two trimmed
            // entries "a" and "b".
            String[] al = loginUserPojo.getUserEmail().split(";");
            for (int j = 0; j < al.length; j++) {
                if (al[j].trim().length() > 0)
                    alEmails.add(al[j].trim());
            }
        }
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, alEmails);
        lvEmails.setAdapter(adapter);
        lvEmails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(EmailIDActivity.this);
                builder1.setTitle("Remove...?");
                builder1.setMessage("You want to remove\n" + alEmails.get(position));
                builder1.setCancelable(false);
                builder1.setIcon(R.drawable.no_internet);
                builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Removal is local only; the server sees it after the next Save.
                        alEmails.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                });
                builder1.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder1.create().show();
            }
        });
    }

    @Override
    public List<String> getAdminEmails() {
        // Returns the live list, not a copy, so callers see the working set as it changes.
        return alEmails;
    }

    @Override
    public int checkAdminEmailsLimit() {
        return EMAIL_LIMIT;
    }

    /**
     * Case-insensitive linear scan: "Abc" matches a stored "abc", so the same address with
     * different casing counts as a duplicate.
     */
    @Override
    public boolean checkEmailExistOrNot(String emailToAdd) {
        for (int i = 0; i < alEmails.size(); i++) {
            if (alEmails.get(i).equalsIgnoreCase(emailToAdd))
                return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAdd) {
            String email = txtEmailId.getText().toString().trim();
            // The checks stop at the first failure: invalid format, then duplicate, then limit.
            // With 5 entries already present, a new valid address is refused because 5 >= 5.
            if (!ConstantsMethods.isValidEmail(email)) {
                Toast.makeText(this, "Please enter valid email id.", Toast.LENGTH_SHORT).show();
            } else if (checkEmailExistOrNot(email)) {
                Toast.makeText(this, "Email id already exist", Toast.LENGTH_SHORT).show();
            } else if (getAdminEmails().size() >= checkAdminEmailsLimit()) {
                Toast.makeText(this, "You can add maximum " + checkAdminEmailsLimit() + " email ids", Toast.LENGTH_SHORT).show();
            } else {
                // The new address exists only locally until Save; the field is cleared for the
                // next entry.
                alEmails.add(email);
                adapter.notifyDataSetChanged();
                txtEmailId.setText("");
            }
        } else if (v.getId() == R.id.btnSave) {
            // An empty list is never sent, so every save carries at least one address.
            if (alEmails.size() == 0) {
                Toast.makeText(this, "Please add at least one email id", Toast.LENGTH_SHORT).show();
            } else if (ConstantsMethods.isConnected(this)) {
                ConstantsMethods.showProgessDialog(this, "Please wait...");
                // TextUtils.join gives "a;b" for the entries a and b, with no trailing separator,
                // which is the form onCreate splits back.
                saveEmails(TextUtils.join(";", alEmails));
            }
        }
    }

    /**
     * Blocking call on a worker thread; the returned user replaces the saved "user_details".
     */
    private void saveEmails(final String userEmail) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject objGson = new JsonObject();
                    try {
                        objGson.addProperty("userEmail", userEmail);
                    } catch (JsonIOException e) {
                        e.printStackTrace();
                    }
                    TypedInput in = ConstantsMethods.convertJsonToTypedInput(objGson);
                    EmailService emailService = (EmailService) ApplicationController.getApiOfType(ApplicationController.ApiTypes.EMIL_API);
                    // A blocking call that returns the updated user or throws RetrofitError.
                    LoginUserPojo user = emailService.patchUserEmailId("*", "application/json", loginUserPojo.getId(), in);

                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(EmailIDActivity.this).edit();
                    // Preferences get the server's version of the user, so the next visit splits
                    // the value as the server stored it.
                    editor.putString("user_details", new Gson().toJson(user));
                    editor.apply();
                    // Assigned on the worker thread; a later save uses this object's id.
                    loginUserPojo = user;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ConstantsMethods.cancleProgessDialog();
                            ConstantsMethods.showMessage(EmailIDActivity.this, "Success", "Email id's saved successfully", R.drawable.success, false);
                        }
                    });
                } catch (RetrofitError e) {
                    // A 409 status gets its own message. Other errors, including those with no
                    // response at all, go to showError.
                    if (e.getResponse() != null && e.getResponse().getStatus() == 409)
                        ConstantsMethods.showErrorOnUiThread(EmailIDActivity.this, "Already exist", "Email id already exist", false);
                    else
                        ConstantsMethods.showError(EmailIDActivity.this, e, "on save email id", false, false);
                }
            }
        }).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }
}
