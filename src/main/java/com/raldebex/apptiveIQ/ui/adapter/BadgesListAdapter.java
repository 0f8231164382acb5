/*
 * Shows badges grouped by level in a vertical list of eleven rows, each with a heading and a
 * horizontal nested RecyclerView driven by a MyBadgesAdapter. The row position picks the level
 * list from BadgesData, the heading text and colour, and the background drawable passed to the
 * nested adapter. Each heading combines the level name with a point range read from the first and
 * last badges of that level's list. Every bind builds a new list and nested adapter for its row.
 */
package com.raldebex.apptiveIQ.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.model.MyBadgeModel;

import java.util.ArrayList;
import java.util.List;

public class BadgesListAdapter extends RecyclerView.Adapter<BadgesListAdapter.BadgesListViewHolder> {

    /**
     * Source of all eleven level lists, read again on every bind.
     */
    MyBadgeModel.BadgesData myBadgeData;
    Context context;

    public BadgesListAdapter(MyBadgeModel.BadgesData myBadgeData, Context context) {
        this.myBadgeData = myBadgeData;
        this.context = context;
    }


    @Override
    public BadgesListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvitemlist, parent, false);
        return new BadgesListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BadgesListViewHolder holder, int position) {

        String title;
        RecyclerView.Adapter adapter;
        // A fresh list per bind, so rows never share the badges given to their nested adapters.
        List<MyBadgeModel.BadgesData.MyBadge> mybadgeList = new ArrayList<>();

        // Empty fallback with background 0; it stays only for a position outside 0 to 10, which
        // getItemCount never produces.
        adapter = new MyBadgesAdapter(context, 0, mybadgeList);

        // Level 0 is the only level with its heading hidden. It uses the same copper background as
        // the Booster level. A reused row shows its heading again.
        holder.tvLevel.setVisibility(View.VISIBLE);
        if(position == 0){
            holder.tvLevel.setVisibility(View.GONE);
            // Level 0 takes the list from getNoneList.
            mybadgeList.addAll(myBadgeData.getNoneList());
            adapter = new MyBadgesAdapter(context, R.drawable.level_copper, mybadgeList);

        }else if(position == 1){
            // The range joins the first and last badges' point values in stored order; the list
            // must be non-empty because get(0) is called. Points 100 and 500 give
            // "Booster(100-500)".
            String pointRange = myBadgeData.getBoosterList().get(0).getNoOfPoint()+"-"+myBadgeData.getBoosterList().get(myBadgeData.getBoosterList().size()-1).getNoOfPoint();
            title = "Booster"+"("+pointRange+")";
            holder.tvLevel.setText(title);
            holder.tvLevel.setTextColor(ContextCompat.getColor(context, R.color.booster_badge_color));
            mybadgeList.addAll(myBadgeData.getBoosterList());
            adapter = new MyBadgesAdapter(context, R.drawable.level_copper, mybadgeList);

        }else if(position == 2){
            String pointRange = myBadgeData.getAchieverList().get(0).getNoOfPoint()+"-"+myBadgeData.getAchieverList().get(myBadgeData.getAchieverList().size()-1).getNoOfPoint();
            title = "Achiever"+"("+pointRange+")";
            holder.tvLevel.setText(title);
            holder.tvLevel.setTextColor(ContextCompat.getColor(context, R.color.achiever_badge_color));
            mybadgeList.addAll(myBadgeData.getAchieverList());
            adapter = new MyBadgesAdapter(context, R.drawable.level_achiever, mybadgeList);
        }else if(position == 3){
            String pointRange = myBadgeData.getChampionList().get(0).getNoOfPoint()+"-"+myBadgeData.getChampionList().get(myBadgeData.getChampionList().size()-1).getNoOfPoint();
            title = "Champion"+"("+pointRange+")";
            holder.tvLevel.setText(title);
            holder.tvLevel.setTextColor(ContextCompat.getColor(context, R.color.champion_badge_color));
            mybadgeList.addAll(myBadgeData.getChampionList());
            // Champion is the only level using the gold background.
            adapter = new MyBadgesAdapter(context, R.drawable.level_gold, mybadgeList);
        }else if(position == 4){
            String pointRange = myBadgeData.getInfluencerList().get(0).getNoOfPoint()+"-"+myBadgeData.getInfluencerList().get(myBadgeData.getInfluencerList().size()-1).getNoOfPoint();
            title = "Influencer"+"("+pointRange+")";
            holder.tvLevel.setText(title);
            holder.tvLevel.setTextColor(ContextCompat.getColor(context, R.color.influencer_badge_color));
            mybadgeList.addAll(myBadgeData.getInfluencerList());
            adapter = new MyBadgesAdapter(context, R.drawable.level_influencer, mybadgeList);
        }else if(position == 5){
            String pointRange = myBadgeData.getGameChangerList().get(0).getNoOfPoint()+"-"+myBadgeData.getGameChangerList().get(myBadgeData.getGameChangerList().size()-1).getNoOfPoint();
            title = "Game Changer"+"("+pointRange+")";
            holder.tvLevel.setText(title);
            holder.tvLevel.setTextColor(ContextCompat.getColor(context, R.color.game_changer_badge_color));
            mybadgeList.addAll(myBadgeData.getGameChangerList());
            adapter = new MyBadgesAdapter(context, R.drawable.level_game_changer, mybadgeList);
        } else if (position == 6) {
            String pointRange = myBadgeData.getMasterList().get(0).getNoOfPoint() + "-" + myBadgeData.getMasterList().get(myBadgeData.getMasterList().size() - 1).getNoOfPoint();
            title = "Master" + "(" + pointRange + ")";
            holder.tvLevel.setText(title);
            holder.tvLevel.setTextColor(ContextCompat.getColor(context, R.color.master_badge_color));
            mybadgeList.addAll(myBadgeData.getMasterList());
            adapter = new MyBadgesAdapter(context, R.drawable.level_master, mybadgeList);
        } else if (position == 7) {
            String pointRange = myBadgeData.getBravoList().get(0).getNoOfPoint() + "-" + myBadgeData.getBravoList().get(myBadgeData.getBravoList().size() - 1).getNoOfPoint();
            title = "Bravo" + "(" + pointRange + ")";
            holder.tvLevel.setText(title);
            // Bravo uses the Master colour and background.
            holder.tvLevel.setTextColor(ContextCompat.getColor(context, R.color.master_badge_color));
            mybadgeList.addAll(myBadgeData.getBravoList());
            adapter = new MyBadgesAdapter(context, R.drawable.level_master, mybadgeList);
        } else if (position == 8) {
            String pointRange = myBadgeData.getSucceederList().get(0).getNoOfPoint() + "-" + myBadgeData.getSucceederList().get(myBadgeData.getSucceederList().size() - 1).getNoOfPoint();
            title = "Succeeder" + "(" + pointRange + ")";
            holder.tvLevel.setText(title);
            holder.tvLevel.setTextColor(ContextCompat.getColor(context, R.color.succeeder_badge_color));
            mybadgeList.addAll(myBadgeData.getSucceederList());
            adapter = new MyBadgesAdapter(context, R.drawable.level_succeeder, mybadgeList);
        } else if (position == 9) {
            String pointRange = myBadgeData.getConquererList().get(0).getNoOfPoint() + "-" + myBadgeData.getConquererList().get(myBadgeData.getConquererList().size() - 1).getNoOfPoint();
            title = "Conquerer" + "(" + pointRange + ")";
            holder.tvLevel.setText(title);
            // Conquerer and Invincible both use the Succeeder colour and background.
            holder.tvLevel.setTextColor(ContextCompat.getColor(context, R.color.succeeder_badge_color));
            mybadgeList.addAll(myBadgeData.getConquererList());
            adapter = new MyBadgesAdapter(context, R.drawable.level_succeeder, mybadgeList);
        } else if (position == 10) {
            String pointRange = myBadgeData.getInvincibleList().get(0).getNoOfPoint() + "-" + myBadgeData.getInvincibleList().get(myBadgeData.getInvincibleList().size() - 1).getNoOfPoint();
            title = "Invincible" + "(" + pointRange + ")";
            holder.tvLevel.setText(title);
            holder.tvLevel.setTextColor(ContextCompat.getColor(context, R.color.succeeder_badge_color));
            mybadgeList.addAll(myBadgeData.getInvincibleList());
            adapter = new MyBadgesAdapter(context, R.drawable.level_succeeder, mybadgeList);
        }

        // A new horizontal layout manager is set on every bind before the new adapter replaces the
        // previous one.
        holder.rvLevel.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        holder.rvLevel.setHasFixedSize(true);
        holder.rvLevel.setAdapter(adapter);

    }

    @Override
    public int getItemCount() {
        // Fixed at eleven, matching positions 0 to 10 handled in onBindViewHolder.
        return 11;
    }

    public static class BadgesListViewHolder extends RecyclerView.ViewHolder{

        TextView tvLevel;
        RecyclerView rvLevel;
        public BadgesListViewHolder(View itemView) {
            super(itemView);

            tvLevel = itemView.findViewById(R.id.tvLevel);
            rvLevel = itemView.findViewById(R.id.rvLevel);
        }
    }
}
