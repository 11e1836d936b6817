package com.lorvotix.cnote.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * A created enquiry cart; only its self link is read.
 */
public class EnquiryCartResponsePojo {

    @SerializedName("_links")
    Links links;

    public Links getLinks() {
        return links;
    }

    public static class Links {
        Self self;

        public Self getSelf() {
            return self;
        }
    }

    public static class Self {
        String href;

        public String getHref() {
            return href;
        }
    }
}
