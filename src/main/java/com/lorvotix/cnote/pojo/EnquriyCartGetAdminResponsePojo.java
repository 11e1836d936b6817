package com.lorvotix.cnote.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the enquiryCarts resource with the "lineItems" projection, for the admin and for one
 * distributor alike.
 */
public class EnquriyCartGetAdminResponsePojo {

    @SerializedName("_embedded")
    Embedded embedded;

    public Embedded getEmbedded() {
        return embedded;
    }

    public static class Embedded {
        List<EnquiryCart> enquiryCarts;

        public List<EnquiryCart> getEnquiryCarts() {
            return enquiryCarts;
        }

        /**
         * One enquiry with its user, customer, line items and their products inlined; products
         * are in the same order as enquiryCartLineItems. Passed in a bundle, so Serializable.
         */
        public static class EnquiryCart implements Serializable {
            /**
             * Server timestamp, e.g. 2016-12-22T10:15:30.000+0000.
             */
            String created;
            String note;
            LoginUserPojo user;
            /**
             * The customer the enquiry was made for.
             */
            CreateCustomerResponsePojo distributor;
            List<EnquiryCartLineItemResponsePojo> enquiryCartLineItems;
            List<Product.ProductData> products;

            public String getCreated() {
                return created;
            }

            public String getNote() {
                return note;
            }

            public LoginUserPojo getUser() {
                return user;
            }

            public CreateCustomerResponsePojo getDistributor() {
                return distributor;
            }

            public List<EnquiryCartLineItemResponsePojo> getEnquiryCartLineItems() {
                return enquiryCartLineItems;
            }

            public List<Product.ProductData> getProducts() {
                return products;
            }
        }
    }
}
