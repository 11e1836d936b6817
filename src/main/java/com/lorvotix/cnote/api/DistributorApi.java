/*
 * Retrofit interface for creating a user and giving it a role and a division, and for reading and
 * creating customers. Create calls take a prebuilt JSON body as TypedInput and return the server's
 * record. The two GET methods call the same path and differ only in the type the response is
 * parsed into.
 */
package com.lorvotix.cnote.api;

import com.lorvotix.cnote.pojo.CreateCustomerResponsePojo;
import com.lorvotix.cnote.pojo.CreateUserResponsePojo;
import com.lorvotix.cnote.pojo.CustomersGetResponsePojo;
import com.lorvotix.cnote.pojo.DistributorsGetResponsePojo;
import com.lorvotix.cnote.pojo.UserDivisionResponsePojo;
import com.lorvotix.cnote.pojo.UserRoleResponsePojo;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.mime.TypedInput;

/**
 * The v1/distributors resource holds the customers.
 */
public interface DistributorApi {

    @POST("/v1/users")
    CreateUserResponsePojo postDistributor(@Body TypedInput createUserJson);

    @POST("/v1/userRoles")
    UserRoleResponsePojo postAssignRole(@Body TypedInput assignRoleJson);

    @POST("/v1/userDivisions")
    UserDivisionResponsePojo postUserDivision(@Body TypedInput setDivisionJson);

    @GET("/v1/distributors")
    DistributorsGetResponsePojo getDistibutorsAll(@Query("size") int size, @Query("sort") String Sort);

    @GET("/v1/distributors")
    CustomersGetResponsePojo getCustomersAll(@Query("size") int size, @Query("sort") String sort);

    @POST("/v1/distributors")
    CreateCustomerResponsePojo postCustomer(@Body TypedInput customerJson);
}
