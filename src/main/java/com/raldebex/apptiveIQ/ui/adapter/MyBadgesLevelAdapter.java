/*
 * Shows a user's badge levels as a RecyclerView of tiles. The constructor flattens the model's
 * tier lists into one list in a fixed tier order, skipping tiers that are null, and that list
 * drives both the item count and the binding. Each bound row shows the level number, a lock icon
 * unless the badge's unlock status is 1, a background picked from the badge's trophy name, and a
 * marker view that is visible only on the first row.
 */
package com.raldebex.apptiveIQ.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.model.MyBadgeModel;

import java.util.ArrayList;
import java.util.List;

public class MyBadgesLevelAdapter extends RecyclerView.Adapter<MyBadgesLevelAdapter.ViewHolder> {


    public MyBadgeModel badgeModel;
    /**
     * Built once in the constructor as a separate ArrayList, so items added to the model's tier
     * lists later do not show until a new adapter is made. Position N in the RecyclerView is index
     * N here.
     */
    private List<MyBadgeModel.BadgesData.MyBadge> listBadges;
    /**
     * Activity used to format the level text through getString.
     */
    Activity mContext;

    /**
     * The order of the checks below sets the display order: None, Booster, Achiever, Champion,
     * Influencer, Game Changer, Master, Bravo, Succeeder, Conquerer, Invincible. A null tier is
     * skipped and an empty one adds nothing. getBadgesData() is called without a check, so it must
     * not return null. Example: with 2 None badges and 3 Booster badges, the first Booster badge
     * lands at position 2.
     */
    public MyBadgesLevelAdapter(MyBadgeModel myBadgeModel, Activity mContext) {
        this.badgeModel = myBadgeModel;
        this.mContext = mContext;
        listBadges = new ArrayList<>();
        if (myBadgeModel.getBadgesData().getNoneList() != null) {
            listBadges.addAll(myBadgeModel.getBadgesData().getNoneList());
        }
        if (myBadgeModel.getBadgesData().getBoosterList() != null) {
            listBadges.addAll(myBadgeModel.getBadgesData().getBoosterList());
        }
        if (myBadgeModel.getBadgesData().getAchieverList() != null) {
            listBadges.addAll(myBadgeModel.getBadgesData().getAchieverList());
        }
        if (myBadgeModel.getBadgesData().getChampionList() != null) {
            listBadges.addAll(myBadgeModel.getBadgesData().getChampionList());
        }
        if (myBadgeModel.getBadgesData().getInfluencerList() != null) {
            listBadges.addAll(myBadgeModel.getBadgesData().getInfluencerList());
        }
        if (myBadgeModel.getBadgesData().getGameChangerList() != null) {
            listBadges.addAll(myBadgeModel.getBadgesData().getGameChangerList());
        }
        if (myBadgeModel.getBadgesData().getMasterList() != null) {
            listBadges.addAll(myBadgeModel.getBadgesData().getMasterList());
        }
        if (myBadgeModel.getBadgesData().getBravoList() != null) {
            listBadges.addAll(myBadgeModel.getBadgesData().getBravoList());
        }

        if (myBadgeModel.getBadgesData().getSucceederList() != null) {
            listBadges.addAll(myBadgeModel.getBadgesData().getSucceederList());
        }
        if (myBadgeModel.getBadgesData().getConquererList() != null) {
            listBadges.addAll(myBadgeModel.getBadgesData().getConquererList());
        }
        if (myBadgeModel.getBadgesData().getInvincibleList() != null) {
            listBadges.addAll(myBadgeModel.getBadgesData().getInvincibleList());
        }
    }

    /**
     * Holds the four views of one tile, looked up once when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvLevel;
        ImageView img_lock;
        ImageView imgBack;
        View view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Marker view that onBindViewHolder shows only on the first row.
            view = itemView.findViewById(R.id.view);
            img_lock = itemView.findViewById(R.id.img_lock);
            tvLevel = itemView.findViewById(R.id.tvLevel);
            imgBack = itemView.findViewById(R.id.img_back_image);
            // Copper is the starting background. The binding below replaces it for each trophy
            // name it recognises.
            imgBack.setImageResource(R.drawable.level_copper);
        }
    }

    @NonNull
    @Override
    public MyBadgesLevelAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is inflated without attaching it to the parent, because RecyclerView attaches
        // the item view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.achiever_badges, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyBadgesLevelAdapter.ViewHolder holder, int position) {
        // Both branches set the visibility because a recycled holder may have been row 0 before.
        // Setting only the visible case would leave the marker showing on other rows.
        if (position == 0) {
            holder.view.setVisibility(View.VISIBLE);
        } else {
            holder.view.setVisibility(View.GONE);
        }
        // Only an unlock status of exactly 1 hides the lock. Any other value, including 0, shows
        // it.
        if (listBadges.get(position).getUnlockStatus() == 1) {
            holder.img_lock.setVisibility(View.GONE);
        } else {
            holder.img_lock.setVisibility(View.VISIBLE);
        }
        // The level is formatted through the string resource _d, with the level as its only
        // argument.
        holder.tvLevel.setText(mContext.getString(R.string._d, listBadges.get(position).getLevel()));
        // The trophy name picks the background by an exact, case-sensitive match. Several names
        // share a drawable: None and Booster use copper, Master and Bravo use master, and
        // Succeeder, Conquerer and Invincible use succeeder. equals is called on
        // getBadgesTrophy(), so it must not return null. A name that matches no branch leaves
        // whatever image the holder already shows.
        if (listBadges.get(position).getBadgesTrophy().equals("None"))
            holder.imgBack.setImageResource(R.drawable.level_copper);
        else if (listBadges.get(position).getBadgesTrophy().equals("Booster"))
            holder.imgBack.setImageResource(R.drawable.level_copper);
        else if (listBadges.get(position).getBadgesTrophy().equals("Achiever"))
            holder.imgBack.setImageResource(R.drawable.level_achiever);
        else if (listBadges.get(position).getBadgesTrophy().equals("Champion"))
            holder.imgBack.setImageResource(R.drawable.level_gold);
        else if (listBadges.get(position).getBadgesTrophy().equals("Influencer"))
            holder.imgBack.setImageResource(R.drawable.level_influencer);
        else if (listBadges.get(position).getBadgesTrophy().equals("Game_Changer"))
            holder.imgBack.setImageResource(R.drawable.level_game_changer);
        else if (listBadges.get(position).getBadgesTrophy().equals("Master"))
            holder.imgBack.setImageResource(R.drawable.level_master);
        else if (listBadges.get(position).getBadgesTrophy().equals("Bravo"))
            holder.imgBack.setImageResource(R.drawable.level_master);
        else if (listBadges.get(position).getBadgesTrophy().equals("Succeeder"))
            holder.imgBack.setImageResource(R.drawable.level_succeeder);
        else if (listBadges.get(position).getBadgesTrophy().equals("Conquerer"))
            holder.imgBack.setImageResource(R.drawable.level_succeeder);
        else if (listBadges.get(position).getBadgesTrophy().equals("Invincible"))
            holder.imgBack.setImageResource(R.drawable.level_succeeder);
    }

    @Override
    public int getItemCount() {
        // This is the size of the flattened list. It is zero when every tier list is null or
        // empty.
        return listBadges.size();
    }
}
