package com.lorvotix.cnote.api;

import com.lorvotix.cnote.pojo.DivisionPojo;
import com.lorvotix.cnote.pojo.UserDivisionPojo;

import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;
import retrofit.http.Query;

public interface DivisionApi {

    /**
     * Relative to a user's self href (its userDivisions link less the last segment).
     */
    @GET("/userDivisions")
    UserDivisionPojo getUserDivisions(@Header("Authorization") String auth, @Query("projection") String projection);

    /**
     * Relative to a user-division's href (its division link less the last segment).
     */
    @GET("/division")
    DivisionPojo getDivision(@Header("Authorization") String auth);

    @GET("/v1/users/{distributorId}/userDivisions")
    UserDivisionPojo getUserDivisionByDistributorId(@Path("distributorId") String distributorId);
}
