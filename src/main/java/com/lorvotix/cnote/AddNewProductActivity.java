/*
 * Runs a form for adding a product: divisions come from the local database into one spinner, and
 * picking a division fetches that division's categories from the server on a worker thread. An
 * optional gallery image is shrunk to JPEG bytes and held in `in`. The add menu action checks the
 * fields and asks for confirmation. addProduct then uploads the image, if there is one, and posts
 * a JSON product that links to the chosen division and category. The fields `in`,
 * divisionServerId, categoryServerId and alCategories are shared between the UI thread and the
 * worker threads that read them.
 */
package com.lorvotix.cnote;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.lorvotix.cnote.constants.Constants;
import com.lorvotix.cnote.constants.ConstantsMethods;
import com.lorvotix.cnote.database.DatabaseAccess;
import com.lorvotix.cnote.interceptor.ApplicationController;
import com.lorvotix.cnote.pojo.CategoryNewPojo;
import com.lorvotix.cnote.pojo.CloudinaryPojo;
import com.lorvotix.cnote.pojo.DivisionLocalPojo;
import com.lorvotix.cnote.pojo.ProductPostResponsePojo;
import com.lorvotix.cnote.services.CategoryService;
import com.lorvotix.cnote.services.ProductService;
import com.lorvotix.cnote.ui.AWButton;
import com.lorvotix.cnote.ui.AWEditText;
import com.cloudinary.Cloudinary;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.mime.TypedInput;

public class AddNewProductActivity extends AppCompatActivity implements View.OnClickListener {
    Spinner spnDivision, spnCategory;
    ImageView imgProduct;
    /**
     * JPEG bytes of the picked image, or null when no image is chosen. onActivityResult sets it,
     * the remove button clears it, and addProduct reads it on its worker thread to decide whether
     * to upload.
     */
    InputStream in = null;
    AWEditText txtProductName, txtComposition, txtUnit, txtPackSize, txtPackStyle, txtMRP, txtDP;
    AWButton btnBrowse, btnRemoveImage;
    /**
     * Filled only when an upload returns a non-empty URL, then put into the activity result as
     * extras.
     */
    String imgUrl = "", imgPublicId = "";
    /**
     * An empty string means nothing is chosen yet. jsonPostProduct appends these ids to the base
     * endpoint to build the division and category links.
     */
    String divisionServerId = "", categoryServerId = "";
    /**
     * Holds the rows behind the division spinner. The spinner shows one header row first, and the
     * listener looks divisions up by name, not by position.
     */
    List<DivisionLocalPojo> alDivisions;
    /**
     * Replaced on every successful category fetch so that spinner position p maps to index p - 1.
     * For example, position 3 gives alCategories.get(2), because position 0 is the "Select
     * Category" header.
     */
    List<CategoryNewPojo.Category> alCategories;
    /**
     * The request code passed to requestPermissions by checkAndRequestPermissions.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_product);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Add New Product");

        // Views must be found before getData fills the division spinner and before the listeners
        // are attached.
        getControls();

        // Asks for storage read access up front, because onActivityResult decodes the picked image
        // from a file path.
        if (checkAndRequestPermissions()) {
        }
    }

    /**
     * Finds the views, fills the division spinner through getData, and only then attaches the
     * selection listeners, so each listener works against an adapter that is already set.
     */
    private void getControls() {
        txtProductName = (AWEditText) findViewById(R.id.txtProductName);
        spnDivision = (Spinner) findViewById(R.id.spnDivision);
        spnCategory = (Spinner) findViewById(R.id.spnCategory);
        txtComposition = (AWEditText) findViewById(R.id.txtComposition);
        txtUnit = (AWEditText) findViewById(R.id.txtUnit);
        txtPackSize = (AWEditText) findViewById(R.id.txtPackSize);
        txtPackStyle = (AWEditText) findViewById(R.id.txtPackStyle);
        txtMRP = (AWEditText) findViewById(R.id.txtMRP);
        txtDP = (AWEditText) findViewById(R.id.txtDP);

        imgProduct = (ImageView) findViewById(R.id.imgProduct);

        btnBrowse = (AWButton) findViewById(R.id.btnBrowse);
        btnBrowse.setOnClickListener(this);
        btnRemoveImage = (AWButton) findViewById(R.id.btnRemoveImage);
        btnRemoveImage.setOnClickListener(this);

        getData();

        spnDivision.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "Select Division" header. Other positions are matched by name,
                // so if two divisions share a name, the first one in alDivisions wins because of
                // the break.
                String divisionName = spnDivision.getSelectedItem().toString();
                if (position != 0) {
                    for (int i = 0; i < alDivisions.size(); i++) {
                        if (divisionName.equals(alDivisions.get(i).getDivisionName())) {
                            divisionServerId = alDivisions.get(i).getServerId();
                            // The earlier division's categories go, even if this fetch fails.
                            spnCategory.setAdapter(null);
                            categoryServerId = "";
                            // The fetch is asynchronous, so categoryServerId stays empty until the
                            // user picks from the new category list.
                            getCategory(divisionServerId);
                            break;
                        }
                    }
                } else {
                    // Choosing the header again drops any category list, so a stale category can't
                    // pass validation.
                    spnCategory.setAdapter(null);
                    categoryServerId = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spnCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header row, which clears the choice.
                if (position == 0) {
                    categoryServerId = "";
                } else {
                    // The names list was built with the header first, so position - 1 is the
                    // matching entry in alCategories.
                    CategoryNewPojo.Category category = alCategories.get(position - 1);
                    categoryServerId = category.getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Shows a progress dialog and makes a blocking CategoryService call on a new thread. A
     * RetrofitError is thrown on failure. All dialog and spinner work is posted back with
     * runOnUiThread, and each branch that reaches the UI cancels the progress dialog first.
     */
    private void getCategory(final String divisionid) {
        ConstantsMethods.showProgessDialog(this, "Please wait\nFetching Categories...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CategoryService categoryService = (CategoryService) ApplicationController.getApiOfType(ApplicationController.ApiTypes.CATEGORY_API);
                    final CategoryNewPojo categoryNewPojo = categoryService.getCategoriesByDivisionId(divisionid);
                    if (categoryNewPojo != null) {
                        // An empty list shows a dialog whose Ok closes the whole activity, so a
                        // division with no categories ends the form.
                        if (categoryNewPojo.getEmbedded().getCategories().size() == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ConstantsMethods.cancleProgessDialog();

                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(AddNewProductActivity.this);
                                    builder1.setTitle("Not Found");
                                    builder1.setMessage("Categories not found...!");
                                    builder1.setCancelable(false);
                                    builder1.setIcon(R.drawable.no_internet);
                                    builder1.setPositiveButton("Ok",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    finish();
                                                }
                                            });
                                    AlertDialog alert11 = builder1.create();
                                    alert11.show();
                                }
                            });
                        } else if (categoryNewPojo.getEmbedded().getCategories().size() > 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ConstantsMethods.cancleProgessDialog();
                                    // The header goes in first, which gives the position - 1
                                    // mapping used by the category listener.
                                    List<String> alCategoryNames = new ArrayList<String>();
                                    alCategoryNames.add("Select Category");
                                    for (int i = 0; i < categoryNewPojo.getEmbedded().getCategories().size(); i++) {
                                        alCategoryNames.add(categoryNewPojo.getEmbedded().getCategories().get(i).getCategory());
                                        CategoryNewPojo.Category category = categoryNewPojo.getEmbedded().getCategories().get(i);
                                    }
                                    // alCategories is replaced on the UI thread just before the
                                    // new adapter is set, so the category listener never pairs a
                                    // new position with an old list.
                                    alCategories = new ArrayList<CategoryNewPojo.Category>();
                                    alCategories.addAll(categoryNewPojo.getEmbedded().getCategories());
                                    ArrayAdapter<String> adCategories = new ArrayAdapter<String>(AddNewProductActivity.this, R.layout.spinner_drop_down_item, alCategoryNames);
                                    spnCategory.setAdapter(adCategories);
                                }
                            });
                        }
                    }
                } catch (RetrofitError error) {
                    // A timeout or an unknown host is checked first, through the wrapped cause.
                    // Only this case finishes the activity when Ok is pressed; the other error
                    // dialogs only dismiss themselves.
                    if (error.getCause() instanceof SocketTimeoutException || error.getCause() instanceof UnknownHostException) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ConstantsMethods.cancleProgessDialog();

                                AlertDialog.Builder builder1 = new AlertDialog.Builder(AddNewProductActivity.this);
                                builder1.setTitle("No Internet");
                                builder1.setMessage("Please check your internet connection...!");
                                builder1.setCancelable(false);
                                builder1.setIcon(R.drawable.no_internet);
                                builder1.setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                finish();
                                            }
                                        });
                                AlertDialog alert11 = builder1.create();
                                alert11.show();
                            }
                        });
                    } else if (error.getResponse() == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ConstantsMethods.cancleProgessDialog();

                                AlertDialog.Builder builder1 = new AlertDialog.Builder(AddNewProductActivity.this);
                                builder1.setTitle("No Internet");
                                builder1.setMessage("Internet connection not available...!");
                                builder1.setCancelable(false);
                                builder1.setIcon(R.drawable.no_internet);
                                builder1.setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                AlertDialog alert11 = builder1.create();
                                alert11.show();
                            }
                        });
                    } else if (error.getResponse().getStatus() == 404 || error.getResponse().getStatus() == 401) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ConstantsMethods.cancleProgessDialog();

                                AlertDialog.Builder builder1 = new AlertDialog.Builder(AddNewProductActivity.this);
                                builder1.setTitle("Invalid Credentials");
                                builder1.setMessage("Please enter valid \nUsername \nPassword.");
                                builder1.setCancelable(false);
                                builder1.setIcon(R.drawable.no_internet);
                                builder1.setPositiveButton("Ok",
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
                            @Override
                            public void run() {
                                ConstantsMethods.cancleProgessDialog();

                                AlertDialog.Builder builder1 = new AlertDialog.Builder(AddNewProductActivity.this);
                                builder1.setTitle("Bad Request");
                                builder1.setMessage("Bad Request");
                                builder1.setCancelable(false);
                                builder1.setIcon(R.drawable.no_internet);
                                builder1.setPositiveButton("Ok",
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
                            @Override
                            public void run() {
                                ConstantsMethods.cancleProgessDialog();

                                AlertDialog.Builder builder1 = new AlertDialog.Builder(AddNewProductActivity.this);
                                builder1.setTitle("unknown error");
                                builder1.setMessage("on product list");
                                builder1.setCancelable(false);
                                builder1.setIcon(R.drawable.no_internet);
                                builder1.setPositiveButton("Ok",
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
        }).start();
    }

    /**
     * Reads divisions from the local database between open and close. If none exist, the spinner
     * gets no adapter, so getSelectedItem returns null, which the validation in
     * onOptionsItemSelected checks for.
     */
    private void getData() {
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(this);
        databaseAccess.open();
        alDivisions = databaseAccess.getDivisionsFromLocal();
        if (alDivisions.size() != 0) {
            List<String> alDivisionNames = new ArrayList<String>();
            // Header row at index 0, followed by the division names in database order.
            alDivisionNames.add("Select Division");
            for (int i = 0; i < alDivisions.size(); i++) {
                alDivisionNames.add(alDivisions.get(i).getDivisionName());
            }
            ArrayAdapter<String> adDivisions = new ArrayAdapter<String>(this, R.layout.spinner_drop_down_item, alDivisionNames);
            spnDivision.setAdapter(adDivisions);
        }
        databaseAccess.close();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBrowse) {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Request code 2 is the one onActivityResult checks for a gallery pick.
            startActivityForResult(intent, 2);
        } else if (v.getId() == R.id.btnRemoveImage) {
            // Acts only while the button is visible, which is after an image has been shown.
            // Clearing `in` makes addProduct post with no image.
            if (btnRemoveImage.getVisibility() == View.VISIBLE) {
                imgProduct.setImageBitmap(null);
                btnRemoveImage.setVisibility(View.INVISIBLE);
                in = null;
            }
        }
    }

    /**
     * Runs on a new thread. With no image it posts at once with an empty image URL; with an image
     * it first uploads and uses the returned URL. The product goes through a blocking
     * ProductService call, and success shows a dialog whose Ok finishes the activity.
     */
    private void addProduct(final String productName, final String composition, final String unit, final String packSize, final String packStyle, final Double mrp, final Double price) {
        ConstantsMethods.showProgessDialog(this, "Please wait.");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JsonObject jsonPostProduct;
                if (in == null) {
                    jsonPostProduct = jsonPostProduct(productName, composition, unit, packSize, packStyle, mrp, price, "");
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AddNewProductActivity.this, "Please wait image uploading...", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Blocks this worker thread, so the product post starts only after the upload
                    // has finished or failed.
                    CloudinaryPojo cloudinaryPojo = uploadImageToCloudinary(in);
                    // upload failed; the uploader has already reported the error
                    if (cloudinaryPojo == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ConstantsMethods.cancleProgessDialog();
                            }
                        });
                        return;
                    }
                    jsonPostProduct = jsonPostProduct(productName, composition, unit, packSize, packStyle, mrp, price, cloudinaryPojo.getUrl());
                }

                try {
                    // The JSON is wrapped as a TypedInput so Retrofit sends it as the raw request
                    // body.
                    TypedInput typedInput = ConstantsMethods.convertJsonToTypedInput(jsonPostProduct);
                    ProductService productService = (ProductService) ApplicationController.getApiOfType(ApplicationController.ApiTypes.PRODUCT_API);
                    ProductPostResponsePojo productCreatedPojo = productService.postProduct(typedInput);
                    if (productCreatedPojo != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ConstantsMethods.cancleProgessDialog();

                                AlertDialog.Builder builder1 = new AlertDialog.Builder(AddNewProductActivity.this);
                                builder1.setTitle("Success");
                                builder1.setMessage("Product Successfully Added...!");
                                builder1.setCancelable(false);
                                builder1.setIcon(R.drawable.success);
                                builder1.setPositiveButton("Ok",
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
                } catch (RetrofitError error) {
                    // Error mapping follows getCategory, but there is no 400 branch, so a 400 here
                    // falls into the generic "on Add product" dialog.
                    if (error.getCause() instanceof SocketTimeoutException || error.getCause() instanceof UnknownHostException) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ConstantsMethods.cancleProgessDialog();

                                AlertDialog.Builder builder1 = new AlertDialog.Builder(AddNewProductActivity.this);
                                builder1.setTitle("No Internet");
                                builder1.setMessage("Please check your internet connection...!");
                                builder1.setCancelable(false);
                                builder1.setIcon(R.drawable.no_internet);
                                builder1.setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                finish();
                                            }
                                        });
                                AlertDialog alert11 = builder1.create();
                                alert11.show();
                            }
                        });
                    } else if (error.getResponse() == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ConstantsMethods.cancleProgessDialog();

                                AlertDialog.Builder builder1 = new AlertDialog.Builder(AddNewProductActivity.this);
                                builder1.setTitle("No Internet");
                                builder1.setMessage("Internet connection not available...!");
                                builder1.setCancelable(false);
                                builder1.setIcon(R.drawable.no_internet);
                                builder1.setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                AlertDialog alert11 = builder1.create();
                                alert11.show();
                            }
                        });
                    } else if (error.getResponse().getStatus() == 404 || error.getResponse().getStatus() == 401) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ConstantsMethods.cancleProgessDialog();

                                AlertDialog.Builder builder1 = new AlertDialog.Builder(AddNewProductActivity.this);
                                builder1.setTitle("Invalid Credentials");
                                builder1.setMessage("Please enter valid \nUsername \nPassword.");
                                builder1.setCancelable(false);
                                builder1.setIcon(R.drawable.no_internet);
                                builder1.setPositiveButton("Ok",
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
                            @Override
                            public void run() {
                                ConstantsMethods.cancleProgessDialog();

                                AlertDialog.Builder builder1 = new AlertDialog.Builder(AddNewProductActivity.this);
                                builder1.setTitle("unknown error");
                                builder1.setMessage("on Add product");
                                builder1.setCancelable(false);
                                builder1.setIcon(R.drawable.no_internet);
                                builder1.setPositiveButton("Ok",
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
        }).start();
    }

    /**
     * Uploads the JPEG bytes and parses the result into CloudinaryPojo. It returns null whenever
     * any exception is thrown, after a "No Internet" dialog for a timeout or unknown-host cause
     * and an "unknown error" dialog for any other failure. On success the activity result is also
     * set, so whoever started this activity can read the image data.
     */
    private CloudinaryPojo uploadImageToCloudinary(InputStream in) {
        CloudinaryPojo cloudinaryPojo = null;
        Map config = new HashMap();
        // The cloud name, key and secret are read by the Cloudinary client to sign the upload.
        config.put("cloud_name", "YOUR_CLOUD_NAME");
        config.put("api_key", "YOUR_API_KEY");
        config.put("api_secret", "YOUR_API_SECRET");
        // upload_prefix sets the base URL the Cloudinary library sends uploads to; here it is
        // Constants.BASE_ENDPOINT plus "upload".
        config.put("upload_prefix", Constants.BASE_ENDPOINT + "upload");
        try {
            Cloudinary cloudinary = new Cloudinary(config);
            Gson gson = new Gson();
            // Back to the first byte, since an earlier save may have read the stream already.
            in.reset();
            // For a ByteArrayInputStream, available() after reset() is the full array length, so
            // one read fills the buffer with every JPEG byte.
            byte[] image = new byte[in.available()];
            in.read(image);
            // The uploader returns a map. Its string form is handed to Gson, which fills
            // CloudinaryPojo.
            String data = String.valueOf((cloudinary.uploader().upload(image, Cloudinary.emptyMap())));
            cloudinaryPojo = gson.fromJson(data, CloudinaryPojo.class);
            // An empty or missing URL leaves imgUrl and imgPublicId as they were, so the result
            // extras carry the earlier values.
            if (cloudinaryPojo.getUrl() != null && !cloudinaryPojo.getUrl().equals("")) {
                imgUrl = cloudinaryPojo.getUrl();
                imgPublicId = cloudinaryPojo.getPublicId();
            }
            Intent returnIntent = new Intent();
            returnIntent.putExtra("imgurl", imgUrl);
            returnIntent.putExtra("imgpublicid", imgPublicId);
            // The caller gets code 900 with the "imgurl" and "imgpublicid" extras once this
            // activity finishes.
            setResult(900, returnIntent);
        } catch (Exception e) {
            // This dialog does not cancel the progress dialog; addProduct does that after it
            // receives null.
            if (e.getCause() instanceof SocketTimeoutException || e.getCause() instanceof UnknownHostException) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(AddNewProductActivity.this);
                        builder1.setTitle("No Internet");
                        builder1.setMessage("Please check your internet connection...!");
                        builder1.setCancelable(false);
                        builder1.setIcon(R.drawable.no_internet);
                        builder1.setPositiveButton("Ok",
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
                // All other failures are reported through the shared helper with a generic title.
                ConstantsMethods.showErrorOnUiThread(AddNewProductActivity.this, "unknown error", "on image upload", false);
            }
        }
        return cloudinaryPojo;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Only the gallery pick started by the browse button uses code 2.
            if (requestCode == 2) {
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                // Looks up the DATA column to get the file path, which BitmapFactory then decodes.
                Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                c.close();
                Bitmap thumbnail = (BitmapFactory.decodeFile(picturePath));
                Log.w("image from gallery", "" + picturePath);
                // An unreadable file leaves the earlier image and `in` unchanged.
                if (thumbnail == null) {
                    Toast.makeText(this, "Image could not be read", Toast.LENGTH_SHORT).show();
                    return;
                }
                imgProduct.setImageBitmap(thumbnail);
                btnRemoveImage.setVisibility(View.VISIBLE);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Quality 40 keeps the upload small. Holding the bytes in a ByteArrayInputStream
                // lets uploadImageToCloudinary call reset and read them again.
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 40, stream);
                in = new ByteArrayInputStream(stream.toByteArray());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_product_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.action_add_new_product) {
            // Validation and the confirm dialog run only when ConstantsMethods.isConnected reports
            // a connection.
            if (ConstantsMethods.isConnected(this)) {
                String msg = "";
                final String productName = txtProductName.getText().toString().trim();
                final String composition = txtComposition.getText().toString().trim();
                final String unit = txtUnit.getText().toString().trim();
                final String packSize = txtPackSize.getText().toString().trim();
                final String packStyle = txtPackStyle.getText().toString().trim();
                String mrp = txtMRP.getText().toString().trim();
                String dp = txtDP.getText().toString().trim();

                // Each failed check adds its own line, so the user sees every problem at once. For
                // example, an empty name and an MRP of "abc" give "Enter Product Name\nEnter
                // M.R.P.\n".
                if (productName.length() == 0)
                    msg += "Enter Product Name\n";
                // getSelectedItem is null when the spinner has no adapter: no divisions were
                // loaded, or the category list was cleared.
                if (spnDivision.getSelectedItem() == null || spnDivision.getSelectedItem().toString().equalsIgnoreCase("Select Division"))
                    msg += "Select Division\n";
                if (spnCategory.getSelectedItem() == null || spnCategory.getSelectedItem().toString().equalsIgnoreCase("Select Category"))
                    msg += "Select Category\n";
                if (composition.length() == 0)
                    msg += "Enter Composition\n";
                if (unit.length() == 0)
                    msg += "Enter Unit\n";
                if (packSize.length() == 0)
                    msg += "Enter Pack Size\n";
                if (packStyle.length() == 0)
                    msg += "Enter Pack Style\n";
                // The parsed value is thrown away; this only checks the format. A blank field
                // throws NumberFormatException and is reported, while "12.5" passes.
                try {
                    Double.valueOf(mrp);
                } catch (NumberFormatException e) {
                    msg += "Enter M.R.P.\n";
                }
                try {
                    Double.valueOf(dp);
                } catch (NumberFormatException e) {
                    msg += "Enter Price\n";
                }

                // An empty message means every check passed.
                if (msg.length() == 0) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(AddNewProductActivity.this);
                    builder1.setTitle("Do you want to add this product..?");
                    builder1.setMessage("\n\n Division - " + spnDivision.getSelectedItem().toString() +
                            "\nCategory - " + spnCategory.getSelectedItem().toString() +
                            "\nProduct - " + productName +
                            "\nComposition - " + composition +
                            "\nUnit - " + unit +
                            "\nPack Size - " + packSize +
                            "\nPack Style - " + packStyle +
                            "\nM.R.P. - " + mrp +
                            "\nPrice - " + dp);
                    builder1.setCancelable(false);
                    builder1.setIcon(R.drawable.no_internet);
                    // Parsing again here can't throw, because the checks above already accepted
                    // both strings.
                    final Double finalmrp = Double.valueOf(mrp);
                    final Double finalPrice = Double.valueOf(dp);
                    builder1.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Connectivity is checked again because the dialog can stay
                                    // open while the connection changes.
                                    if (ConstantsMethods.isConnected(AddNewProductActivity.this))
                                        addProduct(productName, composition, unit, packSize, packStyle, finalmrp, finalPrice);
                                }
                            });
                    builder1.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                } else {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                    builder1.setTitle("Empty Data");
                    builder1.setMessage(msg);
                    builder1.setCancelable(false);
                    builder1.setIcon(R.drawable.no_internet);
                    builder1.setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                }
            }
        }
        // Every item, including the add action, also falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true when read access is already granted. Otherwise it requests the missing
     * permissions with REQUEST_ID_MULTIPLE_PERMISSIONS and returns false. The list form lets more
     * permissions be added to the same request.
     */
    private boolean checkAndRequestPermissions() {

        int permissionReadStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionReadStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Builds the product body. Prices go in as JSON numbers, and an empty imageUrl means no
     * picture. The category and division are links built from the current id fields. For example,
     * a categoryServerId of "7" gives BASE_ENDPOINT + "v1/categories/7", read at the moment
     * addProduct's thread calls this method.
     */
    private JsonObject jsonPostProduct(String productName, String composition, String unit, String packSize, String packStyle, Double mrp, Double price, String imageUrl) {
        JsonObject objGson = new JsonObject();
        try {
            objGson.addProperty("product", productName);
            objGson.addProperty("composition", composition);
            objGson.addProperty("packSize", packSize);
            objGson.addProperty("packStyle", packStyle);
            objGson.addProperty("unit", unit);
            objGson.addProperty("visualet", imageUrl);
            objGson.addProperty("mrp", mrp);
            objGson.addProperty("price", price);
            objGson.addProperty("category", Constants.BASE_ENDPOINT + "v1/categories/" + categoryServerId);
            objGson.addProperty("division", Constants.BASE_ENDPOINT + "v1/divisions/" + divisionServerId);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        return objGson;
    }
}
