/*
 * Wires the send-code and verify buttons to a view model from UserViewModelFactory and writes each
 * send-code reply's message into one text view. The inflated root doubles as the base fragment's
 * binding, which setLoading uses to show or hide the progress view while requests run. Observers
 * are tied to the view's lifecycle and cleared again in onDestroyView.
 */
package com.selvetia.totogaming.application.myprofile.verify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.selvetia.totogaming.application.authentication.registration.UserViewModelFactory;
import com.loboki.sport.R;

import ui.BaseBindingFragment;

/**
 * Sends a verification code and verifies the account; the reply's message shows in the result
 * text, errors in the base fragment's dialog.
 */
public final class SendCodeVerificationFragment extends BaseBindingFragment<View> {

    private SendCodeVerificationViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in the base class's binding field so that setLoading can find the progress view
        // later.
        binding = inflater.inflate(R.layout.fragment_send_code_verification, container, false);
        return binding;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this fragment, so the same view model and its pending results survive a
        // configuration change.
        viewModel = new ViewModelProvider(this, UserViewModelFactory.getInstance()).get(SendCodeVerificationViewModel.class);
        observeViewModels(viewModel);
        TextView result = view.findViewById(R.id.verification_result);
        // Observed with the view's lifecycle owner, so a recreated view gets a fresh observer and
        // the old one no longer touches a detached text view.
        viewModel.getSendCodeResult().observe(getViewLifecycleOwner(), reply -> result.setText(reply.getMessage()));
        // Both buttons go through performAction and differ only in the code passed: 2 from
        // send_code, 3 from verify.
        view.findViewById(R.id.send_code).setOnClickListener(v -> viewModel.performAction(2));
        view.findViewById(R.id.verify).setOnClickListener(v -> viewModel.performAction(3));
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView, while the view's lifecycle owner still exists to
        // remove.
        viewModel.removeObservers(getViewLifecycleOwner());
        super.onDestroyView();
    }

    @Override
    protected void setLoading(boolean loading) {
        binding.findViewById(R.id.progress_view).setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
