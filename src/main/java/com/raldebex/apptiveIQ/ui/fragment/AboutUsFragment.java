/*
 * Shows either an about-us block or an app description in the shared about layout, picked by a
 * boolean kept in the fragment arguments. A button on the layout notifies the host and then shows
 * the refer-a-friend fragment, reusing its back-stack entry when one exists. The host activity
 * must implement OnMyFragmentListener; onAttach throws otherwise, and sets a blank, white toolbar,
 * which onResume repeats. onCreateView only inflates and stores the root, and onStart does all
 * view lookup and filling.
 */
package com.raldebex.apptiveIQ.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.interfaces.OnMyFragmentListener;

public class AboutUsFragment extends Fragment {

    /**
     * Written by onCreateView and used by onStart to find every child view.
     */
    private View rootView;
    /**
     * Shown only when isAboutUs is true.
     */
    String aboutUs= "Silverleaf Books is a well-respected and widely recognized publishing company in India. Established in 1982, our focus has always been on delivering high-quality educational materials. \n\nOur books are crafted with great care by esteemed educators and experts in their fields. They are designed to make learning an interesting, creative, and enjoyable experience for students.\n\nWe greatly value the trust and confidence placed in us by esteemed educational institutions across the country. Our unwavering dedication to students' learning journeys remains central to our mission and drives our actions.\n\nIn recognition of our commitment to quality, we have earned the esteemed ISO 9001:2015 certification. This reflects our dedication to maintaining high standards. Additionally, we are proud to hold the ISO 14001:2015 certification, highlighting our commitment to environmental stewardship.";
    /**
     * Shown only when isAboutUs is false; its single \n breaks fall inside paragraphs as written.
     */
    String AppDesc = "The 'Apptive IQ' app, developed by Silverleaf Books, is meticulously designed to provide users with a diverse range of information and quizzes, enriching their\nlearning journey. The app is thoughtfully organised into three distinct sections: Quiz & More', 'News & More', and 'Education & More', each offering unique content and engagement opportunities. \nWith its user-friendly interface and interactive design, the 'Apptive IQ’ app ensures that young learners can easily access and navigate through the learning materials. It\noffers comprehensive content, engaging quizzes, a reward system, and supplementary informational sections, all aimed at fostering inclusive and interactive learning experiences for individuals from various backgrounds and abilities.\nTo learn more, head over to the Google playstore.";
    Button btnAboutUsInviteFriends;
    OnMyFragmentListener mListener;
    /**
     * Holds false until onStart reads the argument.
     */
    boolean isAboutUs;
    /**
     * Used by the fragment manager when it restores the fragment, which then has no listener until
     * onAttach runs.
     */
    public AboutUsFragment() {
    }

    /**
     * This listener is only used until onAttach replaces it with the host activity. isAboutUs is
     * kept in the arguments, which survive the fragment manager re-creating the fragment.
     */
    public AboutUsFragment(OnMyFragmentListener onMyFragmentListener, boolean isAboutUs) {
        mListener = onMyFragmentListener;
        Bundle args = new Bundle();
        args.putBoolean("isAboutUs", isAboutUs);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passing false leaves attaching the view to the fragment manager.
        return rootView = inflater.inflate(R.layout.fragment_about_us, container,
                false);
    }

    @Override
    public void onStart() {
        super.onStart();
        btnAboutUsInviteFriends = rootView.findViewById(R.id.btnAboutUsInviteFriends);
        TextView tvAboutUs = rootView.findViewById(R.id.tvAboutUs);
        TextView tvAppDesc = rootView.findViewById(R.id.tvAppDesc);
        LinearLayout aboutUsHeading = rootView.findViewById(R.id.tvAboutUsHeading);
        LinearLayout appDescHeading = rootView.findViewById(R.id.tvAppDescHeading);
        // Both views receive text, and the flag then decides which view and heading are removed
        // from layout with GONE.
        tvAboutUs.setText(aboutUs);
        tvAppDesc.setText(AppDesc);

        // Throws IllegalStateException if the fragment was never given arguments.
        isAboutUs = requireArguments().getBoolean("isAboutUs");
        if (isAboutUs) {
            tvAppDesc.setVisibility(View.GONE);
            appDescHeading.setVisibility(View.GONE);
        } else {
            tvAboutUs.setVisibility(View.GONE);
            aboutUsHeading.setVisibility(View.GONE);
        }

        // Set again on every onStart, replacing the earlier listener.
        btnAboutUsInviteFriends.setOnClickListener(v -> {
            ReferFriendFragment referFriendFragment = new ReferFriendFragment();
            // The host is notified with "ReferFriendFragment" before any transaction happens.
            mListener.onFragmentChange(referFriendFragment.getClass().getSimpleName());
            // This assumes the button's context is the host AppCompatActivity.
            AppCompatActivity activity = (AppCompatActivity) v.getContext();
            String backStateName = (referFriendFragment.getClass().getSimpleName());
            // popBackStackImmediate(name, 0) returns true after popping to an existing entry of
            // that name, leaving it on top. A new replace transaction is built only when it
            // returns false, which keeps a single copy on the back stack.
            if (!activity.getSupportFragmentManager().popBackStackImmediate(backStateName, 0)) {
                // Using one string for the tag and the back-stack name lets the next tap find this
                // entry.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.content, referFriendFragment, backStateName).addToBackStack(backStateName).commit();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        //Updating the Toolbar title and Colour
        mListener.onChangeToolbarTitle("");
        // String.valueOf(Color.WHITE) is "-1", the signed int value of opaque white.
        mListener.onChangeToolbarColor(String.valueOf(Color.WHITE));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnMyFragmentListener) {
            mListener = (OnMyFragmentListener) context;
            // The toolbar is updated at attach time too, before the view is created.
            mListener.onChangeToolbarTitle("");
            mListener.onChangeToolbarColor(String.valueOf(Color.WHITE));
        } else {
            throw new RuntimeException(context + "must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference here stops a detached fragment from holding its former host.
        mListener = null;
    }
}
