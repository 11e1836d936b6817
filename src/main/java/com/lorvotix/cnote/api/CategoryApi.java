/*
 * Retrofit interface that fetches the categories of one division, looked up by division id, as a
 * CategoryNewPojo.
 */
package com.lorvotix.cnote.api;

import com.lorvotix.cnote.pojo.CategoryNewPojo;

import retrofit.http.GET;
import retrofit.http.Query;

public interface CategoryApi {

    @GET("/v1/categories/search/findByDivisionId")
    CategoryNewPojo getCategoriesByDivisionId(@Query("divisionId") String divisionId);
}
