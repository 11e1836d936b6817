/*
 * Retrofit interface that posts a price record, given as a JSON body, and returns the server's
 * response.
 */
package com.lorvotix.cnote.api;

import com.lorvotix.cnote.pojo.PricePostResponsePojo;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.mime.TypedInput;

public interface PricesApi {

    @POST("/v1/prices")
    PricePostResponsePojo postPrices(@Body TypedInput priceJson);
}
