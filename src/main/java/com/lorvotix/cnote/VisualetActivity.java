/*
 * Shows one image with pinch-zoom under a titled toolbar: onCreate sets up the toolbar with an up
 * arrow, then getControls reads the "uri" and "productName" extras, loads the image through Glide
 * and attaches zoom handling.
 */
package com.lorvotix.cnote;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class VisualetActivity extends AppCompatActivity {
    PhotoView imgView;
    PhotoViewAttacher mAttacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visualet);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar must run first so getSupportActionBar returns this toolbar here and
        // in getControls.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getControls();
    }
    private void getControls() {
        imgView = (PhotoView) findViewById(R.id.imgView);
        String uri = getIntent().getStringExtra("uri");
        String title = getIntent().getStringExtra("productName");
        getSupportActionBar().setTitle(title);
        // The intent must carry a "uri" extra; an empty string loads the bundled default_product
        // drawable instead.
        if(uri.length() == 0){
            Glide.with(this).load(R.drawable.default_product).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgView);
        }else{
            Uri imageUri = Uri.parse(uri);
            Glide.with(this).load(imageUri).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgView);
        }
        mAttacher = new PhotoViewAttacher(imgView);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button; returning true marks the click
        // handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
