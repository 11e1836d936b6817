/*
 * Retrofit interface for products: creating one, patching one by id, reading one by id, and
 * several paged searches. The searches take a projection, a page size and a page index, plus a
 * sort where present. Name searches match any product whose name contains the given text, ignoring
 * case.
 */
package com.lorvotix.cnote.api;

import com.lorvotix.cnote.pojo.Product;
import com.lorvotix.cnote.pojo.ProductPostResponsePojo;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedInput;

public interface ProductApi {

    @POST("/v1/products")
    ProductPostResponsePojo postProduct(@Body TypedInput typedInput);

    /**
     * Returns all products of one division, one page per call, in the paged Product wrapper.
     */
    @GET("/v1/products/search/findByDivisionId")
    Product getProductsByDivisionId(@Query("divisionId") String divisionId, @Query("projection") String projection, @Query("size") int size, @Query("page") int page);

    /**
     * endPoint is the product id.
     */
    @PATCH("/v1/products/{endPoint}")
    Product.ProductData patchProduct(@Path("endPoint") String endPoint, @Body TypedInput productJson);

    /**
     * Its one caller passes a category id as divisionId, so the search filters by category.
     */
    @GET("/v1/products/search/findByProductContainingIgnoreCaseAndCategoryId")
    Product getProductsByDivisionIdWithLazyLoading(@Query("product") String product, @Query("categoryId") String divisionId, @Query("projection") String projection, @Query("size") int size, @Query("page") int page, @Query("sort") String sort);

    /**
     * The same case-insensitive name search as the category-filtered method, but with no category
     * filter.
     */
    @GET("/v1/products/search/findByProductContainingIgnoreCase")
    Product searchProductInAllDivisions(@Query("product") String product, @Query("projection") String projection, @Query("size") int size, @Query("page") int page, @Query("sort") String sort);

    /**
     * Returns a single Product.ProductData rather than the paged Product wrapper.
     */
    @GET("/v1/products/{productId}")
    Product.ProductData getProductByProdouctId(@Path("productId") String productId);
}
