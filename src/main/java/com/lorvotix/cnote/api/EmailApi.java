package com.lorvotix.cnote.api;

import com.lorvotix.cnote.pojo.LoginUserPojo;

import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.mime.TypedInput;

/**
 * postEmailToAdmin and patchUserEmailId go to Constants.BASE_ENDPOINT; putEmailToUser goes to
 * Constants.EMAIL_BASE_ENDPOINT.
 */
public interface EmailApi {

    /**
     * Mails the body to the admin's notification addresses.
     */
    @POST("/v1/notifications/admin")
    String postEmailToAdmin(@Header("Accept") String Accept, @Header("Content-Type") String ContentType, @Body TypedInput body);

    /**
     * Mails the body to the addresses in its "emails" array.
     */
    @PUT("/v1/notifications/users")
    String putEmailToUser(@Header("Accept") String Accept, @Header("Content-Type") String ContentType, @Body TypedInput userEmailJson);

    /**
     * user is the user id.
     */
    @PATCH("/v1/users/{user}")
    LoginUserPojo patchUserEmailId(@Header("If-Match") String If_Match, @Header("Content-Type") String ContentType, @Path("user") String user, @Body TypedInput userEmail);
}
