/*
 * Creates, reads, searches and patches products through a Retrofit proxy built in the constructor
 * from ApplicationController's adapter. List queries return the paged Product wrapper, while
 * single-record calls return its nested ProductData.
 */
package com.lorvotix.cnote.services;

import com.lorvotix.cnote.api.ProductApi;
import com.lorvotix.cnote.interceptor.ApplicationController;
import com.lorvotix.cnote.interceptor.RetrofitApi;
import com.lorvotix.cnote.pojo.Product;
import com.lorvotix.cnote.pojo.ProductPostResponsePojo;

import retrofit.RestAdapter;
import retrofit.mime.TypedInput;

public class ProductService extends RetrofitApi {


    ProductApi productApi;

    public ProductService() {
        RestAdapter restAdapter = ApplicationController.getRestAdapter();
        productApi = restAdapter.create(ProductApi.class);
    }

    public ProductPostResponsePojo postProduct(TypedInput typedInput)
    {
        return productApi.postProduct(typedInput);
    }

    /**
     * Paging values pass straight through. This method sends no sort value, unlike the
     * lazy-loading variant.
     */
    public Product getProductsByDivisionId(String divisionId, final String projection, final int size, int page) {
        return productApi.getProductsByDivisionId(divisionId,projection,size,page);
    }

    public Product.ProductData patchProduct(String endPoint,TypedInput productJson)
    {

        return productApi.patchProduct(endPoint,productJson);

    }

    /**
     * Adds a product search term and a sort string to the division query; the argument order must
     * match the API method.
     */
    public Product getProductsByDivisionIdWithLazyLoading(String product,String divisionId,final String projection,final int size,final int page, final String sort) {
        return productApi.getProductsByDivisionIdWithLazyLoading(product,divisionId,projection,size,page,sort);
    }

    /**
     * Same search without a division id, so the results span all divisions.
     */
    public Product searchProductInAllDivisions(String product,String projection,int size,int page,String sort)
    {
        return productApi.searchProductInAllDivisions(product,projection,size,page,sort);
    }

    public Product.ProductData getProductByProdouctId(String productId)
    {
        return productApi.getProductByProdouctId(productId);
    }

}
