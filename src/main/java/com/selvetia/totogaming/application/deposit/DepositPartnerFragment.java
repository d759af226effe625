/*
 * Drives a three-step choice. A tapped gateway asks the view model for its payment fields, the
 * first field's list is requested at once, and a tap in that list requests the second field with
 * the chosen code. The gateway id, the fields and both chosen ids live in fields of the fragment.
 * pay sends them in a map with the raw amount text, while payByCard needs a numeric amount.
 */
package com.selvetia.totogaming.application.deposit;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.selvetia.totogaming.model.rest.data.request.account.payment.PayDepositByCardRequest;
import com.selvetia.totogaming.model.rest.data.request.account.payment.PaymentChooseItem;
import com.selvetia.totogaming.model.rest.data.response.account.payment.PaymentFields;
import com.selvetia.totogaming.model.rest.data.response.account.payment.PaymentItem;
import com.loboki.sport.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.AmountFormatter;

import ui.BaseBindingFragment;

/**
 * The partner deposit screen: the gateways; for the chosen one, the list of its first payment
 * field (banks, currencies, payways), then the list of its second field for the chosen entry
 * (amounts); a payment or a card deposit of the amount.
 */
public final class DepositPartnerFragment extends BaseBindingFragment<View> {

    private DepositPartnerViewModel viewModel;
    /**
     * Payment system id of the tapped gateway; 0 until one is tapped.
     */
    private int gatewayId;
    /**
     * Fields of the current gateway; showChoices compares each reply with the first field's
     * action.
     */
    private List<PaymentFields> fields;
    /**
     * Id picked in the first list; null until picked, and reset when another gateway is tapped.
     */
    private String chosenCode;
    /**
     * Id picked in the second list, under the same rules.
     */
    private String chosenAmountId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = inflater.inflate(R.layout.fragment_deposit_partner, container, false);
        return binding;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(this).get(DepositPartnerViewModel.class);
        observeViewModels(viewModel);
        TextView result = view.findViewById(R.id.result);
        viewModel.getPaymentItemsLiveData().observe(getViewLifecycleOwner(), this::showGateways);
        viewModel.getPaymentFieldsLiveData().observe(getViewLifecycleOwner(), this::onFieldsLoaded);
        viewModel.getPaymentChooseLiveData().observe(getViewLifecycleOwner(), this::showChoices);
        viewModel.getPaymentResponseLiveData().observe(getViewLifecycleOwner(), response -> result.setText(
                getString(R.string.text_payment_response, response.getTransactionId(), response.getUrl())));
        viewModel.getDepositResultLiveData().observe(getViewLifecycleOwner(), response -> result.setText(R.string.deposit_account_success));
        view.findViewById(R.id.pay_button).setOnClickListener(v -> pay());
        view.findViewById(R.id.pay_by_card_button).setOnClickListener(v -> payByCard());
        // Starts the chain; the gateway buttons appear when the payment items arrive.
        viewModel.loadPaymentItems();
    }

    private void showGateways(List<PaymentItem> items) {
        LinearLayout list = binding.findViewById(R.id.gateways);
        list.removeAllViews();
        for (PaymentItem item : items) {
            addChoice(list, item.getAlias(), v -> {
                gatewayId = item.getPaymentSystemId();
                // Clearing the picks and both lists keeps a code or amount id of the previous
                // gateway from being sent with the new one.
                chosenCode = null;
                chosenAmountId = null;
                ((LinearLayout) binding.findViewById(R.id.first_choices)).removeAllViews();
                ((LinearLayout) binding.findViewById(R.id.second_choices)).removeAllViews();
                viewModel.loadPaymentFields(item);
            });
        }
    }

    /**
     * The first field's list is asked for at once; the second one waits for a choice in it.
     */
    private void onFieldsLoaded(List<PaymentFields> fields) {
        this.fields = fields;
        if (!fields.isEmpty()) {
            // An empty field list asks for nothing, so no choices appear for that gateway.
            viewModel.requestDeposit(fields.get(0), gatewayId);
        }
    }

    private void showChoices(Pair<Integer, List<PaymentChooseItem>> choices) {
        // Tells which list a reply belongs to: a reply whose action matches the first field fills
        // the first list, and any other reply fills the second. This needs fields set and
        // non-empty, which holds because requests start only from onFieldsLoaded and from
        // first-list taps.
        boolean first = fields.get(0).getAction() == choices.first;
        LinearLayout list = binding.findViewById(first ? R.id.first_choices : R.id.second_choices);
        list.removeAllViews();
        // A null list leaves the cleared list empty.
        if (choices.second == null) {
            return;
        }
        for (PaymentChooseItem item : choices.second) {
            addChoice(list, item.getName(), v -> {
                if (first) {
                    chosenCode = item.getId();
                    // A gateway with a single field has no second list, so the pick only sets the
                    // code.
                    if (fields.size() > 1) {
                        viewModel.requestDepositWithCode(fields.get(1), gatewayId, item.getId());
                    }
                } else {
                    // A second-list pick also copies its name into the amount box, where pay and
                    // payByCard read it.
                    chosenAmountId = item.getId();
                    ((EditText) binding.findViewById(R.id.amount)).setText(item.getName());
                }
            });
        }
    }

    private void addChoice(LinearLayout list, String label, View.OnClickListener onClick) {
        Button button = new Button(requireContext());
        button.setText(label);
        button.setOnClickListener(onClick);
        list.addView(button);
    }

    private String amount() {
        return ((EditText) binding.findViewById(R.id.amount)).getText().toString();
    }

    /**
     * A code or amount id not yet chosen goes in as a null value, and the amount is sent as typed,
     * with no numeric check.
     */
    private void pay() {
        Map<String, Object> request = new HashMap<>();
        request.put("paymentSystemId", gatewayId);
        request.put("amount", amount());
        request.put("code", chosenCode);
        request.put("amountId", chosenAmountId);
        viewModel.makePayment(request, gatewayId);
    }

    private void payByCard() {
        String cardId = ((EditText) binding.findViewById(R.id.card_id)).getText().toString();
        // A non-numeric amount sends nothing; e.g. "250" with gateway 7 sends a card deposit of
        // 250.0 for gateway 7 with the typed card id.
        if (AmountFormatter.isNumeric(amount())) {
            viewModel.depositByCard(new PayDepositByCardRequest(Double.parseDouble(amount()), gatewayId, cardId));
        }
    }

    @Override
    public void onDestroyView() {
        viewModel.removeObservers(getViewLifecycleOwner());
        super.onDestroyView();
    }

    @Override
    protected void setLoading(boolean loading) {
        binding.findViewById(R.id.progress_view).setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
