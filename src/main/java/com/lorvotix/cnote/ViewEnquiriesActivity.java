/*
 * Shows a scrolling list of enquiry carts fetched page by page from an enquiry REST service, with
 * the intent extra "type" choosing between all carts ("admin") and the carts of the user stored in
 * shared preferences ("user"). getControls resets the paging state, shows a progress dialog, wires
 * the RecyclerView and its scroll listener, then getData fetches page 0 on a background thread and
 * installs the adapter on the UI thread. Near the end of the list the scroll listener calls a
 * load-more method, which fetches the next page of 10 on its own thread, appends carts that have
 * line items to the shared list and notifies the adapter. Each fetch maps a Retrofit failure to a
 * dialog by its cause or HTTP status. The list, page and loading flag are shared between worker
 * threads and UI-thread callbacks.
 */
package com.lorvotix.cnote;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.lorvotix.cnote.adapter.EnquriryCartViewAdapter;
import com.lorvotix.cnote.constants.ConstantsMethods;
import com.lorvotix.cnote.interceptor.ApplicationController;
import com.lorvotix.cnote.pojo.EnquriyCartGetAdminResponsePojo;
import com.lorvotix.cnote.pojo.LoginUserPojo;
import com.lorvotix.cnote.services.EnquiryCartService;
import com.google.gson.Gson;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

/*
* if type user then get enquiries by userid
* and if type admin then get enquiries for all user
* */
public class ViewEnquiriesActivity extends AppCompatActivity {

    /**
     * Read from the intent extra "type" and compared case-insensitively with "admin" and "user";
     * any other value makes both the first load and load-more request nothing.
     */
    String type = "";
    RecyclerView rvEnquiries;
    /**
     * Backing list handed to the adapter in getData; load-more appends to this same instance and
     * notifies the adapter, so it must never be replaced, only cleared or appended to.
     */
    List<EnquriyCartGetAdminResponsePojo.Embedded.EnquiryCart> alEnquiryCart = new ArrayList<EnquriyCartGetAdminResponsePojo.Embedded.EnquiryCart>();
    EnquriryCartViewAdapter adapter;
    LinearLayoutManager mLayoutManager;
    ProgressBar progressbar;
    /**
     * True before the first page arrives and while a page request is outstanding. The scroll
     * listener asks for no new page until the item count grows past previousTotal, or a page
     * request fails.
     */
    private boolean loading = true;
    /**
     * Item count recorded when the last page showed up; the scroll listener treats a count above
     * this as the end of the outstanding load.
     */
    private int previousTotal = 0;
    /**
     * How many items from the end of the list a scroll may reach before the next page is asked
     * for.
     */
    private int visibleThreshold = 5;
    /**
     * Refreshed on every scroll event and used only inside the scroll listener.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * Last page index requested. The first load asks for page 0 and each load-more pre-increments
     * this, so requests go 0, 1, 2, ... with 10 carts per page; a failed load-more steps it back.
     */
    int page = 0;


    /**
     * Sets up the toolbar as action bar with an up arrow, which onOptionsItemSelected turns into a
     * back press, then hands over to getControls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_enquiries);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getControls();
    }

    /**
     * Runs once from onCreate: resets state, reads the type, builds the list views, attaches
     * paging on scroll and starts the first fetch.
     */
    private void getControls() {
        // Clears the list and paging flags so the first page starts from an empty list with
        // loading set.
        resetValues();
        // This dialog stays up until getData's UI callback or one of its error branches cancels
        // it.
        ConstantsMethods.showProgessDialog(ViewEnquiriesActivity.this, "Loading Enquiries...");
        type = getIntent().getStringExtra("type");
        // Temporary title; each loaded page replaces it with one that leads with the number of
        // carts shown.
        getSupportActionBar().setTitle("View Enquiries (" + type + ")");
        rvEnquiries = (RecyclerView) findViewById(R.id.rvEnquiries);
        mLayoutManager = new LinearLayoutManager(ViewEnquiriesActivity.this, LinearLayoutManager.VERTICAL, false);
        rvEnquiries.setHasFixedSize(true);
        rvEnquiries.setLayoutManager(mLayoutManager);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        // The small progress bar is only for load-more fetches; the first load uses the dialog
        // instead.
        progressbar.setVisibility(View.INVISIBLE);
        // Paging trigger: because loading starts true and previousTotal starts at 0, nothing fires
        // until getData has set the adapter and the item count rises above 0, so load-more never
        // runs before the adapter exists.
        rvEnquiries.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = rvEnquiries.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                // While a page is outstanding, a rise in item count means it arrived. Example:
                // first page adds 8 carts, so totalItemCount 8 > previousTotal 0, loading becomes
                // false and previousTotal becomes 8.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // Fires when the unseen items below the viewport fall within the threshold.
                // Example: 20 items, 6 on screen, first visible at 10 gives 20 - 6 = 14 <= 10 + 5
                // = 15, so the next page is asked for.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    // onScrolled already runs on the UI thread, so runOnUiThread runs this at
                    // once; the network call itself happens on the thread the load-more method
                    // starts.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again here so no request thread is started while offline.
                            if (ConstantsMethods.isConnected(ViewEnquiriesActivity.this)) {
                                if (type.equalsIgnoreCase("admin")) {
                                    loadMoreEnquriesForAdmin();
                                } else if (type.equalsIgnoreCase("user")) {
                                    loadMoreEnquiriesForUser();
                                }
                            }
                        }
                    });
                    // Blocks further triggers until the item count grows past previousTotal or a
                    // failed fetch clears the flag on the UI thread.
                    loading = true;
                }
            }
        });
        // The first page is requested only when a connection is present at start.
        if (ConstantsMethods.isConnected(ViewEnquiriesActivity.this)) {
            getData();
        }
    }

    /**
     * Requests the next page of all carts, 10 per page with line items expanded, on a worker
     * thread, and appends the carts that have at least one line item; failures roll page back and
     * reopen paging.
     */
    private void loadMoreEnquriesForAdmin() {
        // Shown before the connection check; the UI callback or the error path hides it again.
        progressbar.setVisibility(View.VISIBLE);
        if (ConstantsMethods.isConnected(ViewEnquiriesActivity.this)) {
            // The service call is blocking, so it runs off the UI thread; every view change is
            // posted back with runOnUiThread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        EnquiryCartService apiService = (EnquiryCartService) ApplicationController.getApiOfType(ApplicationController.ApiTypes.ENQUIRY_API);
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ViewEnquiriesActivity.this);
                        Gson gson = new Gson();
                        String json = prefs.getString("user_details", "");
                        LoginUserPojo user = gson.fromJson(json, LoginUserPojo.class);
                        // Pre-increment means the request uses the new value: with page at 0 after
                        // the first load this asks for page 1, then 2 on the next trigger.
                        final EnquriyCartGetAdminResponsePojo enquriyCartGetAdminResponsePojo = apiService.getEnquiryCartsForAdmin("lineItems", 10, ++page);
                        // Only a non-null response is applied; the list and adapter are touched
                        // only inside the posted runnable, on the UI thread.
                        if (enquriyCartGetAdminResponsePojo != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty page only hides the bar; the item count does not
                                    // grow, so loading stays set and scrolling asks for no further
                                    // page.
                                    if (enquriyCartGetAdminResponsePojo.getEmbedded().getEnquiryCarts().size() > 0) {
                                        for (int i = 0; i < enquriyCartGetAdminResponsePojo.getEmbedded().getEnquiryCarts().size(); i++) {
                                            // Carts with no line items are skipped, so a page of
                                            // 10 may add fewer than 10 rows, or none.
                                            if (enquriyCartGetAdminResponsePojo.getEmbedded().getEnquiryCarts().get(i).getEnquiryCartLineItems().size() > 0) {
                                                alEnquiryCart.add(enquriyCartGetAdminResponsePojo.getEmbedded().getEnquiryCarts().get(i));
                                            }
                                        }
                                        // Title shows the running total of carts kept, e.g. 8 from
                                        // page 0 plus 7 from page 1 gives "(15) View Enquiries
                                        // admin".
                                        getSupportActionBar().setTitle("(" + alEnquiryCart.size() + ") View Enquiries " + type);
                                        // A full refresh is used since the filtered append can add
                                        // any number of rows.
                                        adapter.notifyDataSetChanged();
                                        progressbar.setVisibility(View.INVISIBLE);
                                    } else {
                                        progressbar.setVisibility(View.INVISIBLE);
                                    }
                                }
                            });
                        }
                    } catch (RetrofitError error) {
                        // The failed page is asked for again on the next scroll.
                        page--;
                        // Posted to the UI thread: hides the bar and clears loading so the next
                        // scroll can retry the rolled-back page.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressbar.setVisibility(View.INVISIBLE);
                                loading = false;
                            }
                        });

                        // A timeout or failed host lookup is reported as lost connectivity
                        // regardless of any HTTP status.
                        if (error.getCause() instanceof SocketTimeoutException || error.getCause() instanceof UnknownHostException) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Cancels the progress dialog here too, since a failure can
                                    // arrive while it is still up.
                                    ConstantsMethods.cancleProgessDialog();
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ViewEnquiriesActivity.this);
                                    builder1.setTitle("No Internet");
                                    builder1.setMessage("Please check your internet connection...!");
                                    builder1.setCancelable(false);
                                    builder1.setIcon(R.drawable.no_internet);
                                    builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                                    AlertDialog alert11 = builder1.create();
                                    alert11.show();
                                }
                            });
                        } else {
                            // No HTTP response at all, e.g. a dropped connection that is neither a
                            // timeout nor a lookup failure, is also shown as no internet.
                            if (error.getResponse() == null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ConstantsMethods.cancleProgessDialog();
                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(ViewEnquiriesActivity.this);
                                        builder1.setTitle("No Internet");
                                        builder1.setMessage("Internet connection not available...!");
                                        builder1.setCancelable(false);
                                        builder1.setIcon(R.drawable.no_internet);
                                        builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                        AlertDialog alert11 = builder1.create();
                                        alert11.show();
                                    }
                                });
                            } else if (error.getResponse().getStatus() == 404 || error.getResponse().getStatus() == 401) {
                                // Both 404 and 401 are shown with the same credentials message.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ConstantsMethods.cancleProgessDialog();
                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(ViewEnquiriesActivity.this);
                                        builder1.setTitle("Invalid Credentials");
                                        builder1.setMessage("Please enter valid \nUsername \nPassword.");
                                        builder1.setCancelable(false);
                                        builder1.setIcon(R.drawable.no_internet);
                                        builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                        AlertDialog alert11 = builder1.create();
                                        alert11.show();
                                    }
                                });
                            } else if (error.getResponse().getStatus() == 400) {
                                // A 400 status gets its own dialog; the message repeats the title.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ConstantsMethods.cancleProgessDialog();
                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(ViewEnquiriesActivity.this);
                                        builder1.setTitle("Bad Request");
                                        builder1.setMessage("Bad Request");
                                        builder1.setCancelable(false);
                                        builder1.setIcon(R.drawable.no_internet);
                                        builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                        AlertDialog alert11 = builder1.create();
                                        alert11.show();
                                    }
                                });
                            } else {
                                // Any other status gets a generic dialog naming this screen as the
                                // place the error happened.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ConstantsMethods.cancleProgessDialog();
                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(ViewEnquiriesActivity.this);
                                        builder1.setTitle("unknown error");
                                        builder1.setMessage("on view enquiries");
                                        builder1.setCancelable(false);
                                        builder1.setIcon(R.drawable.no_internet);
                                        builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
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
            thread.start();
        }
    }

    /**
     * Same paging as the admin variant, but asks for the carts of the stored user id; statuses
     * other than 404 and 401 go to ConstantsMethods.showError instead of a local dialog.
     */
    private void loadMoreEnquiriesForUser() {
        // Shown before the connection check, like the admin variant.
        progressbar.setVisibility(View.VISIBLE);
        if (ConstantsMethods.isConnected(ViewEnquiriesActivity.this)) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        EnquiryCartService apiService = (EnquiryCartService) ApplicationController.getApiOfType(ApplicationController.ApiTypes.ENQUIRY_API);
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ViewEnquiriesActivity.this);
                        Gson gson = new Gson();
                        // The logged-in user is stored as JSON under "user_details" and parsed
                        // with Gson to get the id that filters the carts.
                        String json = prefs.getString("user_details", "");
                        LoginUserPojo user = gson.fromJson(json, LoginUserPojo.class);
                        // As in the admin variant, ++page runs before the call, so the first
                        // load-more asks for page 1.
                        final EnquriyCartGetAdminResponsePojo enquriyCartGetAdminResponsePojo = apiService.getEnquiryCartsForDistributor(user.getId(), "lineItems", 10, ++page);
                        if (enquriyCartGetAdminResponsePojo != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty page leaves loading set, so this stops further
                                    // load-more requests.
                                    if (enquriyCartGetAdminResponsePojo.getEmbedded().getEnquiryCarts().size() > 0) {
                                        for (int i = 0; i < enquriyCartGetAdminResponsePojo.getEmbedded().getEnquiryCarts().size(); i++) {
                                            // Only carts with at least one line item are appended.
                                            if (enquriyCartGetAdminResponsePojo.getEmbedded().getEnquiryCarts().get(i).getEnquiryCartLineItems().size() > 0) {
                                                alEnquiryCart.add(enquriyCartGetAdminResponsePojo.getEmbedded().getEnquiryCarts().get(i));
                                            }
                                        }
                                        getSupportActionBar().setTitle("(" + alEnquiryCart.size() + ") View Enquiries " + type);
                                        adapter.notifyDataSetChanged();
                                        progressbar.setVisibility(View.INVISIBLE);
                                    } else {
                                        progressbar.setVisibility(View.INVISIBLE);
                                    }
                                }
                            });
                        }
                    } catch (RetrofitError error) {
                        // The failed page is asked for again on the next scroll.
                        page--;
                        // Reopens paging on the UI thread after the rollback so the same page can
                        // be asked for again.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressbar.setVisibility(View.INVISIBLE);
                                loading = false;
                            }
                        });

                        // Timeouts and unknown hosts are reported as a connectivity problem.
                        if (error.getCause() instanceof SocketTimeoutException || error.getCause() instanceof UnknownHostException) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ConstantsMethods.cancleProgessDialog();
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ViewEnquiriesActivity.this);
                                    builder1.setTitle("No Internet");
                                    builder1.setMessage("Please check your internet connection...!");
                                    builder1.setCancelable(false);
                                    builder1.setIcon(R.drawable.no_internet);
                                    builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                                    AlertDialog alert11 = builder1.create();
                                    alert11.show();
                                }
                            });
                        } else {
                            // A failure without any HTTP response is also reported as no internet.
                            if (error.getResponse() == null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ConstantsMethods.cancleProgessDialog();
                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(ViewEnquiriesActivity.this);
                                        builder1.setTitle("No Internet");
                                        builder1.setMessage("Internet connection not available...!");
                                        builder1.setCancelable(false);
                                        builder1.setIcon(R.drawable.no_internet);
                                        builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                        AlertDialog alert11 = builder1.create();
                                        alert11.show();
                                    }
                                });
                            } else if (error.getResponse().getStatus() == 404 || error.getResponse().getStatus() == 401) {
                                // 404 and 401 share the credentials dialog, as in the other
                                // fetches.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ConstantsMethods.cancleProgessDialog();
                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(ViewEnquiriesActivity.this);
                                        builder1.setTitle("Invalid Credentials");
                                        builder1.setMessage("Please enter valid \nUsername \nPassword.");
                                        builder1.setCancelable(false);
                                        builder1.setIcon(R.drawable.no_internet);
                                        builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                        AlertDialog alert11 = builder1.create();
                                        alert11.show();
                                    }
                                });
                            } else {
                                // Remaining statuses are handed to ConstantsMethods.showError with
                                // a label for this screen; the two boolean flags are passed as
                                // false.
                                ConstantsMethods.showError(ViewEnquiriesActivity.this, error, "on view enquiries", false, false);
                            }
                        }
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Fetches page 0 on a worker thread, fills the list with carts that have line items, dismisses
     * the progress dialog and installs the adapter that load-more later notifies.
     */
    private void getData() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The case-insensitive match means "admin" from the intent lands here as well.
                    if (type.equalsIgnoreCase("Admin")) {
                        EnquiryCartService apiService = (EnquiryCartService) ApplicationController.getApiOfType(ApplicationController.ApiTypes.ENQUIRY_API);
                        // Page 0 is given as a literal; the page field stays 0 until the first
                        // load-more pre-increments it.
                        final EnquriyCartGetAdminResponsePojo enquriyCartGetAdminResponsePojo = apiService.getEnquiryCartsForAdmin("lineItems", 10, 0);
                        if (enquriyCartGetAdminResponsePojo != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Unlike load-more there is no size check first; an empty page
                                    // simply installs an adapter over an empty list.
                                    for (int i = 0; i < enquriyCartGetAdminResponsePojo.getEmbedded().getEnquiryCarts().size(); i++) {
                                        if (enquriyCartGetAdminResponsePojo.getEmbedded().getEnquiryCarts().get(i).getEnquiryCartLineItems().size() > 0) {
                                            alEnquiryCart.add(enquriyCartGetAdminResponsePojo.getEmbedded().getEnquiryCarts().get(i));
                                        }
                                    }
                                    getSupportActionBar().setTitle("(" + alEnquiryCart.size() + ") View Enquiries " + type);
                                    // Dismisses the dialog shown in getControls once the first
                                    // page is applied.
                                    ConstantsMethods.cancleProgessDialog();
                                    // The adapter is created only here, wrapping the shared list;
                                    // this is what makes the item count rise and lets the scroll
                                    // listener start paging.
                                    adapter = new EnquriryCartViewAdapter(alEnquiryCart, ViewEnquiriesActivity.this);
                                    rvEnquiries.setAdapter(adapter);
                                }
                            });
                        }
                    } else if (type.equalsIgnoreCase("User")) {

                        EnquiryCartService apiService = (EnquiryCartService) ApplicationController.getApiOfType(ApplicationController.ApiTypes.ENQUIRY_API);
                        // Reads the same "user_details" JSON as loadMoreEnquiriesForUser to get
                        // the user id.
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ViewEnquiriesActivity.this);
                        Gson gson = new Gson();
                        String json = prefs.getString("user_details", "");
                        LoginUserPojo user = gson.fromJson(json, LoginUserPojo.class);
                        // page is still 0 here, since load-more cannot run before this adapter
                        // exists, so this is the same first page as the admin branch.
                        final EnquriyCartGetAdminResponsePojo enquriyCartGetAdminResponsePojo = apiService.getEnquiryCartsForDistributor(user.getId(), "lineItems", 10, page);
                        if (enquriyCartGetAdminResponsePojo != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < enquriyCartGetAdminResponsePojo.getEmbedded().getEnquiryCarts().size(); i++) {
                                        if (enquriyCartGetAdminResponsePojo.getEmbedded().getEnquiryCarts().get(i).getEnquiryCartLineItems().size() > 0) {
                                            alEnquiryCart.add(enquriyCartGetAdminResponsePojo.getEmbedded().getEnquiryCarts().get(i));
                                        }
                                    }
                                    getSupportActionBar().setTitle("(" + alEnquiryCart.size() + ") View Enquiries " + type);
                                    ConstantsMethods.cancleProgessDialog();
                                    // Same adapter setup as the admin branch, over the same shared
                                    // list.
                                    adapter = new EnquriryCartViewAdapter(alEnquiryCart, ViewEnquiriesActivity.this);
                                    rvEnquiries.setAdapter(adapter);
                                }
                            });
                        }
                    }
                } catch (final RetrofitError error) {
                    // Errors here neither touch page nor loading; only the dialog is dismissed and
                    // a message is shown.
                    if (error.getCause() instanceof SocketTimeoutException || error.getCause() instanceof UnknownHostException) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ConstantsMethods.cancleProgessDialog();
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(ViewEnquiriesActivity.this);
                                builder1.setTitle("No Internet");
                                builder1.setMessage("Please check your internet connection...!");
                                builder1.setCancelable(false);
                                builder1.setIcon(R.drawable.no_internet);
                                builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                                AlertDialog alert11 = builder1.create();
                                alert11.show();
                            }
                        });

                    } else {
                        // A failure without any HTTP response is shown as no internet.
                        if (error.getResponse() == null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ConstantsMethods.cancleProgessDialog();
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ViewEnquiriesActivity.this);
                                    builder1.setTitle("No Internet");
                                    builder1.setMessage("Internet connection not available...!");
                                    builder1.setCancelable(false);
                                    builder1.setIcon(R.drawable.no_internet);
                                    builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                                    AlertDialog alert11 = builder1.create();
                                    alert11.show();
                                }
                            });
                        } else if (error.getResponse().getStatus() == 404 || error.getResponse().getStatus() == 401) {
                            // 404 and 401 are shown as invalid credentials.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ConstantsMethods.cancleProgessDialog();
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ViewEnquiriesActivity.this);
                                    builder1.setTitle("Invalid Credentials");
                                    builder1.setMessage("Please enter valid \nUsername \nPassword.");
                                    builder1.setCancelable(false);
                                    builder1.setIcon(R.drawable.no_internet);
                                    builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                                    AlertDialog alert11 = builder1.create();
                                    alert11.show();
                                }
                            });
                        } else {
                            // For any other status the dialog is only dismissed, with no message
                            // shown.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ConstantsMethods.cancleProgessDialog();
                                }
                            });

                        }
                    }
                }
            }
        });
        thread.start();
    }


    /**
     * Maps the toolbar up arrow to the back action; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Puts the list and scroll-paging fields back to their start values; page and the adapter are
     * left as they are.
     */
    public void resetValues()
    {
        // Empties the shared list in place, so an adapter holding it stays valid.
        alEnquiryCart.clear();

        firstVisibleItem =0;
        visibleItemCount=0;
        totalItemCount=0;
        // Starts in the loading state so the scroll listener waits for the first page before
        // paging.
        loading = true;
        previousTotal = 0;
        visibleThreshold = 5;
    }

}
