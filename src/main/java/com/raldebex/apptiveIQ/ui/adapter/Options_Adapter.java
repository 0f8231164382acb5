/*
 * Supplies answer options to a list view through BaseAdapter. Each option string is shown as an
 * image when it contains ".png" or ".jpeg", and as text otherwise. Every getView slides the row in
 * from the left or the right. The list is shuffled in place at construction unless it holds "None
 * of the above". The static animationStopped flag is shared by all instances and records whether
 * the latest row animation has started or ended.
 */
package com.raldebex.apptiveIQ.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.raldebex.apptiveIQ.R;

import java.util.Collections;
import java.util.List;

/**
 * Adapter for answer options.
 */
public class Options_Adapter extends BaseAdapter {

    private final LayoutInflater inflater;
    List<String> listItems;
    /**
     * Size taken at construction. getCount reads the list itself instead.
     */
    int listSize;
    Context mContext;
    /**
     * Holds the animation loaded most recently; it is replaced on every setAnimation call.
     */
    private Animation animation;
    /**
     * Static, so all adapters and rows share one flag. It is set to false when any row animation
     * starts and to true when any one ends, so it reflects the latest event only.
     */
    public static boolean animationStopped;

    /**
     * Collections.shuffle reorders the caller's own list object, so the caller sees the shuffled
     * order too. The list must support set for the shuffle to work.
     */
    public Options_Adapter(List<String> listItems, Context mContext) {
        this.listItems = listItems;
        this.mContext = mContext;
        listSize = listItems.size();
        // Keep the given order when a "None of the above" option is present
        if (!listItems.contains("None of the above"))
            Collections.shuffle(this.listItems);

        inflater = LayoutInflater.from(mContext);

    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public String getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @NonNull
    @Override
    public View getView(int position, View rowView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A holder is created and stored as the tag only for a new row. A recycled row reuses the
        // holder from its tag.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.options_list_activity, viewGroup, false);
            viewHolder = new ViewHolder(rowView);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // This is a substring test: "a.png" and any text that contains ".jpeg" take the image
        // branch, while a ".jpg" link is shown as text. Each branch sets both views' visibility
        // because a recycled row may have shown the other kind before.
        if (listItems.get(position).contains(".png") || listItems.get(position).contains(".jpeg")) {
            viewHolder.mImageViewRightAnswerOption.setVisibility(View.VISIBLE);
            viewHolder.mTextViewRightAnswerOption.setVisibility(View.GONE);
            // Loaded with both caches off, showing ic_loader until the image arrives.
            Glide.with(mContext).load(listItems.get(position))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.ic_loader)
                    .into(viewHolder.mImageViewRightAnswerOption);
        } else {
            viewHolder.mTextViewRightAnswerOption.setText(listItems.get(position));
            viewHolder.mTextViewRightAnswerOption.setVisibility(View.VISIBLE);
            viewHolder.mImageViewRightAnswerOption.setVisibility(View.GONE);
        }
        // Runs on every getView call, so a row animates again whenever the list redraws it.
        setAnimation(viewHolder.mLinearLayoutOption, position);
        return rowView;
    }

    public class ViewHolder {
        LinearLayout mLinearLayoutOption;
        ImageView mImageViewResultBox;
        TextView mTextViewRightAnswerOption;
        ImageView mImageViewRightAnswerOption;

        public ViewHolder(View itemView) {
            mLinearLayoutOption = itemView.findViewById(R.id.mLinearLayoutOption);
            mImageViewResultBox = itemView.findViewById(R.id.mImageViewResultBox);
            mTextViewRightAnswerOption = itemView.findViewById(R.id.mTextViewRightAnswerOption);
            mImageViewRightAnswerOption = itemView.findViewById(R.id.mImageViewRightAnswerOption);

        }
    }

    private void setAnimation(final View viewToAnimate, int position) {

        // Even positions slide in from the left and odd ones from the right: rows 0 and 2 come
        // from the left, rows 1 and 3 from the right.
        if ((position % 2) == 0)
            animation = AnimationUtils.loadAnimation(mContext,
                    R.anim.push_left_in);
        else
            animation = AnimationUtils.loadAnimation(mContext,
                    R.anim.push_right_in);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animationStopped = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationStopped = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        viewToAnimate.startAnimation(animation);
    }
}
