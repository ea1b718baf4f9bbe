/*
 * Builds the HTTP client for the API server. Retrofit turns the Request interface into calls that
 * return Observables, and Gson decodes the JSON replies into the bean classes. getText wraps a
 * parameter map as a JSON body for the POST calls. toSubscribe runs a call on an io thread and
 * delivers its result on the main thread. It returns the Disposable that stops delivery.
 */
package com.haoyunapp.wanplus_api.net;

import com.google.gson.Gson;
import com.haoyunapp.wanplus_api.bean.WalletIndexBean;
import com.haoyunapp.wanplus_api.bean.main.DailySignBean;
import com.haoyunapp.wanplus_api.bean.task.WelfareBean;
import com.haoyunapp.wanplus_api.bean.wifi.GetPoolBubbleBean;
import com.haoyunapp.wanplus_api.bean.wifi.GetRandomBubbleBean;
import com.haoyunapp.wanplus_api.bean.wifi.GetWifiAdPositionBean;
import com.haoyunapp.wanplus_api.bean.wifi.GetX2BubbleBean;
import com.haoyunapp.wanplus_api.bean.wifi.LoadWifiBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import java.util.Map;

public final class ApiHelper {
    /** The API server's calls; a reply outside 2xx reaches onError. */
    public interface Request {
        @GET("wifi/loadWifi")
        Observable<LoadWifiBean> loadWifi();

        @POST("wifi/getPoolBubble")
        Observable<GetPoolBubbleBean> getPoolBubble(@Body RequestBody body);

        @GET("wallet/index1")
        Observable<WalletIndexBean> walletIndex1();

        @POST("wifi/getRandomBubble")
        Observable<GetRandomBubbleBean> getRandomBubble(@Body RequestBody body);

        @POST("wifi/getX2Bubble")
        Observable<GetX2BubbleBean> getX2Bubble(@Body RequestBody body);

        @GET("task/welfare")
        Observable<WelfareBean> welfare();

        @POST("main/dailySign")
        Observable<DailySignBean> dailySign();

        @GET("wifi/getWifiAdPosition")
        Observable<GetWifiAdPositionBean> getWifiAdPosition();
    }

    /**
     * baseUrl and request always change together under getRequest's lock, so request always
     * matches the URL it was built for.
     */
    private static String baseUrl;
    private static Request request;

    /** The base URL is the system property api.base.url. */
    public static synchronized Request getRequest() {
        // Falls back to a local server on port 8080 when the property is unset.
        String url = System.getProperty("api.base.url", "http://127.0.0.1:8080/");
        if (request == null || !url.equals(baseUrl)) {
            baseUrl = url;
            request = new Retrofit.Builder().baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(Request.class);
        }
        return request;
    }

    public static RequestBody getText(Map<String, Object> params) {
        // Each entry becomes a JSON member, e.g. a map of coin to 4 gives {"coin":4}, sent with
        // the JSON content type.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params, Map.class));
    }

    /** Runs the call on an io thread and delivers its result or error on the main thread. */
    public static <T> Disposable toSubscribe(Observable<T> observable, Consumer<? super T> onNext,
                                             Consumer<? super Throwable> onError) {
        // Both onNext and onError run on the main thread, so a handler can touch views directly;
        // disposing the result stops any delivery still pending.
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onNext, onError);
    }
}
