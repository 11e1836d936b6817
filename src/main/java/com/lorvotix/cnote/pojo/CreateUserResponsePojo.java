package com.lorvotix.cnote.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One user as the users resource returns it (after a POST, and in the users list). Passed in a
 * bundle to the welcome mail service, so it is Serializable.
 */
public class CreateUserResponsePojo implements Serializable {
    /**
     * Server timestamp, e.g. 2016-12-22T10:15:30.000+0000.
     */
    String created;
    String code;
    String firstName;
    String lastName;
    String userEmail;
    String mobile;
    String address;
    String username;

    @SerializedName("_links")
    Links links;

    public String getCreated() {
        return created;
    }

    public String getCode() {
        return code;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getUsername() {
        return username;
    }

    public Links getLinks() {
        return links;
    }

    public static class Links implements Serializable {
        Self self;

        public Self getSelf() {
            return self;
        }
    }

    public static class Self implements Serializable {
        String href;

        public String getHref() {
            return href;
        }
    }
}
