/*
 * Declares the payment service's calls. gateways lists the payment systems, and fields gives one
 * system's fields by its id. The remaining methods fetch a gateway's bank, amount or currency list
 * from a URL passed at call time, each parsed into its own response type. The single client is
 * created from the payment URL the first time getInstance is called.
 */
package api;

import com.selvetia.totogaming.model.rest.data.response.JetAnindaAmountList;
import com.selvetia.totogaming.model.rest.data.response.JetAnindaBankList;
import com.selvetia.totogaming.model.rest.data.response.JetAnindaBankTransferAmountList;
import com.selvetia.totogaming.model.rest.data.response.account.payment.PaymentFields;
import com.selvetia.totogaming.model.rest.data.response.account.payment.PaymentItem;
import com.selvetia.totogaming.model.rest.data.response.account.payment.cannonbet.CoinPaymentResponse;
import com.selvetia.totogaming.model.rest.data.response.account.payment.cannonbet.GoPayProAmountList;
import com.selvetia.totogaming.model.rest.data.response.account.payment.cannonbet.GoPayProBankItem;
import com.selvetia.totogaming.model.rest.data.response.account.payment.interbet.InterKassaOutputPayways;
import com.selvetia.totogaming.model.rest.data.response.account.payment.portbet.AdditionalParameterItem;
import com.selvetia.totogaming.model.rest.data.response.account.payment.portbet.EnvoyPayAmountList;
import com.selvetia.totogaming.model.rest.data.response.account.payment.portbet.EnvoyPayBankList;
import com.selvetia.totogaming.model.rest.data.response.account.payment.portbet.ExpressQrBankList;
import com.selvetia.totogaming.model.rest.data.response.account.payment.portbet.HavaleBankList;
import com.selvetia.totogaming.model.rest.data.response.account.payment.portbet.HavalePayAmountList;
import com.selvetia.totogaming.model.rest.data.response.account.payment.portbet.PayGigaAmountsResponse;
import com.selvetia.totogaming.model.rest.data.response.account.payment.portbet.PayGigaBankList;
import com.selvetia.totogaming.model.rest.data.response.account.payment.portbet.RocketPayBankList;

import java.util.LinkedHashMap;
import java.util.List;

import app.util.UrlProvider;

import io.reactivex.rxjava3.core.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The payment service's partner gateways and their choice lists. A list is read from the URL that
 * the gateway's payment fields give (relative ones resolve against the payment URL).
 */
public interface PaymentApi {

    static PaymentApi getInstance() {
        return Holder.INSTANCE;
    }

    final class Holder {
        /**
         * Holder's static field is initialised once, on first access from getInstance.
         */
        static final PaymentApi INSTANCE = ApiClient.create(UrlProvider.getPaymentUrl(), PaymentApi.class);
    }

    @GET("gateways")
    Single<List<PaymentItem>> paymentItems();

    /**
     * paymentSystemId is sent as a query parameter, e.g. fields?paymentSystemId=5.
     */
    @GET("fields")
    Single<List<PaymentFields>> paymentFields(@Query("paymentSystemId") int paymentSystemId);

    @GET
    Single<List<GoPayProBankItem>> goPayProBanks(@Url String url);

    @GET
    Single<GoPayProAmountList> goPayProAmounts(@Url String url);

    /**
     * A LinkedHashMap keeps the currencies in the order of the JSON keys, so lists built from it
     * follow the server's order.
     */
    @GET
    Single<LinkedHashMap<String, CoinPaymentResponse>> coinPaymentCurrencies(@Url String url);

    @GET
    Single<PayGigaBankList> payGigaBanks(@Url String url);

    @GET
    Single<PayGigaAmountsResponse> payGigaAmounts(@Url String url);

    @GET
    Single<HavaleBankList> havaleBanks(@Url String url);

    @GET
    Single<HavalePayAmountList> havalePayAmounts(@Url String url);

    @GET
    Single<JetAnindaBankList> jetAnindaBanks(@Url String url);

    @GET
    Single<JetAnindaAmountList> jetAnindaAmounts(@Url String url);

    @GET
    Single<JetAnindaBankTransferAmountList> jetAnindaBankTransferAmounts(@Url String url);

    @GET
    Single<ExpressQrBankList> expressQrBanks(@Url String url);

    @GET
    Single<InterKassaOutputPayways> interKassaPayways(@Url String url);

    @GET
    Single<RocketPayBankList> rocketPayBanks(@Url String url);

    @GET
    Single<EnvoyPayBankList> envoyPayBanks(@Url String url);

    @GET
    Single<EnvoyPayAmountList> envoyPayAmounts(@Url String url);

    /**
     * The shared mapper ignores unknown properties in these lists, so extra fields from a gateway
     * don't fail the call.
     */
    @GET
    Single<List<AdditionalParameterItem>> additionalParameters(@Url String url);
}
