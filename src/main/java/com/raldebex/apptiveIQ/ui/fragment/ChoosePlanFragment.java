/*
 * Shows a horizontal list of five fixed ChoosePlanModel entries through ChoosePlanAdapter and adds
 * the main menu to the app bar. On attach and on each resume it asks the host activity, through
 * OnMyFragmentListener, to clear the toolbar title, set the back arrow icon and pass "0" for the
 * search icon. The host must implement that interface, otherwise onAttach throws a
 * RuntimeException; onDetach drops the reference.
 */
package com.raldebex.apptiveIQ.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.interfaces.OnMyFragmentListener;
import com.raldebex.apptiveIQ.model.ChoosePlanModel;
import com.raldebex.apptiveIQ.ui.adapter.ChoosePlanAdapter;

public class ChoosePlanFragment extends Fragment {
    RecyclerView rvtitle;
    ChoosePlanAdapter choosePlanAdapter;
    OnMyFragmentListener mListener;
    private View rootView;

    public ChoosePlanFragment() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();
        mListener.onChangeToolbarTitle("");
        // The drawable is sent as the decimal string of its resource id, since the listener takes
        // a String.
        mListener.onChangeToolbarIcon(String.valueOf(R.drawable.arrow_back_light));
        mListener.onChangeToolbarSearchIcon("0");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnMyFragmentListener) {
            // The title, icon and search calls are made here and repeated in onResume, so the
            // toolbar is set both on first attach and when this fragment returns to the front.
            mListener = (OnMyFragmentListener) context;
            mListener.onChangeToolbarTitle("");
            mListener.onChangeToolbarIcon(String.valueOf(R.drawable.arrow_back_light));
            mListener.onChangeToolbarSearchIcon("0");
        } else {
            throw new RuntimeException(context.toString() + "must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // The home item is consumed with no action, so the superclass handler never sees it;
            // other items go to the default handling.
            case android.R.id.home: {
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_choose_plan, container, false);

        // Without this call the fragment's onCreateOptionsMenu is never invoked and menu_main is
        // not added.
        setHasOptionsMenu(true);

        rvtitle = rootView.findViewById(R.id.rvtitle);
        // Fixed entries shown in this order; the two last ones share the label Poster.
        ChoosePlanModel[] choosePlanlist = new ChoosePlanModel[]{
                new ChoosePlanModel("Sports"),
                new ChoosePlanModel("History"),
                new ChoosePlanModel("Animals"),
                new ChoosePlanModel("Poster"),
                new ChoosePlanModel("Poster")
        };

        choosePlanAdapter = new ChoosePlanAdapter(choosePlanlist, getActivity());
        // Horizontal and not reversed, so entries run left to right in array order.
        RecyclerView.LayoutManager categoryLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvtitle.setLayoutManager(categoryLayoutManager);
        rvtitle.setHasFixedSize(true);
        rvtitle.setAdapter(choosePlanAdapter);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflates menu_main after the superclass, so its items are added to whatever the menu
        // already holds.
        inflater.inflate(R.menu.menu_main, menu);

    }


}
