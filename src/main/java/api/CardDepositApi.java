/*
 * Declares card and partner payment calls against the payment URL; the client is created once, the
 * first time getInstance touches Holder.
 */
package api;

import com.selvetia.totogaming.model.rest.data.request.account.payment.PayDepositByCardRequest;
import com.selvetia.totogaming.model.rest.data.response.ResponseData;
import com.selvetia.totogaming.model.rest.data.response.account.payment.deposit.MakePaymentResponse;

import java.util.Map;

import app.util.UrlProvider;

import io.reactivex.rxjava3.core.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The payment service's partner payments and deposits by an attached card.
 */
public interface CardDepositApi {

    static CardDepositApi getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Holder is initialised only on the first getInstance call, and the JVM runs that
     * initialisation once.
     */
    final class Holder {
        static final CardDepositApi INSTANCE = ApiClient.create(UrlProvider.getPaymentUrl(), CardDepositApi.class);
    }

    /**
     * The Map is sent as a JSON object with its keys as given.
     */
    @POST("makePayment")
    Single<ResponseData<MakePaymentResponse>> makePayment(@Body Map<String, Object> request);

    @POST("makeNewPayment")
    Single<ResponseData<MakePaymentResponse>> makeNewPayment(@Body Map<String, Object> request);

    @POST("depositByCard")
    Single<ResponseData<Object>> depositByCard(@Body PayDepositByCardRequest request);
}
