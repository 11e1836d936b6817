/*
 * Sends admin and user email requests and patches a user's email, through a Retrofit proxy built
 * from ApplicationController's adapter.
 */
package com.lorvotix.cnote.services;

import com.lorvotix.cnote.api.EmailApi;
import com.lorvotix.cnote.interceptor.ApplicationController;
import com.lorvotix.cnote.interceptor.RetrofitApi;
import com.lorvotix.cnote.pojo.LoginUserPojo;

import retrofit.RestAdapter;
import retrofit.mime.TypedInput;

public class EmailService extends RetrofitApi {

    EmailApi emailApi;

    public EmailService() {
        RestAdapter restAdapter = ApplicationController.getRestAdapter();
        emailApi = restAdapter.create(EmailApi.class);
    }

    /**
     * Accept and content type arrive as arguments, in addition to the JSON headers that the
     * interceptor always adds.
     */
    public String postEmailToAdmin(String Accept,String ContentType,TypedInput body)
    {
        return emailApi.postEmailToAdmin(Accept,ContentType,body);
    }


    public String putEmailToUser(String Accept,String ContentType,TypedInput userEmailJson)
    {
        return emailApi.putEmailToUser(Accept,ContentType,userEmailJson);
    }

    /**
     * Arguments go in the API method's order: If_Match, content type, user, then body.
     */
    public LoginUserPojo patchUserEmailId(String If_Match,String ContentType,String user,TypedInput userEmail)
    {

        return emailApi.patchUserEmailId(If_Match,ContentType,user,userEmail);
    }


}
