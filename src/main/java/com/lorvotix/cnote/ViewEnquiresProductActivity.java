/*
 * Shows the products of one enquiry cart passed in the intent, with their total. The adapter
 * receives the cart's products and line items plus this activity as its EnquiryCartSumAdmin
 * callback. displaySum then writes the formatted total into tvTotal and the item count into the
 * title.
 */
package com.lorvotix.cnote;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.lorvotix.cnote.adapter.ProductListAdminEnquiryCartAdapter;
import com.lorvotix.cnote.interfaces.EnquiryCartSumAdmin;
import com.lorvotix.cnote.pojo.EnquriyCartGetAdminResponsePojo;
import com.lorvotix.cnote.ui.AWTextView;

import java.text.DecimalFormat;

public class ViewEnquiresProductActivity extends AppCompatActivity implements EnquiryCartSumAdmin {

    RecyclerView rvProducts;
    LinearLayoutManager mLayoutManager;
    ProductListAdminEnquiryCartAdapter adapter;
    AWTextView tvTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_enquires_product);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getControls();
    }

    private void getControls() {

        Bundle bundle = getIntent().getBundleExtra("bundle");
        // The cart is read from the Bundle stored under the "bundle" extra, key "enquiryCart", and
        // must be of this nested type for the cast to work.
        EnquriyCartGetAdminResponsePojo.Embedded.EnquiryCart enquiryCart = (EnquriyCartGetAdminResponsePojo.Embedded.EnquiryCart) bundle.get("enquiryCart");

        rvProducts = (RecyclerView) findViewById(R.id.rvProductListss);
        mLayoutManager = new LinearLayoutManager(ViewEnquiresProductActivity.this, LinearLayoutManager.VERTICAL, false);
        rvProducts.setHasFixedSize(true);
        rvProducts.setLayoutManager(mLayoutManager);

        tvTotal = (AWTextView) findViewById(R.id.tvTotal);


        getData(enquiryCart);

    }

    private void getData(EnquriyCartGetAdminResponsePojo.Embedded.EnquiryCart enquiryCart) {

        // Passing this lets the adapter report the sum and count back through displaySum.
        adapter = new ProductListAdminEnquiryCartAdapter(enquiryCart.getProducts(), enquiryCart.getEnquiryCartLineItems(), this);
        rvProducts.setAdapter(adapter);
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

    @Override
    public void displaySum(Double sum, int size) {

        // DecimalFormat uses only the last grouping interval, so digits are grouped in threes:
        // 1234567.5 becomes "1,234,567.50", using the locale's separators. ".00" always shows two
        // decimals, and a sum of 0 shows as ".00".
        DecimalFormat precision = new DecimalFormat("##,##,##,###.00");

        tvTotal.setText(precision.format(sum));

        // The count the adapter reports appears in the title, for example "Products ( 3 )".
        getSupportActionBar().setTitle("Products ( " + size + " )");
    }
}
