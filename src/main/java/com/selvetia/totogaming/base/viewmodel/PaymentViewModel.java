/*
 * Base view model for the payment screens. Each load turns loading on, runs a PaymentApi request
 * through executeRequest, and in its callback turns loading off and then publishes the reply. The
 * partner gateways come from loadPaymentItems; loadPaymentFields takes one chosen PaymentItem and
 * fetches that gateway's fields by its payment system id. The three LiveData holders are created
 * lazily, so a screen may observe them before any load has run.
 */
package com.selvetia.totogaming.base.viewmodel;

import android.app.Application;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.selvetia.totogaming.model.rest.data.request.account.payment.PaymentChooseItem;
import com.selvetia.totogaming.model.rest.data.response.account.payment.PaymentFields;
import com.selvetia.totogaming.model.rest.data.response.account.payment.PaymentItem;

import java.util.List;

import api.PaymentApi;

/**
 * Base of the payment screens: the partner gateways, the payment fields of the chosen one, and
 * the choice lists loaded for those fields, each paired with the action that asked for it.
 */
public class PaymentViewModel extends BaseViewModel {

    private MutableLiveData<List<PaymentItem>> paymentItemsLiveData;
    private MutableLiveData<List<PaymentFields>> paymentFieldsLiveData;
    /**
     * Pairs a choice list with the integer that identifies the action which asked for it, so one
     * stream can serve several fields.
     */
    private MutableLiveData<Pair<Integer, List<PaymentChooseItem>>> paymentChooseLiveData;

    public PaymentViewModel(Application application) {
        super(application);
    }

    public void loadPaymentItems() {
        setLoading(true);
        executeRequest(PaymentApi.getInstance().paymentItems(), items -> {
            // Loading is cleared before the items are published, so observers see the progress
            // turned off by the time the list arrives.
            setLoading(false);
            getPaymentItemsLiveData().setValue(items);
        });
    }

    /**
     * Publishes the fields of the chosen gateway; the screen then asks for their lists.
     */
    public void loadPaymentFields(PaymentItem item) {
        setLoading(true);
        // Only the payment system id of the chosen item is sent.
        executeRequest(PaymentApi.getInstance().paymentFields(item.getPaymentSystemId()), fields -> {
            setLoading(false);
            getPaymentFieldsLiveData().setValue(fields);
        });
    }

    public MutableLiveData<List<PaymentItem>> getPaymentItemsLiveData() {
        // Built on first access and reused afterwards, so every observer and every setValue call
        // share one instance.
        if (paymentItemsLiveData == null) {
            paymentItemsLiveData = new MutableLiveData<>();
        }
        return paymentItemsLiveData;
    }

    public MutableLiveData<List<PaymentFields>> getPaymentFieldsLiveData() {
        if (paymentFieldsLiveData == null) {
            paymentFieldsLiveData = new MutableLiveData<>();
        }
        return paymentFieldsLiveData;
    }

    public MutableLiveData<Pair<Integer, List<PaymentChooseItem>>> getPaymentChooseLiveData() {
        if (paymentChooseLiveData == null) {
            paymentChooseLiveData = new MutableLiveData<>();
        }
        return paymentChooseLiveData;
    }
}
