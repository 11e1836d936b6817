/*
 * Holds one category row together with its division. The division fields have setters only, while
 * the category id and name can also be read, as CategoryAdapter does when it opens a product list.
 */
package com.lorvotix.cnote.pojo;

/**
 * A category of a division, read from the local database.
 */
public class CategoryPojo {
    String divisionId;
    String divisionName;
    /**
     * CategoryAdapter upper-cases this value before passing it on, so the case stored here does
     * not matter on that path.
     */
    String categoryId;
    String categoryName;

    public void setDivisionId(String divisionId) {
        this.divisionId = divisionId;
    }

    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
