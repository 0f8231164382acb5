/*
 * Shows a fixed layout with no data loading; its only behavior is toolbar control through the
 * host. onAttach requires the host to implement OnMyFragmentListener, then clears the title and
 * sets the blue toolbar color. onResume repeats this when the fragment returns to the front, and
 * onDetach drops the listener.
 */
package com.raldebex.apptiveIQ.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.interfaces.OnMyFragmentListener;

public class PlansFragment extends Fragment {

    OnMyFragmentListener mListener;
    private View rootView;

    public PlansFragment() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();
        mListener.onChangeToolbarTitle("");
        mListener.onChangeToolbarColor(String.valueOf(ContextCompat.getColor(getContext(),R.color.app_blue_color)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_plans, container, false);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the listener interface fails here at attach time, so onResume can call
        // mListener without a null check.
        if (context instanceof OnMyFragmentListener) {
            mListener = (OnMyFragmentListener) context;
            mListener.onChangeToolbarTitle("");
            mListener.onChangeToolbarColor(String.valueOf(ContextCompat.getColor(getContext(),R.color.app_blue_color)));
        } else {
            throw new RuntimeException(context.toString()
                    + "must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

}
