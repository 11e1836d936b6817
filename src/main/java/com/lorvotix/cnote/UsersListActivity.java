/*
 * Shows users fetched from the server in a RecyclerView. onCreate sets up the toolbar and list and
 * calls getData only when a network is connected. getData shows the shared progress dialog and, on
 * a worker thread, requests up to 1000 users, newest first. Results are applied on the UI thread:
 * the list fills, the title shows the count and a new adapter is set. A failed call goes to
 * ConstantsMethods.showError, which also closes the progress dialog; the menu's up item goes back
 * and its add item opens AddUserActivity.
 */
package com.lorvotix.cnote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.lorvotix.cnote.adapter.UsersViewAdapter;
import com.lorvotix.cnote.constants.ConstantsMethods;
import com.lorvotix.cnote.interceptor.ApplicationController;
import com.lorvotix.cnote.pojo.CreateUserResponsePojo;
import com.lorvotix.cnote.pojo.UsersGetResponsePojo;
import com.lorvotix.cnote.services.UsersService;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

/**
 * Shows all users, newest first, with their count in the title. The menu opens AddUserActivity.
 */
public class UsersListActivity extends AppCompatActivity {

    /**
     * Backing list handed to the adapter; it is changed only on the UI thread, inside the
     * runOnUiThread block.
     */
    List<CreateUserResponsePojo> alUsers = new ArrayList<>();
    RecyclerView rvUsers;
    LinearLayoutManager mLayoutManager;
    UsersViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("User's List");

        rvUsers = (RecyclerView) findViewById(R.id.rvUsers);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvUsers.setHasFixedSize(true);
        rvUsers.setLayoutManager(mLayoutManager);
        // When offline, isConnected shows its own dialog, the list stays empty and no load is
        // retried.
        if (ConstantsMethods.isConnected(this))
            getData();
    }

    private void getData() {
        ConstantsMethods.showProgessDialog(this, "Loading Users...");
        new Thread(new Runnable() {
            public void run() {
                try {
                    UsersService service = (UsersService) ApplicationController.getApiOfType(ApplicationController.ApiTypes.USERS_API);
                    // A single call returns at most 1000 users sorted by creation time,
                    // descending; any users beyond that count are not shown.
                    final UsersGetResponsePojo usersGetResponsePojo = service.getUsersAll(1000, "created,desc");
                    if (usersGetResponsePojo != null) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                ConstantsMethods.cancleProgessDialog();
                                alUsers.addAll(usersGetResponsePojo.getEmbedded().getUsers());
                                // The title shows how many users this call returned; for example,
                                // 12 users gives "User's List ( 12 )".
                                UsersListActivity.this.getSupportActionBar().setTitle("User's List ( " + alUsers.size() + " )");
                                adapter = new UsersViewAdapter(alUsers, UsersListActivity.this);
                                rvUsers.setAdapter(adapter);
                                // An empty result still sets the adapter, then shows a "Not found"
                                // dialog whose Ok leaves the screen open because close is false.
                                if (alUsers.size() == 0)
                                    ConstantsMethods.showMessage(UsersListActivity.this, "Not found", "User list not found...!", R.drawable.no_internet, false);
                            }
                        });
                    }
                } catch (RetrofitError e) {
                    // showError posts its dialog to the UI thread itself, so it can be called from
                    // this worker. With closeOffline set, a timeout or unknown host finishes the
                    // screen on Ok; other errors leave it open.
                    ConstantsMethods.showError(UsersListActivity.this, e, "on user list", true, false);
                }
            }
        }).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the two items handled here; any other item is decided by the
        // superclass.
        boolean retValue = true;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_add_user) {
            Intent intent = new Intent(UsersListActivity.this, AddUserActivity.class);
            startActivity(intent);
        } else {
            retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.users_list_activity, menu);
        // Returning true makes the inflated menu, including the add-user action, show in the
        // toolbar.
        return true;
    }
}
