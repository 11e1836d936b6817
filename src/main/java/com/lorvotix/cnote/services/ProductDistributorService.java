/*
 * Reads and updates product-distributor records for a distributor, through a Retrofit proxy built
 * from ApplicationController's adapter in the constructor.
 */
package com.lorvotix.cnote.services;

import com.lorvotix.cnote.api.ProductDistributorApi;
import com.lorvotix.cnote.interceptor.ApplicationController;
import com.lorvotix.cnote.interceptor.RetrofitApi;
import com.lorvotix.cnote.pojo.ProductsDistributorResponsePojo;

import retrofit.RestAdapter;
import retrofit.mime.TypedInput;

public class ProductDistributorService extends RetrofitApi {


    ProductDistributorApi productDistributorApi;

    public ProductDistributorService()
    {
        RestAdapter restAdapter = ApplicationController.getRestAdapter();
        productDistributorApi = restAdapter.create(ProductDistributorApi.class);

    }

    /**
     * Arguments are the distributor id, then page size, then projection, matching the API method.
     * Swapping size and projection would not compile, because their types differ.
     */
    public ProductsDistributorResponsePojo getDistributorProductsWithDP(String distributorId, int pagesize, String projection)
    {
        return productDistributorApi.getDistributorProductsWithDP(distributorId,pagesize,projection);
    }

    /**
     * Patch and post both return the nested productDistributors type, a single record, rather than
     * the paged wrapper.
     */
    public ProductsDistributorResponsePojo.Embedded.productDistributors patchProductDistributor(String endPoint,TypedInput priceJson)
    {

        return productDistributorApi.patchProductDistributor(endPoint,priceJson);

    }


    public ProductsDistributorResponsePojo.Embedded.productDistributors postProductDistributor(TypedInput LineItemJson)
    {
        return productDistributorApi.postProductDistributor(LineItemJson);
    }

}
