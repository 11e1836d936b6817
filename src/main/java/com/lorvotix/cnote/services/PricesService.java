/*
 * Posts price JSON through a Retrofit proxy that the constructor creates from
 * ApplicationController's adapter, and returns the parsed response.
 */
package com.lorvotix.cnote.services;

import com.lorvotix.cnote.api.PricesApi;
import com.lorvotix.cnote.interceptor.ApplicationController;
import com.lorvotix.cnote.interceptor.RetrofitApi;
import com.lorvotix.cnote.pojo.PricePostResponsePojo;

import retrofit.RestAdapter;
import retrofit.mime.TypedInput;

public class PricesService extends RetrofitApi {


    PricesApi pricesApi;

    public PricesService() {
        RestAdapter restAdapter = ApplicationController.getRestAdapter();
        pricesApi = restAdapter.create(PricesApi.class);
    }

    /**
     * The TypedInput body is forwarded unchanged, and the call blocks until the reply is parsed.
     */
    public PricePostResponsePojo postPrices(TypedInput priceJson)
    {
        return pricesApi.postPrices(priceJson);
    }



}
