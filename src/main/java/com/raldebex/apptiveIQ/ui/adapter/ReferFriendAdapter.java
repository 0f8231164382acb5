/*
 * Lists referred friends with their referral points in a RecyclerView. Each row shows a 1-based
 * rank before the name and the points as plain text, both read by position from the list passed
 * in.
 */
package com.raldebex.apptiveIQ.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.model.InviteListModel;

import java.util.List;

public class ReferFriendAdapter extends RecyclerView.Adapter<ReferFriendAdapter.ViewHolder> {
    private final List<InviteListModel.ReferralData> referralData;
    Activity mContext;

    public ReferFriendAdapter(List<InviteListModel.ReferralData> referralData, Activity mContext) {
        this.referralData = referralData;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.refer_friend_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The rank is position plus one, so the third item reads "3. " followed by the name.
        holder.nameTxt.setText((position + 1) + ". " + referralData.get(position).getName());
        int referralPoint = referralData.get(position).getReferralPoint();
        // The points are turned into a String by concatenation. Passing the int straight to
        // setText would make Android treat it as a string resource id.
        holder.numPearlsTxt.setText("" + referralPoint + "");
    }

    @Override
    public int getItemCount() {
        return referralData.size();
    }

    /**
     * Static, so it holds no reference to the adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTxt;
        TextView numPearlsTxt;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTxt = itemView.findViewById(R.id.name_txt);
            numPearlsTxt = itemView.findViewById(R.id.num_pearls_txt);
        }
    }
}
