/*
 * Binds each view of the screen to a LiveData of its view model and sends user input back to it:
 * the typed amount, the transfer mode, the balance source and submit. The view model holds all
 * state and rules; the fragment only mirrors them and guards the amount box against echoing its
 * own text. open must be used to show the screen, since the options it stores are what the view
 * model reads.
 */
package com.selvetia.totogaming.application.insufficentfunds;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.selvetia.totogaming.application.main.MainActivity;
import com.loboki.sport.R;

import api.DepositApi;

import app.util.NoOpLogger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import ui.BaseBindingFragment;

import z5.AppState;

/**
 * The insufficient funds screen: the amount to add (prefilled), a transfer from the casino or
 * poker balance or a deposit by the attached card, and a submit available while the amount is
 * within the limits. It closes once the result has been shown.
 */
public final class InsufficientFundsFragment extends BaseBindingFragment<View> {

    private InsufficientFundsViewModel viewModel;

    /**
     * Fetches the user's deposit options, which the view model reads when it is created, then
     * shows the screen.
     */
    public static void open(MainActivity activity) {
        // On failure the error is only logged and the screen is not shown.
        DepositApi.getInstance().getDepositOptions()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    AppState.getInstance().setDepositOptions(response.getData());
                    activity.show(new InsufficientFundsFragment());
                }, NoOpLogger::logObject);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = inflater.inflate(R.layout.fragment_insufficient_funds, container, false);
        return binding;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(this).get(InsufficientFundsViewModel.class);
        observeViewModels(viewModel);
        EditText amount = view.findViewById(R.id.amount);
        TextView minMaxError = view.findViewById(R.id.min_max_error);
        CheckBox transferMode = view.findViewById(R.id.transfer_mode);
        View source = view.findViewById(R.id.transfer_source);
        RadioButton fromCasino = view.findViewById(R.id.from_casino);
        RadioButton fromPoker = view.findViewById(R.id.from_poker);
        TextView card = view.findViewById(R.id.attached_card);
        View submit = view.findViewById(R.id.submit_button);

        ((TextView) view.findViewById(R.id.missing_amount)).setText(getString(R.string.text_missing_amount, viewModel.getFormattedAmount()));
        viewModel.getAmountInput().observe(getViewLifecycleOwner(), text -> {
            // Setting equal text would fire afterTextChanged and push the same value back, moving
            // the cursor each time; this check breaks that loop.
            if (!text.equals(amount.getText().toString())) {
                amount.setText(text);
            }
        });
        amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is handed to the view model as raw text.
                viewModel.setAmountInput(s.toString());
            }
        });
        // A null pair clears the error; otherwise its first and second values fill the min and max
        // into the message.
        viewModel.getMinMaxError().observe(getViewLifecycleOwner(), minMax -> minMaxError.setText(
                minMax == null ? null : getString(R.string.error_min_max, minMax.first, minMax.second)));
        viewModel.getAmountValid().observe(getViewLifecycleOwner(), submit::setEnabled);
        // The mode checkbox is shown only when the view model reports that both ways are open.
        viewModel.getTransferWithCard().observe(getViewLifecycleOwner(), both -> transferMode.setVisibility(both ? View.VISIBLE : View.GONE));
        viewModel.getTransferMode().observe(getViewLifecycleOwner(), transfer -> {
            // setChecked fires the change listener only when the state changes, so echoing the
            // view model's value does not loop back.
            transferMode.setChecked(transfer);
            // Transfer mode shows the balance source and hides the card; the other mode does the
            // reverse.
            source.setVisibility(transfer ? View.VISIBLE : View.GONE);
            card.setVisibility(transfer ? View.GONE : View.VISIBLE);
        });
        transferMode.setOnCheckedChangeListener((button, checked) -> viewModel.setTransferMode(checked));
        viewModel.getCasinoTransferBalance().observe(getViewLifecycleOwner(), balance -> fromCasino.setText(getString(R.string.text_from_casino, balance)));
        viewModel.getPokerTransferBalance().observe(getViewLifecycleOwner(), balance -> fromPoker.setText(getString(R.string.text_from_poker, balance)));
        // A source whose balance is not enough is disabled.
        viewModel.getCasinoEnough().observe(getViewLifecycleOwner(), fromCasino::setEnabled);
        viewModel.getPokerEnough().observe(getViewLifecycleOwner(), fromPoker::setEnabled);
        // True checks the casino button, false the poker one.
        viewModel.getUseCasino().observe(getViewLifecycleOwner(), casino -> (casino ? fromCasino : fromPoker).setChecked(true));
        // Clicks rather than checked changes report the choice, so the observer above checking a
        // button does not call back into the view model.
        fromCasino.setOnClickListener(v -> viewModel.setUseCasino(true));
        fromPoker.setOnClickListener(v -> viewModel.setUseCasino(false));
        viewModel.getAttachedCard().observe(getViewLifecycleOwner(), attached -> card.setText(getString(R.string.text_attached_card, attached.getMaskedNumber())));
        // The message value itself is unused; its arrival pops this screen.
        viewModel.getMessageEvent().observe(getViewLifecycleOwner(), message -> getParentFragmentManager().popBackStack());
        submit.setOnClickListener(v -> viewModel.submit());
    }

    @Override
    protected void setLoading(boolean loading) {
        binding.findViewById(R.id.progress_view).setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
