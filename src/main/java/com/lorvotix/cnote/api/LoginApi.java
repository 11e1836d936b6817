package com.lorvotix.cnote.api;

import com.lorvotix.cnote.pojo.LoginUserPojo;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Query;

/**
 * Login calls, used on an adapter without the request interceptor, so auth is passed per call.
 */
public interface LoginApi {

    /**
     * Answers 204 when the credentials are good, 401 otherwise.
     */
    @GET("/v1/login")
    Response checkLogin(@Header("Authorization") String auth);

    @GET("/v1/users/search/findByUsername")
    LoginUserPojo getLoginDetails(@Header("Authorization") String auth, @Query("username") String username, @Query("projection") String projection);
}
