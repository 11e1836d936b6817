package com.lorvotix.cnote.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A distributor's own product prices (the productDistributors resource), each with its product
 * inlined.
 */
public class ProductsDistributorResponsePojo {

    @SerializedName("_embedded")
    Embedded embedded;

    public Embedded getEmbedded() {
        return embedded;
    }

    public static class Embedded {
        List<productDistributors> productDistributors;

        public List<productDistributors> getProductDistributors() {
            return productDistributors;
        }

        /**
         * One product-distributor price. POST and PATCH return this object alone.
         */
        public static class productDistributors {
            String id;
            /**
             * The distributor's price for the product.
             */
            Double price;
            Product.ProductData product;

            public String getId() {
                return id;
            }

            public Double getPrice() {
                return price;
            }

            public Product.ProductData getProduct() {
                return product;
            }
        }
    }
}
