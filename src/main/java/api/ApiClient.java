/*
 * Builds the Retrofit clients that every API interface in the app shares. create wires in a base
 * URL, the app-wide Jackson mapper from JsonConverter and an RxJava 3 adapter whose calls
 * subscribe on the io scheduler, so callers must observeOn the main thread before touching views
 * or LiveData. getService keeps one lazily built Service for account calls against the web API
 * URL.
 */
package api;

import com.selvetia.totogaming.model.rest.data.request.account.ChangePasswordRequest;
import com.selvetia.totogaming.model.rest.data.request.account.verification.VerifyEmailPhoneRequest;
import com.selvetia.totogaming.model.rest.data.response.ResponseData;

import app.util.JsonConverter;
import app.util.UrlProvider;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit clients of the platform's REST API; calls run on the io scheduler.
 */
public final class ApiClient {

    /**
     * Account endpoints; each relative path resolves against the web API base URL given to create.
     */
    public interface Service {
        @POST("account/changePassword")
        Single<ResponseData> changePassword(@Body ChangePasswordRequest request);

        @POST("account/sendCode")
        Single<ResponseData> sendCode();

        @POST("account/verify")
        Single<ResponseData> verify();

        @POST("account/sendEmailPhoneCode")
        Single<ResponseData> sendEmailPhoneCode(@Body VerifyEmailPhoneRequest request);

        @POST("account/verifyEmailPhone")
        Single<ResponseData> verifyEmailPhone(@Body VerifyEmailPhoneRequest request);
    }

    private static Service service;

    public static Service getService() {
        // Built on the first call and reused after that.
        if (service == null) {
            service = create(UrlProvider.getWebApiUrl(), Service.class);
        }
        return service;
    }

    public static <S> S create(String baseUrl, Class<S> serviceType) {
        // Makes a new Retrofit instance on every call, so each interface's Holder calls this once
        // and keeps the result.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(JacksonConverterFactory.create(JsonConverter.getMapper()))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(serviceType);
    }
}
