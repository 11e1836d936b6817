/*
 * Retrofit interface for product-distributor entries. It lists one distributor's entries with a
 * projection, patches one entry by id and posts a new entry. The write calls return the single
 * entry type nested inside the list response.
 */
package com.lorvotix.cnote.api;

import com.lorvotix.cnote.pojo.ProductsDistributorResponsePojo;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedInput;

public interface ProductDistributorApi {

    /**
     * pagesize caps how many entries come back. The method has no page parameter, so only the
     * first page is read.
     */
    @GET("/v1/productDistributors/search/findByDistributorId")
    ProductsDistributorResponsePojo getDistributorProductsWithDP(@Query("distributorId") String distributorId, @Query("size") int pagesize, @Query("projection") String projection);

    /**
     * endPoint is the product-distributor id.
     */
    @PATCH("/v1/productDistributors/{endPoint}")
    ProductsDistributorResponsePojo.Embedded.productDistributors patchProductDistributor(@Path("endPoint") String endPoint, @Body TypedInput priceJson);

    @POST("/v1/productDistributors")
    ProductsDistributorResponsePojo.Embedded.productDistributors postProductDistributor(@Body TypedInput LineItemJson);
}
