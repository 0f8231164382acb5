/*
 * Shows the comments of one post in a full-height bottom sheet dialog and lets the user add one.
 * Opening the view fetches the user's profile, and only a successful profile response starts
 * getComments, which inserts each page of comments above a placeholder row kept at the end of the
 * list and then drops repeated ids. The adapter calls back through onRefresh and onLoadMore, which
 * share currentPage, totalComments and the refresh flag with getComments. postComment sends the
 * typed text, then puts a local copy of the new comment at the top of the list and notifies the
 * listener. Each request checks connectivity first and otherwise shows an alert whose retry
 * restarts at the profile request.
 */
package com.raldebex.apptiveIQ.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.helper.PreferenceHelper;
import com.raldebex.apptiveIQ.interfaces.CommentRefreshAndLoadListener;
import com.raldebex.apptiveIQ.interfaces.InternetRetryListener;
import com.raldebex.apptiveIQ.interfaces.OnCommentSuccessListener;
import com.raldebex.apptiveIQ.manager.AppConnectivityManager;
import com.raldebex.apptiveIQ.manager.AppWeakReferenceManager;
import com.raldebex.apptiveIQ.model.CommentModel.CommentModel;
import com.raldebex.apptiveIQ.model.CommentModel.DataCommentModel;
import com.raldebex.apptiveIQ.model.Profile.UserProfile;
import com.raldebex.apptiveIQ.model.like_comment.LikeAndCommentModel;
import com.raldebex.apptiveIQ.retrofit.ApiClient;
import com.raldebex.apptiveIQ.retrofit.ApiInterface;
import com.raldebex.apptiveIQ.ui.adapter.CommentsAdapter;
import com.raldebex.apptiveIQ.ui.dialog.ShowDialog;
import com.raldebex.apptiveIQ.util.CommonUtils;
import com.raldebex.apptiveIQ.util.ResponseString;
import com.raldebex.apptiveIQ.util.Utils;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BottomSheetFragment extends BottomSheetDialogFragment implements InternetRetryListener, CommentRefreshAndLoadListener {
    private int postID;
    private OnCommentSuccessListener listener;
    private AppConnectivityManager mAppConnectivityManager;
    private CommonUtils commonUtils;
    private PreferenceHelper pHelper;
    private ArrayList<DataCommentModel> listComments;
    /**
     * rlMain holds the sheet's content and is hidden while the first load runs; rlPostComment is
     * the send button, tinted by the text watcher.
     */
    RelativeLayout rlMain, rlPostComment;
    private RecyclerView rvComments;
    private EditText etComment;
    /**
     * Filled by getProfileData and copied into every comment this sheet posts; they stay null if
     * the profile has no name or avatar.
     */
    private String profileImage, userName;
    public BottomSheetFragment() {
    }

    /**
     * postID and listener are fixed here and used by every request and post callback. postID is
     * kept in the arguments for a sheet that the fragment manager re-creates with the constructor
     * above; its host activity is then the listener.
     */
    public BottomSheetFragment(int postID, OnCommentSuccessListener listener) {
        Bundle args = new Bundle();
        args.putInt("postID", postID);
        setArguments(args);
        this.listener = listener;
    }
    ProgressBar progressBar, commentProgressBar;
    ImageView imgPostComment;
    TextView tvDate;
    private Dialog dialog;
    private CommentsAdapter commentsAdapter;
    /**
     * currentPage is the next page number sent to the server, starting at 1. totalComments is the
     * server total plus one, so that it can be compared with listComments, which also holds the
     * placeholder row.
     */
    private int currentPage = 1, totalComments = 0;
    /**
     * Set while a post request is in flight so that repeated taps on the send button start no
     * second request; every outcome of postComment sets it back to false.
     */
    private boolean isClicked;
    /**
     * Set by onRefresh so that getComments shows the spinner while keeping the list visible;
     * getComments clears it after calling showLoading.
     */
    boolean refresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        postID = requireArguments().getInt("postID");
        if (listener == null) listener = (OnCommentSuccessListener) requireActivity();
        // setStyle has to run before the dialog is built in onCreateDialog for the custom theme to
        // apply.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Kept in a field because the close button dismisses the sheet through it.
        dialog = super.onCreateDialog(savedInstanceState);

        // The sheet's size and drag behaviour can only be set once the dialog is shown and its
        // layout exists, so setupFullHeight runs from the show listener.
        dialog.setOnShowListener(di -> setupFullHeight((BottomSheetDialog) di));
        dialog.setOnCancelListener(dialog -> System.out.println("Dialog Cancelled"));
        dialog.setOnDismissListener(dialog -> System.out.println("Dialog Dismissed"));
        return dialog;


    }

    @Override
    public void onBackPressed() {
    }


    /**
     * Looks up the Material bottom sheet container inside the dialog and drives it through its
     * BottomSheetBehavior. With dragging turned off the sheet cannot be swiped down, so it closes
     * through the close button or by being cancelled.
     */
    private void setupFullHeight(BottomSheetDialog dialog) {
        FrameLayout bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        BottomSheetBehavior<FrameLayout> bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setDraggable(false);


        // Set the state to expanded
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_sheet, container, false);

        // Helpers are built here rather than in onCreate because the requests below need them and
        // getProfileData runs at the end of this method.
        pHelper = new PreferenceHelper(requireActivity());
        mAppConnectivityManager = AppConnectivityManager.getInstance(getActivity());
        new AppWeakReferenceManager(getActivity());
        commonUtils = new CommonUtils(requireActivity());


        rlMain = view.findViewById(R.id.rlMain);
        progressBar = view.findViewById(R.id.progressBar);
        tvDate = view.findViewById(R.id.tvDate);
        rvComments = view.findViewById(R.id.rv_comments);
        etComment = view.findViewById(R.id.et_comment);
        rlPostComment = view.findViewById(R.id.rlPostComment);
        commentProgressBar = view.findViewById(R.id.commentProgressBar);
        imgPostComment = view.findViewById(R.id.imgPostComment);

        ImageButton closeButton = view.findViewById(R.id.ib_close_bottom_sheet);
        isClicked = false;

        listComments = new ArrayList<>();

        // Placeholder row with id -999 and empty text, added first so that it always stays the
        // last item; fetched pages are inserted just before it and posted comments go to index 0.
        DataCommentModel shimmerObject = new DataCommentModel();
        shimmerObject.setComment("");
        shimmerObject.setAvatarUrl("");
        shimmerObject.setCommentedDate("");
        shimmerObject.setName("");
        shimmerObject.setId(-999);
        listComments.add(shimmerObject);

        // The fragment itself is passed to the adapter as the CommentRefreshAndLoadListener, so
        // the adapter triggers onRefresh and onLoadMore.
        commentsAdapter = new CommentsAdapter(requireActivity(), listComments, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvComments.setHasFixedSize(true);
        rvComments.setLayoutManager(layoutManager);
        rvComments.setAdapter(commentsAdapter);
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts untrimmed characters, while the click handler below checks the trimmed
                // length, so text such as three spaces turns the button blue but posts nothing.
                if (s.toString().length() > 2) {
                    rlPostComment.setBackgroundTintList(requireActivity().getResources().getColorStateList(R.color.app_blue_color));
                } else {
                    rlPostComment.setBackgroundTintList(requireActivity().getResources().getColorStateList(R.color.grey_lighter));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        rlPostComment.setOnClickListener(v -> {
            // Posts only when no request is running and the trimmed text is longer than two
            // characters; isClicked is set before the call so a second tap during the request is
            // ignored.
            if (!isClicked && etComment.getText().toString().trim().length() > 2) {
                isClicked = true;
                postComment();
            }
        });

        closeButton.setOnClickListener(v -> {
            // Dismiss the bottom sheet when the close button is clicked
            dialog.dismiss();
        });

        rvComments.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Hides the date label whenever the scroll state changes; onScrolled shows it
                // again while the list is moving away from the top.
                tvDate.setVisibility(View.GONE);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Get the position of the first visible item
                if (getPosition() != 0) {
                    tvDate.setVisibility(View.VISIBLE);
                    try {
                        // Comment dates are read in the yyyy-MM-dd HH:mm:ss pattern that
                        // postComment also writes, then reformatted as dd MMM, yy; a date that
                        // fails to parse is rethrown as a RuntimeException.
                        @SuppressLint("SimpleDateFormat") Date displayDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(listComments.get(getPosition()).getCommentedDate());
                        @SuppressLint("SimpleDateFormat") String commentedDay = new SimpleDateFormat("dd MMM, yy", Locale.getDefault()).format(Objects.requireNonNull(displayDate));
                        tvDate.setText(commentedDay);
                    } catch (ParseException e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    tvDate.setVisibility(View.GONE);
                }
            }
        });

        getProfileData();
        return view;
    }

    /**
     * Returns the index of the first visible row, or 0 when the list or a LinearLayoutManager is
     * absent.
     */
    public int getPosition() {
        int firstItemPosition = 0;
        if (rvComments != null) {
            RecyclerView.LayoutManager layoutManager = rvComments.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            }
        }
        return firstItemPosition;
    }

    /**
     * Loads the user's name and avatar for locally posted comments. The first comment fetch starts
     * only if this succeeds. The spinner shown here is hidden by getComments' callbacks, or here
     * when this request fails.
     */
    public void getProfileData() {
        // Without a connection no spinner is shown and the retry alert is given this fragment, so
        // onRetry calls this method again.
        if (mAppConnectivityManager.isConnected()) {
            // When AppWeakReferenceManager.mWeakReference holds no object the request is skipped
            // without any message or spinner.
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                showLoading(true);
                try {
                    HashMap<String, String> hashMap = new HashMap<>();
                    // The user id comes from stored preferences and falls back to an empty string
                    // when none is saved.
                    hashMap.put("user_id", pHelper.getString(ResponseString.USER_ID, ""));
                    hashMap.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
                    hashMap.put(ResponseString.REG_DEVICE_ID, Utils.getAndroidId(getContext()));
                    hashMap.put(ResponseString.REG_DEVICE_NAME, Utils.getDeviceName());
                    hashMap.put(ResponseString.DEVICE_VERSION, commonUtils.versionName);
                    hashMap.put(ResponseString.APP_VERSION, commonUtils.versionName);
                    Call<UserProfile> profileCall = ApiClient.getClient().create(ApiInterface.class).getProfileData(ResponseString.AUTHORIZATION, hashMap);
                    profileCall.enqueue(new Callback<UserProfile>() {
                        @Override
                        public void onResponse(@NonNull Call<UserProfile> call, @NonNull Response<UserProfile> response) {
                            // Success needs both an HTTP 200 with a body and, inside the body,
                            // error equal to false and code 200; other outcomes hide the spinner
                            // and show the body's message or the HTTP status message.
                            if (response.body() != null && response.code() == 200) {
                                if (response.body().getError().equals(false) && response.body().getCode().equals(200)) {
                                    UserProfile userProfile = response.body();
                                    if (userProfile.getData().getName() != null) {
                                        userName = userProfile.getData().getName();
                                    }
                                    if (userProfile.getData().getAvatar_path() != null && !userProfile.getData().getAvatar_path().isEmpty()) {
                                        profileImage = userProfile.getData().getAvatar_path();
                                    }
                                    // Chains into the first comment page; getComments' response
                                    // then hides the spinner shown above.
                                    getComments();
                                } else {
                                    showLoading(false);
                                    ShowDialog.showAlert(getContext(), response.body().getMessage());
                                }
                            } else {
                                showLoading(false);
                                ShowDialog.showAlert(getContext(), response.message());
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<UserProfile> call, @NonNull Throwable t) {
                            showLoading(false);
                            ShowDialog.showAlert(getContext(), "Something went wrong");
                        }
                    });
                } catch (Exception e) {
                    showLoading(false);
                    e.printStackTrace();
                }
            }
        } else {
            ShowDialog.showInternetAlertWithRetry(getContext(), getResources().getString(R.string.error_internet), this);
        }
    }

    @Override
    public void onRetry() {
        getProfileData();
    }

    void getComments() {
        if (mAppConnectivityManager.isConnected()) {
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                try {
                    // On a refresh the spinner is shown while refresh is still true, so
                    // showLoading leaves rlMain visible; refresh is cleared right after.
                    if (refresh) {
                        showLoading(true);
                        refresh = false;
                    }
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
                    hashMap.put("post_id", String.valueOf(postID));
                    // currentPage is not reset on refresh, so a refresh fetches the last page
                    // loaded again and relies on the duplicate removal below.
                    hashMap.put("page", String.valueOf(currentPage));
                    Call<CommentModel> commentsCall = ApiClient.getClient().create(ApiInterface.class).getComments(ResponseString.AUTHORIZATION, hashMap);
                    commentsCall.enqueue(new Callback<CommentModel>() {
                        @Override
                        public void onResponse(@NonNull Call<CommentModel> call, @NonNull Response<CommentModel> response) {
                            // Hides the spinner on any response, including the one getProfileData
                            // showed before chaining here.
                            showLoading(false);
                            if (response.body() != null) {
                                if (response.code() == 200) {
                                    if (response.body().getError().equals(false) && response.body().getCode() == 200) {
                                        CommentModel commentDetails = response.body();
                                        if (commentDetails.getComment() != null) {
                                            // Recomputed from the server total on each page. For
                                            // example, with a server total of 25 it becomes 26,
                                            // and after a first page of 10 rows the list holds 11
                                            // entries, so onLoadMore still fetches more.
                                            totalComments = commentDetails.getComment().getTotal() + 1;
                                            // An empty page leaves the list and adapter untouched.
                                            if (commentDetails.getComment().getData().size() > 0) {
                                                listComments.addAll(listComments.size() - 1, commentDetails.getComment().getData()); //Passing listComments.size() - 1 to push the new data above the shimmer object
                                                // removing duplicate if any
                                                for (int i = 0; i < listComments.size() - 1; i++) {
                                                    for (int j = i + 1; j < listComments.size(); ) {
                                                        if (listComments.get(i).getId() == listComments.get(j).getId()) {
                                                            listComments.remove(j);
                                                        } else {
                                                            j++;
                                                        }
                                                    }
                                                }
                                                commentsAdapter.updateList(listComments, totalComments);
                                            }
                                        }
                                    } else {
                                        ShowDialog.showAlert(getActivity(), response.body().getMessage());
                                    }
                                }
                            } else if (response.errorBody() != null) {
                                ShowDialog.showAlert(getActivity(), response.message());
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<CommentModel> call, @NonNull Throwable t) {
                            showLoading(false);
                            ShowDialog.showAlert(getActivity(), "Something went wrong");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    showLoading(false);
                }
            }
        } else {
            ShowDialog.showInternetAlertWithRetry(getActivity(), getResources().getString(R.string.error_internet), this);
        }
    }

    /**
     * The first load hides rlMain and shows only the spinner; hiding always makes rlMain visible
     * again.
     */
    private void showLoading(boolean isLoading) {
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
            if (!refresh) rlMain.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            if (rlMain.getVisibility() != View.VISIBLE)
                rlMain.setVisibility(View.VISIBLE);
        }
    }

    void postComment() {
        if (mAppConnectivityManager.isConnected()) {
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                // Swaps the send icon for a small spinner until the request ends; each outcome
                // below restores it.
                showPostingComment(true);
                try {
                    HashMap<String, String> hashMap = new HashMap<>();
                    // Sends the stored user id, or an empty string if none is saved, with the post
                    // id fixed in onCreate.
                    hashMap.put(ResponseString.USER_ID, pHelper.getString(ResponseString.USER_ID, ""));
                    hashMap.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
                    hashMap.put("post_id", String.valueOf(postID));
                    // The value is URL-encoded as UTF-8; the local copy added on success reuses it,
                    // because the list decodes every comment.
                    hashMap.put("comment", URLEncoder.encode(etComment.getText().toString().trim(), "UTF-8"));
                    Call<LikeAndCommentModel> postCommentCall = ApiClient.getClient().create(ApiInterface.class).postComment(ResponseString.AUTHORIZATION, hashMap);
                    postCommentCall.enqueue(new Callback<LikeAndCommentModel>() {
                        @Override
                        public void onResponse(@NonNull Call<LikeAndCommentModel> call, @NonNull Response<LikeAndCommentModel> response) {
                            showPostingComment(false);
                            if (response.body() != null) {
                                if (response.code() == 200) {
                                    // Success needs HTTP 200, a body, error false and code 200;
                                    // other bodies show their message, and a response without a
                                    // body shows the HTTP status message.
                                    if (response.body().getError().equals(false) && response.body().getCode() == 200) {
                                        // Raised by one so that onLoadMore's comparison stays
                                        // aligned after the local row is added below.
                                        totalComments++;
                                        // The listener hears of the new comment before the local
                                        // row is built.
                                        listener.onCommentSuccess();
                                        DataCommentModel dataCommentModel = new DataCommentModel();
                                        // The encoded text that was sent, as the server keeps it.
                                        dataCommentModel.setComment(hashMap.get("comment"));
                                        dataCommentModel.setAvatarUrl(profileImage);
                                        // The current time in the same pattern the scroll listener
                                        // parses, so the new row can show a floating date.
                                        dataCommentModel.setCommentedDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Calendar.getInstance().getTime()));
                                        dataCommentModel.setName(userName);
                                        // The id the server returned is used so that a later page
                                        // holding the same comment is removed by the duplicate
                                        // check in getComments.
                                        dataCommentModel.setId(response.body().getLast_comment_id());
                                        // Placed at index 0, above every fetched comment and away
                                        // from the placeholder at the end.
                                        listComments.add(0, dataCommentModel);
                                        commentsAdapter.updateList(listComments, totalComments);
                                        etComment.setText("");
                                    } else {
                                        ShowDialog.showAlert(getActivity(), response.body().getMessage());
                                    }
                                }
                            } else if (response.errorBody() != null) {
                                ShowDialog.showAlert(getActivity(), response.message());
                            }
                            // Re-enables posting after any response, successful or not.
                            isClicked = false;
                            showPostingComment(false);
                        }

                        @Override
                        public void onFailure(@NonNull Call<LikeAndCommentModel> call, @NonNull Throwable t) {
                            ShowDialog.showAlert(getActivity(), "Something went wrong");
                            isClicked = false;
                            showPostingComment(false);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    isClicked = false;
                    showPostingComment(false);
                }
            }
        } else {
            // Without a connection the button is freed at once; the alert's retry runs
            // getProfileData, not this method, so the comment is not resent.
            ShowDialog.showInternetAlertWithRetry(getActivity(), getResources().getString(R.string.error_internet), this);
            isClicked = false;
            showPostingComment(false);
        }
    }

    private void showPostingComment(boolean isLoading) {
        if (isLoading) {
            imgPostComment.setVisibility(View.GONE);
            commentProgressBar.setVisibility(View.VISIBLE);
        } else {
            commentProgressBar.setVisibility(View.GONE);
            imgPostComment.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        refresh = true;
        getComments();
    }

    @Override
    public void onLoadMore() {
        // Loads another page only while the list, placeholder included, holds fewer rows than
        // totalComments, which counts the placeholder too.
        if (totalComments > listComments.size()) {
            currentPage++;
            getComments();
        }
    }
}
