/*
 * Shows a static certificates layout and, on attach and on every resume, asks the host activity
 * through OnMyFragmentListener to clear the toolbar title and tint the toolbar with
 * app_blue_color. The host must implement that interface or attaching throws a RuntimeException.
 */
package com.raldebex.apptiveIQ.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.interfaces.OnMyFragmentListener;

public class CertificatesFragment extends Fragment {

    OnMyFragmentListener mListener;

    @Override
    public void onResume() {
        super.onResume();
        // Repeated on each resume so that the toolbar is restored after another screen has changed
        // it; mListener is set in onAttach, which runs before any resume.
        mListener.onChangeToolbarTitle("");
        // The color is sent as the decimal string of its int value, which the listener receives as
        // a String.
        mListener.onChangeToolbarColor(String.valueOf(ContextCompat.getColor(getContext(), R.color.app_blue_color)));
    }

    public CertificatesFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_certificates, container, false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnMyFragmentListener) {
            mListener = (OnMyFragmentListener) context;
            mListener.onChangeToolbarTitle("");
            mListener.onChangeToolbarColor(String.valueOf(ContextCompat.getColor(getContext(), R.color.app_blue_color)));
        } else {
            throw new RuntimeException(context.toString() + "must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so that the detached fragment holds no reference to the activity.
        mListener = null;
    }

}
