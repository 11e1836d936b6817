/*
 * Prepares the local database off the UI thread, records that this is done, and hands over to the
 * login screen. A worker thread opens and closes the shared DatabaseAccess and writes "data_fetch"
 * as "true". It then closes the progress dialog on the UI thread and starts LoginActivity.
 */
package com.lorvotix.cnote;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.lorvotix.cnote.constants.ConstantsMethods;
import com.lorvotix.cnote.database.DatabaseAccess;

/**
 * First start only: opens the local database once, so the bundled asset is copied, marks
 * "data_fetch" as done and moves on to LoginActivity.
 */
public class DataLoadActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_load);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Preparing data");

        ConstantsMethods.showProgessDialog(this, "Please wait...\nPreparing data.");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Copying the asset database happens on the first open.
                DatabaseAccess databaseAccess = DatabaseAccess.getInstance(DataLoadActivity.this);
                // Open is followed straight by close with no queries; only the side effect of
                // opening is wanted.
                databaseAccess.open();
                databaseAccess.close();

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(DataLoadActivity.this);
                SharedPreferences.Editor editor = preferences.edit();
                // The flag is stored as the string "true", not a boolean, so readers must fetch it
                // with getString.
                editor.putString("data_fetch", "true");
                editor.apply();

                // Starting an activity and closing the dialog must happen on the UI thread, hence
                // runOnUiThread from the worker.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ConstantsMethods.cancleProgessDialog();
                        Intent intent = new Intent(DataLoadActivity.this, LoginActivity.class);
                        startActivity(intent);
                        // finish removes this screen from the back stack, so pressing back from
                        // LoginActivity does not return here.
                        finish();
                    }
                });
            }
        }).start();
    }
}
