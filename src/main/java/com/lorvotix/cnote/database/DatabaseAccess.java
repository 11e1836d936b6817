/*
 * Keeps one shared helper for the bundled SQLite database and runs every query and write the app
 * needs on its DIVISIONS, DIVISION_CATEGORIES, CATEGORIES, PRODUCTS and DISTRIBUTOR_NEW_PRICE
 * tables. Callers get the single instance with getInstance, call open() to fill the public
 * database field, and then call the query and write methods, which all go through that field.
 * Queries walk a Cursor and copy each row into a pojo, a list or a map, while writes take
 * ContentValues and return the SQLite row id or the number of rows changed. Because every caller
 * shares one instance and one connection, a close() by any caller affects all of them.
 */
package com.lorvotix.cnote.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorvotix.cnote.pojo.CategoryPojo;
import com.lorvotix.cnote.pojo.DivisionLocalPojo;
import com.lorvotix.cnote.pojo.ProductDownloadImagePojo;
import com.lorvotix.cnote.pojo.UserDivisionPojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DatabaseAccess {
    /**
     * Built once in the constructor, so every later open() asks the same helper for its
     * connection.
     */
    private SQLiteOpenHelper openHelper;
    /**
     * Stays null until open() runs, so calling a query or write method before open() throws a
     * NullPointerException.
     */
    public SQLiteDatabase database;
    private static DatabaseAccess instance;

    private DatabaseAccess(Context context) {
        this.openHelper = new DatabaseOpenHelper(context);
    }

    /**
     * Creates the instance lazily on the first call; the Context passed on later calls is ignored,
     * because the first one is already held by the helper.
     */
    public static DatabaseAccess getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseAccess(context);
        }
        return instance;
    }

    public void open() {
        // The open helper hands back the same cached connection while it is open, so calling
        // open() again before close() does not open a second connection.
        this.database = openHelper.getWritableDatabase();
    }

    public void close() {
        // Calling close() before any open() does nothing.
        if (database != null) {
            this.database.close();
        }
    }

    /**
     * Runs one query per division in the pojo and returns the matching local rows in the same
     * order as the input list, one entry per division.
     */
    public List<DivisionLocalPojo> getUserDivisionsFromLocal(UserDivisionPojo pojo) {
        List<DivisionLocalPojo> alDivisions = new ArrayList<>();
        Cursor cursor = null;
        for (int i = 0; i < pojo.getEmbedded().getUserDivisions().size(); i++) {
            cursor = database.rawQuery("SELECT ID as ID, SERVER_ID as SERVER_ID," +
                    "DIVISION as DIVISION, " +
                    "IMG_URL as IMG_URL " +
                    "FROM DIVISIONS " +
                    "WHERE SERVER_ID = ?;",
                    new String[]{pojo.getEmbedded().getUserDivisions().get(i).getId().toUpperCase()});
            // The moveToFirst result is not checked, so each division id is expected to have a row
            // in DIVISIONS, otherwise reading the columns fails.
            cursor.moveToFirst();
            DivisionLocalPojo divisionLocalPojo = new DivisionLocalPojo();
            divisionLocalPojo.setId(cursor.getInt(cursor.getColumnIndex("ID")));
            divisionLocalPojo.setServerId(cursor.getString(cursor.getColumnIndex("SERVER_ID")));
            divisionLocalPojo.setDivisionName(cursor.getString(cursor.getColumnIndex("DIVISION")));
            divisionLocalPojo.setImg(cursor.getString(cursor.getColumnIndex("IMG_URL")));
            cursor.close();
            alDivisions.add(divisionLocalPojo);
        }
        return alDivisions;
    }

    /**
     * Joins the link table to both divisions and categories, so only categories linked to this
     * division come back, sorted by category name.
     */
    public List<CategoryPojo> getCategoriesByDivisionId(String divisionId) {
        List<CategoryPojo> alCategories = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT d.SERVER_ID AS DIVISION_ID," +
                " d.DIVISION AS DIVISION_NAME, " +
                "c.SERVER_ID AS CATEGORY_ID, " +
                "c.CATEGORY AS CATEGORY_NAME " +
                "FROM DIVISION_CATEGORIES dc " +
                "JOIN DIVISIONS d ON (d.SERVER_ID = dc.DIVISION_ID) " +
                "JOIN CATEGORIES c ON (c.SERVER_ID = dc.CATEGORY_ID) " +
                "WHERE d.SERVER_ID = ? " +
                "ORDER BY c.CATEGORY;", new String[]{String.valueOf(divisionId)});
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CategoryPojo categoryPojo = new CategoryPojo();
            categoryPojo.setDivisionId(cursor.getString(cursor.getColumnIndex("DIVISION_ID")));
            categoryPojo.setDivisionName(cursor.getString(cursor.getColumnIndex("DIVISION_NAME")));
            categoryPojo.setCategoryId(cursor.getString(cursor.getColumnIndex("CATEGORY_ID")));
            categoryPojo.setCategoryName(cursor.getString(cursor.getColumnIndex("CATEGORY_NAME")));
            alCategories.add(categoryPojo);
            cursor.moveToNext();
        }
        cursor.close();
        return alCategories;

    }

    /**
     * Reads every division sorted by name; IMG_URL is not selected, so the image field of these
     * pojos stays unset.
     */
    public List<DivisionLocalPojo> getDivisionsFromLocal() {
        List<DivisionLocalPojo> alDivisions = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT " +
                "ID," +
                "SERVER_ID," +
                "DIVISION " +
                "FROM DIVISIONS " +
                "ORDER BY DIVISION;", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            DivisionLocalPojo divisionFromLocalPojo = new DivisionLocalPojo();
            divisionFromLocalPojo.setId(cursor.getInt(cursor.getColumnIndex("ID")));
            divisionFromLocalPojo.setServerId(cursor.getString(cursor.getColumnIndex("SERVER_ID")));
            divisionFromLocalPojo.setDivisionName(cursor.getString(cursor.getColumnIndex("DIVISION")));
            alDivisions.add(divisionFromLocalPojo);
            cursor.moveToNext();
        }
        cursor.close();
        return alDivisions;
    }

    /**
     * Builds a map from division name to server id.
     */
    public HashMap<String, String> getDivisionsHasMap() {
        HashMap<String, String> hmDivisions = new HashMap<>();
        Cursor cursor = database.rawQuery("SELECT " +
                "SERVER_ID AS SERVER_ID," +
                "DIVISION AS DIVISION " +
                "FROM DIVISIONS " +
                "ORDER BY DIVISION;", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String id = cursor.getString(cursor.getColumnIndex("SERVER_ID"));
            String name = cursor.getString(cursor.getColumnIndex("DIVISION"));
            // The name is the key, so if two divisions share a name the later row overwrites the
            // earlier one; the HashMap also drops the ORDER BY sort.
            hmDivisions.put(name, id);
            cursor.moveToNext();
        }
        cursor.close();
        return hmDivisions;
    }

    public void deleteDistributorProductsAll() {
        // Clears the whole table; the rows cannot be recovered afterwards.
        database.execSQL("delete from DISTRIBUTOR_NEW_PRICE");
    }

    public void deleteDivisionsAll() {
        database.execSQL("delete from DIVISIONS");
    }

    /**
     * Sets SYNC to 0 on every division and returns how many rows changed. It can be paired with
     * setDivisionStatusTrue to mark only some divisions as synced.
     */
    public int setDivisionsStatusFalse() {
        ContentValues values = new ContentValues();
        values.put("SYNC", 0);
        return database.update("DIVISIONS", values, null, null);
    }

    /**
     * Sets SYNC to 1 only on the row whose SERVER_ID matches, returning 1 for a match and 0 if no
     * row matches.
     */
    public int setDivisionStatusTrue(String divisionid) {

        ContentValues values = new ContentValues();
        values.put("SYNC", 1);
        return database.update("DIVISIONS", values, "SERVER_ID=?", new String[]{String.valueOf(divisionid)});
    }

    /**
     * Reads every product, ordered by local id, with its visualet value and any stored local image
     * path.
     */
    public List<ProductDownloadImagePojo> getProductDownloadImage() {
        List<ProductDownloadImagePojo> alDownloadProducts = new ArrayList<>();
        Cursor cursor = database.rawQuery("select " +
                "id as ID," +
                "SERVER_ID as SERVER_ID," +
                " visualet as VISUALET," +
                "LOCAL_IMG_URL as LOCALIMAGE  " +
                "from products order by id;", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ProductDownloadImagePojo productDownloadImagePojo = new ProductDownloadImagePojo();
            productDownloadImagePojo.setId(cursor.getInt(cursor.getColumnIndex("ID")));
            productDownloadImagePojo.setServerId(cursor.getString(cursor.getColumnIndex("SERVER_ID")));
            productDownloadImagePojo.setVisualet(cursor.getString(cursor.getColumnIndex("VISUALET")));
            productDownloadImagePojo.setLocalImageLink(cursor.getString(cursor.getColumnIndex("LOCALIMAGE")));
            alDownloadProducts.add(productDownloadImagePojo);
            cursor.moveToNext();
        }
        cursor.close();
        return alDownloadProducts;
    }

    /**
     * Stores the local image path for the product with this server id.
     */
    public int updateImageUrl(String server_id, String imageUrl) {
        int updatedRows = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("LOCAL_IMG_URL", imageUrl);
            updatedRows = database.update("PRODUCTS", values, "SERVER_ID=?", new String[]{String.valueOf(server_id)});

        } catch (SQLException ex) {
        }
        return updatedRows;

    }

    public long insertProduct(ContentValues values) {
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
        return database.insert("PRODUCTS", null, values);

    }

    public long insertDistributorPrice(ContentValues values) {
        return database.insert("DISTRIBUTOR_NEW_PRICE", null, values);
    }

    public long insertDivision(ContentValues values) {
        return database.insert("DIVISIONS", null, values);
    }

    /**
     * Updates the product matched by server id and returns the number of rows changed. Any
     * exception is printed and then reported as 0.
     */
    public int updateProduct(String id, ContentValues values) {
        int index = 0;
        try {
            index = database.update("PRODUCTS", values, "SERVER_ID=?", new String[]{String.valueOf(id)});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return index;
    }

}
