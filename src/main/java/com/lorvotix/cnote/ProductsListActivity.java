/*
 * Lists one division's products for a distributor. onCreate sets up a vertical RecyclerView and
 * reads the distributor id from the launching intent. getData then fetches the products on a
 * worker thread and binds a ProductListAdminAdapter on the UI thread.
 */
package com.lorvotix.cnote;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.lorvotix.cnote.adapter.ProductListAdminAdapter;
import com.lorvotix.cnote.constants.ConstantsMethods;
import com.lorvotix.cnote.interceptor.ApplicationController;
import com.lorvotix.cnote.pojo.Product;
import com.lorvotix.cnote.services.ProductService;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public class ProductsListActivity extends AppCompatActivity {

    RecyclerView rvProducts;
    LinearLayoutManager mLayoutManager;
    ProductListAdminAdapter adapter;

    /**
     * Replaced in getControls by the "distributorId" intent extra, which is null if the intent has
     * no such extra.
     */
    String distributorId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getControls();
    }

    private void getControls() {

        rvProducts = (RecyclerView) findViewById(R.id.rvProductListss);

        // A vertical, not reversed, list. The fixed-size flag below tells RecyclerView that item
        // changes do not change its own size.
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Setting the layout manager
        rvProducts.setHasFixedSize(true);
        rvProducts.setLayoutManager(mLayoutManager);

        // Read before getData so the adapter built later receives it.
        distributorId = getIntent().getStringExtra("distributorId");
        getData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The up arrow acts like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void getData() {
        // On success, the UI runnable below cancels this dialog.
        ConstantsMethods.showProgessDialog(this, "Loading products...");
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The service comes from ApplicationController by API type, not from a locally
                    // built RestAdapter.
                    ProductService service = (ProductService) ApplicationController.getApiOfType(ApplicationController.ApiTypes.PRODUCT_API);
                    final List<Product> alProducts = new ArrayList<>();
                    // The division id is read from the intent inside the thread. The call returns
                    // one Product, which becomes the only element of the list given to the
                    // adapter.
                    alProducts.add(service.getProductsByDivisionId(getIntent().getStringExtra("divisionId"), "id", 1000, 0));
                    // The adapter is created and attached on the UI thread because it touches the
                    // RecyclerView.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ConstantsMethods.cancleProgessDialog();
                            adapter = new ProductListAdminAdapter(alProducts, ProductsListActivity.this, distributorId);
                            rvProducts.setAdapter(adapter);
                        }
                    });
                } catch (RetrofitError e) {
                    // Retrofit failures go to ConstantsMethods.showError with a context label and
                    // two false flags.
                    ConstantsMethods.showError(ProductsListActivity.this, e, "on products list", false, false);
                }
            }
        }).start();
    }



}
