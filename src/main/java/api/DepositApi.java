/*
 * Declares the deposit, transfer and balance calls on the web API. DataManager.refreshBalance
 * reads getBalance, and a deposit's reply comes back untyped, in the shape
 * ErrorParser.parseErrorCodes reads.
 */
package api;

import com.selvetia.totogaming.model.rest.data.request.api.MakeDepositRequest;
import com.selvetia.totogaming.model.rest.data.request.api.MakeTellCellPaymentRequest;
import com.selvetia.totogaming.model.rest.data.request.payment.SportCasinoPayload;
import com.selvetia.totogaming.model.rest.data.response.ResponseData;
import com.selvetia.totogaming.model.rest.data.response.account.balance.UserBalanceDetails;
import com.selvetia.totogaming.model.rest.data.response.account.payment.deposit.DepositItem;
import com.selvetia.totogaming.model.rest.data.response.bet.DepositOptions;

import java.util.List;

import app.util.UrlProvider;

import io.reactivex.rxjava3.core.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The platform's deposit and balance endpoints. A deposit replies with the new deposit id, or
 * with its error codes.
 */
public interface DepositApi {

    static DepositApi getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Built once, on the first getInstance call, from the web API URL.
     */
    final class Holder {
        static final DepositApi INSTANCE = ApiClient.create(UrlProvider.getWebApiUrl(), DepositApi.class);
    }

    @GET("deposit/items")
    Single<List<DepositItem>> getDepositItems();

    /**
     * Typed as Object because the body is either an id or an error object. With the app's mapper,
     * a JSON object arrives as a Map, which is what ErrorParser.parseErrorCodes checks for.
     */
    @POST("deposit/make")
    Single<Object> makeDeposit(@Body MakeDepositRequest request);

    @POST("deposit/tellCell")
    Single<Object> makeTellCellDeposit(@Body MakeTellCellPaymentRequest request);

    @GET("deposit/options")
    Single<ResponseData<DepositOptions>> getDepositOptions();

    @POST("account/transferSportCasino")
    Single<ResponseData> transferSportCasino(@Body SportCasinoPayload payload);

    @GET("account/balance")
    Single<ResponseData<UserBalanceDetails>> getBalance();
}
