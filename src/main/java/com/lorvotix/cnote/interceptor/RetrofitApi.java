/*
 * Empty common base type that lets ApiTypes hold every service class.
 */
package com.lorvotix.cnote.interceptor;

public class RetrofitApi {

    public RetrofitApi() {
    }
}
