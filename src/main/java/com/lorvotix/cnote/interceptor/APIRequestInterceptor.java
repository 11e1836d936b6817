/*
 * Adds an Authorization header and JSON Accept and Content-type headers to each request sent
 * through the RestAdapter that ApplicationController builds.
 */
package com.lorvotix.cnote.interceptor;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lorvotix.cnote.constants.ConstantsMethods;

import retrofit.RequestInterceptor;

public class APIRequestInterceptor implements RequestInterceptor {

    Context context;

    public APIRequestInterceptor(Context context) {
        this.context=context;
    }

    @Override
    public void intercept(RequestFacade requestFacade) {

        // Preferences are read on every request, so changed credentials apply to the next call
        // without rebuilding anything. A missing key falls back to an empty string.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String username = pref.getString("uname","");
        String pwd = pref.getString("pass","");

        String auth = ConstantsMethods.convertBase64(username,pwd);

        requestFacade.addHeader("Authorization",auth);
        requestFacade.addHeader("Content-type", "application/json");
        requestFacade.addHeader("Accept", "application/json");

    }
}
