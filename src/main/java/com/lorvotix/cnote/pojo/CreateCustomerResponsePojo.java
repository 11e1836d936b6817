package com.lorvotix.cnote.pojo;

import java.io.Serializable;

/**
 * One customer of the v1/distributors resource. Passed in bundles, so it is Serializable.
 */
public class CreateCustomerResponsePojo implements Serializable {
    String id;
    String name;
    /**
     * The contact person.
     */
    String field1;
    String email;
    String mobile;
    String address;
    /**
     * Business card image address; may be absent.
     */
    String url;
    /**
     * Server timestamp, e.g. 2016-12-22T10:15:30.000+0000.
     */
    String created;
    String createdBy;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getField1() {
        return field1;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getUrl() {
        return url;
    }

    public String getCreated() {
        return created;
    }

    public String getCreatedBy() {
        return createdBy;
    }
}
