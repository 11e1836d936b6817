package com.lorvotix.cnote.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * The parts of an image upload result that the app keeps.
 */
public class CloudinaryPojo {
    String url;

    @SerializedName("public_id")
    String publicId;

    public String getUrl() {
        return url;
    }

    public String getPublicId() {
        return publicId;
    }
}
