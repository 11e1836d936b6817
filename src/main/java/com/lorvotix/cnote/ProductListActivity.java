/*
 * Shows a vertically scrolling list of products, either for one category or for one search term,
 * picked by the "type" extra of the launching intent ("normal" or "search"). In normal mode
 * getData fetches page 0 of ten products on a background thread and builds a ProductListAdapter
 * over alProducts. The scroll listener then calls loadMoreProducts to fetch later pages, append
 * them to the same list and notify the adapter. In search mode searchData fetches up to 1000
 * matches in one request and shows them with their own adapter, and neither scrolling nor
 * pull-to-refresh pages. Network calls run on plain threads and post their UI work back with
 * runOnUiThread, and each RetrofitError is turned into an alert dialog by its cause or HTTP
 * status.
 */
package com.lorvotix.cnote;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.lorvotix.cnote.adapter.ProductListAdapter;
import com.lorvotix.cnote.constants.ConstantsMethods;
import com.lorvotix.cnote.interceptor.ApplicationController;
import com.lorvotix.cnote.pojo.Product;
import com.lorvotix.cnote.services.ProductService;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public class ProductListActivity extends AppCompatActivity {

    RecyclerView rvProductList;
    /**
     * Backing list for the normal-mode adapter. loadMoreProducts appends to it and calls
     * notifyDataSetChanged, so the adapter built in getData must wrap this same instance. Search
     * mode clears it and hands the response list straight to its adapter, so it stays empty there.
     */
    List<Product.ProductData> alProducts = new ArrayList<>();
    /**
     * Replaced on every first load or search result and set to null on the RecyclerView before
     * each reload. onActivityResult forwards results to whichever adapter is current.
     */
    ProductListAdapter adapter;
    SwipeRefreshLayout mySwipeRefreshLayout;
    ProgressBar progressbar;


    /**
     * Vertical, not reversed. The scroll listener reads the total item count and the first visible
     * position from it.
     */
    LinearLayoutManager mLayoutManager;

    /**
     * Scratch values recomputed on every scroll event. They are not read anywhere else, and
     * resetValues zeroes them.
     */
    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;
    /**
     * True while a page request is outstanding and before the first page arrives. It is cleared
     * when the item count grows beyond previousTotal, or when a further page fails.
     */
    private boolean loading = true;
    /**
     * Item count seen when loading was last cleared. A total above this value means a new page has
     * been appended to the list.
     */
    private int previousTotal = 0;
    /**
     * How close to the end of the list, in rows, the next page is requested. resetValues sets it
     * back to 5, so changing it here alone does not survive a refresh.
     */
    private int visibleThreshold = 5;
    /**
     * Index of the last page requested. getData sets it to 0, and loadMoreProducts pre-increments
     * it and later compares it with its own copy to spot a refresh that has overtaken the request.
     */
    int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enabling the up arrow is what produces the android.R.id.home item, which
        // onOptionsItemSelected answers with onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("categoryName"));
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        progressbar.setVisibility(View.INVISIBLE);
        // Views must be found before getControls, because the first load it starts touches
        // progressbar, the toolbar title and the RecyclerView.
        getControls();
    }

    /**
     * Wires the RecyclerView, starts the first load and installs the refresh and paging listeners.
     * The launching intent is expected to carry a "type" extra of "normal" or "search". Any other
     * value fetches nothing, installs no scroll listener and makes pull-to-refresh do nothing. The
     * first load runs only when ConstantsMethods.isConnected reports a connection; otherwise
     * nothing is fetched here.
     */
    private void getControls() {
        final String type = getIntent().getStringExtra("type");
        rvProductList = (RecyclerView) findViewById(R.id.rvProductList);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Tells RecyclerView that adapter changes do not alter its own bounds, so appending a page
        // does not trigger a full relayout of the view itself.
        rvProductList.setHasFixedSize(true);
        rvProductList.setLayoutManager(mLayoutManager);
        mySwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        // Normal mode reads "categoryId" inside getData. Search mode takes its term from the
        // "divisionName" extra.
        if (ConstantsMethods.isConnected(this)) {
            if (type.equalsIgnoreCase("normal")) {
                // Passing true shows the blocking progress dialog. The swipe path below passes
                // false, because the refresh spinner already shows progress there.
                getData(true);
            } else if (type.equalsIgnoreCase("search")) {
                searchData(getIntent().getStringExtra("divisionName"));
            }
        }
        // In normal mode a pull-to-refresh starts over from page 0. Unlike the menu refresh, it
        // does not check connectivity first, so any failure is reported by getData's error
        // dialogs. Search mode only stops the spinner, because its single result set has nothing
        // more to fetch.
        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (type.equalsIgnoreCase("normal")) {
                            // Dropping recycled view holders and detaching the adapter before
                            // clearing the list keeps the old adapter from binding rows the list
                            // no longer holds. getData repeats these same steps itself.
                            rvProductList.getRecycledViewPool().clear();
                            page = 0;
                            alProducts.clear();
                            rvProductList.setAdapter(null);
                            resetValues();
                            getData(false);
                        } else if (type.equalsIgnoreCase("search")) {
                            mySwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }
        );
        // Paging is installed only for normal mode. Search results arrive in a single request of
        // up to 1000 items.
        if (type.equalsIgnoreCase("normal")) {
            rvProductList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                                  @Override
                                                  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                                      super.onScrolled(recyclerView, dx, dy);
                                                      // getChildCount is the number of row views currently
                                                      // attached, which is about the number of rows on
                                                      // screen.
                                                      visibleItemCount = rvProductList.getChildCount();
                                                      totalItemCount = mLayoutManager.getItemCount();
                                                      firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                                                      // Re-arm once the count has grown (a failed page
                                                      // re-arms where it fails). An empty
                                                      // page leaves the count unchanged, so loading stays
                                                      // true and no more pages are requested until
                                                      // resetValues runs.
                                                      if (loading) {
                                                          if (totalItemCount > previousTotal) {
                                                              loading = false;
                                                              previousTotal = totalItemCount;
                                                          }
                                                      }
                                                      // Worked example: with 10 items, 4 rows attached and
                                                      // the first visible row at 2, 10 - 4 = 6 is at most
                                                      // 2 + 5 = 7, so the next page is requested. With the
                                                      // first visible row at 0, 6 is more than 5 and
                                                      // nothing happens yet.
                                                      if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                                                          // onScrolled already runs on the UI thread, so
                                                          // runOnUiThread runs this at once and
                                                          // loadMoreProducts increments page before loading is
                                                          // set below. When offline no request is made, yet
                                                          // loading is still set. The count then cannot grow,
                                                          // so paging stays paused until resetValues runs.
                                                          runOnUiThread(new Runnable() {
                                                              public void run() {
                                                                  if (ConstantsMethods.isConnected(ProductListActivity.this))
                                                                      loadMoreProducts(false);
                                                              }

                                                          });
                                                          // Blocks repeat requests from the stream of scroll
                                                          // events until the appended page grows the item
                                                          // count past previousTotal.
                                                          loading = true;
                                                      }
                                                  }
                                              }
            );
        }
    }

    /**
     * Fetches all matches for a term in one call: the term is lower-cased, sorted by "id", with
     * page size 1000 and page 0. The blocking dialog is shown before the connectivity check, and
     * every outcome that posts UI work cancels it. Only RetrofitError is caught.
     */
    private void searchData(final String productName) {
        ConstantsMethods.showProgessDialog(this, "Please wait\nFetching products...");
        if (ConstantsMethods.isConnected(this)) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        ProductService productService = (ProductService) ApplicationController.getApiOfType(ApplicationController.ApiTypes.PRODUCT_API);
                        final Product product = productService.searchProductInAllDivisions(productName.toLowerCase(), "id", 1000, 0, "product");
                        if (product != null) {
                            // An empty result shows "Not Found", and its Ok button finishes the
                            // activity, since there is nothing to list. The two size branches
                            // between them cover every count.
                            if (product.getEmbedded().getProducts().size() == 0) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        ConstantsMethods.cancleProgessDialog();
                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(ProductListActivity.this);
                                        builder1.setTitle("Not Found");
                                        builder1.setMessage(productName + " not found...!");
                                        builder1.setCancelable(false);
                                        builder1.setIcon(R.drawable.no_internet);
                                        builder1.setPositiveButton(
                                                "Ok",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        ProductListActivity.this.finish();
                                                    }
                                                });
                                        AlertDialog alert11 = builder1.create();
                                        alert11.show();
                                    }

                                });
                            } else if (product.getEmbedded().getProducts().size() > 0) {

                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        ConstantsMethods.cancleProgessDialog();
                                        // The title uses the server's total element count, not the
                                        // number of rows received. For example, with 3 matches for
                                        // "soap" it reads "( 3 ) soap".
                                        getSupportActionBar().setTitle("( " + product.getPage().getTotalElements() + " ) " + productName);
                                        rvProductList.setAdapter(null);
                                        alProducts.clear();
                                        // The adapter wraps the response list directly, not
                                        // alProducts, and it is never notified again, because
                                        // search mode has no paging.
                                        adapter = new ProductListAdapter(product.getEmbedded().getProducts(), ProductListActivity.this);
                                        rvProductList.setAdapter(adapter);
                                        // Stops a spinner that may still be showing. A
                                        // pull-to-refresh in search mode already stops it without
                                        // fetching.
                                        mySwipeRefreshLayout.setRefreshing(false);
                                    }
                                });
                            }
                        }
                    } catch (RetrofitError error) {
                        // getCause is the exception underneath the Retrofit failure. Timeouts and
                        // unknown hosts are checked before looking for a response, because such
                        // failures carry none. Ok here finishes the activity, because nothing has
                        // been shown yet.
                        if (error.getCause() instanceof SocketTimeoutException || error.getCause() instanceof UnknownHostException) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    ConstantsMethods.cancleProgessDialog();
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ProductListActivity.this);
                                    builder1.setTitle("No Internet");
                                    builder1.setMessage("Please check your internet connection...!");
                                    builder1.setCancelable(false);
                                    builder1.setIcon(R.drawable.no_internet);
                                    builder1.setPositiveButton(
                                            "Ok",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    ProductListActivity.this.finish();
                                                }
                                            });
                                    AlertDialog alert11 = builder1.create();
                                    alert11.show();
                                }
                            });
                        } else {
                            // A failure with neither a timeout nor a response gets a dialog whose
                            // Ok only closes it, leaving the activity open and empty.
                            if (error.getResponse() == null) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        ConstantsMethods.cancleProgessDialog();
                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(ProductListActivity.this);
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
                                // Status 404 and 401 are both shown as a credentials problem.
                                // Status 400 gets its own dialog, and any other status falls
                                // through to the generic one.
                                if (error.getResponse().getStatus() == 404 || error.getResponse().getStatus() == 401) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            ConstantsMethods.cancleProgessDialog();
                                            AlertDialog.Builder builder1 = new AlertDialog.Builder(ProductListActivity.this);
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
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            ConstantsMethods.cancleProgessDialog();
                                            AlertDialog.Builder builder1 = new AlertDialog.Builder(ProductListActivity.this);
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
                                            AlertDialog.Builder builder1 = new AlertDialog.Builder(ProductListActivity.this);
                                            builder1.setTitle("unknown error");
                                            builder1.setMessage("on product list");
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
                }
            }).start();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_cart) {
            Intent intent = new Intent(ProductListActivity.this, CartActivity.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.action_refresh) {
            // The menu refresh repeats the swipe reset, but only when connected and only in normal
            // mode, and it shows the blocking dialog. In search mode it does nothing except the
            // super call.
            if (ConstantsMethods.isConnected(this)) {
                if (getIntent().getStringExtra("type").equalsIgnoreCase("normal")) {
                    rvProductList.getRecycledViewPool().clear();
                    page = 0;
                    alProducts.clear();
                    rvProductList.setAdapter(null);
                    resetValues();
                    getData(true);
                }
            }
            flag = super.onOptionsItemSelected(item);
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    /**
     * Always starts over from page 0. It repeats the clearing that its callers may already have
     * done, so the first load, a swipe and a menu refresh all begin from an empty list and fresh
     * paging state. The request runs on a new thread. Every outcome that posts UI work stops the
     * swipe spinner as well as the dialog, because a swipe can start this method.
     */
    private void getData(boolean showProgessDialog) {

        // Resetting first puts loading back to true with previousTotal 0. Paging then stays paused
        // until the new page makes the item count greater than zero.
        resetValues();
        rvProductList.getRecycledViewPool().clear();
        page = 0;
        alProducts.clear();
        rvProductList.setAdapter(null);
        final String categoryId = getIntent().getStringExtra("categoryId");
        final String type = getIntent().getStringExtra("type");
        if (showProgessDialog) {
            ConstantsMethods.showProgessDialog(this, "Please wait\nFetching products...");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ProductService productService = (ProductService) ApplicationController.getApiOfType(ApplicationController.ApiTypes.PRODUCT_API);
                    if (type.equalsIgnoreCase("normal")) {
                        // Asks for ten products of this category, sorted by "id", at the page
                        // index set to 0 above. A null response posts nothing, so the dialog and
                        // the spinner are left as they are.
                        final Product product = productService.getProductsByDivisionIdWithLazyLoading("", categoryId, "id", 10, page, "product");
                        if (product != null) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    ConstantsMethods.cancleProgessDialog();
                                    // No space follows the closing bracket. With 25 products in a
                                    // category named "Shoes", the title reads "( 25 )Shoes".
                                    getSupportActionBar().setTitle("( " + product.getPage().getTotalElements() + " )" + getIntent().getStringExtra("categoryName"));
                                    alProducts.addAll(product.getEmbedded().getProducts());
                                    // A fresh adapter wraps alProducts. Later pages reuse it
                                    // through notifyDataSetChanged, and the count rising above 0
                                    // is what lets the scroll listener clear loading and start
                                    // paging.
                                    adapter = new ProductListAdapter(alProducts, ProductListActivity.this);
                                    rvProductList.setAdapter(adapter);
                                    mySwipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    }
                } catch (RetrofitError error) {
                    // Ok on a timeout or unknown host finishes the activity, because the list was
                    // just emptied. The other failures below only close their dialog and leave the
                    // empty list showing.
                    if (error.getCause() instanceof SocketTimeoutException || error.getCause() instanceof UnknownHostException) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                ConstantsMethods.cancleProgessDialog();
                                mySwipeRefreshLayout.setRefreshing(false);
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(ProductListActivity.this);
                                builder1.setTitle("No Internet");
                                builder1.setMessage("Please check your internet connection...!");
                                builder1.setCancelable(false);
                                builder1.setIcon(R.drawable.no_internet);
                                builder1.setPositiveButton(
                                        "Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                ProductListActivity.this.finish();
                                            }
                                        });
                                AlertDialog alert11 = builder1.create();
                                alert11.show();
                            }
                        });
                    } else {
                        if (error.getResponse() == null) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    ConstantsMethods.cancleProgessDialog();
                                    mySwipeRefreshLayout.setRefreshing(false);
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ProductListActivity.this);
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
                            // The status mapping matches searchData's: 404 or 401 as invalid
                            // credentials, 400 as a bad request, and anything else as an unknown
                            // error.
                            if (error.getResponse().getStatus() == 404 || error.getResponse().getStatus() == 401) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        ConstantsMethods.cancleProgessDialog();
                                        mySwipeRefreshLayout.setRefreshing(false);
                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(ProductListActivity.this);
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
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        ConstantsMethods.cancleProgessDialog();
                                        mySwipeRefreshLayout.setRefreshing(false);
                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(ProductListActivity.this);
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
                                        mySwipeRefreshLayout.setRefreshing(false);
                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(ProductListActivity.this);
                                        builder1.setTitle("unknown error");
                                        builder1.setMessage("on product list");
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
            }
        }).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        String role = myPrefs.getString("role", "");
        if (role.equalsIgnoreCase("ROLE_ADMIN")) {
            getMenuInflater().inflate(R.menu.admin_menu_product_list, menu);
        } else if (role.equalsIgnoreCase("ROLE_USER")) {
            getMenuInflater().inflate(R.menu.user_menu_product_list, menu);
        } else if (role.equalsIgnoreCase("ROLE_DISTRIBUTOR")) {
            getMenuInflater().inflate(R.menu.user_menu_product_list, menu);
        }
        // Returning true still lets the menu be displayed, even when no role matched and it holds
        // no items.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from activities launched from list rows are handled by the adapter. This relies
        // on a first page or search result having already created one.
        adapter.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Fetches the next page of the category and appends it to the list. The only caller passes
     * false, so the bottom progress bar is the only indicator, with no blocking dialog. When
     * offline nothing happens here, and the scroll listener's loading flag stays set.
     */
    private void loadMoreProducts(boolean showProgess) {
        if (ConstantsMethods.isConnected(this)) {
            progressbar.setVisibility(View.VISIBLE);
            final String categoryId = getIntent().getStringExtra("categoryId");
            final String type = getIntent().getStringExtra("type");
            if (showProgess) {
                ConstantsMethods.showProgessDialog(this, "Please wait\nFetching products...");
            }
            // page is incremented before the request, on the UI thread that also resets it, so the
            // first call asks for page 1 after getData has loaded page 0. A failed request steps it
            // back, and an answer that a refresh has overtaken is dropped.
            final int nextPage = ++page;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ProductService productService = (ProductService) ApplicationController.getApiOfType(ApplicationController.ApiTypes.PRODUCT_API);
                        if (type.equalsIgnoreCase("normal")) {
                            // nextPage is captured before the thread starts, so a refresh that
                            // resets page during the request cannot change which page is asked
                            // for.
                            final Product product = productService.getProductsByDivisionIdWithLazyLoading("", categoryId, "id", 10, nextPage, "product");
                            if (product != null) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        ConstantsMethods.cancleProgessDialog();
                                        // Example: page 2 is requested, then the user refreshes
                                        // and page becomes 0. When page 2 arrives, 0 != 2, so it
                                        // is not added on top of the new page 0. An empty page
                                        // also appends nothing, so the count stays flat and paging
                                        // stays paused.
                                        if (page == nextPage && product.getEmbedded().getProducts().size() > 0) {
                                            alProducts.addAll(product.getEmbedded().getProducts());
                                            adapter.notifyDataSetChanged();
                                            progressbar.setVisibility(View.INVISIBLE);
                                        }

                                        // Hidden on every success path, including an empty or
                                        // overtaken page, where the guarded line above did not
                                        // run.
                                        progressbar.setVisibility(View.INVISIBLE);
                                        mySwipeRefreshLayout.setRefreshing(false);
                                    }
                                });
                            }
                        } else {
                            // Only normal mode installs the scroll listener, so this branch merely
                            // clears the indicators. page has still been advanced.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    ConstantsMethods.cancleProgessDialog();
                                    progressbar.setVisibility(View.INVISIBLE);
                                }
                            });
                        }
                    } catch (RetrofitError error) {
                        // Posted before the dialog, so page and loading are restored first.
                        // Example: page was 1 and the request for 2 fails, so page goes back to 1
                        // and loading is cleared, and the next qualifying scroll asks for page 2
                        // again.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                progressbar.setVisibility(View.INVISIBLE);
                                // unless a refresh started over, a later scroll asks for the page again
                                if (page == nextPage) {
                                    page--;
                                    loading = false;
                                }
                            }
                        });
                        // Unlike a failed first load, Ok on a failed extra page only closes its
                        // dialog, and the rows already loaded stay on screen.
                        if (error.getCause() instanceof SocketTimeoutException || error.getCause() instanceof UnknownHostException) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    ConstantsMethods.cancleProgessDialog();
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ProductListActivity.this);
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
                            // The same cause and status mapping as the first load applies. Here
                            // every Ok button only cancels its dialog.
                            if (error.getResponse() == null) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        ConstantsMethods.cancleProgessDialog();
                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(ProductListActivity.this);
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
                                // 404 or 401 is reported as invalid credentials, 400 as a bad
                                // request, and any other status as an unknown error, while the
                                // loaded rows stay on screen.
                                if (error.getResponse().getStatus() == 404 || error.getResponse().getStatus() == 401) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            ConstantsMethods.cancleProgessDialog();
                                            AlertDialog.Builder builder1 = new AlertDialog.Builder(ProductListActivity.this);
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
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            ConstantsMethods.cancleProgessDialog();
                                            AlertDialog.Builder builder1 = new AlertDialog.Builder(ProductListActivity.this);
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
                                            AlertDialog.Builder builder1 = new AlertDialog.Builder(ProductListActivity.this);
                                            builder1.setTitle("unknown error");
                                            builder1.setMessage("on product list");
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
                }
            }).start();
        }
    }

    /**
     * Puts the scroll tracking back to its starting state. With loading true and previousTotal 0,
     * no page is requested until a fresh first page makes the item count positive. It does not
     * touch page or alProducts, so callers reset those themselves, as getData and both refresh
     * paths do.
     */
    public void resetValues() {
        firstVisibleItem = 0;
        visibleItemCount = 0;
        totalItemCount = 0;
        loading = true;
        previousTotal = 0;
        // Restores the threshold to its initial value, so any change made to it between refreshes
        // is lost here.
        visibleThreshold = 5;
    }
}
