/*
 * Lists the products assigned to one distributor, taken from the "distributorId" extra, and offers
 * a menu action to assign more. getData fetches the distributor's product entries on a worker
 * thread. It turns each entry into a product row carrying the entry's id and price. Back on the UI
 * thread, it wraps the rows into the single-element Product list the adapter expects. The menu
 * action passes the same distributor id on to DivisionActivity.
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

import com.lorvotix.cnote.adapter.ProductListAssignDistributorAdapter;
import com.lorvotix.cnote.constants.ConstantsMethods;
import com.lorvotix.cnote.interceptor.ApplicationController;
import com.lorvotix.cnote.pojo.Product;
import com.lorvotix.cnote.pojo.ProductsDistributorResponsePojo;
import com.lorvotix.cnote.services.ProductDistributorService;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

/**
 * The products priced for the "distributorId" extra, each with the distributor's price, shown in
 * ProductListAssignDistributorAdapter where the price can be changed.
 */
public class DistributorAssignedProductsListActivity extends AppCompatActivity {

    RecyclerView rvProducts;
    LinearLayoutManager mLayoutManager;
    /**
     * Created only when at least one row came back; stays null otherwise.
     */
    ProductListAssignDistributorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributor_assigned_products);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Assigned Products");

        rvProducts = (RecyclerView) findViewById(R.id.rvProducts);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Fixed size tells the RecyclerView that content changes do not resize the view itself.
        rvProducts.setHasFixedSize(true);
        rvProducts.setLayoutManager(mLayoutManager);
        // Loading happens only when isConnected reports a connection.
        if (ConstantsMethods.isConnected(this))
            getData(getIntent().getStringExtra("distributorId"));
    }

    private void getData(final String distributorId) {
        ConstantsMethods.showProgessDialog(this, "Loading products...");
        new Thread(new Runnable() {
            public void run() {
                try {
                    ProductDistributorService service = (ProductDistributorService) ApplicationController.getApiOfType(ApplicationController.ApiTypes.PRODUCT_DISTRIBUTOR_API);
                    // A single request with the distributor id and the arguments 1000 and
                    // "product"; no further pages are fetched.
                    ProductsDistributorResponsePojo response = service.getDistributorProductsWithDP(distributorId, 1000, "product");
                    if (response != null) {
                        // The adapter reads its rows from the product list of the first element,
                        // and the remark of each row carries its product-distributor id.
                        final List<Product.ProductData> alRows = new ArrayList<>();
                        // The rows are built on the worker thread, before any UI work, and
                        // captured as a final list by the UI runnable.
                        for (ProductsDistributorResponsePojo.Embedded.productDistributors pd : response.getEmbedded().getProductDistributors()) {
                            Product.ProductData productData = pd.getProduct();
                            // setRemark and setPrice overwrite the product's own fields, so each
                            // row shows the distributor's price rather than the product's, and its
                            // remark holds the entry id.
                            productData.setRemark(pd.getId());
                            productData.setPrice(pd.getPrice());
                            alRows.add(productData);
                        }
                        runOnUiThread(new Runnable() {
                            public void run() {
                                ConstantsMethods.cancleProgessDialog();
                                // An empty result shows a message instead of setting an adapter,
                                // leaving the list blank.
                                if (alRows.size() > 0) {
                                    Product.Embedded embedded = new Product.Embedded();
                                    embedded.setProducts(alRows);
                                    Product product = new Product();
                                    product.setEmbedded(embedded);
                                    List<Product> alProducts = new ArrayList<>();
                                    alProducts.add(product);
                                    // The title shows the row count; for example, 3 rows give
                                    // "Assigned Products ( 3 )".
                                    getSupportActionBar().setTitle("Assigned Products ( " + alRows.size() + " )");
                                    adapter = new ProductListAssignDistributorAdapter(alProducts, DistributorAssignedProductsListActivity.this);
                                    rvProducts.setAdapter(adapter);
                                } else {
                                    ConstantsMethods.showMessage(DistributorAssignedProductsListActivity.this, "Not found", "No products assigned...!", R.drawable.no_internet, false);
                                }
                            }
                        });
                    }
                } catch (RetrofitError e) {
                    ConstantsMethods.showError(DistributorAssignedProductsListActivity.this, e, "on assigned products", true, false);
                }
            }
        }).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_assign_products) {
            Intent intent = new Intent(this, DivisionActivity.class);
            // The id is forwarded unchanged from this screen's own intent.
            intent.putExtra("distributorId", getIntent().getStringExtra("distributorId"));
            startActivity(intent);
        } else {
            retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu provides action_assign_products, handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.distributor_assigned_products, menu);
        return true;
    }
}
