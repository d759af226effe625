/*
 * Deposit screen fragment. On view creation it binds the view model's name, id and deposit results
 * to text views, fetches the deposit items and draws one button per item. On submit it builds one
 * of two request kinds from the typed amount. The chosen item is kept in the view model, not in
 * the fragment, so submit reads it from there, and the items request is disposed together with the
 * view.
 */
package com.selvetia.totogaming.application.deposit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.selvetia.totogaming.model.rest.data.request.api.MakeDepositRequest;
import com.selvetia.totogaming.model.rest.data.request.api.MakeTellCellPaymentRequest;
import com.selvetia.totogaming.model.rest.data.response.account.payment.deposit.DepositItem;
import com.loboki.sport.R;

import java.util.List;

import api.DepositApi;

import app.util.AmountFormatter;
import app.util.NoOpLogger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import ui.BaseBindingFragment;

/**
 * The deposit screen: the deposit items to choose from, an amount, and a deposit or a TellCell
 * deposit; the new deposit id (or the Idram deposit) is shown.
 */
public final class DepositFragment extends BaseBindingFragment<View> {

    private DepositPaymentViewModel viewModel;
    /**
     * Subscription to the deposit items request; kept so onDestroyView can dispose of it.
     */
    private Disposable itemsRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = inflater.inflate(R.layout.fragment_deposit, container, false);
        return binding;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this fragment, so the chosen item survives a redrawn view for as long as the
        // fragment lives.
        viewModel = new ViewModelProvider(this).get(DepositPaymentViewModel.class);
        observeViewModels(viewModel);
        TextView name = view.findViewById(R.id.deposit_name);
        TextView result = view.findViewById(R.id.result);
        viewModel.getDepositNameLiveData().observe(getViewLifecycleOwner(), name::setText);
        // The deposit id and the other deposit result both write to the same result view, so
        // whichever arrives last is shown.
        viewModel.getDepositIdLiveData().observe(getViewLifecycleOwner(), id -> result.setText(getString(R.string.text_deposit_id, id)));
        viewModel.getIdramDepositLiveData().observe(getViewLifecycleOwner(), deposit -> result.setText(getString(R.string.text_idram_deposit,
                deposit.getDepositId(), deposit.getReceiverName(), deposit.getReceiverId())));
        view.findViewById(R.id.submit_button).setOnClickListener(v -> submit(false));
        view.findViewById(R.id.tell_cell_button).setOnClickListener(v -> submit(true));
        // Results are handled on the main thread because showItems adds buttons to the view; a
        // failure is only logged and leaves the list empty.
        itemsRequest = DepositApi.getInstance().getDepositItems()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showItems, NoOpLogger::logObject);
    }

    private void showItems(List<DepositItem> items) {
        LinearLayout list = binding.findViewById(R.id.deposit_items);
        for (DepositItem item : items) {
            Button button = new Button(requireContext());
            button.setText(item.getPaymentName());
            // The tap only records the item; nothing is sent until a submit button is pressed.
            button.setOnClickListener(v -> viewModel.getSelectedDepositItem().setValue(item));
            list.addView(button);
        }
    }

    /**
     * A deposit needs a chosen item and a whole amount.
     */
    private void submit(boolean tellCell) {
        String amount = ((EditText) binding.findViewById(R.id.amount)).getText().toString();
        DepositItem item = viewModel.getSelectedDepositItem().getValue();
        // The tellCell branch needs no item: with amount "500" and no item chosen, tellCell true
        // sends a request of 500.0, while false returns here.
        if (!AmountFormatter.isNumeric(amount) || (item == null && !tellCell)) {
            return;
        }
        if (tellCell) {
            viewModel.onTellCellDeposit(new MakeTellCellPaymentRequest(Double.parseDouble(amount)));
        } else {
            viewModel.makeDeposit(new MakeDepositRequest(Double.parseDouble(amount), item.getPaymentType()));
        }
    }

    @Override
    public void onDestroyView() {
        // Disposing first keeps a late items response from adding buttons to a view that is gone.
        itemsRequest.dispose();
        viewModel.removeObservers(getViewLifecycleOwner());
        super.onDestroyView();
    }

    @Override
    protected void setLoading(boolean loading) {
        binding.findViewById(R.id.progress_view).setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
