/*
 * Shows a list of strings in a dialog and highlights the current selection. A tap reports the view
 * given at construction, the tapped text and its position to a SpinnerSelectionListener, then
 * dismisses the dialog. getFilter supplies a filter that matches items against a query without
 * regard to case and replaces the adapter's list with the matches. The filter keeps its own copy
 * of the list, taken when it is first requested, so each search runs against that full list rather
 * than the previous result.
 */
package com.raldebex.apptiveIQ.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.interfaces.SpinnerSelectionListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Adapter for a searchable selection list shown in a dialog.
 */
public class SearchableListAdapter extends RecyclerView.Adapter<SearchableListAdapter.MyRecyclerViewHolder> implements Filterable {
    private final Activity mActivity;
    /**
     * Passed back unchanged in each selection callback, so the listener knows which field is being
     * filled.
     */
    private final View editText;
    /**
     * Any row whose text equals this value gets the highlight colour. The match uses equals, so
     * duplicate entries are all highlighted.
     */
    String selectedItem;
    private SpinnerSelectionListener listener;
    private SearchFilter searchFilter;
    /**
     * Position of the last tapped row, read from the row's tag.
     */
    private Integer mClickPosition;
    /**
     * Set to null after dismissal. Later taps still call the listener but no longer dismiss
     * anything.
     */
    private Dialog mDialog;
    /**
     * Replaced by publishResults with each filter result, so positions always refer to the list
     * currently shown.
     */
    private List<String> mList;


    public SearchableListAdapter(Activity mActivity, View editText, String selectedValue, ArrayList<String> mList, Dialog mDialog, SpinnerSelectionListener listener) {
        this.mList = mList;
        this.mActivity = mActivity;
        this.mDialog = mDialog;
        this.editText = editText;
        this.selectedItem = selectedValue;
        this.listener = listener;
    }

    public class MyRecyclerViewHolder extends RecyclerView.ViewHolder {

        View view;
        TextView spinnerText;
        LinearLayout llMain;

        public MyRecyclerViewHolder(View itemView) {
            super(itemView);
            llMain = itemView.findViewById(R.id.llMain);
            this.view = itemView.findViewById(R.id.view);
            this.spinnerText = itemView.findViewById(R.id.spinnerText);
        }
    }

    @Override
    public void onBindViewHolder(MyRecyclerViewHolder holder, int position) {
        // The divider is hidden only on the last row. Both cases are set because rows are
        // recycled.
        if (position == mList.size() - 1) {
            holder.view.setVisibility(View.GONE);
        } else {
            holder.view.setVisibility(View.VISIBLE);
        }
        // The position is stored as the tag so the click handler reads the index this row was
        // bound at.
        holder.spinnerText.setTag(position);
        holder.spinnerText.setText(mList.get(position));
        if (mList.get(position).equals(selectedItem)) {
            holder.llMain.setBackgroundResource(R.color.bluish_grey_light);
        } else {
            holder.llMain.setBackgroundResource(R.color.white);
        }

        // The text comes from the current mList, so after filtering the reported position is
        // within the filtered list. Example: filtering ["Apple","Banana","Grape"] with "ap" gives
        // ["Apple","Grape"], and tapping Grape reports position 1.
        holder.spinnerText.setOnClickListener(v -> {
            mClickPosition = (Integer) v.getTag();
            String text = mList.get(mClickPosition);
            listener.onSectionChanged(editText, text, mClickPosition);

            // The dialog is dismissed only if it exists and is still showing.
            if (mDialog != null) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public MyRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View itemView = LayoutInflater.from(mActivity).inflate(R.layout.simple_spinner_items, viewGroup, false);
        return new MyRecyclerViewHolder(itemView);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // position.
        return position;
    }

    @Override
    public Filter getFilter() {
        // The filter is created once, on first request. The copy of mList it takes here is what
        // every later search uses.
        if (searchFilter == null) {
            searchFilter = new SearchFilter(this, mList);
        }
        return searchFilter;
    }

    private static class SearchFilter extends Filter {

        private final SearchableListAdapter mListAdapter;
        private final List<String> originalList;
        private List<String> filteredList;
        private FilterResults results;

        private SearchFilter(SearchableListAdapter mListAdapter, List<String> originalList) {
            this.mListAdapter = mListAdapter;
            // A copy is taken so that publishResults replacing the adapter's list does not shrink
            // the source that later searches scan.
            this.originalList = new LinkedList<>(originalList);
            this.filteredList = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Each run fills and publishes a new filteredList, so the list the adapter shows is
            // never changed by a later search.
            filteredList = new ArrayList<>();
            results = new FilterResults();

            // An empty query restores the full original list. length() is called directly, so
            // constraint must not be null.
            if (constraint.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                // Both the query and each item are upper-cased and trimmed, so " ban" becomes
                // "BAN" and matches "Banana".
                String query = constraint.toString().toUpperCase().trim();
                for (String item : originalList) {
                    if (item.toUpperCase().trim().contains(query)) {
                        filteredList.add(item);
                    }
                }
            }
            results.count = filteredList.size();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter calls publishResults on the UI thread. The cast holds because
            // performFiltering always stores an ArrayList in values.
            mListAdapter.mList = (ArrayList<String>) results.values;
            mListAdapter.notifyDataSetChanged();
        }
    }
}
