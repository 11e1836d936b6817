/*
 * Provides one division lookup by distributor id. It delegates to a Retrofit proxy created from
 * ApplicationController's adapter when the service is constructed.
 */
package com.lorvotix.cnote.services;

import com.lorvotix.cnote.api.DivisionApi;
import com.lorvotix.cnote.interceptor.ApplicationController;
import com.lorvotix.cnote.interceptor.RetrofitApi;
import com.lorvotix.cnote.pojo.UserDivisionPojo;

import retrofit.RestAdapter;

public class DivisionService extends RetrofitApi {

    DivisionApi divisionApi;

    public DivisionService() {
        RestAdapter restAdapter = ApplicationController.getRestAdapter();
        divisionApi = restAdapter.create(DivisionApi.class);
    }


    /**
     * The id passes through untouched; any formatting is left to the API interface.
     */
    public UserDivisionPojo getUserDivisionByDistributorId(String distributorId)
    {
        return  divisionApi.getUserDivisionByDistributorId(distributorId);
    }
}
