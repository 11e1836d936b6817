/*
 * Lists, creates and updates users, and assigns roles and divisions, through a Retrofit proxy
 * built from ApplicationController's adapter.
 */
package com.lorvotix.cnote.services;

import com.lorvotix.cnote.api.UsersApi;
import com.lorvotix.cnote.interceptor.ApplicationController;
import com.lorvotix.cnote.interceptor.RetrofitApi;
import com.lorvotix.cnote.pojo.CreateUserResponsePojo;
import com.lorvotix.cnote.pojo.LoginUserPojo;
import com.lorvotix.cnote.pojo.UserDivisionResponsePojo;
import com.lorvotix.cnote.pojo.UserRoleResponsePojo;
import com.lorvotix.cnote.pojo.UsersGetResponsePojo;

import retrofit.RestAdapter;
import retrofit.http.Body;
import retrofit.mime.TypedInput;

public class UsersService extends RetrofitApi {


    UsersApi usersApi;

    public UsersService() {
        RestAdapter restAdapter = ApplicationController.getRestAdapter();
        usersApi = restAdapter.create(UsersApi.class);
    }

    /**
     * Size and sort pass through unchanged, and the call blocks until the list is parsed.
     */
    public UsersGetResponsePojo getUsersAll(int size, String sort)
    {
        return usersApi.getUsersAll(size,sort);
    }

    /**
     * Creating a user, assigning a role and assigning a division are three separate posts, each
     * taking its own prebuilt JSON body.
     */
    public CreateUserResponsePojo postUser(@Body TypedInput typedInput)
    {

        return usersApi.postUser(typedInput);
    }
    public UserRoleResponsePojo postAssignRole(@Body TypedInput assignRoleJson)
    {
        return usersApi.postAssignRole(assignRoleJson);
    }

    public UserDivisionResponsePojo postUserDivision(@Body TypedInput setDivisionJson)
    {
        return usersApi.postUserDivision(setDivisionJson);
    }

    /**
     * The caller supplies the endpoint, which selects the record being patched.
     */
    public LoginUserPojo patchUserPassword(String endPoint, @Body TypedInput userPassword)
    {
        return usersApi.patchUserPassword(endPoint,userPassword);
    }


}
