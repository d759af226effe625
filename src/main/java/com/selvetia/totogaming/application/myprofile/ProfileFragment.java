/*
 * Builds the profile screen's buttons, each of which asks the hosting MainActivity to push a new
 * change-password, send-code or verify screen onto its back stack through show.
 */
package com.selvetia.totogaming.application.myprofile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selvetia.totogaming.application.main.MainActivity;
import com.selvetia.totogaming.application.myprofile.change.password.ChangePasswordFragment;
import com.selvetia.totogaming.application.myprofile.verify.SendCodeVerificationFragment;
import com.selvetia.totogaming.application.myprofile.verify.VerifyFragment;
import com.loboki.sport.R;

/**
 * The profile screen: the account's own actions.
 */
public final class ProfileFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // The cast assumes this fragment is only ever hosted by MainActivity; any other host
        // throws ClassCastException here.
        MainActivity activity = (MainActivity) requireActivity();
        // Each click builds a new fragment instance, so pressing a button twice stacks two copies
        // of that screen.
        view.findViewById(R.id.open_change_password).setOnClickListener(v -> activity.show(ChangePasswordFragment.newInstance()));
        view.findViewById(R.id.open_send_code_verification).setOnClickListener(v -> activity.show(new SendCodeVerificationFragment()));
        view.findViewById(R.id.open_verify).setOnClickListener(v -> activity.show(new VerifyFragment()));
        return view;
    }
}
