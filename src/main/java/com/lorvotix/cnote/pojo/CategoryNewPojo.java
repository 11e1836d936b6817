/*
 * Gson model of the server's category list. The categories sit under "_embedded", and each has an
 * id and its name in the category field.
 */
package com.lorvotix.cnote.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The categories of one division, from the server.
 */
public class CategoryNewPojo {

    /**
     * Gson leaves this field null when the response has no "_embedded" object, so check it before
     * calling getCategories.
     */
    @SerializedName("_embedded")
    Embedded embedded;

    public Embedded getEmbedded() {
        return embedded;
    }

    public static class Embedded {
        List<Category> categories;

        public List<Category> getCategories() {
            return categories;
        }
    }

    public static class Category {
        String id;
        /**
         * The category's name.
         */
        String category;

        public String getId() {
            return id;
        }

        public String getCategory() {
            return category;
        }
    }
}
