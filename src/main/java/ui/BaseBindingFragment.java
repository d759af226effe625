/*
 * Gives screens a typed binding and shared behaviour. Subclasses register the inputs that gate the
 * submit button and attach text watchers to fields. Each edit re-validates the edited field and
 * re-enables or disables the button based on all registered inputs, and runAction checks those
 * same inputs again before acting. observeViewModels ties a view model's loading, error and
 * navigation LiveData to the view lifecycle: errors appear as a dialog and navigation goes to
 * MainActivity.
 */
package ui;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.selvetia.totogaming.application.main.MainActivity;
import com.selvetia.totogaming.base.view.widgets.CustomTextInputLayout;
import com.selvetia.totogaming.base.viewmodel.BaseViewModel;
import com.loboki.sport.R;

import app.util.ApiResult;

import resource.Resource;

/**
 * Base of the screens: holds the view binding, validates the registered inputs as they change
 * (the submit button is enabled only while all of them are valid) and shows a view model's
 * loading and error states.
 */
public abstract class BaseBindingFragment<B> extends Fragment {

    protected B binding;

    /**
     * Empty until registerInputs runs, so on a screen that registers nothing, validation passes
     * and runAction always runs its action.
     */
    private CustomTextInputLayout[] inputs = new CustomTextInputLayout[0];

    protected abstract void setLoading(boolean loading);

    /**
     * Null for a screen without a submit button.
     */
    protected Button getSubmitButton() {
        return null;
    }

    protected void registerInputs(CustomTextInputLayout... inputs) {
        this.inputs = inputs;
        updateSubmitButton();
    }

    /**
     * Watched fields need not be the registered inputs. A watched field only shows its own error,
     * while the button follows the array given to registerInputs.
     */
    protected void addTextWatchers(CustomTextInputLayout... fields) {
        for (CustomTextInputLayout field : fields) {
            field.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    validateField(field);
                    updateSubmitButton();
                }
            });
        }
    }

    private void updateSubmitButton() {
        if (getSubmitButton() != null) {
            getSubmitButton().setEnabled(validateInputs(inputs));
        }
    }

    /**
     * Every input must hold some text.
     */
    public boolean validateInputs(CustomTextInputLayout[] inputs) {
        for (CustomTextInputLayout input : inputs) {
            // Uses TextUtils.isEmpty, so null or zero-length text fails, while text made only of
            // spaces passes.
            if (TextUtils.isEmpty(input.getText())) {
                return false;
            }
        }
        return true;
    }

    public void validateField(CustomTextInputLayout field) {
        // Passing null clears an earlier error once the field holds text again.
        field.setError(TextUtils.isEmpty(field.getText()) ? getString(R.string.error_field_required) : null);
    }

    /**
     * Runs the action only while the registered inputs are valid.
     */
    protected void runAction(Runnable action) {
        if (validateInputs(inputs)) {
            action.run();
        }
    }

    protected void hideKeyboard() {
        View view = getView();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void observeViewModels(BaseViewModel viewModel) {
        // Loading is observed directly, without clearing, so each change goes straight to
        // setLoading, and a newly created view gets the latest value again.
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), this::setLoading);
        observeOnce(viewModel.getErrorState(), this::showResult);
        // The hosting activity must be a MainActivity; otherwise the cast fails when a navigation
        // value arrives.
        observeOnce(viewModel.getNavigationLiveData(), id -> ((MainActivity) requireActivity()).navigate(id));
    }

    /**
     * Acts on each value once: it is cleared first, so that a view made again after Back does not
     * act on it again.
     */
    private <T> void observeOnce(MutableLiveData<T> liveData, Observer<T> action) {
        liveData.observe(getViewLifecycleOwner(), value -> {
            if (value != null) {
                // Because the value is cleared before the action runs, a value that the action
                // sets on the same LiveData is not wiped afterwards. The null set here comes back
                // through the observer and is skipped.
                liveData.setValue(null);
                action.onChanged(value);
            }
        });
    }

    /**
     * The title, the message (a string resource, a text, or a text carried as data) and a button
     * that runs the result's action.
     */
    private void showResult(Resource<ApiResult> resource) {
        ApiResult result = resource.getData();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // A resource id of 0 means none. No title is set in that case, and the message falls back
        // first to the text, then to data when data is a CharSequence. If none of these applies,
        // the dialog has no message.
        if (result.getTitle() != 0) {
            builder.setTitle(result.getTitle());
        }
        if (result.getMessageId() != 0) {
            builder.setMessage(result.getMessageId());
        } else if (result.getMessage() != null) {
            builder.setMessage(result.getMessage());
        } else if (result.getData() instanceof CharSequence) {
            builder.setMessage((CharSequence) result.getData());
        }
        // A button id of 0 falls back to the platform OK label. The dialog closes after the click
        // whether or not an action is set.
        builder.setPositiveButton(result.getButton() != 0 ? result.getButton() : android.R.string.ok, (dialog, which) -> {
            if (result.getAction() != null) {
                result.getAction().run();
            }
        });
        builder.show();
    }
}
