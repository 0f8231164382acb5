/*
 * Tests NewsCategoryActivity, the NewsDisplayActivity pager, and the BottomSheetFragment comments
 * sheet. setUp signs in a verified user, fetches the news and education lists synchronously
 * through ApiInterface, and puts them into MainActivity's static LiveData for the screens to read.
 * Each assertion compares the screen with the server's current answer, read again through
 * serverPost or serverComments as the same user. The tests cover liking, unliking, a swipe during
 * a pending like, retry after going offline, the share link across recreation, posting a comment,
 * a refused profile, paging, and retrying a comment load.
 */
package com.raldebex.apptiveIQ.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.raldebex.apptiveIQ.AppTestBase;
import com.raldebex.apptiveIQ.MainActivity;
import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.SignedUpUser;
import com.raldebex.apptiveIQ.helper.PreferenceHelper;
import com.raldebex.apptiveIQ.manager.AppConnectivityManager;
import com.raldebex.apptiveIQ.model.CommentModel.DataCommentModel;
import com.raldebex.apptiveIQ.model.NewsAndEducation.SectionDatum;
import com.raldebex.apptiveIQ.retrofit.ApiClient;
import com.raldebex.apptiveIQ.retrofit.ApiInterface;
import com.raldebex.apptiveIQ.ui.adapter.CommentsAdapter;
import com.raldebex.apptiveIQ.ui.fragment.BottomSheetFragment;
import com.raldebex.apptiveIQ.util.ResponseString;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** News and education (jobs 18-20): section chips and grid, pages with likes and share, the comments sheet. */
public class NewsEducationTest extends AppTestBase {

    private Application app;
    private SignedUpUser user;
    /**
     * Kept so the share test can recreate the same activity.
     */
    private ActivityController<NewsDisplayActivity> pages;
    /**
     * execute() runs each call synchronously on the test thread, so setup and checks see the
     * server's state at once.
     */
    private final ApiInterface api = ApiClient.getClient().create(ApiInterface.class);

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Registered as verified and stored as signed in before any screen is built.
        user = SignedUpUser.create(server, true).signIn(app);
        // What MainActivity publishes after its newsmorelist and educationmorelist calls.
        MainActivity.modelNewsAndMoreLiveData = new MutableLiveData<>(api.getNews(ResponseString.AUTHORIZATION, userBody()).execute().body());
        MainActivity.modelEducationAndMoreLiveData = new MutableLiveData<>(api.getEducation(ResponseString.AUTHORIZATION, userBody()).execute().body());
    }

    /** A request body from this test's user. */
    private HashMap<String, String> userBody(String... kv) {
        HashMap<String, String> map = body(kv);
        // Put last, so this user's id replaces any user_id already in the map.
        map.put(ResponseString.USER_ID, user.id);
        return map;
    }

    /** The post as the stand-in now reports it to this user. */
    private SectionDatum serverPost(int section, int position) throws Exception {
        // Indexed by section, then by position within it; a fresh request each time, so like state
        // and counts are current.
        return api.getNews(ResponseString.AUTHORIZATION, userBody()).execute().body().getData().get(section).getSectionData().get(position);
    }

    private int serverComments(int postId) throws Exception {
        // getTotal is the post's full comment count, not the size of page 1.
        return api.getComments(ResponseString.AUTHORIZATION, userBody("post_id", String.valueOf(postId), "page", "1")).execute().body().getComment().getTotal();
    }

    private NewsDisplayActivity openPages(String type, int section, int position) {
        Intent i = new Intent(app, NewsDisplayActivity.class).putExtra("newsOrEducation", type)
                .putExtra("selectedSection", section).putExtra("position", position);
        pages = Robolectric.buildActivity(NewsDisplayActivity.class, i).setup();
        // Lets the pages' first loads finish before the activity is handed to a test.
        settle();
        return pages.get();
    }

    private static View page(NewsDisplayActivity a) {
        ViewPager pager = a.findViewById(R.id.view_pager);
        // requireView throws when the fragment has no view yet, which makes a missing page fail
        // loudly.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).requireView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int drawable(View root, int id) {
        // The Robolectric drawable shadow records the resource id the drawable came from, so it
        // can be compared with R.drawable values.
        return shadowOf(((ImageButton) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private BottomSheetFragment openComments(NewsDisplayActivity a) {
        a.findViewById(R.id.imgBtnComment).performClick();
        settle();
        // The sheet is found among the support fragments; an AssertionError is thrown when the tap
        // did not add one.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof BottomSheetFragment) return (BottomSheetFragment) f;
        throw new AssertionError("no comments sheet");
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        // Can still be null when the position is not laid out after the scroll.
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void categoryScreenShowsTheSectionsAndOpensAPost() {
        Intent i = new Intent(app, NewsCategoryActivity.class).putExtra("Button", "News").putExtra("selectedSectionPosition", 0);
        NewsCategoryActivity a = Robolectric.buildActivity(NewsCategoryActivity.class, i).setup().get();
        settle();
        assertEquals("News and More", text(a.findViewById(R.id.rlMain), R.id.tv_title));
        RecyclerView sections = a.findViewById(R.id.recycler_view_section);
        RecyclerView grid = a.findViewById(R.id.recycler_view);
        // The news data has two sections, World and Science; section 0 lists two posts and Science
        // lists one.
        assertEquals(2, sections.getAdapter().getItemCount());
        assertEquals("World", text(row(sections, 0).itemView, R.id.tv_item_cat));
        assertEquals("Science", text(row(sections, 1).itemView, R.id.tv_item_cat));
        assertEquals(2, grid.getAdapter().getItemCount());
        row(sections, 1).itemView.findViewById(R.id.tv_item_cat).performClick();
        settle();
        assertEquals(1, grid.getAdapter().getItemCount());
        row(grid, 0).itemView.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsDisplayActivity.class.getName(), next.getComponent().getClassName());
        // The tapped section's index is passed on with the type, so the pager opens in that
        // section.
        assertEquals(1, next.getIntExtra("selectedSection", -1));
        assertEquals("News", next.getStringExtra("newsOrEducation"));
    }

    @Test
    public void likeAndUnlikeOnThePageChangeTheCountOnTheServerAndOnScreen() throws Exception {
        int before = serverPost(0, 0).getTotal_likes();
        NewsDisplayActivity a = openPages("News", 0, 0);
        View page = page(a);
        assertEquals(String.valueOf(before), text(page, R.id.tv_total_likes));

        View likeIcon = page.findViewById(R.id.likeIcon);
        page.findViewById(R.id.imgBtnLike).performClick();
        // The like icon being enabled again is the signal that the like request has completed.
        waitFor(likeIcon::isEnabled);
        // Liked reads "1" and unliked reads "2". With 5 likes before, the count goes to 6 and then
        // back to 5.
        assertEquals("1", serverPost(0, 0).getLike_status());
        assertEquals(before + 1, (int) serverPost(0, 0).getTotal_likes());
        assertEquals(String.valueOf(before + 1), text(page, R.id.tv_total_likes));
        assertEquals(R.drawable.like_green, drawable(page, R.id.imgBtnLike));

        page.findViewById(R.id.imgBtnLike).performClick();
        waitFor(likeIcon::isEnabled);
        assertEquals("2", serverPost(0, 0).getLike_status());
        assertEquals(before, (int) serverPost(0, 0).getTotal_likes());
        assertEquals(String.valueOf(before), text(page, R.id.tv_total_likes));
        assertEquals(R.drawable.like, drawable(page, R.id.imgBtnLike));
    }

    @Test
    public void likeAnsweredAfterASwipeChangesTheLikedPostNotTheShownOne() throws Exception {
        SectionDatum next = serverPost(0, 1);
        NewsDisplayActivity a = openPages("News", 0, 0);
        // The swipe follows the tap without waiting, so the answer arrives while post 1 is shown.
        a.findViewById(R.id.imgBtnLike).performClick();
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // rethrow lets a throwing call sit inside the waitFor lambda.
        waitFor(() -> "1".equals(rethrow(() -> serverPost(0, 0).getLike_status())));
        settle();
        List<SectionDatum> posts = MainActivity.modelNewsAndMoreLiveData.getValue().getData().get(0).getSectionData();
        // The like lands on post 0 in the shared LiveData, and post 1's status stays as the server
        // reported it.
        assertEquals("1", posts.get(0).getLike_status());
        assertEquals(next.getLike_status(), posts.get(1).getLike_status());
        // The bar shows post 1's own count, not the count returned for post 0.
        assertEquals(String.valueOf(next.getTotal_likes()), text(a.findViewById(R.id.main), R.id.tv_total_likes));
    }

    @Test
    public void retryAfterNoConnectionSendsTheLike() throws Exception {
        NewsDisplayActivity a = openPages("News", 1, 0);
        Field f = AppConnectivityManager.class.getDeclaredField("mConnectivityManager");
        f.setAccessible(true);
        ConnectivityManager cm = (ConnectivityManager) f.get(AppConnectivityManager.getInstance(a));
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the like tap shows the error dialog and sends nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        a.findViewById(R.id.imgBtnLike).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.error_internet), shadowOf(alert).getMessage().toString());
        shadowOf(cm).setActiveNetworkInfo(online);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "1".equals(rethrow(() -> serverPost(1, 0).getLike_status())));
        settle();
        // After the retry, the shown count matches the server's updated count.
        assertEquals(String.valueOf(serverPost(1, 0).getTotal_likes()), text(a.findViewById(R.id.main), R.id.tv_total_likes));
    }

    @Test
    public void shareInTheBarSharesTheLinkOfThePageShown() {
        NewsDisplayActivity a = openPages("News", 0, 1);
        a.findViewById(R.id.imgBtnShare).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Section 0 position 1 is post 102 in this data, and the shared text ends in its path.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/news/102"));

        // After a rotation with the comments open, the sheet and the page are re-created from what
        // they kept, and the page shares the same link.
        openComments(a);
        // Recreated with the comments sheet open, as a rotation would do.
        NewsDisplayActivity turned = pages.recreate().get();
        settle();
        page(turned).findViewById(R.id.imgBtnShare).performClick();
        share = shadowOf(turned).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/news/102"));
    }

    @Test
    public void aPostedCommentAppearsFirstAndRaisesTheCount() throws Exception {
        int before = serverComments(102);
        NewsDisplayActivity a = openPages("News", 0, 1);
        BottomSheetFragment sheet = openComments(a);
        View v = sheet.requireView();
        RecyclerView list = v.findViewById(R.id.rv_comments);
        // The sheet's content becomes visible once its first load is done.
        waitFor(() -> v.findViewById(R.id.rlMain).getVisibility() == View.VISIBLE);
        ((EditText) v.findViewById(R.id.et_comment)).setText("100% sure + more");
        v.findViewById(R.id.rlPostComment).performClick();
        // The list holds up to 10 comments, the new one and one extra row: 3 before gives 5, and
        // 15 before gives 12.
        waitFor(() -> list.getAdapter().getItemCount() == Math.min(before, 10) + 2);
        assertEquals("100% sure + more", text(row(list, 0).itemView, R.id.tv_comment));
        assertEquals(user.name, text(row(list, 0).itemView, R.id.tv_commenter));
        assertEquals(before + 1, serverComments(102));
        assertEquals(String.valueOf(before + 1), text(a.findViewById(R.id.main), R.id.tv_total_comments));
        // The input box is cleared after a successful post.
        assertEquals("", ((EditText) v.findViewById(R.id.et_comment)).getText().toString());

        // A comment sent without a timestamp shows no time and no day header.
        DataCommentModel undated = new DataCommentModel();
        undated.setName("Ravi");
        undated.setComment("Hello");
        undated.setCommentedDate("");
        CommentsAdapter adapter = (CommentsAdapter) list.getAdapter();
        adapter.updateList(new ArrayList<>(Arrays.asList(undated, new DataCommentModel())), 1);
        CommentsAdapter.CommentSViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("", row.getTvCommentTime().getText().toString());
        assertEquals(View.GONE, row.getTvDate().getVisibility());
    }

    @Test
    public void aRefusedProfileStillUncoversTheSheet() throws Exception {
        NewsDisplayActivity a = openPages("News", 0, 0);
        // The stored id is swapped after the pages have loaded, so only the sheet's own requests
        // use it.
        new PreferenceHelper(app).setString(ResponseString.USER_ID, "999999");
        View v = openComments(a).requireView();
        assertEquals("Your session has expired. Please login again.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.GONE, v.findViewById(R.id.progressBar).getVisibility());
        // Even after the refusal, the progress bar is hidden and the content is shown.
        assertEquals(View.VISIBLE, v.findViewById(R.id.rlMain).getVisibility());
    }

    @Test
    public void loadMoreFetchesTheSecondPage() throws Exception {
        // Eleven comments push the post past the 10 that fit on page 1.
        for (int i = 1; i <= 11; i++) {
            api.postComment(ResponseString.AUTHORIZATION, userBody("post_id", "203", "comment", "Note+" + i)).execute();
        }
        int total = serverComments(203);
        NewsDisplayActivity a = openPages("Education", 1, 0);
        BottomSheetFragment sheet = openComments(a);
        RecyclerView list = sheet.requireView().findViewById(R.id.rv_comments);
        // Ten comments plus the load-more row.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        TextView footer = row(list, 10).itemView.findViewById(R.id.tv_load_more);
        assertEquals(app.getString(R.string.load_more), footer.getText().toString());
        footer.performClick();
        // Page 2 adds up to 10 more, so the list holds at most 20 comments plus the footer.
        waitFor(() -> list.getAdapter().getItemCount() == Math.min(total, 20) + 1);
        // Newest come first: Note 11 through Note 2 fill page 1, and Note 1 opens page 2. The '+'
        // sent with each comment reads back as a space.
        assertEquals("Note 1", text(row(list, 10).itemView, R.id.tv_comment));
    }

    @Test
    public void retryAfterNoConnectionLoadsTheCommentsAndLeavesTheLikeAlone() throws Exception {
        // One comment guarantees there is something for the retried load to show.
        api.postComment(ResponseString.AUTHORIZATION, userBody("post_id", "201", "comment", "Hello")).execute();
        int total = serverComments(201);
        NewsDisplayActivity a = openPages("Education", 0, 0);
        Field f = AppConnectivityManager.class.getDeclaredField("mConnectivityManager");
        f.setAccessible(true);
        ConnectivityManager cm = (ConnectivityManager) f.get(AppConnectivityManager.getInstance(a));
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        BottomSheetFragment sheet = openComments(a);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.error_internet), shadowOf(alert).getMessage().toString());
        shadowOf(cm).setActiveNetworkInfo(online);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RecyclerView list = sheet.requireView().findViewById(R.id.rv_comments);
        waitFor(() -> list.getAdapter().getItemCount() == Math.min(total, 10) + 1);
        settle();
        // The like status is still "2", the same as after an unlike, so the retry only reloaded
        // comments.
        assertEquals("2", api.getEducation(ResponseString.AUTHORIZATION, userBody()).execute().body()
                .getData().get(0).getSectionData().get(0).getLike_status());
    }

    /**
     * Unlike Supplier, get may throw checked exceptions, so Retrofit's execute can be called
     * inside it.
     */
    private interface Call<T> {
        T get() throws Exception;
    }

    /**
     * Wraps any checked failure as a RuntimeException so it can surface inside a lambda that
     * cannot throw.
     */
    private static <T> T rethrow(Call<T> c) {
        try {
            return c.get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
