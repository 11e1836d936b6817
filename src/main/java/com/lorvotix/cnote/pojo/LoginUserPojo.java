package com.lorvotix.cnote.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The logged-in user, as the users resource returns it with the "roles" projection. Saved as JSON
 * in the "user_details" preference and passed in bundles, so it is Serializable.
 */
public class LoginUserPojo implements Serializable {
    String id;
    String username;
    String firstName;
    String lastName;
    /**
     * For the admin this holds the notification addresses joined by ";".
     */
    String userEmail;
    String mobile;
    String address;

    @SerializedName("roles")
    List<Role> alRoles;

    @SerializedName("_links")
    Links links;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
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

    public List<Role> getAlRoles() {
        return alRoles;
    }

    public Links getLinks() {
        return links;
    }

    public static class Role implements Serializable {
        /**
         * ROLE_ADMIN, ROLE_USER or ROLE_DISTRIBUTOR.
         */
        String roleName;

        public String getRoleName() {
            return roleName;
        }
    }

    public static class Links implements Serializable {
        Href self;
        Href userDivisions;

        public Href getSelf() {
            return self;
        }

        public Href getUserDivisions() {
            return userDivisions;
        }
    }

    public static class Href implements Serializable {
        String href;

        public String getHref() {
            return href;
        }
    }
}
