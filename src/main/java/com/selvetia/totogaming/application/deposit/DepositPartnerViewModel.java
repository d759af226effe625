/*
 * Drives the partner deposit screens. requestDeposit and requestDepositWithCode use the gateway id
 * and the PaymentFields action to pick a gateway-specific endpoint, fill in the PaymentFields URL
 * template and send the request through executeRequest. Each response callback turns that
 * gateway's bank, currency or amount list into PaymentChooseItem code/label pairs. It publishes
 * them, paired with the action, on the inherited payment-choose LiveData, so one observer can
 * serve every gateway. makePayment and depositByCard submit the chosen deposit and report through
 * paymentResponseLiveData, depositResultLiveData or the error channel. Most requests raise the
 * loading flag, and the matching callback lowers it first thing.
 */
package com.selvetia.totogaming.application.deposit;

import android.app.Application;
import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import app.core.AppSession;

import com.selvetia.totogaming.base.viewmodel.PaymentViewModel;
import com.selvetia.totogaming.model.rest.data.request.account.payment.PayDepositByCardRequest;
import com.selvetia.totogaming.model.rest.data.request.account.payment.PaymentChooseItem;
import com.selvetia.totogaming.model.rest.data.response.JetAnindaAmountList;
import com.selvetia.totogaming.model.rest.data.response.JetAnindaBankList;
import com.selvetia.totogaming.model.rest.data.response.JetAnindaBankTransferAmountList;
import com.selvetia.totogaming.model.rest.data.response.ResponseData;
import com.selvetia.totogaming.model.rest.data.response.account.UserData;
import com.selvetia.totogaming.model.rest.data.response.account.payment.PaymentFields;
import com.selvetia.totogaming.model.rest.data.response.account.payment.PaymentGatewayType;
import com.selvetia.totogaming.model.rest.data.response.account.payment.cannonbet.AmountItem;
import com.selvetia.totogaming.model.rest.data.response.account.payment.cannonbet.CoinPaymentResponse;
import com.selvetia.totogaming.model.rest.data.response.account.payment.cannonbet.GoPayProAmountList;
import com.selvetia.totogaming.model.rest.data.response.account.payment.cannonbet.GoPayProBankItem;
import com.selvetia.totogaming.model.rest.data.response.account.payment.deposit.MakePaymentResponse;
import com.selvetia.totogaming.model.rest.data.response.account.payment.interbet.Data;
import com.selvetia.totogaming.model.rest.data.response.account.payment.interbet.InterKassaOutputPayways;
import com.selvetia.totogaming.model.rest.data.response.account.payment.portbet.AdditionalParameterItem;
import com.selvetia.totogaming.model.rest.data.response.account.payment.portbet.AmountItemPayGiga;
import com.selvetia.totogaming.model.rest.data.response.account.payment.portbet.DrawsItem;
import com.selvetia.totogaming.model.rest.data.response.account.payment.portbet.EnvoyPayAmountList;
import com.selvetia.totogaming.model.rest.data.response.account.payment.portbet.EnvoyPayBankItem;
import com.selvetia.totogaming.model.rest.data.response.account.payment.portbet.EnvoyPayBankList;
import com.selvetia.totogaming.model.rest.data.response.account.payment.portbet.ExpressQrBankItem;
import com.selvetia.totogaming.model.rest.data.response.account.payment.portbet.ExpressQrBankList;
import com.selvetia.totogaming.model.rest.data.response.account.payment.portbet.HavaleAmountItem;
import com.selvetia.totogaming.model.rest.data.response.account.payment.portbet.HavaleBankItem;
import com.selvetia.totogaming.model.rest.data.response.account.payment.portbet.HavaleBankList;
import com.selvetia.totogaming.model.rest.data.response.account.payment.portbet.HavalePayAmountList;
import com.selvetia.totogaming.model.rest.data.response.account.payment.portbet.JetAnindaAmountItem;
import com.selvetia.totogaming.model.rest.data.response.account.payment.portbet.JetAnindaBankItem;
import com.selvetia.totogaming.model.rest.data.response.account.payment.portbet.JetAnindaBankTransferAmountItem;
import com.selvetia.totogaming.model.rest.data.response.account.payment.portbet.PayGigaAmountsResponse;
import com.selvetia.totogaming.model.rest.data.response.account.payment.portbet.PayGigaBankItem;
import com.selvetia.totogaming.model.rest.data.response.account.payment.portbet.PayGigaBankList;
import com.selvetia.totogaming.model.rest.data.response.account.payment.portbet.RocketPayBankItem;
import com.selvetia.totogaming.model.rest.data.response.account.payment.portbet.RocketPayBankList;
import com.loboki.sport.R;

import app.util.ApiResult;
import app.util.ErrorCodes;
import app.util.UrlProvider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Single;

import api.CardDepositApi;
import api.PaymentApi;

import resource.Resource;

public final class DepositPartnerViewModel extends PaymentViewModel {

    /**
     * Backing field for getErrorState. Like the two channels below, it stays null until its getter
     * first runs.
     */
    private MutableLiveData<Resource<ApiResult>> errorEventLiveData;
    /**
     * Receives the data part of a successful makePayment response.
     */
    private MutableLiveData<MakePaymentResponse> paymentResponseLiveData;
    /**
     * Receives the whole ResponseData of a successful card deposit, not only its data part.
     */
    private MutableLiveData<Object> depositResultLiveData;

    public DepositPartnerViewModel(Application application) {
        super(application);
    }

    /**
     * Besides the base class's observers, detaches the owner from the payment-fields and
     * payment-response channels.
     */
    @Override
    public void removeObservers(LifecycleOwner lifecycleOwner) {
        super.removeObservers(lifecycleOwner);
        getPaymentFieldsLiveData().removeObservers(lifecycleOwner);
        getPaymentResponseLiveData().removeObservers(lifecycleOwner);
    }

    /**
     * Routes the first step of a deposit. For action 1 the gateway id selects a dedicated bank,
     * currency or amount request, and ids not listed fall back to the generic
     * additional-parameters request. Actions 4 and 5 ignore the gateway id and always use
     * additional parameters; any other action sends nothing. For templated gateways the
     * PaymentFields URL goes to String.format with the payment base URL and the fixed id "1141".
     * For example, a template "%s/banks/%s" would become the base URL followed by "/banks/1141".
     */
    void requestDeposit(PaymentFields paymentFields, int gatewayId) {
        if (paymentFields.getAction() == 1) {
            switch (gatewayId) {
                case 295:
                    requestGoPayProBanks(String.format(paymentFields.getUrl(), UrlProvider.getPaymentUrl(), "1141"), paymentFields.getAction());
                    break;
                case 169:
                    // Gateway 169 requests a currency map rather than a bank list.
                    requestCoinPaymentCurrencies(String.format(paymentFields.getUrl(), UrlProvider.getPaymentUrl(), "1141"), paymentFields.getAction());
                    break;
                case 145:
                    // Gateways 145 and 177 also put the current user id into the URL. With no user
                    // in the session the request is skipped and nothing is published.
                    UserData userData = AppSession.getInstance().getUser();
                    if (userData != null) {
                        requestPayGigaBanks(String.format(paymentFields.getUrl(), UrlProvider.getPaymentUrl(), "1141", userData.getId()), paymentFields.getAction());
                    }
                    break;
                case 278:
                    requestHavaleBanks(String.format(paymentFields.getUrl(), UrlProvider.getPaymentUrl(), "1141"), paymentFields.getAction());
                    break;
                case 369:
                    requestJetAnindaBanks(String.format(paymentFields.getUrl(), UrlProvider.getPaymentUrl(), "1141"), paymentFields.getAction());
                    break;
                case 395:
                    // Gateway 395 already requests its amount list at action 1, with no code.
                    requestJetAnindaBankTransferAmounts(String.format(paymentFields.getUrl(), UrlProvider.getPaymentUrl(), "1141"), paymentFields.getAction());
                    break;
                case 177:
                    UserData user = AppSession.getInstance().getUser();
                    if (user != null) {
                        requestExpressQrBanks(String.format(paymentFields.getUrl(), UrlProvider.getPaymentUrl(), "1141", user.getId()), paymentFields.getAction());
                    }
                    break;
                case 195:
                    // Gateways 195, 154 and 146 pass the raw template on. requestInterKassaPayways
                    // fills it itself, while the RocketPay and EnvoyPay requests use it as given.
                    requestInterKassaPayways(paymentFields.getUrl(), paymentFields.getAction());
                    break;
                case 154:
                    requestRocketPayBanks(paymentFields.getUrl(), paymentFields.getAction());
                    break;
                case 146:
                    requestEnvoyPayBanks(paymentFields.getUrl(), paymentFields.getAction());
                    break;
                default:
                    requestAdditionalParameters(paymentFields.getUrl(), paymentFields.getAction());
            }

        } else if (paymentFields.getAction() == 4) {
            requestAdditionalParameters(paymentFields.getUrl(), paymentFields.getAction());
        } else if (paymentFields.getAction() == 5) {
            requestAdditionalParameters(paymentFields.getUrl(), paymentFields.getAction());
        }
    }

    /**
     * Second step, once the user has picked an item whose code is passed in. Action 3 requests the
     * amount list for gateways 146, 295, 145 or 369, and action 4 does so only for 278; any other
     * combination sends nothing. The code is always the last format argument, and for 146 it is
     * the only one.
     */
    void requestDepositWithCode(PaymentFields paymentFields, int gatewayId, String code) {
        if (paymentFields.getAction() == 3) {
            if (gatewayId == 146) {
                requestEnvoyPayAmounts(String.format(paymentFields.getUrl(), code), paymentFields.getAction());
            } else if (gatewayId == 295) {
                requestGoPayProAmounts(String.format(paymentFields.getUrl(), UrlProvider.getPaymentUrl(), "1141", code), paymentFields.getAction());
            } else if (gatewayId == 145) {
                // PayGiga also puts the session user's id into the URL, before the code.
                requestPayGigaAmounts(String.format(paymentFields.getUrl(),
                        UrlProvider.getPaymentUrl(), "1141", AppSession.getInstance().getUser().getId(), code), paymentFields.getAction());
            }
            // This is a separate if, but the ids differ, so at most one branch of this block runs.
            if (gatewayId == 369) {
                requestJetAnindaAmounts(String.format(paymentFields.getUrl(), UrlProvider.getPaymentUrl(), "1141", code), paymentFields.getAction());
            }
        } else if (paymentFields.getAction() == 4) {
            if (gatewayId == 278) {
                requestHavalePayAmounts(String.format(paymentFields.getUrl(), UrlProvider.getPaymentUrl(), "1141", code), paymentFields.getAction());
            }
        }
    }

    /**
     * Sends to makeNewPayment when gatewayId equals the NEW_PAYMENT_GATEWAY type and to
     * makePayment otherwise. Both get the same request map.
     */
    void makePayment(Map<String, Object> request, int gatewayId) {
        setLoading(true);
        Single<ResponseData<MakePaymentResponse>> apiCall = CardDepositApi.getInstance().makePayment(request);
        if (PaymentGatewayType.NEW_PAYMENT_GATEWAY.getType() == gatewayId) {
            apiCall = CardDepositApi.getInstance().makeNewPayment(request);
        }
        // Both endpoints return ResponseData<MakePaymentResponse>, so one callback serves either.
        executeRequest(apiCall, this::onMakePaymentResponse);
    }

    /**
     * Submits a card deposit; onDepositByCardResponse clears the loading flag.
     */
    void depositByCard(PayDepositByCardRequest request) {
        setLoading(true);
        Single<ResponseData<Object>> uploadCard = CardDepositApi.getInstance().depositByCard(request);
        executeRequest(uploadCard, this::onDepositByCardResponse);
    }

    /**
     * On success publishes the response data to getPaymentResponseLiveData. On failure the message
     * falls back in order: the server's error message list, then (if that is null or empty) the
     * session translation of the key mapped from the result code, then (if that is empty) the
     * description list.
     */
    private void onMakePaymentResponse(ResponseData<MakePaymentResponse> response) {
        setLoading(false);
        if (response.isSuccessPlatform()) {
            // postValue may be called from any thread; if several values arrive before delivery,
            // only the latest is delivered.
            getPaymentResponseLiveData().postValue(response.getData());
        } else {
            String message = response.getErrorMessageList();
            if (TextUtils.isEmpty(message)) {
                message = AppSession.getInstance().translate(ErrorCodes.getMessageKey(response.getResult()));
            }
            if (message.isEmpty()) {
                message = response.getDescList();
            }
            // Failures carry the deposit navigation title and status 8, the status every failure
            // path in this class uses.
            postError(ApiResult.builder()
                    .setTitle(R.string.navigation_label_deposit)
                    .setMessage(message)
                    .setStatus(8)
                    .build());
        }
    }

    /**
     * On success shows a confirmation and posts the raw ResponseData. On failure writes the
     * server's message list into the error state.
     */
    private void onDepositByCardResponse(ResponseData<Object> response) {
        setLoading(false);
        if (response.isSuccessPlatform()) {
            showDepositSuccess(getApplication().getString(R.string.deposit_account_success));
            getDepositResultLiveData().postValue(response);
        } else {
            // Calls setValue on this class's error LiveData directly instead of going through
            // postError. LiveData allows setValue only on the main thread.
            getErrorState().setValue(new Resource<>(ApiResult.builder()
                    .setTitle(R.string.navigation_label_deposit)
                    .setMessage(response.getErrorMessageList())
                    .setStatus(8)
                    .build()));
        }
    }

    /**
     * Shows success through the same postError channel the failures use, marked by status 4 and
     * the success label. An empty message shows nothing.
     */
    private void showDepositSuccess(String message) {
        if (!TextUtils.isEmpty(message)) {
            postError(ApiResult.builder()
                    .setLabel(R.string.deposit_account_success)
                    .setMessage(message)
                    .setTitle(R.string.label_deposit)
                    .setStatus(4)
                    .build());
        }
    }

    /**
     * Each request method below builds a PaymentApi Single for an already formatted URL. It hands
     * executeRequest a lambda that carries the action into the matching callback, which needs it
     * for the published Pair.
     */
    private void requestJetAnindaBanks(String url, int action) {
        setLoading(true);
        Single<JetAnindaBankList> jetAnindaBanks = PaymentApi.getInstance().jetAnindaBanks(url);
        executeRequest(jetAnindaBanks, response -> onJetAnindaBanksLoaded(action, response));
    }

    private void requestJetAnindaBankTransferAmounts(String url, int action) {
        setLoading(true);
        Single<JetAnindaBankTransferAmountList> jetAnindaBankTransferAmounts = PaymentApi.getInstance().jetAnindaBankTransferAmounts(url);
        executeRequest(jetAnindaBankTransferAmounts, response -> onJetAnindaBankTransferAmountsLoaded(action, response));
    }

    private void requestCoinPaymentCurrencies(String url, int action) {
        setLoading(true);
        Single<LinkedHashMap<String, CoinPaymentResponse>> coinPaymentCurrencies = PaymentApi.getInstance().coinPaymentCurrencies(url);
        executeRequest(coinPaymentCurrencies, response -> onCoinPaymentCurrenciesLoaded(action, response));
    }

    /**
     * Used for unlisted gateways and for actions 4 and 5. It does not touch the loading flag, and
     * neither does its callback.
     */
    private void requestAdditionalParameters(String url, int action) {
        Single<List<AdditionalParameterItem>> additionalParameters = PaymentApi.getInstance().additionalParameters(url);
        executeRequest(additionalParameters, response -> onAdditionalParametersLoaded(action, response));
    }

    /**
     * Fills the template itself with the payment base URL, 1141 and the session country. The id is
     * passed as an int, so the template can take it with %d or %s.
     */
    void requestInterKassaPayways(String url, int action) {
        int idInt = Integer.parseInt("1141");
        String country = AppSession.getInstance().getCountry();
        String formatUrl = String.format(url, UrlProvider.getPaymentUrl(), idInt, country);

        Single<InterKassaOutputPayways> interKassaPayways = PaymentApi.getInstance().interKassaPayways(formatUrl);
        setLoading(true);

        executeRequest(interKassaPayways, response -> onInterKassaPaywaysLoaded(action, response));
    }

    private void requestEnvoyPayAmounts(String url, int action) {
        setLoading(true);
        Single<EnvoyPayAmountList> envoyPayAmounts = PaymentApi.getInstance().envoyPayAmounts(url);
        executeRequest(envoyPayAmounts, response -> onEnvoyPayAmountsLoaded(action, response));
    }


    private void requestEnvoyPayBanks(String url, int action) {
        setLoading(true);
        Single<EnvoyPayBankList> envoyPayBanks = PaymentApi.getInstance().envoyPayBanks(url);
        executeRequest(envoyPayBanks, response -> onEnvoyPayBanksLoaded(action, response));
    }

    /**
     * The ExpressQr, Havale bank, PayGiga bank and RocketPay requests do not raise the loading
     * flag, and their callbacks do not lower it.
     */
    private void requestExpressQrBanks(String url, int action) {
        Single<ExpressQrBankList> expressQrBanks = PaymentApi.getInstance().expressQrBanks(url);
        executeRequest(expressQrBanks, response -> onExpressQrBanksLoaded(action, response));
    }

    private void requestGoPayProBanks(String url, int action) {
        setLoading(true);
        Single<List<GoPayProBankItem>> goPayProBanks = PaymentApi.getInstance().goPayProBanks(url);
        executeRequest(goPayProBanks, response -> onGoPayProBanksLoaded(action, response));
    }

    private void requestGoPayProAmounts(String url, int action) {
        setLoading(true);
        Single<GoPayProAmountList> goPayProAmounts = PaymentApi.getInstance().goPayProAmounts(url);
        executeRequest(goPayProAmounts, response -> onGoPayProAmountsLoaded(action, response));
    }

    private void requestHavaleBanks(String url, int action) {
        Single<HavaleBankList> havaleBanks = PaymentApi.getInstance().havaleBanks(url);
        executeRequest(havaleBanks, response -> onHavaleBanksLoaded(action, response));
    }

    private void requestHavalePayAmounts(String url, int action) {
        setLoading(true);
        Single<HavalePayAmountList> goPayProAmounts = PaymentApi.getInstance().havalePayAmounts(url);
        executeRequest(goPayProAmounts, response -> onHavalePayAmountsLoaded(action, response));
    }

    private void requestJetAnindaAmounts(String url, int action) {
        setLoading(true);
        Single<JetAnindaAmountList> jetAnindaAmounts = PaymentApi.getInstance().jetAnindaAmounts(url);
        executeRequest(jetAnindaAmounts, response -> onJetAnindaAmountsLoaded(action, response));
    }

    private void requestPayGigaAmounts(String url, int action) {
        setLoading(true);
        Single<PayGigaAmountsResponse> payGigaAmounts = PaymentApi.getInstance().payGigaAmounts(url);
        executeRequest(payGigaAmounts, response -> onPayGigaAmountsLoaded(action, response));
    }

    private void requestPayGigaBanks(String url, int action) {
        Single<PayGigaBankList> payGigaBanks = PaymentApi.getInstance().payGigaBanks(url);
        executeRequest(payGigaBanks, response -> onPayGigaBanksLoaded(action, response));
    }

    /**
     * The only request given an explicit error handler: a failure just prints its stack trace, and
     * no list or error is published.
     */
    private void requestRocketPayBanks(String url, int action) {
        Single<RocketPayBankList> rocketPayBanks = PaymentApi.getInstance().rocketPayBanks(url);
        executeRequestWithErrorHandler(rocketPayBanks, response -> onRocketPayBanksLoaded(action, response),
                Throwable::printStackTrace);
    }

    /**
     * Maps each parameter to a chooser item of bank code and bank name; a null list publishes
     * nothing. setValue is used here and in the callbacks below, which LiveData allows only on the
     * main thread.
     */
    private void onAdditionalParametersLoaded(int action, List<AdditionalParameterItem> data) {
        if (data != null) {
            List<PaymentChooseItem> paymentChooserItems = new ArrayList<>();
            for (AdditionalParameterItem item : data) {
                paymentChooserItems.add(new PaymentChooseItem(item.getBankCode(), item.getBankName()));
            }
            getPaymentChooseLiveData().setValue(new Pair<>(action, paymentChooserItems));
        }
    }

    /**
     * Publishes only when the response reports OK and carries data. Items follow the map's
     * iteration order, each keyed by its alias and labelled with the first entry of its name list.
     */
    private void onInterKassaPaywaysLoaded(int action, InterKassaOutputPayways outputPayways) {
        setLoading(false);
        if (outputPayways.isOK()) {
            if (outputPayways.getData() != null) {
                List<PaymentChooseItem> paymentChooserItems = new ArrayList<>();
                // Copies the values into a list, so the loop walks a snapshot rather than the
                // map's live view.
                List<Data> interBetPayWays = new ArrayList<>(outputPayways.getData().values());
                for (Data item : interBetPayWays) {
                    paymentChooserItems.add(new PaymentChooseItem(item.getAlias(), item.getName().get(0).getName()));
                }
                getPaymentChooseLiveData().setValue(new Pair<>(action, paymentChooserItems));
            }
        }
    }

    /**
     * Each amount entry becomes an item whose code is the active amount id and whose label is the
     * amount.
     */
    private void onJetAnindaBankTransferAmountsLoaded(int action, JetAnindaBankTransferAmountList data) {
        setLoading(false);
        if (data != null) {
            List<PaymentChooseItem> paymentChooserItems = new ArrayList<>();
            for (JetAnindaBankTransferAmountItem item : data.getDraws()) {
                paymentChooserItems.add(new PaymentChooseItem(item.getActiveAmountId(), item.getAmount()));
            }
            getPaymentChooseLiveData().setValue(new Pair<>(action, paymentChooserItems));
        }
    }

    /**
     * Bank code and bank name form each item; a null response publishes nothing.
     */
    private void onJetAnindaBanksLoaded(int action, JetAnindaBankList data) {
        setLoading(false);
        if (data != null) {
            List<PaymentChooseItem> paymentChooserItems = new ArrayList<>();
            for (JetAnindaBankItem item : data.getBanks()) {
                paymentChooserItems.add(new PaymentChooseItem(item.getBankCode(), item.getBankName()));
            }
            getPaymentChooseLiveData().setValue(new Pair<>(action, paymentChooserItems));
        }
    }

    private void onExpressQrBanksLoaded(int action, ExpressQrBankList data) {
        if (data != null) {
            List<PaymentChooseItem> paymentChooserItems = new ArrayList<>();
            for (ExpressQrBankItem item : data.getBanks()) {
                paymentChooserItems.add(new PaymentChooseItem(item.getBankCode(), item.getBankName()));
            }
            getPaymentChooseLiveData().setValue(new Pair<>(action, paymentChooserItems));
        }
    }

    /**
     * Each map key becomes the item code and the value's name its label. The LinkedHashMap keeps
     * the server's order in the chooser.
     */
    private void onCoinPaymentCurrenciesLoaded(int action, LinkedHashMap<String, CoinPaymentResponse> map) {
        setLoading(false);
        if (map != null) {
            List<PaymentChooseItem> paymentChooserItems = new ArrayList<>();
            for (Map.Entry<String, CoinPaymentResponse> item : map.entrySet()) {
                paymentChooserItems.add(new PaymentChooseItem(item.getKey(), item.getValue().getName()));
            }
            getPaymentChooseLiveData().setValue(new Pair<>(action, paymentChooserItems));
        }
    }

    /**
     * Publishes only when the status flag is set. A cleared status publishes nothing and shows no
     * error.
     */
    private void onEnvoyPayBanksLoaded(int action, EnvoyPayBankList data) {
        setLoading(false);
        if (data != null) {
            if (data.isStatus()) {
                List<PaymentChooseItem> paymentChooserItems = new ArrayList<>();
                for (EnvoyPayBankItem item : data.getBanks()) {
                    paymentChooserItems.add(new PaymentChooseItem(item.getSlug(), item.getBankName()));
                }
                getPaymentChooseLiveData().setValue(new Pair<>(action, paymentChooserItems));
            }
        }
    }

    private void onHavaleBanksLoaded(int action, HavaleBankList data) {
        if (data != null) {
            List<PaymentChooseItem> paymentChooserItems = new ArrayList<>();
            for (HavaleBankItem item : data.getBanks()) {
                paymentChooserItems.add(new PaymentChooseItem(item.getBankCode(), item.getBankName()));
            }
            getPaymentChooseLiveData().setValue(new Pair<>(action, paymentChooserItems));
        }
    }

    /**
     * Unlike the bank callbacks, a missing list still publishes Pair(action, null), so the
     * observer gets an answer for this action. It then posts an error whose text is the response's
     * error field, or null when the whole response is null.
     */
    private void onJetAnindaAmountsLoaded(int action, JetAnindaAmountList data) {
        setLoading(false);
        if (data != null && data.getDraws() != null) {
            List<PaymentChooseItem> paymentChooserItems = new ArrayList<>();
            for (JetAnindaAmountItem item : data.getDraws()) {
                paymentChooserItems.add(new PaymentChooseItem(item.getActiveAmountId(), item.getAmount()));
            }
            getPaymentChooseLiveData().setValue(new Pair<>(action, paymentChooserItems));
        } else {
            getPaymentChooseLiveData().setValue(new Pair<>(action, null));
            String errorMessage = data != null ? data.getError() : null;
            postError(ApiResult.builder()
                    .setTitle(R.string.navigation_label_deposit)
                    .setMessage(errorMessage)
                    .setStatus(8)
                    .build());
        }
    }

    /**
     * Same success and failure handling as onJetAnindaAmountsLoaded, applied to the Havale amount
     * list.
     */
    private void onHavalePayAmountsLoaded(int action, HavalePayAmountList data) {
        setLoading(false);
        if (data != null && data.getDraws() != null) {
            List<PaymentChooseItem> paymentChooserItems = new ArrayList<>();
            for (HavaleAmountItem item : data.getDraws()) {
                paymentChooserItems.add(new PaymentChooseItem(item.getActiveAmountId(), item.getAmount()));
            }
            getPaymentChooseLiveData().setValue(new Pair<>(action, paymentChooserItems));
        } else {
            getPaymentChooseLiveData().setValue(new Pair<>(action, null));
            String errorMessage = data != null ? data.getError() : null;
            postError(ApiResult.builder()
                    .setTitle(R.string.navigation_label_deposit)
                    .setMessage(errorMessage)
                    .setStatus(8)
                    .build());
        }
    }

    /**
     * Publishes only when isSucceed is true, using the ref code and amount. Otherwise the call
     * ends silently after lowering the loading flag.
     */
    private void onGoPayProAmountsLoaded(int action, GoPayProAmountList data) {
        setLoading(false);
        if (data != null) {
            if (data.isSucceed()) {
                List<PaymentChooseItem> paymentChooserItems = new ArrayList<>();
                for (AmountItem item : data.getDraws()) {
                    paymentChooserItems.add(new PaymentChooseItem(item.getRefCode(), item.getAmount()));
                }
                getPaymentChooseLiveData().setValue(new Pair<>(action, paymentChooserItems));
            }
        }
    }

    private void onGoPayProBanksLoaded(int action, List<GoPayProBankItem> data) {
        setLoading(false);
        if (data != null) {
            List<PaymentChooseItem> paymentChooserItems = new ArrayList<>();
            for (GoPayProBankItem item : data) {
                paymentChooserItems.add(new PaymentChooseItem(item.getSlug(), item.getName()));
            }
            getPaymentChooseLiveData().setValue(new Pair<>(action, paymentChooserItems));
        }
    }

    /**
     * With the status set, ref code and amount become items. With it cleared, a null list and the
     * response's error text are published. A null response does nothing beyond lowering the
     * loading flag.
     */
    private void onEnvoyPayAmountsLoaded(int action, EnvoyPayAmountList data) {
        setLoading(false);
        if (data != null) {
            if (data.isStatus()) {
                List<PaymentChooseItem> paymentChooserItems = new ArrayList<>();
                for (DrawsItem item : data.getDraws()) {
                    paymentChooserItems.add(new PaymentChooseItem(item.getRefCode(), item.getAmount()));
                }
                getPaymentChooseLiveData().setValue(new Pair<>(action, paymentChooserItems));
            } else {
                getPaymentChooseLiveData().setValue(new Pair<>(action, null));
                String errorMessage = data.getError();
                postError(ApiResult.builder()
                        .setTitle(R.string.navigation_label_deposit)
                        .setMessage(errorMessage)
                        .setStatus(8)
                        .build());
            }
        }
    }

    /**
     * Each item's id is its code, and its amount is turned into text with String.valueOf; for
     * example, 500 becomes "500".
     */
    private void onPayGigaAmountsLoaded(int action, PayGigaAmountsResponse data) {
        setLoading(false);
        if (data != null) {
            List<PaymentChooseItem> paymentChooserItems = new ArrayList<>();
            for (AmountItemPayGiga item : data.getAmount()) {
                paymentChooserItems.add(new PaymentChooseItem(item.getId(), String.valueOf(item.getAmount())));
            }
            getPaymentChooseLiveData().setValue(new Pair<>(action, paymentChooserItems));
        }
    }

    private void onPayGigaBanksLoaded(int action, PayGigaBankList data) {
        if (data != null) {
            List<PaymentChooseItem> paymentChooserItems = new ArrayList<>();
            for (PayGigaBankItem item : data.getBanks()) {
                paymentChooserItems.add(new PaymentChooseItem(item.getBankCode(), item.getBankName()));
            }
            getPaymentChooseLiveData().setValue(new Pair<>(action, paymentChooserItems));
        }
    }

    /**
     * Only a status of 200 publishes, with the bank id as code and the bank title as label.
     */
    private void onRocketPayBanksLoaded(int action, RocketPayBankList data) {
        if (data != null) {
            if (data.getStatus() == 200) {
                List<PaymentChooseItem> paymentChooserItems = new ArrayList<>();
                for (RocketPayBankItem item : data.getBanks()) {
                    paymentChooserItems.add(new PaymentChooseItem(item.getBankId(), item.getBankTitle()));
                }
                getPaymentChooseLiveData().setValue(new Pair<>(action, paymentChooserItems));
            }
        }
    }

    /**
     * Creates this class's own error LiveData on the first call; every later caller shares that
     * one instance.
     */
    @Override
    public MutableLiveData<Resource<ApiResult>> getErrorState() {
        if (errorEventLiveData == null) {
            errorEventLiveData = new MutableLiveData<>();
        }
        return errorEventLiveData;
    }

    /**
     * Created on first use, then reused; removeObservers also goes through this getter.
     */
    MutableLiveData<MakePaymentResponse> getPaymentResponseLiveData() {
        if (paymentResponseLiveData == null) paymentResponseLiveData = new MutableLiveData<>();
        return paymentResponseLiveData;
    }

    /**
     * Holds the ResponseData object posted by onDepositByCardResponse.
     */
    MutableLiveData<Object> getDepositResultLiveData() {
        if (depositResultLiveData == null) depositResultLiveData = new MutableLiveData<>();
        return depositResultLiveData;
    }
}
