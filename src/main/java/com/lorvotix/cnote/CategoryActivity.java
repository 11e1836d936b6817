/*
 * Shows the categories of one division in a vertical list. onCreate installs the toolbar with an
 * up arrow, and getControls prepares the RecyclerView before calling getData. getData reads the
 * division id and name from the launching Intent, shows a progress dialog and fetches the
 * categories on a background thread. Outcomes are posted back with runOnUiThread: a non-empty list
 * becomes a CategoryNewAdapter, and an empty list or a timeout shows a dialog whose Ok closes the
 * screen. Other failures show dialogs that only dismiss themselves.
 */
package com.lorvotix.cnote;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.lorvotix.cnote.adapter.CategoryAdminAdapter;
import com.lorvotix.cnote.adapter.CategoryNewAdapter;
import com.lorvotix.cnote.constants.ConstantsMethods;
import com.lorvotix.cnote.interceptor.ApplicationController;
import com.lorvotix.cnote.pojo.CategoryNewPojo;
import com.lorvotix.cnote.services.CategoryService;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit.RetrofitError;

public class CategoryActivity extends AppCompatActivity {


    /**
     * Gets an adapter only after a successful, non-empty fetch; until then the list shows nothing.
     */
    RecyclerView rvCategory;
    LinearLayoutManager mLayoutManager;
    CategoryAdminAdapter adapter;

    /**
     * setContentView must come before getControls so findViewById can find the RecyclerView, and
     * setSupportActionBar must come before getSupportActionBar so the up arrow is enabled on this
     * toolbar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getControls();
    }

    /**
     * setHasFixedSize(true) tells the RecyclerView that adapter changes do not alter its own size,
     * so it can skip relayout. The fetch starts last, so the layout manager is already set when
     * the adapter arrives.
     */
    private void getControls()
    {
        rvCategory = (RecyclerView) findViewById(R.id.rvCategory);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvCategory.setHasFixedSize(true);
        rvCategory.setLayoutManager(mLayoutManager);
        getData();
    }

    private void getData()
    {
        // Final because the anonymous Runnables read it. It is sent to the service and later
        // passed to CategoryNewAdapter along with the list.
        final String divisionId = getIntent().getStringExtra("divisionId");
        String divisionName = getIntent().getStringExtra("divisionName");
        // Java string concatenation turns a missing extra into the text "null", so a launch
        // without divisionName titles the bar "null categories".
        getSupportActionBar().setTitle(divisionName+" categories");
        // Shown on the UI thread before the worker starts. Every runOnUiThread branch below
        // cancels it first so it does not stay over the result or the error dialog.
        ConstantsMethods.showProgessDialog(this, "Please wait\nFetching Categories...");
        // The service call blocks, so it runs on a plain worker thread. Views may only be touched
        // from the UI thread, which is why every visible change below is wrapped in runOnUiThread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Looks up the category API through ApplicationController and casts the
                    // result. The cast holds only if that lookup returns a CategoryService for
                    // CATEGORY_API.
                    CategoryService service = (CategoryService) ApplicationController.getApiOfType(ApplicationController.ApiTypes.CATEGORY_API);
                    // A synchronous call: it returns the parsed body or throws RetrofitError,
                    // which the catch below sorts by cause and then by HTTP status.
                    final CategoryNewPojo response = service.getCategoriesByDivisionId(divisionId);

                    if (response != null) {
                        // The list size picks the outcome. A size of 0 leads to the Not Found
                        // dialog, and any larger size goes to the else-if branch. For example, a
                        // response with 3 categories hands all 3 to a new adapter.
                        if (response.getEmbedded().getCategories().size()==0){

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    ConstantsMethods.cancleProgessDialog();
                                    ConstantsMethods.cancleProgessDialog();
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(CategoryActivity.this);
                                    builder1.setTitle("Not Found");
                                    builder1.setMessage("Categories not found...!");
                                    // Not cancelable, so the back key cannot dismiss it. Ok is the
                                    // only way out, and it finishes the activity, returning to the
                                    // previous screen.
                                    builder1.setCancelable(false);
                                    builder1.setIcon(R.drawable.no_internet);
                                    builder1.setPositiveButton(
                                            "Ok",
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
                        else if (response.getEmbedded().getCategories().size()>0){

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    ConstantsMethods.cancleProgessDialog();

                                    // Built on the UI thread from the response's category list,
                                    // with divisionId passed alongside it, then attached to
                                    // rvCategory.
                                    CategoryNewAdapter adapter = new CategoryNewAdapter(response.getEmbedded().getCategories(), CategoryActivity.this,divisionId);
                                    rvCategory.setAdapter(adapter);
                                }
                            });

                        }
                    }
                } catch (final RetrofitError e) {
                    // Timeouts and unknown hosts are treated as no connectivity. This dialog's Ok
                    // finishes the activity, unlike the dialogs below, which only dismiss
                    // themselves and leave the empty screen open.
                    if (e.getCause() instanceof SocketTimeoutException || e.getCause() instanceof UnknownHostException) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                ConstantsMethods.cancleProgessDialog();

                                AlertDialog.Builder builder1 = new AlertDialog.Builder(CategoryActivity.this);
                                builder1.setTitle("No Internet");
                                builder1.setMessage("Please check your internet connection...!");
                                builder1.setCancelable(false);
                                builder1.setIcon(R.drawable.no_internet);
                                builder1.setPositiveButton(
                                        "Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                finish();
                                            }
                                        });


                                AlertDialog alert11 = builder1.create();
                                alert11.show();
                            }
                        });
                    } else {
                        // A RetrofitError without an HTTP response covers any other transport
                        // failure. Testing for null first keeps the getStatus calls below from
                        // running on a missing response.
                        if (e.getResponse() == null) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    ConstantsMethods.cancleProgessDialog();
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(CategoryActivity.this);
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
                        } else if (e.getResponse().getStatus() == 404 || e.getResponse().getStatus() == 401) {
                            // Reached for status 404 or 401, which both show the credentials
                            // dialog. Status 400 has its own dialog, and any other code, such as
                            // 500, falls through to the final unknown error dialog.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    ConstantsMethods.cancleProgessDialog();

                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(CategoryActivity.this);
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
                        } else if (e.getResponse().getStatus() == 400) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    ConstantsMethods.cancleProgessDialog();
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(CategoryActivity.this);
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
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    ConstantsMethods.cancleProgessDialog();
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(CategoryActivity.this);
                                    builder1.setTitle("unknown error");
                                    builder1.setMessage("on category list");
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
        }).start();
    }


    /**
     * The toolbar's up arrow arrives as android.R.id.home and is handled like the back key,
     * returning true to mark it consumed. Any other item goes to the superclass, whose answer is
     * returned.
     */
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
