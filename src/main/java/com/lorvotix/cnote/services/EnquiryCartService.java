/*
 * Creates enquiry carts and their line items, and reads carts back page by page for admins or
 * distributors. Each method forwards to a Retrofit proxy that the constructor builds from
 * ApplicationController's adapter.
 */
package com.lorvotix.cnote.services;

import com.lorvotix.cnote.api.EnquiryCartApi;
import com.lorvotix.cnote.interceptor.ApplicationController;
import com.lorvotix.cnote.interceptor.RetrofitApi;
import com.lorvotix.cnote.pojo.EnquiryCartLineItemResponsePojo;
import com.lorvotix.cnote.pojo.EnquiryCartResponsePojo;
import com.lorvotix.cnote.pojo.EnquiryLineItemResponseByIdPojo;
import com.lorvotix.cnote.pojo.EnquriyCartGetAdminResponsePojo;

import retrofit.RestAdapter;
import retrofit.mime.TypedInput;

public class EnquiryCartService extends RetrofitApi {


    EnquiryCartApi enquiryCartApi;

    public EnquiryCartService() {
        RestAdapter restAdapter = ApplicationController.getRestAdapter();
        enquiryCartApi = restAdapter.create(EnquiryCartApi.class);
    }

    /**
     * The cart and its line items go in separate posts, each with its own prebuilt JSON body.
     */
    public EnquiryCartResponsePojo postEnquiryCart(TypedInput typedInput)
    {
       return enquiryCartApi.postEnquiryCart(typedInput);
    }

    public EnquiryCartLineItemResponsePojo postEnquiryCartLineItem(TypedInput LineItemJson)
    {
        return enquiryCartApi.postEnquiryCartLineItem(LineItemJson);
    }

    /**
     * Projection, page size and page index pass through unchanged; paging is left to the server.
     */
    public EnquriyCartGetAdminResponsePojo getEnquiryCartsForAdmin(String projection,final int pagesize,int page)
    {
        return enquiryCartApi.getEnquiryCartsForAdmin(projection,pagesize,page);
    }
    public EnquiryLineItemResponseByIdPojo getEnquiryLineItemById(String lineItemId)
    {
        return enquiryCartApi.getEnquiryLineItemById(lineItemId);
    }


    /**
     * Takes an endpoint argument ahead of the paging values, so the caller supplies the
     * distributor-specific address.
     */
    public EnquriyCartGetAdminResponsePojo getEnquiryCartsForDistributor(String endPoint,String projection,int pageSize,int page)
    {
        return enquiryCartApi.getEnquiryCartsForDistributor(endPoint,projection,pageSize,page);
    }


}
