/*
 * Shows news or education category images in a RecyclerView and reports taps to a listener. Each
 * item's image height is chosen from its item count, and the image is loaded with Glide with
 * memory and disk caching turned off. A tap passes the position, the newsOrEducation tag given at
 * construction, and the category's link and name to OnCategoryItemClickListener.
 */
package com.raldebex.apptiveIQ.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.helper.PreferenceHelper;
import com.raldebex.apptiveIQ.model.NewsAndEducation.SectionDatum;

import java.util.List;

/**
 * Adapter for news and education category images.
 */
public class NewsCategoryAdapter extends RecyclerView.Adapter<NewsCategoryAdapter.ViewHolder> {
    Context mContext;
    OnCategoryItemClickListener listener;
    /**
     * singleItemHeight and doubleItemHeight are pixel sizes read once in the constructor, so
     * binding does no resource lookups.
     */
    int height, width, singleItemHeight, doubleItemHeight;
    List<SectionDatum> newsAndEducation;
    PreferenceHelper pHelper;
    /**
     * Passed unchanged to every click callback, so a shared listener can tell which list the tap
     * came from.
     */
    String newsOrEducation;
    RequestOptions requestOptions;


    public NewsCategoryAdapter(List<SectionDatum> newsAndEducation, Context mContext, PreferenceHelper pHelper, String newsOrEducation, OnCategoryItemClickListener listener) {
        this.newsAndEducation = newsAndEducation;
        this.pHelper = pHelper;
        this.newsOrEducation = newsOrEducation;
        this.listener = listener;
        this.mContext = mContext;
        // Placeholder and error use the same rounded grey drawable, so a slow load and a failed
        // load both show the same grey tile.
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.rounded_grey_bg);
        requestOptions.error(R.drawable.rounded_grey_bg);
        singleItemHeight = mContext.getResources().getDimensionPixelSize(R.dimen._120sdp);
        doubleItemHeight = mContext.getResources().getDimensionPixelSize(R.dimen._110sdp);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgCategory;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgCategory = itemView.findViewById(R.id.imgCategory);

        }
    }

    @NonNull
    @Override
    public NewsCategoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_catigory_item, parent, false);
        return new NewsCategoryAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsCategoryAdapter.ViewHolder holder, int position) {
        // An item count of exactly 1 uses the single height (_120sdp). Any other count, including
        // 0, uses the double height (_110sdp).
        if (newsAndEducation.get(position).getItemCount() == 1) {
            holder.imgCategory.getLayoutParams().height = singleItemHeight;
        } else {
            holder.imgCategory.getLayoutParams().height = doubleItemHeight;
        }
        // requestLayout makes the changed height take effect on a recycled view whose layout
        // params were set before.
        holder.imgCategory.requestLayout();
        // Both caches are skipped, so every bind, including a scroll back to the same row, fetches
        // the image again.
        Glide.with(mContext)
                .setDefaultRequestOptions(requestOptions)
                .load(newsAndEducation.get(position).getCategoryImage())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.imgCategory);

        // The listener is set again on each bind, so a recycled row reports the category it
        // currently shows.
        holder.itemView.setOnClickListener(v -> listener.onCategoryClick(position, newsOrEducation, newsAndEducation.get(position).getCateogryLink(), newsAndEducation.get(position).getCategoryName()));
    }

    @Override
    public int getItemCount() {
        return newsAndEducation.size();
    }

    public interface OnCategoryItemClickListener {
        /**
         * Receives the tapped position, the adapter's newsOrEducation value, and the category's
         * link and name.
         */
        void onCategoryClick(int position, String newsOrEducation, String link, String name);
    }
}
