/*
 * Runs the home screen shown after login. It swaps the navigation drawer's menu and the toolbar
 * menu according to the "role" intent extra, and fills the drawer header with the user stored as
 * JSON in the default SharedPreferences. On a background thread it fetches the user's divisions
 * with Retrofit, replaces the local division table with them, and posts a name-sorted list to the
 * RecyclerView. getControls must run after navigationView is assigned, and the removeSearchView
 * callbacks need the search field created in onCreateOptionsMenu. Toolbar search, the cart item
 * and the drawer items each start another activity, and logout blanks the stored login keys.
 */
package com.lorvotix.cnote;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorvotix.cnote.adapter.DivisionAdapter;
import com.lorvotix.cnote.api.DivisionApi;
import com.lorvotix.cnote.constants.ConstantsMethods;
import com.lorvotix.cnote.database.DatabaseAccess;
import com.lorvotix.cnote.interfaces.removeSearchView;
import com.lorvotix.cnote.pojo.DivisionPojo;
import com.lorvotix.cnote.pojo.LoginUserPojo;
import com.lorvotix.cnote.pojo.UserDivisionPojo;
import com.lorvotix.cnote.ui.AWTextView;
import com.google.gson.Gson;
import com.rampo.updatechecker.UpdateChecker;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

/**
 * Acts as its own drawer item listener and as a removeSearchView implementation, whose two
 * callbacks work on the search field built in onCreateOptionsMenu.
 */
public class HomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, removeSearchView {
    /**
     * Gets a new DivisionAdapter on the UI thread each time a non-empty division list is
     * downloaded.
     */
    RecyclerView rvDivisions;
    NavigationView navigationView;
    DivisionAdapter adapter;
    LinearLayoutManager mLayoutManager;
    /**
     * Stays null until onCreateOptionsMenu runs, and both removeSearchView callbacks dereference
     * it, so they can only run after the menu exists.
     */
    SearchView search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's hamburger icon to the drawer, and the two strings are its
        // accessibility descriptions for open and close.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Registering the toggle as the drawer listener lets it animate the icon as the drawer
        // slides, and syncState sets the icon to match the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // Kept in a field before getControls runs, because getControls replaces this view's menu
        // according to the role.
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        getControls();


    }

    /**
     * Sets up the division list, picks the drawer menu by role, then either starts the division
     * download or blocks the screen with an offline dialog, and finally starts the update checker
     * in every case.
     */
    private void getControls() {
        rvDivisions = (RecyclerView) findViewById(R.id.rvDivisions);

        //set layout manager for recycler view
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The RecyclerView's size does not depend on its contents, so it can skip a full relayout
        // when the adapter's items change.
        rvDivisions.setHasFixedSize(true);
        rvDivisions.setLayoutManager(mLayoutManager);


        // The role comes from the launching intent and is matched case-insensitively, so
        // "role_admin" selects the admin menu. A role other than these three keeps whatever menu
        // the layout declares.
        String role = getIntent().getStringExtra("role");
        if (role.equalsIgnoreCase("ROLE_ADMIN")) {
            // inflateMenu adds items to the existing menu, so without clearing first the layout's
            // items and the role's items would both appear.
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.activity_home_drawer_admin);

        } else if (role.equalsIgnoreCase("ROLE_USER")) {
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.activity_home_drawer_user);

        } else if (role.equalsIgnoreCase("ROLE_DISTRIBUTOR")) {
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.activity_home_drawer_user);

        }

        // The download only starts when a connection exists. Offline, a non-cancelable dialog's
        // only button finishes the activity, so the home screen cannot be used without a network.
        if (ConstantsMethods.isConnectedWithoutMessage(this)) {
            getDivision();
        } else {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setTitle("No Internet");
            builder1.setMessage("Please check your internet connection...!");
            builder1.setCancelable(false);
            builder1.setIcon(R.drawable.no_internet);
            builder1.setPositiveButton(
                    "Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            HomeActivity.this.finish();
                        }
                    });
            AlertDialog alert11 = builder1.create();
            alert11.show();
        }

        //check wherther new Update Available or not
        try {
            // Runs whether or not the device is online. Any exception here is caught and ignored,
            // so a failed update check does not stop the screen from loading.
            UpdateChecker updateChecker = new UpdateChecker(HomeActivity.this);
            updateChecker.start();
        } catch (Exception e) {

        }


    }

    /**
     * Shows a progress dialog, restores the logged-in user from the "user_details" preference with
     * Gson, and fills the drawer header. It then downloads the divisions on a new thread. Each
     * outcome is reported to the UI thread, either directly or through
     * ConstantsMethods.showErrorOnUiThread.
     */
    private void getDivision() {
        ConstantsMethods.showProgessDialog(HomeActivity.this, "Loading...");
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this);
        // get a Gson object
        Gson gson = new Gson();
        // get the user object from SharedPreferences String
        String json = sp.getString("user_details", "");
        final LoginUserPojo loginUserPojo = gson.fromJson(json, LoginUserPojo.class);

        // Looks up the same nav_view as the field. Header index 0 is the first header view the
        // drawer declares, which holds the two name views.
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(HomeActivity.this);
        View headerLayout = navigationView.getHeaderView(0); // 0-index header
        AWTextView tvDName = (AWTextView) headerLayout.findViewById(R.id.tvDName);
        AWTextView tvUserName = (AWTextView) headerLayout.findViewById(R.id.tvUserName);
        // Without a parsed user there is no divisions link to follow, so the else branch only
        // dismisses the progress dialog and the list stays empty.
        if (loginUserPojo != null) {
            tvDName.setText(loginUserPojo.getFirstName());
            tvUserName.setText(loginUserPojo.getUsername());

            // The Retrofit interface call below is synchronous and blocks, so it runs off the main
            // thread, and every view change is posted back through runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String userDivisionLink = loginUserPojo.getLinks().getUserDivisions().getHref().toString();
                        // The endpoint is the userDivisions href with its last path segment cut
                        // off. An href ending in "/users/5/userDivisions" gives a base ending in
                        // "/users/5", and DivisionApi adds the relative path. An href without any
                        // slash makes substring throw, which lands in the RuntimeException
                        // handler.
                        String baseEndPointForUserDivision = userDivisionLink.substring(0, userDivisionLink.lastIndexOf("/"));


                        // An href whose only slash is its first character leaves an empty base,
                        // which is reported as an unknown error instead of being sent.
                        if (baseEndPointForUserDivision.length() > 0) {
                            // A fresh RestAdapter is built per load because the endpoint comes
                            // from the stored user's link, not from a fixed address.
                            RestAdapter adapter = new RestAdapter.Builder()
                                    .setEndpoint(baseEndPointForUserDivision)
                                    .build();

                            DivisionApi api = adapter.create(DivisionApi.class);
                            // The auth value comes from ConstantsMethods and goes to
                            // getUserDivisions together with the literal "id" argument as given.
                            String auth = ConstantsMethods.generateAuth(HomeActivity.this);

                            // Request method and URL specified in the method
                            final UserDivisionPojo userDivisionPojo = api.getUserDivisions(auth, "id");

                            if (userDivisionPojo != null) {

                                // Only a non-empty server list replaces the local table. An empty
                                // one falls to the dialog branch below and leaves the stored
                                // divisions untouched.
                                if (userDivisionPojo.getEmbedded().getUserDivisions().size() > 0) {

                                    //Delete all divisions first from database
                                    DatabaseAccess databaseAccess = DatabaseAccess.getInstance(HomeActivity.this);
                                    databaseAccess.open();
                                    databaseAccess.deleteDivisionsAll();
                                    databaseAccess.close();

                                    // The same objects are kept in memory for display, so the
                                    // screen is filled without reading the table back.
                                    final List<DivisionPojo> alDivisions = new ArrayList();
                                    databaseAccess.open();
                                    //Insert division into database simultaneously
                                    for (int i = 0; i < userDivisionPojo.getEmbedded().getUserDivisions().size(); i++) {
                                        DivisionPojo divisionPojo = userDivisionPojo.getEmbedded().getUserDivisions().get(i).getDivision();

                                        ContentValues contentValues = new ContentValues();
                                        // Each division is stored under the columns SERVER_ID,
                                        // DIVISION and DESCRIPTION, in the order the server
                                        // returned them.
                                        contentValues.put("SERVER_ID", divisionPojo.getId());
                                        contentValues.put("DIVISION", divisionPojo.getDivision());
                                        contentValues.put("DESCRIPTION", divisionPojo.getDescription());

                                        alDivisions.add(divisionPojo);

                                        databaseAccess.insertDivision(contentValues);

                                    }
                                    databaseAccess.close();

                                    //sort in ascending order
                                    Collections.sort(alDivisions, new Comparator<DivisionPojo>() {
                                        @Override
                                        public int compare(DivisionPojo o1, DivisionPojo o2) {
                                            return o1.getDivision().compareTo(o2.getDivision());
                                        }
                                    });

                                    // Adapter changes and dismissing the dialog must happen on the
                                    // UI thread. The list is final so this Runnable can capture
                                    // it.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ConstantsMethods.cancleProgessDialog();
                                            DivisionAdapter adapter = new DivisionAdapter(alDivisions, HomeActivity.this);
                                            rvDivisions.setAdapter(adapter);
                                        }
                                    });

                                } else if (userDivisionPojo.getEmbedded().getUserDivisions().size() == 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ConstantsMethods.cancleProgessDialog();
                                            AlertDialog.Builder builder1 = new AlertDialog.Builder(HomeActivity.this);
                                            builder1.setTitle("Divisions Not assign");
                                            builder1.setMessage("Please contact admin...!");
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


                            } else {
                                // Reached when the call returns no body at all.
                                ConstantsMethods.showErrorOnUiThread(HomeActivity.this, "unknown error", "on user division", false);
                            }
                        } else {
                            // Reached when the derived base endpoint is empty.
                            ConstantsMethods.showErrorOnUiThread(HomeActivity.this, "unknown error", "on user division", false);
                        }
                    } catch (RetrofitError error) {
                        // RetrofitError wraps the underlying I/O failure. A timeout or an
                        // unresolvable host counts as having no connection, and pressing OK
                        // finishes the activity as the startup offline dialog does.
                        if (error.getCause() instanceof SocketTimeoutException
                                || error.getCause() instanceof UnknownHostException) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ConstantsMethods.cancleProgessDialog();
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(HomeActivity.this);
                                    builder1.setTitle("No Internet");
                                    builder1.setMessage("Please check your internet connection...!");
                                    builder1.setCancelable(false);
                                    builder1.setIcon(R.drawable.no_internet);
                                    builder1.setPositiveButton(
                                            "Ok",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    HomeActivity.this.finish();
                                                }
                                            });
                                    AlertDialog alert11 = builder1.create();
                                    alert11.show();
                                }
                            });


                        } else {
                            // With no HTTP response but a different cause, the user sees a
                            // no-connection message, but the dialog only closes and the activity
                            // stays open.
                            if (error.getResponse() == null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ConstantsMethods.cancleProgessDialog();
                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(HomeActivity.this);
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
                            } else {

                                // A 404 or 401 from the divisions call is shown as bad
                                // credentials, and pressing OK closes the dialog and finishes the
                                // activity.
                                if (error.getResponse().getStatus() == 404 || error.getResponse().getStatus() == 401) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ConstantsMethods.cancleProgessDialog();
                                            AlertDialog.Builder builder1 = new AlertDialog.Builder(HomeActivity.this);
                                            builder1.setTitle("Invalid Credentials");
                                            builder1.setMessage("Please enter valid \nUsername \nPassword.");
                                            builder1.setCancelable(false);
                                            builder1.setIcon(R.drawable.no_internet);
                                            builder1.setPositiveButton(
                                                    "Ok",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.cancel();
                                                            HomeActivity.this.finish();
                                                        }
                                                    });
                                            AlertDialog alert11 = builder1.create();
                                            alert11.show();
                                        }
                                    });

                                } else {
                                    // Any other HTTP status gets the generic message, and the
                                    // activity stays open.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ConstantsMethods.cancleProgessDialog();
                                            AlertDialog.Builder builder1 = new AlertDialog.Builder(HomeActivity.this);
                                            builder1.setTitle("unknown error");
                                            builder1.setMessage("on user division");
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
                    } catch (RuntimeException e) {
                        ConstantsMethods.showErrorOnUiThread(HomeActivity.this, "unknown error", "on user division", false);
                    }
                }
            }).start();
        } else {
            // No stored user means there is nothing to load, so only the progress dialog is
            // dismissed.
            ConstantsMethods.cancleProgessDialog();
        }
    }

    private void removeAllFragmets() {
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the activity when the drawer is already
        // closed.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Picks the toolbar menu with the same case-insensitive role matching as the drawer. Every
        // inflated menu must contain action_search, because its item is dereferenced right after
        // without a check.
        String role = getIntent().getStringExtra("role");
        if (role.equalsIgnoreCase("ROLE_ADMIN")) {

            getMenuInflater().inflate(R.menu.admin_menu, menu);

        } else if (role.equalsIgnoreCase("ROLE_USER")) {

            getMenuInflater().inflate(R.menu.user_menu, menu);
        }else if (role.equalsIgnoreCase("ROLE_DISTRIBUTOR")) {

            getMenuInflater().inflate(R.menu.user_menu, menu);
        }

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Binds the field to the searchable configuration declared for this activity's component.
        search.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));


        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Queries shorter than three characters only show a toast, so "ab" is rejected.
                // "abc" opens ProductListActivity with the query in "divisionName" and type
                // "search", but only when a connection exists.
                if (query.length() < 3) {
                    Toast.makeText(HomeActivity.this, "Enter minimum 3 chars", Toast.LENGTH_SHORT).show();
                } else {
                    if (ConstantsMethods.isConnected(HomeActivity.this)) {
                        Intent i = new Intent(HomeActivity.this, ProductListActivity.class);
                        i.putExtra("divisionName", query);
                        i.putExtra("type", "search");
                        startActivity(i);
                    }

                }
                // Returning true marks the submit as handled, so SearchView does not also send its
                // own search intent.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves text changes to SearchView's default handling, so nothing
                // is filtered while typing.
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The cart item opens CartActivity, and every other item goes to the default handling.
        if (item.getItemId() == R.id.action_cart) {
            Intent i = new Intent(HomeActivity.this, CartActivity.class);
            startActivity(i);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs for every drawer item. Each branch either starts a screen or shows a dialog, and the
     * drawer is always closed at the end.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Logout asks for confirmation first. "Yes" blanks the stored login, opens LoginActivity
        // and finishes this activity so back cannot return to it.
        if (id == R.id.nav_logout) {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setTitle("Logout !");
            builder1.setMessage("Are you sure you want to logout..?");
            builder1.setCancelable(false);
            builder1.setIcon(R.drawable.no_internet);
            builder1.setPositiveButton(
                    "Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            putDetailsToSharedPreferences();

                            Intent i = new Intent(HomeActivity.this, LoginActivity.class);
                            startActivity(i);
                            finish();
                        }
                    });
            builder1.setNegativeButton(
                    "No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alert11 = builder1.create();
            alert11.show();
        } else if (id == R.id.nav_manage_distributor) {
            // Several destinations need a connection, and if the check fails the item does nothing
            // except close the drawer.
            if (ConstantsMethods.isConnected(HomeActivity.this)) {
                Intent i = new Intent(this, CustomersListActivity.class);
                startActivity(i);
            }
        } else if (id == R.id.nav_manage_user) {
            Intent i = new Intent(this, UsersListActivity.class);
            startActivity(i);
        } else if (id == R.id.nav_email_id) {
            // Shows a password prompt before opening EmailIDActivity. The builder's positive
            // listener is null, and the real handler is attached in onShow, because the default
            // handler closes the dialog on every click, while this one keeps it open after a wrong
            // password.
            if (ConstantsMethods.isConnected(HomeActivity.this)) {
                final EditText edittext = new EditText(this);
                edittext.setHint("Enter Password.");


                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

                edittext.setLayoutParams(lp);
                final AlertDialog d = new AlertDialog.Builder(this)
                        .setView(edittext)
                        .setTitle("Authentication")
                        .setMessage("Please enter password...?")
                        .setCancelable(false)
                        .setIcon(R.drawable.no_internet)
                        .setPositiveButton(android.R.string.ok, null) //Set to null. We override the onclick
                        .setNegativeButton(android.R.string.cancel, null)
                        .create();

                d.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // The dialog's buttons only exist once it is shown, which is why they are
                        // fetched inside the OnShowListener.
                        Button b = d.getButton(AlertDialog.BUTTON_POSITIVE);
                        b.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if (ConstantsMethods.isConnected(HomeActivity.this)) {
                                    // Input is trimmed, so a password made only of spaces counts
                                    // as empty and just shows a toast.
                                    String note = edittext.getText().toString().trim();
                                    if (note.length() == 0) {
                                        Toast.makeText(HomeActivity.this, "Please enter password", Toast.LENGTH_SHORT).show();
                                    } else {

                                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this);

                                        // The check uses the role and password stored in
                                        // preferences, not the intent's role. Only when is_login
                                        // is "true" and the stored role is ROLE_ADMIN is the input
                                        // compared. For any other stored state the click does
                                        // nothing and the dialog stays open.
                                        String role = sp.getString("role", "");
                                        String is_login = sp.getString("is_login", "");
                                        String password = sp.getString("pass", "");

                                        if (is_login.equalsIgnoreCase("true") && role.equalsIgnoreCase("ROLE_ADMIN")) {
                                            // An exact, case-sensitive match opens EmailIDActivity
                                            // and closes the prompt. A mismatch keeps the prompt
                                            // open with a toast.
                                            if (password.equals(note)) {
                                                Intent i = new Intent(HomeActivity.this, EmailIDActivity.class);
                                                startActivity(i);
                                                d.cancel();
                                            } else {
                                                Toast.makeText(HomeActivity.this, "Invalid Password", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                    }
                                }


                            }
                        });

                        // The negative button is replaced as well, so cancel closes the dialog
                        // through the same cancel call as a successful match.
                        Button can = d.getButton(AlertDialog.BUTTON_NEGATIVE);
                        can.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                d.cancel();
                            }
                        });
                    }
                });

                d.show();


            }
        } else if (id == R.id.nav_view_enquiries_admin) {
            // Both enquiry items open the same activity and differ only in the "type" extra,
            // "Admin" or "User".
            if (ConstantsMethods.isConnected(HomeActivity.this)) {
                Intent i = new Intent(HomeActivity.this, ViewEnquiriesActivity.class);
                i.putExtra("type", "Admin");
                startActivity(i);
            }
        } else if (id == R.id.nav_view_enquiries_distributor) {
            if (ConstantsMethods.isConnected(HomeActivity.this)) {
                Intent i = new Intent(HomeActivity.this, ViewEnquiriesActivity.class);
                i.putExtra("type", "User");
                startActivity(i);
            }
        } else if (id == R.id.nav_add_product) {
            if (ConstantsMethods.isConnected(HomeActivity.this)) {
                Intent i = new Intent(HomeActivity.this, AddNewProductActivity.class);
                startActivity(i);
            }
        } else if (id == R.id.nav_profile) {
            Intent i = new Intent(HomeActivity.this, ProfileActivity.class);
            startActivity(i);
        }

        // The drawer is closed for every item, including items that did nothing because the
        // connection check failed.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Overwrites each login key with an empty string instead of removing it, so later readers find
     * the keys present but blank. is_login is no longer "true", so the email-ID password check
     * stops matching. apply writes in the background, so the values are updated in memory before
     * the disk write finishes.
     */
    private void putDetailsToSharedPreferences() {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("uname", "");

        editor.putString("user_details", "");
        editor.putString("pass", "");
        editor.putString("role", "");
        editor.putString("is_login", "");
        editor.apply();

    }

    @Override
    public void removeSearchView() {
        // The empty query is set without submitting, so no search starts. Focus is dropped, and
        // the action view collapses back to its icon.
        search.setQuery("", false);
        search.clearFocus();
        search.onActionViewCollapsed();
        search.setIconified(true);
    }

    @Override
    public void removeSearchViewWithMessage() {
        // Unlike removeSearchView, this keeps the query text so the message can quote it. A query
        // "abc" yields "abc products not found...".
        search.clearFocus();
        AlertDialog.Builder builder1 = new AlertDialog.Builder(HomeActivity.this);
        builder1.setTitle("Empty Data !");
        builder1.setMessage(search.getQuery() + " products not found...");
        builder1.setCancelable(false);
        builder1.setIcon(R.drawable.no_internet);
        builder1.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }
}
