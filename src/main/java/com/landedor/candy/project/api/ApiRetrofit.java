/*
 * Lazily builds one Retrofit-backed ApiService shared by the whole app, using an OkHttp client
 * whose interceptors run in the order they are added. Each request first gets the stored token
 * header, then is logged with full bodies, and any response that is not 2xx has its code passed to
 * ErrorCode before being returned.
 */
package com.landedor.candy.project.api;

import com.landedor.candy.project.BaseApplication;
import com.landedor.candy.project.R;
import com.landedor.candy.project.api.interceptor.LogInterceptor;
import com.landedor.candy.project.utils.SPUtils;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiRetrofit {
    private static ApiRetrofit instance;
    private final ApiService mApiService;

    private ApiRetrofit() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(LogInterceptor.INSTANCE.InterceptorLog());
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("token", SPUtils.getStrValue("token")).build()))
                .addInterceptor(logging)
                .addInterceptor(chain -> {
                    Response response = chain.proceed(chain.request());
                    int code = response.code();
                    // codeTips posts its toast to the main thread and returns, so it runs on this one.
                    if (!response.isSuccessful()) {
                        ErrorCode.INSTANCE.codeTips(code);
                    }
                    return response;
                })
                .build();
        mApiService = new Retrofit.Builder()
                .baseUrl(BaseApplication.getContext().getString(R.string.base_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * Synchronized so that concurrent first calls build a single client.
     */
    public static synchronized ApiRetrofit getInstance() {
        if (instance == null) {
            instance = new ApiRetrofit();
        }
        return instance;
    }

    public ApiService getmApiService() {
        return mApiService;
    }
}
