/*
 * Lists the headings of one news category's sub-categories in a RecyclerView. Rows are read by
 * position from newsCategory.getSubCategory(), and the holder looks up a card, two text views and
 * an icon.
 */
package com.raldebex.apptiveIQ.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.helper.PreferenceHelper;
import com.raldebex.apptiveIQ.model.NewsMore.NewsCategory;

/**
 * Adapter for news sub-category headings.
 */
public class NewsSubCategoryAdapter extends RecyclerView.Adapter<NewsSubCategoryAdapter.ViewHolder> {


    NewsCategory newsCategory;
    PreferenceHelper pHelper;
    Context mContext;

    /**
     * Display width and height in pixels, read again from the default display each time a holder
     * is created.
     */
    int height, width;


    public NewsSubCategoryAdapter(NewsCategory newsCategory, Context mContext, PreferenceHelper pHelper) {
        this.newsCategory = newsCategory;
        this.pHelper = pHelper;
        this.mContext = mContext;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        CardView mCardView;
        TextView tvTitle, tvNews;
        ImageView mImageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mCardView = itemView.findViewById(R.id.mCardView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvNews = itemView.findViewById(R.id.tvNews);
            mImageView = itemView.findViewById(R.id.ivIcon);

        }
    }

    @NonNull
    @Override
    public NewsSubCategoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_sub_category_item, parent, false);

        // The display size is read through WindowManager on every onCreateViewHolder call, so it
        // follows the current display metrics.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        return new NewsSubCategoryAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsSubCategoryAdapter.ViewHolder holder, int position) {
        // Only the heading is bound here.
        holder.tvTitle.setText(newsCategory.getSubCategory().get(position).getHeading());

        holder.mCardView.setOnClickListener(v -> {
        });

    }


    @Override
    public int getItemCount() {
        // getSubCategory() is called without a check, so it must not return null. The row count is
        // its size.
        return newsCategory.getSubCategory().size();
    }

}
