/*
 * Forwards distributor and customer calls to a Retrofit proxy that the constructor builds from
 * ApplicationController's adapter, so every request carries the interceptor's headers. The post
 * methods take ready-made JSON bodies as TypedInput, and the get methods pass a page size and a
 * sort string through unchanged.
 */
package com.lorvotix.cnote.services;

import com.lorvotix.cnote.api.DistributorApi;
import com.lorvotix.cnote.interceptor.ApplicationController;
import com.lorvotix.cnote.interceptor.RetrofitApi;
import com.lorvotix.cnote.pojo.CreateCustomerResponsePojo;
import com.lorvotix.cnote.pojo.CreateUserResponsePojo;
import com.lorvotix.cnote.pojo.CustomersGetResponsePojo;
import com.lorvotix.cnote.pojo.DistributorsGetResponsePojo;
import com.lorvotix.cnote.pojo.UserDivisionResponsePojo;
import com.lorvotix.cnote.pojo.UserRoleResponsePojo;

import retrofit.RestAdapter;
import retrofit.mime.TypedInput;

public class DistributorService extends RetrofitApi {


    DistributorApi distributorApi;

    public DistributorService() {
        RestAdapter restAdapter = ApplicationController.getRestAdapter();
        distributorApi = restAdapter.create(DistributorApi.class);
    }

    /**
     * The body is sent as given, with no checks here; the caller builds the JSON.
     */
    public CreateUserResponsePojo postDistributor(TypedInput createUserJson)
    {
        return distributorApi.postDistributor(createUserJson);
    }

    public UserRoleResponsePojo postAssignRole(TypedInput assignRoleJson)
    {
        return distributorApi.postAssignRole(assignRoleJson);
    }

    public UserDivisionResponsePojo postUserDivision(TypedInput setDivisionJson)
    {
        return distributorApi.postUserDivision(setDivisionJson);
    }

    /**
     * Each method returns the parsed response directly, so the call blocks its thread until the
     * server answers.
     */
    public DistributorsGetResponsePojo getDistibutorsAll(int size,String Sort)
    {
        return distributorApi.getDistibutorsAll(size,Sort);
    }

    public CustomersGetResponsePojo getCustomersAll(int size,String sort)
    {
        return distributorApi.getCustomersAll(size,sort);
    }


    public CreateCustomerResponsePojo postCustomer(TypedInput customerJson)
    {
        return distributorApi.postCustomer(customerJson);
    }
}
