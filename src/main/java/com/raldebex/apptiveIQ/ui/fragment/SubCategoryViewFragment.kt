/*
 * Shows one post from a section list in a web view, with a bottom bar of like, comment and share
 * controls, and keeps its like and comment counts matched across the screen, the fragment
 * arguments and the list held in MainActivity's LiveData. newInstance packs the post's fields into
 * the arguments and onCreate reads them into fields. onCreateView sets up the web view and calls
 * initialize to bind the counts and click handlers. A like click changes the count at once and
 * postLike sends the toggle; its callback either confirms the new state and writes it back, or
 * calls revertLikeClick. Comments posted through the bottom sheet come back through
 * onCommentSuccess, which updates the same three places.
 */
package com.raldebex.apptiveIQ.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.raldebex.apptiveIQ.MainActivity
import com.raldebex.apptiveIQ.R
import com.raldebex.apptiveIQ.helper.PreferenceHelper
import com.raldebex.apptiveIQ.interfaces.InternetRetryListener
import com.raldebex.apptiveIQ.interfaces.OnCommentSuccessListener
import com.raldebex.apptiveIQ.interfaces.OnItemClickListener
import com.raldebex.apptiveIQ.manager.AppConnectivityManager
import com.raldebex.apptiveIQ.manager.AppWeakReferenceManager
import com.raldebex.apptiveIQ.model.NewsAndEducation.SectionDatum
import com.raldebex.apptiveIQ.model.like_comment.LikeAndCommentModel
import com.raldebex.apptiveIQ.retrofit.ApiClient
import com.raldebex.apptiveIQ.retrofit.ApiInterface
import com.raldebex.apptiveIQ.ui.dialog.ShowDialog
import com.raldebex.apptiveIQ.util.ResponseString

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the OnCommentSuccessListener handed to the comment sheet, so posted comments are
 * reported back to this page.
 */
class SubCategoryViewFragment : Fragment(), OnCommentSuccessListener, InternetRetryListener {
    /**
     * Page address. When it is null or empty, the web view is never configured or loaded.
     */
    private var urlText: String? = null
    private lateinit var progressBar: ProgressBar
    /**
     * Set in onCreateView and used as the context for every alert dialog.
     */
    private var mActivity: Activity? = null
    private lateinit var mAppConnectivityManager: AppConnectivityManager
    private lateinit var pHelper: PreferenceHelper

    private lateinit var llBottom: LinearLayout
    private lateinit var imgBtnLike: ImageButton
    private lateinit var imgBtnComment: ImageButton
    private lateinit var imgBtnShare: ImageButton

    private lateinit var tvLikes: TextView
    private lateinit var tvComments: TextView

    /**
     * "1" means liked and any other value is read as not liked. A confirmed toggle flips it
     * between "1" and "2", so a post that starts at "0" reads "2" after a like and then an unlike.
     */
    private var isLike = "0"
    /**
     * "News" selects the news LiveData in postLike and onCommentSuccess; any other value selects
     * the education LiveData.
     */
    private var type = ""
    private var noOfLikes: Int = 0
    private var noOfComments: Int = 0

    /**
     * Together with position, indexes the LiveData's data list and then that section's sectionData
     * list when counts are written back.
     */
    private var selectedSection: Int = 0
    private var position: Int = 0
    /**
     * Sent with each like request, given to the comment sheet, and used as the last segment of the
     * shared link.
     */
    private var postID: Int = 0
    /**
     * Only checked for "News" when shareUrl picks the link path.
     */
    private lateinit var postType: String

    /**
     * Told about every touch on the web view.
     */
    private var listener: OnItemClickListener? = null;

    /**
     * Holds the like state and runs the like logic; imgBtnLike only forwards its clicks here and
     * shows the icon.
     */
    private lateinit var likeIcon: CheckBox

    companion object {
        @JvmStatic
        fun newInstance(
            category: List<SectionDatum>,
            selectedSection: Int,
            type: String,
            position: Int,
            listener: OnItemClickListener
        ) =
            SubCategoryViewFragment().apply {
                // Every field is read from category[position], so position must be a valid index
                // or this throws. A null link becomes "", which skips all web view setup. The
                // values go into the arguments, which outlive a re-creation of the fragment, and
                // onCreate reads them back.
                arguments = Bundle().apply {
                    putString("urlText", category[position].cateogryLink ?: "")
                    putInt("selectedSection", selectedSection)
                    putString("type", type)
                    putInt("position", position)
                    putString("isLike", category[position].like_status)
                    putInt("noOfLikes", category[position].total_likes)
                    putInt("noOfComments", category[position].total_comment)
                    putInt("postID", category[position].id)
                    putString("postType", category[position].newsName)
                }
                this.listener = listener
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! reads throw if a string is missing. newInstance always stores these keys, but
        // isLike and postType are null whenever the post's like_status or newsName was null.
        requireArguments().apply {
            urlText = getString("urlText")
            selectedSection = getInt("selectedSection")
            type = getString("type")!!
            position = getInt("position")
            isLike = getString("isLike")!!
            noOfLikes = getInt("noOfLikes")
            noOfComments = getInt("noOfComments")
            postID = getInt("postID")
            postType = getString("postType")!!
        }
        // A re-created page has its host, which created the pager, as the listener.
        if (listener == null) listener = activity as OnItemClickListener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_sub_category_view, container, false)

        mActivity = activity
        // postLike reads mAppConnectivityManager and pHelper, and it sends only while
        // AppWeakReferenceManager.mWeakReference holds a non-null value.
        mAppConnectivityManager = AppConnectivityManager.getInstance(mActivity)
        AppWeakReferenceManager(mActivity)
        pHelper = PreferenceHelper(mActivity)

        val webView: WebView = view.findViewById(R.id.webView)
        progressBar = view.findViewById(R.id.progress_bar_web_view)
        llBottom = view.findViewById(R.id.llBottom)
        imgBtnLike = view.findViewById(R.id.imgBtnLike)
        likeIcon = view.findViewById(R.id.likeIcon)

        imgBtnComment = view.findViewById(R.id.imgBtnComment)
        imgBtnShare = view.findViewById(R.id.imgBtnShare)
        tvLikes = view.findViewById(R.id.tv_total_likes)
        tvComments = view.findViewById(R.id.tv_total_comments)

        // Without a URL, initialize still binds the bottom bar. llBottom is only made visible by
        // the progress callback below, so in that case it keeps the visibility the layout gives
        // it.
        if (urlText?.isNotEmpty() == true) {
            webView.settings.apply {
                this.setSupportZoom(true)
                this.defaultTextEncodingName = "utf-8"
                this.loadWithOverviewMode = true
                this.defaultZoom = WebSettings.ZoomDensity.FAR
                webView.requestFocus(View.FOCUS_DOWN)

                // Replaces the default WebView user agent with this fixed desktop string.
                userAgentString =
                    "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36"
                javaScriptEnabled = true
                layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
                builtInZoomControls = true
                displayZoomControls = false
                setRenderPriority(WebSettings.RenderPriority.HIGH)
                cacheMode = WebSettings.LOAD_DEFAULT

                domStorageEnabled = true
                useWideViewPort = true
                savePassword = true
                saveFormData = true
                setEnableSmoothTransition(true)
                loadsImagesAutomatically = true
                pluginState = WebSettings.PluginState.ON
            }
            webView.isScrollbarFadingEnabled = true
            webView.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, progress: Int) {
                    progressBar.progress = progress
                    // Once loading reaches 20 percent, the spinner is hidden and the page and
                    // bottom bar are shown without waiting for the full load. Later callbacks set
                    // the same visibilities again.
                    if (progress >= 20) {
                        progressBar.visibility = View.GONE
                        webView.visibility = View.VISIBLE
                        llBottom.visibility = View.VISIBLE
                    }
                }
            }

            // The check above guarantees that urlText is non-null here.
            webView.loadUrl(urlText!!)

            // Each touch reports an item click with an empty string and two zeros. Returning false
            // leaves the touch unconsumed, so the web view still scrolls and handles it.
            webView.setOnTouchListener { v, event ->
                listener!!.onItemClick("", 0, 0)
                false
            }
            // The listener returns true, so a long press is consumed here; long-click and haptic
            // feedback are also turned off.
            webView.setOnLongClickListener { true }
            webView.isLongClickable = false
            webView.isHapticFeedbackEnabled = false
        }
        initialize()
        return view
    }

    private fun initialize() {
        // The checked state and icon start from the like_status passed in through the arguments.
        if (isLike == "1") {
            likeIcon.isChecked = true
            imgBtnLike.setImageResource(R.drawable.like_green)
        } else {
            likeIcon.isChecked = false
            imgBtnLike.setImageResource(R.drawable.like)
        }
        tvLikes.text = noOfLikes.toString()
        tvComments.text = noOfComments.toString()

        // The image button has no logic of its own. performClick on the checkbox flips its checked
        // state and then runs the listener below.
        imgBtnLike.setOnClickListener {
            likeIcon.performClick()
        }

        // The count changes here, before the request. If the request fails, revertLikeClick
        // reverses it. For example, liked with 10 likes: a click shows 9, and a failure shows 10
        // again.
        likeIcon.setOnClickListener {
            if (isLike == "1") {
                noOfLikes--
            } else {
                noOfLikes++
            }
            tvLikes.text = noOfLikes.toString()
            postLike()
        }
        imgBtnComment.setOnClickListener {
            // The sheet receives this fragment as its listener, so a posted comment ends up in
            // onCommentSuccess.
            val bottomSheetFragment = BottomSheetFragment(postID, this)
            bottomSheetFragment.show(
                requireActivity().supportFragmentManager,
                bottomSheetFragment.tag
            )
        }
        imgBtnShare.setOnClickListener {
            shareUrl()
        }
    }

    /**
     * Builds a plain-text share link whose path segment depends on postType. For example, a
     * postType of "Daily News" with postID 42 gives news/42, and any postType without "News" gives
     * edu/42. An exception while starting the chooser is printed and the share does not happen.
     */
    fun shareUrl() {
        val linkPath = if (postType.contains("News")) {
            "news"
        } else {
            "edu"
        }
        try {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Apptive IQ")
            shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                "https://portal.example/app/index.php/$linkPath/$postID"
            )
            startActivity(Intent.createChooser(shareIntent, "choose one"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun postLike() {
        // Blocks another toggle while a request is in flight. It is re-enabled on a confirmed
        // success or by revertLikeClick.
        likeIcon.isEnabled = false
        // With no connection, the click's count change is undone at once and an alert is shown.
        if (mAppConnectivityManager.isConnected) {
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                try {
                    val likeParams: HashMap<String, String> = HashMap()
                    // The user id comes from preferences, or "" if none is stored.
                    likeParams[ResponseString.USER_ID] =
                        pHelper.getString(ResponseString.USER_ID, "")
                    likeParams["post_id"] = postID.toString()
                    // Asks for the opposite of the current state: 2 unlikes a liked post and 1
                    // likes it.
                    likeParams["status"] = if (isLike == "1") "2" else "1"
                    likeParams[ResponseString.APP_TYPE] = ResponseString.APP_CODE

                    val apiService: ApiInterface =
                        ApiClient.getClient().create(ApiInterface::class.java)
                    apiService.postLike(ResponseString.AUTHORIZATION, likeParams)
                        .enqueue(object :
                            Callback<LikeAndCommentModel> {
                            override fun onResponse(
                                call: Call<LikeAndCommentModel>,
                                response: Response<LikeAndCommentModel>
                            ) {
                                if (response.body() != null) {
                                    if (response.code() == 200) {
                                        // Only HTTP 200 with a body whose error is false and whose
                                        // code is 200 counts as confirmed. A body that fails this
                                        // check is undone and its message is shown.
                                        if (!response.body()!!.error
                                            && response.body()!!.code != null &&
                                            response.body()!!.code!! == 200
                                        ) {
                                            if (response.body()!!.code != null &&
                                                response.body()!!.code!! == 200 &&
                                                !response.body()!!.error
                                            ) {
                                                // isLike changes only here, after the server
                                                // confirms. The count was already changed at click
                                                // time, so only the icon still needs updating.
                                                isLike = if (isLike == "1") {
                                                    "2"
                                                } else {
                                                    "1"
                                                }
                                                imgBtnLike.setImageResource(if (isLike == "1") R.drawable.like_green else R.drawable.like)
                                                // The arguments keep the confirmed state for a
                                                // re-created page.
                                                requireArguments().putString("isLike", isLike)
                                                requireArguments().putInt("noOfLikes", noOfLikes)
                                                if (type == "News") {
                                                    // Edits the LiveData's current object in place at
                                                    // [selectedSection][position], so the list data held
                                                    // by MainActivity matches this page.
                                                    MainActivity.modelNewsAndMoreLiveData.value?.data?.get(
                                                        selectedSection
                                                    )?.sectionData?.get(
                                                        position
                                                    )?.like_status = isLike
                                                    MainActivity.modelNewsAndMoreLiveData.value?.data?.get(
                                                        selectedSection
                                                    )?.sectionData?.get(
                                                        position
                                                    )?.total_likes = noOfLikes
                                                } else {
                                                    MainActivity.modelEducationAndMoreLiveData.value?.data?.get(
                                                        selectedSection
                                                    )?.sectionData?.get(
                                                        position
                                                    )?.like_status = isLike
                                                    MainActivity.modelEducationAndMoreLiveData.value?.data?.get(
                                                        selectedSection
                                                    )?.sectionData?.get(
                                                        position
                                                    )?.total_likes = noOfLikes
                                                }
                                                likeIcon.isEnabled = true
                                            }
                                        } else {
                                            revertLikeClick()
                                            ShowDialog.showAlert(
                                                mActivity,
                                                response.body()!!.message
                                            )
                                        }
                                    }
                                } else if (response.errorBody() != null) {
                                    revertLikeClick()
                                    ShowDialog.showAlert(mActivity, response.message())
                                }
                            }

                            // Network or conversion failure: the click is undone, the error is
                            // logged and a generic alert is shown.
                            override fun onFailure(call: Call<LikeAndCommentModel>, t: Throwable) {
                                revertLikeClick()
                                Log.i("tag", t.toString())
                                ShowDialog.showAlert(mActivity, "Something went wrong")
                            }
                        })
                } catch (e: Exception) {
                    revertLikeClick()
                    e.printStackTrace()
                }
            }
        } else {
            revertLikeClick()
            ShowDialog.showAlert(mActivity, resources.getString(R.string.error_internet))
        }
    }

    /**
     * Undoes a click using isLike, which still holds the state from before the click because it
     * changes only on confirmation. The checkbox is reset because performClick had toggled it. For
     * example, not liked with 5 likes: a click shows 6, and the revert unchecks the box and shows
     * 5.
     */
    private fun revertLikeClick() {
        likeIcon.isChecked = isLike == "1"
        if (isLike == "1") {
            noOfLikes++
        } else {
            noOfLikes--
        }
        tvLikes.text = noOfLikes.toString()
        likeIcon.isEnabled = true
    }

    /**
     * Called by the comment sheet after a comment is posted. It adds one to the count and writes
     * the new value to the arguments and to the list data, in the same way postLike does for
     * likes.
     */
    override fun onCommentSuccess() {
        noOfComments++
        tvComments.text = noOfComments.toString()
        requireArguments().putInt("noOfComments", noOfComments)
        if (type == "News") {
            MainActivity.modelNewsAndMoreLiveData.value?.data?.get(selectedSection)?.sectionData?.get(
                position
            )?.total_comment = noOfComments
        } else {
            MainActivity.modelEducationAndMoreLiveData.value?.data?.get(selectedSection)?.sectionData?.get(
                position
            )?.total_comment = noOfComments
        }
    }

    override fun onRetry() {
        TODO("Not yet implemented")
    }

    override fun onBackPressed() {
        TODO("Not yet implemented")
    }

}
