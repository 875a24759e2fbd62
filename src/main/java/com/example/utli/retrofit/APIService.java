/*
 * Builds Retrofit implementations of service interfaces, with RxJava call adapters and Gson
 * parsing.
 */
package com.example.utli.retrofit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 服务器接口的创建入口。地址取系统属性 api.base.url（每次调用时读取），默认本机 8080 端口。
 */
public class APIService {

    public static final String BASE_URL = "http://127.0.0.1:8080/";

    public static <T> T create(Class<T> service) {
        // Retrofit rejects a base URL whose path does not end in a slash, so an api.base.url
        // override needs the trailing slash.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.base.url", BASE_URL))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(service);
    }
}
