/*
 * Wraps the category API. The constructor builds a Retrofit proxy from ApplicationController's
 * adapter factory, and the single method forwards a division id and returns the parsed result.
 */
package com.lorvotix.cnote.services;

import com.lorvotix.cnote.api.CategoryApi;
import com.lorvotix.cnote.interceptor.ApplicationController;
import com.lorvotix.cnote.interceptor.RetrofitApi;
import com.lorvotix.cnote.pojo.CategoryNewPojo;

import retrofit.RestAdapter;

public class CategoryService extends RetrofitApi {


    CategoryApi categoryApi;

    public CategoryService() {
        RestAdapter restAdapter = ApplicationController.getRestAdapter();
        categoryApi = restAdapter.create(CategoryApi.class);
    }

    public CategoryNewPojo getCategoriesByDivisionId(String divisionId)
    {
        return categoryApi.getCategoriesByDivisionId(divisionId);
    }
}
