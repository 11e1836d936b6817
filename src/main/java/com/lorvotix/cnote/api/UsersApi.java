/*
 * Retrofit interface for user records: listing users, creating one, assigning a role and a
 * division, and patching a user by id, for example to set a new password. Request bodies are JSON
 * passed as TypedInput.
 */
package com.lorvotix.cnote.api;

import com.lorvotix.cnote.pojo.CreateUserResponsePojo;
import com.lorvotix.cnote.pojo.LoginUserPojo;
import com.lorvotix.cnote.pojo.UserDivisionResponsePojo;
import com.lorvotix.cnote.pojo.UserRoleResponsePojo;
import com.lorvotix.cnote.pojo.UsersGetResponsePojo;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedInput;

public interface UsersApi {

    /**
     * sort uses the "field,direction" form; for example, "created,desc" lists the newest users
     * first.
     */
    @GET("/v1/users")
    UsersGetResponsePojo getUsersAll(@Query("size") int size, @Query("sort") String sort);

    @POST("/v1/users")
    CreateUserResponsePojo postUser(@Body TypedInput typedInput);

    @POST("/v1/userRoles")
    UserRoleResponsePojo postAssignRole(@Body TypedInput assignRoleJson);

    @POST("/v1/userDivisions")
    UserDivisionResponsePojo postUserDivision(@Body TypedInput setDivisionJson);

    /**
     * endPoint is the user id.
     */
    @PATCH("/v1/users/{endPoint}")
    LoginUserPojo patchUserPassword(@Path("endPoint") String endPoint, @Body TypedInput userPassword);
}
