/*
 * Shows one of two fixed text blocks in the shared about layout, chosen by a boolean argument, and
 * offers a button that opens the refer-a-friend screen. The host activity must implement
 * OnMyFragmentListener, and onAttach enforces this by throwing otherwise. The host gets a blank,
 * white toolbar on attach and again on each resume, and a fragment-change notice before the button
 * navigates. Views are looked up and filled in onStart, so they rely on rootView having been
 * stored by onCreateView first.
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

public class AboutTheAppFragment extends Fragment {

    /**
     * Set in onCreateView and read in onStart; every findViewById call in onStart depends on it.
     */
    private View rootView;
    /**
     * Shown only when the isAboutUs argument is true; the \n\n pairs leave a blank line between
     * paragraphs.
     */
    String aboutUs = "Silverleaf Books is a well-respected and widely recognized publishing company in India. Established in 1982, our focus has always been on delivering high-quality educational materials. \n\nOur books are crafted with great care by esteemed educators and experts in their fields. They are designed to make learning an interesting, creative, and enjoyable experience for students.\n\nWe greatly value the trust and confidence placed in us by esteemed educational institutions across the country. Our unwavering dedication to students' learning journeys remains central to our mission and drives our actions.\n\nIn recognition of our commitment to quality, we have earned the esteemed ISO 9001:2015 certification. This reflects our dedication to maintaining high standards. Additionally, we are proud to hold the ISO 14001:2015 certification, highlighting our commitment to environmental stewardship.";
    /**
     * Shown only when the isAboutUs argument is false.
     */
    String AppDesc = "The 'Apptive IQ' app, developed by Silverleaf Books, is meticulously designed to provide users with a diverse range of information and quizzes, enriching their learning journey. The app is thoughtfully organised into three distinct sections: Quiz & More', 'News & More', and 'Education & More', each offering unique content and engagement opportunities.\n\nWith its user-friendly interface and interactive design, the 'Apptive IQ’ app ensures that young learners can easily access and navigate through the learning materials. It offers comprehensive content, engaging quizzes, a reward system, and supplementary informational sections, all aimed at fostering inclusive and interactive learning experiences for individuals from various backgrounds and abilities.";
    Button btnAboutUsInviteFriends;
    OnMyFragmentListener mListener;
    /**
     * Stays false until onStart copies it from the arguments, which hold the real value.
     */
    boolean isAboutUs;

    /**
     * The fragment manager re-creates fragments through this constructor, so after re-creation
     * only the arguments and the listener set in onAttach are present.
     */
    public AboutTheAppFragment() {
    }

    /**
     * The listener passed in here is replaced in onAttach by the host activity, so once attached
     * the host receives every callback. isAboutUs is kept in the arguments, which the fragment
     * manager keeps when it re-creates the fragment with the constructor above.
     */
    public AboutTheAppFragment(OnMyFragmentListener onMyFragmentListener, boolean isAboutUs) {
        mListener = onMyFragmentListener;
        Bundle args = new Bundle();
        args.putBoolean("isAboutUs", isAboutUs);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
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
        // Both texts are always filled, and the branch below hides the pair that does not apply.
        tvAboutUs.setText(aboutUs);
        tvAppDesc.setText(AppDesc);

        // requireArguments throws IllegalStateException if no arguments were ever set, for example
        // when this fragment is built with the no-argument constructor alone.
        isAboutUs = requireArguments().getBoolean("isAboutUs");
        if (isAboutUs) {
            tvAppDesc.setVisibility(View.GONE);
            appDescHeading.setVisibility(View.GONE);
        } else {
            tvAboutUs.setVisibility(View.GONE);
            aboutUsHeading.setVisibility(View.GONE);
        }

        // The handler re-runs each time onStart runs, replacing the previous listener on the same
        // button.
        btnAboutUsInviteFriends.setOnClickListener(v -> {
            ReferFriendFragment referFriendFragment = new ReferFriendFragment();
            // The host is told the target's simple class name, "ReferFriendFragment", before the
            // transaction runs.
            mListener.onFragmentChange(referFriendFragment.getClass().getSimpleName());
            // The cast holds only while the button's context is the hosting AppCompatActivity.
            AppCompatActivity activity = (AppCompatActivity) v.getContext();
            String backStateName = (referFriendFragment.getClass().getSimpleName());
            // With flags 0, popBackStackImmediate pops back to the newest entry with this name and
            // leaves it on top, returning true. Only when no such entry exists does it return
            // false, so repeated taps return to the existing screen instead of stacking copies.
            if (!activity.getSupportFragmentManager().popBackStackImmediate(backStateName, 0)) {
                // The tag and the back-stack name are the same string, so later taps can find this
                // entry by name.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.content, referFriendFragment, backStateName).addToBackStack(backStateName).commit();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        //Updating the Toolbar title and Colour
        mListener.onChangeToolbarTitle("");
        // Color.WHITE is the int -1, so the host receives the string "-1".
        mListener.onChangeToolbarColor(String.valueOf(Color.WHITE));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnMyFragmentListener) {
            mListener = (OnMyFragmentListener) context;
            // The toolbar is set here as well, before any view exists.
            mListener.onChangeToolbarTitle("");
            mListener.onChangeToolbarColor(String.valueOf(Color.WHITE));
        } else {
            throw new RuntimeException(context + "must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
