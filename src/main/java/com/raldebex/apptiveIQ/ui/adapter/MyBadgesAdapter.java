/*
 * Shows one level's badges as a row of items, each with a level number, a lock icon unless the
 * badge is unlocked, and one background drawable shared by every item. The caller fixes both the
 * badge list and the drawable when it builds the adapter.
 */
package com.raldebex.apptiveIQ.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.model.MyBadgeModel;

import java.util.List;

public class MyBadgesAdapter extends RecyclerView.Adapter<MyBadgesAdapter.MyViewHolder> {

    private final List<MyBadgeModel.BadgesData.MyBadge> listBadges;
    Context mContext;
    /**
     * Drawable resource applied to every item of this adapter on each bind.
     */
    int levelBackgroundRes;

    public MyBadgesAdapter(final Context context, final int levelBackgroundRes, final List<MyBadgeModel.BadgesData.MyBadge> listBadges) {
        this.listBadges = listBadges;
        this.mContext = context;
        this.levelBackgroundRes = levelBackgroundRes;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_badges, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Only unlock status 1 hides the lock; any other value shows it. Both branches set
        // visibility, so a reused holder keeps no state from its previous badge.
        if (listBadges.get(position).getUnlockStatus() == 1) {
            holder.img_lock.setVisibility(View.GONE);
        }else{
            holder.img_lock.setVisibility(View.VISIBLE);
        }
        // The level number is formatted through string resource _d with the badge's level as its
        // argument.
        holder.levelNoTxt.setText(mContext.getString(R.string._d, listBadges.get(position).getLevel()));
        holder.imgBack.setImageResource(levelBackgroundRes);
    }

    @Override
    public int getItemCount() {
        return listBadges.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_lock, imgBack;
        TextView levelNoTxt;

        public MyViewHolder(final View itemView) {
            super(itemView);

            img_lock = itemView.findViewById(R.id.img_lock);
            levelNoTxt = itemView.findViewById(R.id.levelnotxt);
            imgBack = itemView.findViewById(R.id.img_back_image);
            // Copper is set when the holder is made, and each bind replaces it with
            // levelBackgroundRes.
            imgBack.setImageResource(R.drawable.level_copper);
        }
    }
}
