/*
 * Shows news or education categories as cards whose text is the category name, painting the row at
 * `selectedItem` dark orange and all other rows light grey. Tapping a row's text moves the
 * highlight, unless the user is a guest or `MainActivity.isClicked` is set, and then always
 * reports the category description, `type` and position to `itemClickListener`. `intentNews` opens
 * `NewsDisplayActivity` for a category chosen by its caller. `selectZerothIndex` moves the
 * highlight back to the first row.
 */
package com.raldebex.apptiveIQ.ui.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.raldebex.apptiveIQ.MainActivity
import com.raldebex.apptiveIQ.R
import com.raldebex.apptiveIQ.interfaces.OnItemClickListener
import com.raldebex.apptiveIQ.model.NewsAndEducation.SectionDatum
import com.raldebex.apptiveIQ.ui.activity.NewsDisplayActivity

class NewsAndEducationCategoryAdapter(
    var context: Context,
    var newsEducationData: List<SectionDatum?>,
    private var type: Int,
    var newsOrEducation: String,
    val itemClickListener: OnItemClickListener,
    val isGuest: Boolean
) :
    RecyclerView.Adapter<NewsAndEducationCategoryAdapter.CategoryViewHolder>() {

    /**
     * Index of the highlighted row, starting at 0 so the first category is highlighted on first
     * bind; it changes only through row clicks and `selectZerothIndex`.
     */
    var selectedItem = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        return CategoryViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_new_edu_cat, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return newsEducationData.size
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        // The list type allows null entries, but `!!` throws if the entry at this position is
        // null.
        holder.tvItemCat.text = newsEducationData[position]!!.categoryName
        // The shared layout's `date_button` is hidden for every category row.
        holder.btnSection.visibility = View.GONE
        holder.tvItemCat.visibility = View.VISIBLE
        holder.cvItemCat.radius = 8F
        // Both branches set colours because holders are recycled, and a reused view would
        // otherwise keep the previous row's colours.
        if (position == selectedItem) {
            holder.cvItemCat.setCardBackgroundColor(context.resources.getColor(R.color.dark_orange))
            holder.tvItemCat.setTextColor(context.resources.getColor(R.color.white))
        } else {
            holder.cvItemCat.setCardBackgroundColor(context.resources.getColor(R.color.light_grey))
            holder.tvItemCat.setTextColor(context.resources.getColor(R.color.black))
        }
        // The lambda captures `position` at bind time; each `notifyDataSetChanged` rebinds all
        // rows, so the captured positions are refreshed.
        holder.tvItemCat.setOnClickListener {
            if (!isGuest) {
                // Selection only moves while no other click is being handled
                if (!MainActivity.isClicked) {
                    selectedItem = position
                    // Rebinding every row repaints both the old and the new highlighted card.
                    notifyDataSetChanged()
                }
            }
            // This runs even when the highlight did not move, so guests still trigger
            // `onItemClick`; an empty description is passed as "".
            if (newsEducationData[position]!!.categoryDescription.isNotEmpty())
                itemClickListener.onItemClick(
                    newsEducationData[position]!!.categoryDescription, type, position
                )
            else itemClickListener.onItemClick("", type, position)
        }
        // Extra leading margin for the first item
        if (position == 0) {
            // The cast assumes the RecyclerView's layout params support margins; values are
            // pixels, for example 20 px on the left and 10 px on the right.
            val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(20, 0, 10, 0)
            holder.itemView.layoutParams = params
        }
    }

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var btnSection = itemView.findViewById<TextView>(R.id.date_button)
        var tvItemCat = itemView.findViewById<TextView>(R.id.tv_item_cat)
        var cvItemCat = itemView.findViewById<CardView>(R.id.cv_item)
    }

    /**
     * Starts `NewsDisplayActivity` from `context` with the stored `newsOrEducation` value and the
     * category's link and name at `position`; `selectedSection` is passed through unchanged.
     */
    fun intentNews(position: Int, selectedSection: Int) {
        val intent = Intent(context, NewsDisplayActivity::class.java)
        intent.putExtra("newsOrEducation", newsOrEducation)
        intent.putExtra("categoryURL", newsEducationData[position]!!.cateogryLink)
        intent.putExtra("position", position)
        intent.putExtra("categoryName", newsEducationData[position]!!.categoryName)
        intent.putExtra("selectedSection", selectedSection)
        // `SINGLE_TOP` makes an instance already at the top of the stack receive this intent
        // instead of a new instance being created.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        context.startActivity(intent)
    }

    fun selectZerothIndex() {
        if (selectedItem != 0) {
            selectedItem = 0
        }
        // This is called even when the index was already 0, so every row is rebound either way.
        notifyDataSetChanged()
    }}
