/*
 * Holds the process-wide Application object and provides one long-lived service object per API
 * group. onCreate stores the instance. The first use of ApiTypes then builds every service, and
 * each service constructor asks getRestAdapter for a new adapter bound to the endpoint and the
 * header interceptor. Callers reach a service through getApiOfType.
 */
package com.lorvotix.cnote.interceptor;

import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.lorvotix.cnote.constants.Constants;
import com.lorvotix.cnote.services.CategoryService;
import com.lorvotix.cnote.services.DistributorService;
import com.lorvotix.cnote.services.DivisionService;
import com.lorvotix.cnote.services.EmailService;
import com.lorvotix.cnote.services.EnquiryCartService;
import com.lorvotix.cnote.services.LoginService;
import com.lorvotix.cnote.services.PricesService;
import com.lorvotix.cnote.services.ProductDistributorService;
import com.lorvotix.cnote.services.ProductService;
import com.lorvotix.cnote.services.UsersService;

import retrofit.RestAdapter;

public class ApplicationController extends MultiDexApplication {

    /**
     * Static handle set in onCreate; it stays null until then.
     */
    private static ApplicationController instance;
    Context context;

    /**
     * The services are created when ApiTypes is first used. Each constructor calls getRestAdapter,
     * so that first use must come after onCreate sets instance.
     */
    public enum ApiTypes {
        LOGIN_API(new LoginService()),
        ENQUIRY_API(new EnquiryCartService()),
        DIVISION_API(new DivisionService()),
        DISTRIBUTOR_API(new DistributorService()),
        PRODUCT_API(new ProductService()),
        PRODUCT_DISTRIBUTOR_API(new ProductDistributorService()),
        EMIL_API(new EmailService()),
        PRICES_API(new PricesService()),
        USERS_API(new UsersService()),
        CATEGORY_API(new CategoryService());


        /**
         * Created once when the enum class loads, so each service and its adapter last for the
         * whole process.
         */
        private final RetrofitApi instance;

        private ApiTypes(RetrofitApi instance) {
            this.instance = instance;
        }

        public RetrofitApi getApiType() {
            return instance;
        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        this.context=base;



    }

    public static synchronized ApplicationController getInstance() {
        return instance;
    }

  /**
   * Builds a new adapter, with its own interceptor, on every call. onCreate must have run first:
   * before that, getInstance() returns null and getApplicationContext() throws.
   */
  public static RestAdapter getRestAdapter() {

        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(Constants.BASE_ENDPOINT)
                .setRequestInterceptor(new APIRequestInterceptor(getInstance().
                        getApplicationContext()));
        return builder.build();
    }

    /**
     * RetrofitApi declares no methods, so callers cast the result to the matching service class.
     */
    public static RetrofitApi getApiOfType(ApiTypes t) {
        return  t.getApiType();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        // Has to run before anything touches ApiTypes, because the service constructors read this
        // field through getRestAdapter.
        instance = this;
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }
    }
}
