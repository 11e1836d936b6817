/*
 * Service type with no members; it adds nothing beyond RetrofitApi.
 */
package com.lorvotix.cnote.services;

import com.lorvotix.cnote.interceptor.RetrofitApi;

public class LoginService extends RetrofitApi
{
}
