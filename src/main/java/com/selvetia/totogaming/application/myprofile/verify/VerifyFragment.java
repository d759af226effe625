/*
 * Offers two flows on one screen: send and verify a code for the account, or send a code to a
 * typed email or phone and then verify the typed code. The view model comes from
 * UserViewModelFactory and is scoped to this fragment. Both result streams write to the same text
 * view, and the inflated root is the base fragment's binding, so setLoading can toggle the
 * progress view.
 */
package com.selvetia.totogaming.application.myprofile.verify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.selvetia.totogaming.application.authentication.registration.UserViewModelFactory;
import com.loboki.sport.R;

import ui.BaseBindingFragment;

/**
 * Sends a code and verifies the account, or sends a code to an email or phone and verifies that
 * code; each reply's message shows in the result text, errors in the base fragment's dialog.
 */
public final class VerifyFragment extends BaseBindingFragment<View> {

    private VerifyViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept as the base class's binding so setLoading can reach the progress view.
        binding = inflater.inflate(R.layout.fragment_verify, container, false);
        return binding;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(this, UserViewModelFactory.getInstance()).get(VerifyViewModel.class);
        observeViewModels(viewModel);
        TextView result = view.findViewById(R.id.verification_result);
        // Both result streams write into the same text view, so whichever reply arrives last is
        // the one shown.
        viewModel.getCodeResult().observe(getViewLifecycleOwner(), reply -> result.setText(reply.getMessage()));
        viewModel.getEmailPhoneResult().observe(getViewLifecycleOwner(), reply -> result.setText(reply.getMessage()));
        EditText emailPhone = view.findViewById(R.id.email_phone);
        EditText code = view.findViewById(R.id.verification_code);
        // performAction handles the account-level flow: 2 comes from send_code, 3 from verify.
        view.findViewById(R.id.send_code).setOnClickListener(v -> viewModel.performAction(2));
        view.findViewById(R.id.verify).setOnClickListener(v -> viewModel.performAction(3));
        // The field text is read at click time, so whatever is typed when the button is pressed is
        // sent; submit gets 2 with the email or phone and 3 with the code.
        view.findViewById(R.id.send_email_phone_code).setOnClickListener(v -> viewModel.submit(2, emailPhone.getText().toString()));
        view.findViewById(R.id.verify_email_phone).setOnClickListener(v -> viewModel.submit(3, code.getText().toString()));
    }

    @Override
    public void onDestroyView() {
        // Called before super so the view's lifecycle owner is still there to detach the observers
        // from.
        viewModel.removeObservers(getViewLifecycleOwner());
        super.onDestroyView();
    }

    @Override
    protected void setLoading(boolean loading) {
        binding.findViewById(R.id.progress_view).setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
