/*
 * Gson maps the page's "_embedded" object onto Embedded, whose users list holds one
 * CreateUserResponsePojo per user; a missing key leaves that getter returning null.
 */
package com.lorvotix.cnote.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of the users resource.
 */
public class UsersGetResponsePojo {

    @SerializedName("_embedded")
    Embedded embedded;

    public Embedded getEmbedded() {
        return embedded;
    }

    public static class Embedded {
        List<CreateUserResponsePojo> users;

        public List<CreateUserResponsePojo> getUsers() {
            return users;
        }
    }
}
