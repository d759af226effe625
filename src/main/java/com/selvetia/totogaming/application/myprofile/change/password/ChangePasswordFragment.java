/*
 * Collects the old, new and confirmation passwords, checks them as the user types and on submit,
 * and hands the old and new values to ChangePasswordViewModel. setupViews registers the three
 * inputs with the base fragment and wires the toolbar back arrow and the submit button;
 * setupViewModel then subscribes to the view model's passwordChanged LiveData. When that LiveData
 * fires, the passwordChange flag read from the arguments decides how the screen is left:
 * MainActivity is relaunched, or the activity simply goes back. setLoading shows or hides the
 * progress view.
 */
package com.selvetia.totogaming.application.myprofile.change.password;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.lifecycle.ViewModelProvider;

import com.selvetia.totogaming.application.main.MainActivity;
import com.selvetia.totogaming.base.view.widgets.CustomTextInputLayout;
import com.loboki.sport.R;

import databinding.FragmentChangePasswordBinding;

import ui.BaseBindingFragment;

import util.ValidationUtils;

public final class ChangePasswordFragment extends BaseBindingFragment<FragmentChangePasswordBinding> {

    /**
     * Created in setupViewModel, called from onViewCreated, so it is null until the view exists;
     * onDestroyView relies on it being set.
     */
    private ChangePasswordViewModel viewModel;

    /**
     * Read from the "PasswordChange" argument in onViewCreated; stays false for instances built by
     * newInstance, which sets no arguments.
     */
    private boolean passwordChange = false;

    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }

    /**
     * Stores the flag in a one-entry argument bundle so it survives fragment re-creation;
     * onViewCreated reads it back under the same key.
     */
    public static ChangePasswordFragment newInstanceWithPasswordChange(boolean passwordChange) {
        final Bundle arg = new Bundle(1);
        arg.putBoolean("PasswordChange", passwordChange);
        final ChangePasswordFragment fragment = new ChangePasswordFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    private void setupViewModel() {
        viewModel = new ViewModelProvider(this).get(ChangePasswordViewModel.class);
        observeViewModels(viewModel);

        // The Boolean payload is never inspected, so any emission counts as a completed change.
        viewModel.getPasswordChanged().observe(getViewLifecycleOwner(), passwordChanged -> onPasswordChangedResult(passwordChanged));
    }

    private void setupViews() {
        registerInputs(binding.oldPassword, binding.newPassword, binding.confirmPassword);
        addTextWatchers(binding.oldPassword, binding.newPassword, binding.confirmPassword);

        binding.toolbar.setNavigationOnClickListener(this::onNavigationClick);
        binding.setOnSubmitClick(this::onSubmitClick);
    }

    private void onNavigationClick(View navigationIcon) {
        hideKeyboard();
        requireActivity().onBackPressed();
    }

    private void onSubmitClick(View submitButton) {
        runAction(this::submitPasswordChange);
    }

    private void submitPasswordChange() {
        String oldPassword = binding.oldPassword.getText();
        String newPassword = binding.newPassword.getText();
        // Only old and new are checked for emptiness here; agreement with the confirmation field
        // is left to validateInputs and validateField.
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
            return;
        }
        viewModel.changePassword(oldPassword, newPassword);

        hideKeyboard();
    }

    private void onPasswordChangedResult(Boolean passwordChanged) {
        // The result is posted from a network callback, so the fragment may already be detached
        // and getActivity() null by then.
        if (getActivity() != null) {
            if (passwordChange) {
                // Forwards the "deep_link_data" extra of the hosting activity's launch intent; it
                // is null when that extra is absent.
                MainActivity.start(getActivity(), false, getActivity().getIntent().getStringExtra("deep_link_data"));
            } else {
                hideKeyboard();
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.binding = FragmentChangePasswordBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        viewModel.removeObservers(this);
        super.onDestroyView();
    }

    @Override
    protected void setLoading(boolean loading) {
        this.binding.progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    protected Button getSubmitButton() {
        return binding.submitButton;
    }

    @Override
    public boolean validateInputs(CustomTextInputLayout[] inputs) {
        // The indexes assume the inputs arrive in the order old, new, confirm, as passed to
        // registerInputs in setupViews.
        String oldPasswordText = inputs[0].getText();
        String newPasswordText = inputs[1].getText();
        String confirmNewPasswordText = inputs[2].getText();

        boolean oldAndNewPasswordEqual = oldPasswordText.equals(newPasswordText);
        boolean newAndConfirmPasswordEqual = newPasswordText.equals(confirmNewPasswordText);
        boolean isPasswordValid = ValidationUtils.isValidPassword(newPasswordText);

        // All four must hold: the base checks pass, the confirmation equals the new password,
        // ValidationUtils accepts the new password, and new differs from old. For example, old
        // "abc1" and new "abc1" fail even when the confirmation matches.
        return super.validateInputs(inputs)
                && newAndConfirmPasswordEqual
                && isPasswordValid
                && !oldAndNewPasswordEqual;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            passwordChange = getArguments().getBoolean("PasswordChange");
        }

        setupViews();
        setupViewModel();
    }

    @Override
    public void validateField(CustomTextInputLayout field) {
        super.validateField(field);
        String oldPasswordText = binding.oldPassword.getText();
        String newPasswordText = binding.newPassword.getText();
        String confirmNewPasswordText = binding.confirmPassword.getText();

        // Only the confirmation and new-password fields get extra rules; the old-password field
        // keeps just the base validation from super.
        switch (field.getId()) {
            case R.id.confirm_password:
                if (!newPasswordText.equals(confirmNewPasswordText)) {
                    binding.confirmPassword.setError(getString(R.string.error_change_password_not_matches));
                } else {
                    binding.confirmPassword.setError(null);
                }
                break;
            case R.id.new_password:
                // The same-as-old error takes precedence over the strength check. An empty new
                // password skips the comparison and falls through to isValidPassword.
                if (!TextUtils.isEmpty(newPasswordText) &&
                        newPasswordText.equals(oldPasswordText)) {
                    binding.newPassword.setError(getString(R.string.error_change_password_matches));
                } else {
                    if (!ValidationUtils.isValidPassword(newPasswordText)) {
                        binding.newPassword.setError(getString(R.string.error_password));
                    } else {
                        binding.newPassword.setError(null);
                    }
                }
                break;
        }
    }
}
