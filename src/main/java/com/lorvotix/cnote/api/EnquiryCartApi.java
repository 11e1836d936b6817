/*
 * Retrofit interface for enquiry carts and their line items: posting a cart, posting a line item,
 * reading one line item by id, and paging through carts. Carts can be paged either all together or
 * for one user. Each paged read takes a projection naming the server view to embed, a page size
 * and a page index.
 */
package com.lorvotix.cnote.api;

import com.lorvotix.cnote.pojo.EnquiryCartLineItemResponsePojo;
import com.lorvotix.cnote.pojo.EnquiryCartResponsePojo;
import com.lorvotix.cnote.pojo.EnquiryLineItemResponseByIdPojo;
import com.lorvotix.cnote.pojo.EnquriyCartGetAdminResponsePojo;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedInput;

public interface EnquiryCartApi {

    @POST("/v1/enquiryCarts")
    EnquiryCartResponsePojo postEnquiryCart(@Body TypedInput typedInput);

    @POST("/v1/enquiryCartLineItems")
    EnquiryCartLineItemResponsePojo postEnquiryCartLineItem(@Body TypedInput LineItemJson);

    /**
     * Lists every cart, one page per call; callers step page to load further carts.
     */
    @GET("/v1/enquiryCarts")
    EnquriyCartGetAdminResponsePojo getEnquiryCartsForAdmin(@Query("projection") String projection, @Query("size") int pagesize, @Query("page") int page);

    /**
     * lineItemId is inserted as the last path segment.
     */
    @GET("/v1/enquiryCartLineItems/{lineItemId}")
    EnquiryLineItemResponseByIdPojo getEnquiryLineItemById(@Path("lineItemId") String lineItemId);

    /**
     * endPoint is the user id whose carts are listed.
     */
    @GET("/v1/enquiryCarts/search/findByUserId")
    EnquriyCartGetAdminResponsePojo getEnquiryCartsForDistributor(@Query("userId") String endPoint, @Query("projection") String projection, @Query("size") int pageSize, @Query("page") int page);
}
