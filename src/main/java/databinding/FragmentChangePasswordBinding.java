/*
 * Binds the change-password layout. inflate creates the views and looks each one up by id once;
 * callers then use the public view fields directly. setOnSubmitClick wires the listener of the
 * submit button.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toolbar;

import com.selvetia.totogaming.base.view.widgets.CustomTextInputLayout;
import com.loboki.sport.R;

/**
 * Stands in for the binding class that data binding would generate from
 * fragment_change_password.xml: the views by id, and the onSubmitClick variable.
 */
public final class FragmentChangePasswordBinding {

    private final View root;
    public final Toolbar toolbar;
    public final CustomTextInputLayout oldPassword;
    public final CustomTextInputLayout newPassword;
    public final CustomTextInputLayout confirmPassword;
    public final Button submitButton;
    public final ProgressBar progressView;

    /**
     * Each lookup searches the inflated hierarchy, and any view whose id is missing from the
     * layout leaves its field null.
     */
    private FragmentChangePasswordBinding(View root) {
        this.root = root;
        toolbar = root.findViewById(R.id.toolbar);
        oldPassword = root.findViewById(R.id.old_password);
        newPassword = root.findViewById(R.id.new_password);
        confirmPassword = root.findViewById(R.id.confirm_password);
        submitButton = root.findViewById(R.id.submit_button);
        progressView = root.findViewById(R.id.progress_view);
    }

    /**
     * When attachToParent is true, LayoutInflater returns the parent rather than the new layout's
     * root. getRoot then returns the parent, and the id lookups search the parent.
     */
    public static FragmentChangePasswordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new FragmentChangePasswordBinding(inflater.inflate(R.layout.fragment_change_password, parent, attachToParent));
    }

    public View getRoot() {
        return root;
    }

    public void setOnSubmitClick(View.OnClickListener onSubmitClick) {
        submitButton.setOnClickListener(onSubmitClick);
    }
}
