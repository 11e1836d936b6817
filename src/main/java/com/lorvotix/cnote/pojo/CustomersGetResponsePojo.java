/*
 * Gson fills embedded from the page's "_embedded" object, and Embedded.customers holds one
 * CreateCustomerResponsePojo per customer; either getter returns null when its key is absent.
 */
package com.lorvotix.cnote.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of the v1/distributors (customers) resource.
 */
public class CustomersGetResponsePojo {

    /**
     * The key starts with an underscore, so it is mapped explicitly onto a plain field name.
     */
    @SerializedName("_embedded")
    Embedded embedded;

    public Embedded getEmbedded() {
        return embedded;
    }

    public static class Embedded {
        List<CreateCustomerResponsePojo> customers;

        public List<CreateCustomerResponsePojo> getCustomers() {
            return customers;
        }
    }
}
