package com.raldebex.apptiveIQ.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.interfaces.OnMyFragmentListener;

import java.util.Objects;

/**
 * Shows the current level number and its badge image, with a button that opens MyBadgesFragment.
 */
public class BadgesFragment extends Fragment {

    OnMyFragmentListener mListener;
    Button btnEarnReward;
    ImageView ivBadge;
    TextView tvLevel;

    int currentLevel;
    int levelBg;

    public BadgesFragment() {
    }

    /**
     * The level and badge are kept in the arguments, which survive the fragment manager
     * re-creating the fragment with the constructor above.
     */
    public BadgesFragment(OnMyFragmentListener mListener, int currentLevel, int levelBg) {
        this.mListener = mListener;
        Bundle args = new Bundle();
        args.putInt("currentLevel", currentLevel);
        args.putInt("levelBg", levelBg);
        setArguments(args);
    }

    /**
     * Method to create the view hierarchy of the fragment
     *
     * @param inflater           LayoutInflater object that is used to inflate views in the fragment
     * @param container          The parent view that the fragment UI could be inserted into
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous saved state as given here
     * @return View of the inflated fragment layout
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_badges, container, false);

        btnEarnReward = v.findViewById(R.id.btnEarnReward);
        ivBadge = v.findViewById(R.id.ivbadge);
        tvLevel = v.findViewById(R.id.levelnotxt);
        currentLevel = requireArguments().getInt("currentLevel");
        levelBg = requireArguments().getInt("levelBg");

        // levelBg is a drawable resource id; 0 is never a valid id, so it falls back to the copper
        // badge.
        if (levelBg == 0)
            ivBadge.setImageResource(R.drawable.level_copper);
        else
            ivBadge.setImageResource(levelBg);
        // String.valueOf is needed here, because an int passed to setText would be taken as a
        // string resource id.
        tvLevel.setText(String.valueOf(currentLevel));

        btnEarnReward.setOnClickListener((View view) -> {
            Fragment fragment = new MyBadgesFragment();
            // The transaction is begun before the back-stack check but only committed when no
            // MyBadgesFragment entry exists.
            FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
            String backStateName = (fragment.getClass().getSimpleName());
            // With flag 0 this pops down to the named entry and keeps it; it returns false when
            // the back stack holds no such entry.
            if (!Objects.requireNonNull(getActivity()).getSupportFragmentManager().popBackStackImmediate(backStateName, 0)) {
                fragmentTransaction.replace(R.id.content, fragment, backStateName);
                fragmentTransaction.addToBackStack(backStateName);
                fragmentTransaction.commit();
            }
        });

        return v;
    }


    /**
     * Called when the fragment UI is now visible to the user.
     */
    @Override
    public void onResume() {
        super.onResume();
        //Updating the Toolbar title and Colour
        mListener.onChangeToolbarTitle("");
        // The colour resource is resolved to an ARGB int and passed to the listener as its decimal
        // string.
        mListener.onChangeToolbarColor(String.valueOf(ContextCompat.getColor(getContext(), R.color.app_blue_color)));
    }

    /**
     * Called when the fragment is first attached to context.
     *
     * @param context Context of the parent activity
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnMyFragmentListener; any other host throws here.
        if (context instanceof OnMyFragmentListener) {
            mListener = (OnMyFragmentListener) context;
            mListener.onChangeToolbarTitle("");
            mListener.onChangeToolbarColor(String.valueOf(ContextCompat.getColor(getContext(), R.color.app_blue_color)));

        } else {
            throw new RuntimeException(context.toString()
                    + "must implement OnFragmentInteractionListener");
        }
    }


    /**
     * Called when the fragment is no longer attached to its parent activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; onAttach restores it before the next onResume.
        mListener = null;
    }
}
