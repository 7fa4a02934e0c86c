/*
 * Builds Retrofit service proxies that all share one statically configured OkHttp client, and
 * collects multipart form parts through a singleton builder. createApi pairs that client with
 * RxJava2 call adapters and Gson conversion. For forms, call getInstance() first, then
 * addParameter() for each field, then bulider() to take the map.
 */
package com.valbelor.com.helper;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.valbelor.com.helper.okhttp.CacheInterceptor;
import com.valbelor.com.utils.interceptor.ShopCartInterceptor;
import com.sanchuan.hyj.comm.utils.AppUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitCreateHelper {

    private static volatile RetrofitCreateHelper mInstance;

    /**
     * Entries stay in this map across calls on the singleton. bulider() hands out this same map,
     * and getInstance() starts each form with a new, empty one.
     */
    private Map<String, RequestBody> params=new HashMap<>();

    /**
     * 调试需要直接抓包，请将level设置为BODY级别，
     * 发布产品或者测试产品请将level设置为NONE状态
     */
    public static final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor()
            .setLevel(HttpLoggingInterceptor.Level.NONE);
    /**
     * Cookies persist in SharedPreferences and so survive restarts; AppUtils.getContext() runs
     * when this class is first loaded, so it must already return a context by then.
     */
    public static final ClearableCookieJar cookieJar =
            new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(AppUtils.getContext()));
    public static CacheInterceptor cacheInterceptor = new CacheInterceptor();

    public static final int TIMEOUT_CONNECTION = 15;
    public static final int TIMEOUT_READ = 15;
    /**
     * Application interceptors run in order, logging and then ShopCartInterceptor, once per call;
     * cacheInterceptor is a network interceptor, so it sees only requests that actually reach the
     * network.
     */
    public static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .addInterceptor(new ShopCartInterceptor())
            .addNetworkInterceptor(cacheInterceptor)
            .cookieJar(cookieJar)
            .connectTimeout(TIMEOUT_CONNECTION, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_READ, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_READ, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build();

    public static <T> T createApi(Class<T> clazz, String baseUrl) {
        // Builds a new Retrofit on each call; Retrofit rejects a baseUrl whose path does not end
        // in "/".
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(clazz);
    }

    //添加参数
    public RetrofitCreateHelper addParameter(String key,Object value){
        if (value instanceof File){
            RequestBody file=RequestBody.create(MediaType.parse("multipart/form-data;charset=UTF-8"), (File)value);
            // When Retrofit writes this key into name="..." of the part header, the appended text
            // closes the quote and adds a filename: key avatar with file a.png becomes
            // name="avatar"; filename="a.png".
            params.put(key+"\"; filename=\""+((File) value).getName(),file);
        }else if (value instanceof String){
            RequestBody text=RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), (String) value);
            // A repeated key replaces its earlier value, and values that are neither File nor
            // String, including null, are not added.
            params.put(key,text);
        }
        return this;
    }
    public Map<String, RequestBody> bulider() {
        return params;
    }

    public static RetrofitCreateHelper getInstance() {
        if (mInstance == null) {
            synchronized (RetrofitCreateHelper.class) {
                if (mInstance == null) {
                    mInstance = new RetrofitCreateHelper();
                }
            }
        }
        mInstance.params = new HashMap<>();
        return mInstance;
    }
}
