/*
 * Shows the news or education sections held in MainActivity's live data as a horizontal strip of
 * section tabs above a two-column grid of the selected section's categories. The launch intent's
 * "Button" extra picks the data source and title, and its "selectedSectionPosition" extra picks
 * the first tab. Tapping a tab refills listCats in place and refreshes the grid; tapping a
 * category opens NewsDisplayActivity with the section and category details. The grid's span lookup
 * reads listCats each time it runs, so it follows whichever section is current.
 */
package com.raldebex.apptiveIQ.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptiveIQ.MainActivity;
import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.helper.PreferenceHelper;
import com.raldebex.apptiveIQ.interfaces.OnIndexClickListener;
import com.raldebex.apptiveIQ.manager.AppWeakReferenceManager;
import com.raldebex.apptiveIQ.model.NewsAndEducation.Datum;
import com.raldebex.apptiveIQ.model.NewsAndEducation.NewsAndEducation;
import com.raldebex.apptiveIQ.model.NewsAndEducation.SectionDatum;
import com.raldebex.apptiveIQ.ui.adapter.NewsCategoryAdapter;
import com.raldebex.apptiveIQ.ui.adapter.NewsEduSectionAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewsCategoryActivity extends AppCompatActivity implements OnIndexClickListener, NewsCategoryAdapter.OnCategoryItemClickListener {
    Intent launchIntent;
    private NewsAndEducation newsAndEducation;
    /**
     * Given to the grid adapter and read by the span lookup; it is refilled in place rather than
     * reassigned, so the reference handed to the adapter stays the one that is updated.
     */
    private final List<SectionDatum> listCats = new ArrayList<>();
    private GridLayoutManager mGridLayoutManager;
    NewsCategoryAdapter newsCategoryAdapter;
    RecyclerView mRecyclerView, rvSection;
    private PreferenceHelper pHelper;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Index into newsAndEducation's data list of the section being shown; set from the launch
     * intent and then by tab taps.
     */
    private int selectedSection = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_news_category);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.rlMain), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvTitle = findViewById(R.id.tv_title);
        mRecyclerView = findViewById(R.id.recycler_view);
        rvSection = findViewById(R.id.recycler_view_section);

        toolbar.setNavigationIcon(R.drawable.arrow_back_light);
        toolbar.setNavigationOnClickListener(view -> finish());

        mRecyclerView.setHasFixedSize(true);
        rvSection.setHasFixedSize(true);
        launchIntent = getIntent();
        MainActivity.isClicked = false;
        selectedSection = launchIntent.getIntExtra("selectedSectionPosition", 0);
        // Requires a "Button" string extra; any value other than "News" selects the education
        // source.
        if (launchIntent.getStringExtra("Button").equals("News")) {
            callCategoryAdapterNewsAndMore();
            tvTitle.setText("News and More");
        } else {
            callCategoryAdapterEducationAndMore();
            tvTitle.setText("Education and More");
        }
        pHelper = new PreferenceHelper(NewsCategoryActivity.this);
        new AppWeakReferenceManager(NewsCategoryActivity.this);
    }

    private void callCategoryAdapterNewsAndMore() {
        // Takes the value MainActivity last stored in its live data without observing it, so later
        // updates do not reach this screen.
        newsAndEducation = MainActivity.modelNewsAndMoreLiveData.getValue();
        mGridLayoutManager = new GridLayoutManager(this, 2);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        List<Datum> sectionList = new ArrayList<>();
        // With null or empty data both lists stay empty and no span lookup is set, so the grid
        // keeps its default of one column per item.
        if (newsAndEducation != null && newsAndEducation.getData().size() > 0) {
            listCats.clear();
            // selectedSection must be a valid index into the data list, for example 0 to 2 for
            // three sections, or get throws.
            listCats.addAll(newsAndEducation.getData().get(selectedSection).getSectionData());
            sectionList = newsAndEducation.getData();
            setFullWidthSpanSizeLookup();
        }
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setNestedScrollingEnabled(true);
        newsCategoryAdapter = new NewsCategoryAdapter(listCats, this, pHelper, "News", this);
        mRecyclerView.setAdapter(newsCategoryAdapter);
        rvSection.setLayoutManager(linearLayoutManager);
        rvSection.setAdapter(new NewsEduSectionAdapter(this, sectionList, this, selectedSection));
    }

    /**
     * Same steps as the news variant, but it reads the education live data and labels the adapter
     * "Education".
     */
    private void callCategoryAdapterEducationAndMore() {
        newsAndEducation = MainActivity.modelEducationAndMoreLiveData.getValue();
        List<Datum> sectionList = new ArrayList<>();
        mGridLayoutManager = new GridLayoutManager(this, 2);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        if (newsAndEducation != null && newsAndEducation.getData().size() > 0) {
            listCats.clear();
            listCats.addAll(newsAndEducation.getData().get(selectedSection).getSectionData());
            sectionList = newsAndEducation.getData();
            setFullWidthSpanSizeLookup();
        }
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setNestedScrollingEnabled(true);
        newsCategoryAdapter = new NewsCategoryAdapter(listCats, this, pHelper, "Education", this);
        mRecyclerView.setAdapter(newsCategoryAdapter);
        rvSection.setLayoutManager(linearLayoutManager);
        rvSection.setAdapter(new NewsEduSectionAdapter(this, sectionList, this, selectedSection));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Switches the grid to another section: the list is refilled from the stored data, the adapter
     * is notified, and the grid scrolls back to the top so the new section starts at its first
     * category.
     */
    @Override
    public void onIndexClick(int position) {
        selectedSection = position;
        listCats.clear();
        listCats.addAll(newsAndEducation.getData().get(selectedSection).getSectionData());
        newsCategoryAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void onCategoryClick(int position, String newsOrEducation, String categoryURL, String categoryName) {
        Intent intent = new Intent(NewsCategoryActivity.this, NewsDisplayActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("selectedSection", selectedSection);
        intent.putExtra("newsOrEducation", newsOrEducation);
        intent.putExtra("categoryURL", categoryURL);
        intent.putExtra("categoryName", categoryName);
        startActivity(intent);
    }

    // SMALL items take one grid column, all others span the full width
    private void setFullWidthSpanSizeLookup() {
        // In the two-column grid two SMALL items share a row: for SMALL, SMALL, LARGE the first
        // two fill row one and LARGE takes all of row two. The match is case-sensitive, and a lone
        // SMALL item followed by a non-SMALL one leaves the rest of its row empty.
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (listCats.get(position).getImageSize().equals("SMALL")) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });
    }
}
