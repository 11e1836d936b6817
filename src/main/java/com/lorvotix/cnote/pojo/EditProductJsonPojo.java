package com.lorvotix.cnote.pojo;

/**
 * One changed product property (JSON key and new value) for a PATCH body.
 */
public class EditProductJsonPojo {
    String key;
    String value;

    public EditProductJsonPojo(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
