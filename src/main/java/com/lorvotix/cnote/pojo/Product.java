/*
 * Holds one page of the products resource as Gson maps it from JSON: the embedded list of
 * ProductData and the page's paging numbers. ProductData pairs the fields the server sends with
 * cart fields that only the app fills in. The setters let the app change a product's text and
 * prices, and replace a page's product list.
 */
package com.lorvotix.cnote.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the products resource. Its products carry their division inlined.
 */
public class Product {

    /**
     * The server's key is "_embedded"; without this mapping Gson would look for "embedded" and
     * leave the field null.
     */
    @SerializedName("_embedded")
    Embedded embedded;

    /**
     * Gson leaves this null when the response has no "page" key, so getPage can return null.
     */
    Page page;

    public Embedded getEmbedded() {
        return embedded;
    }

    public void setEmbedded(Embedded embedded) {
        this.embedded = embedded;
    }

    public Page getPage() {
        return page;
    }

    /**
     * products stays null when the response has no products key, so callers can get null as well
     * as an empty list.
     */
    public static class Embedded {
        List<ProductData> products;

        public List<ProductData> getProducts() {
            return products;
        }

        public void setProducts(List<ProductData> products) {
            this.products = products;
        }
    }

    public static class Page {
        int size;
        int totalElements;
        int totalPages;
        int number;

        /**
         * Counts the products on all pages, not only this one: with a page size of 20 and 45
         * products in all, this is 45 while the list holds at most 20.
         */
        public int getTotalElements() {
            return totalElements;
        }
    }

    /**
     * One product. The cart keeps these as JSON in the "cart" preference, and they travel in
     * bundles, so it is Serializable.
     */
    public static class ProductData implements Serializable {
        String id;
        /**
         * The product's name.
         */
        String product;
        String composition;
        String unit;
        String packSize;
        String packStyle;

        /**
         * "case" is a Java keyword, so the JSON key is mapped onto caseType.
         */
        @SerializedName("case")
        String caseType;

        /**
         * Image address; may be absent.
         */
        String visualet;
        /**
         * Boxed, so a missing price or MRP stays null.
         */
        Double price;
        Double mrp;
        /**
         * The division comes inlined in the product JSON, so no second call is needed to get its
         * name.
         */
        DivisionPojo division;

        /**
         * remark, quantity, dossier and sample are set in the app for the cart; the server does
         * not send them.
         */
        String remark;
        /**
         * For a product parsed from the server these keep their Java defaults: quantity 0, dossier
         * and sample false, until the cart sets them.
         */
        int quantity;
        boolean dossier;
        boolean sample;

        public String getId() {
            return id;
        }

        public String getProduct() {
            return product;
        }

        public void setProduct(String product) {
            this.product = product;
        }

        public String getComposition() {
            return composition;
        }

        public void setComposition(String composition) {
            this.composition = composition;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getPackSize() {
            return packSize;
        }

        public void setPackSize(String packSize) {
            this.packSize = packSize;
        }

        public String getPackStyle() {
            return packStyle;
        }

        public void setPackStyle(String packStyle) {
            this.packStyle = packStyle;
        }

        public String getCaseType() {
            return caseType;
        }

        public String getVisualet() {
            return visualet;
        }

        public Double getPrice() {
            return price;
        }

        public void setPrice(Double price) {
            this.price = price;
        }

        public Double getMrp() {
            return mrp;
        }

        public void setMrp(Double mrp) {
            this.mrp = mrp;
        }

        public DivisionPojo getDivision() {
            return division;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public boolean isDossier() {
            return dossier;
        }

        public void setDossier(boolean dossier) {
            this.dossier = dossier;
        }

        public boolean isSample() {
            return sample;
        }

        public void setSample(boolean sample) {
            this.sample = sample;
        }
    }
}
