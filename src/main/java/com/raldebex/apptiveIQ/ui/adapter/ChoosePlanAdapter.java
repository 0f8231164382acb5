/*
 * Binds a fixed array of ChoosePlanModel to a RecyclerView. Each element gets one inflated
 * choose_plan_item row, whose title is set when the row is bound.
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
import com.raldebex.apptiveIQ.model.ChoosePlanModel;

/**
 * Shows the plan titles of ChoosePlanFragment, one chip per title.
 */
public class ChoosePlanAdapter extends RecyclerView.Adapter<ChoosePlanAdapter.ViewHolder> {
    /**
     * The item count follows this array's length, which cannot change, so the list size is fixed
     * for the adapter's life.
     */
    private final ChoosePlanModel[] choosePlanList;
    Activity mContext;

    public ChoosePlanAdapter(ChoosePlanModel[] choosePlanList, Activity mContext) {
        this.choosePlanList = choosePlanList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_plan_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvPlanTitle.setText(choosePlanList[position].getTitle());
    }

    @Override
    public int getItemCount() {
        return choosePlanList.length;
    }

    /**
     * Holds the title view found once per inflated row, so binding a recycled row needs no new
     * lookup.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvPlanTitle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvPlanTitle = itemView.findViewById(R.id.tvPlanTitle);
        }
    }
}
