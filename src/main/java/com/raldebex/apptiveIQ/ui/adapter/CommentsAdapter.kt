/*
 * Shows a list of comments whose last entry is never drawn as a comment but as a footer row that
 * offers a refresh or the next page. Each comment row shows the URL-decoded text, the author, a
 * 12-hour time and a Glide-loaded avatar. A day header sits above a row only when its day differs
 * from the row before it. Footer clicks go to the CommentRefreshAndLoadListener, and the caller
 * hands the longer list back through updateList, which also decides whether the footer stays
 * visible.
 */
package com.raldebex.apptiveIQ.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.raldebex.apptiveIQ.R
import com.raldebex.apptiveIQ.interfaces.CommentRefreshAndLoadListener
import com.raldebex.apptiveIQ.model.CommentModel.DataCommentModel

import java.net.URLDecoder
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale

class CommentsAdapter(
    val context: Context,
    private var listComments: MutableList<DataCommentModel>,
    private val listener: CommentRefreshAndLoadListener
) :
    RecyclerView.Adapter<CommentsAdapter.CommentSViewHolder>() {

    // True once every comment has been loaded, which hides the "load more" row
    private var allLoaded = false

    /**
     * Every row inflates the same item_comment layout, which holds both the comment views and the
     * footer text, so each bind must set each group's visibility again, since recycled rows keep
     * what the last bind left.
     */
    inner class CommentSViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDate: TextView = itemView.findViewById(R.id.tvDate)
        val ivProfile: ImageView = itemView.findViewById(R.id.iv_profile_img)
        val tvCommenter: TextView = itemView.findViewById(R.id.tv_commenter)
        val tvCommentTime: TextView = itemView.findViewById(R.id.tv_comment_time)
        val tvComment: TextView = itemView.findViewById(R.id.tv_comment)
        val tvLoadMore: TextView = itemView.findViewById(R.id.tv_load_more)
        val llComment: LinearLayout = itemView.findViewById(R.id.ll_comment)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentSViewHolder {
        return CommentSViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_comment, parent, false)
        )
    }

    override fun getItemCount(): Int {
        // Counts the footer row too: a list of one item shows only the footer, and an empty list
        // shows nothing.
        return listComments.size
    }

    override fun onBindViewHolder(holder: CommentSViewHolder, position: Int) {

        // With one item or none there is no comment row to head, so the header logic is skipped.
        if (listComments.size > 1) {
            if (position == 0) {
                holder.tvDate.visibility =
                    if (listComments[0].commentedDate.isEmpty()) View.GONE else View.VISIBLE
                // The first row carries its day header when it has a timestamp, reformatted from
                // "yyyy-MM-dd HH:mm:ss" to "dd MMM, yy".
                var firstDate = SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss",
                    Locale.getDefault()
                ).parse(listComments[0].commentedDate, ParsePosition(0))?.let {
                    SimpleDateFormat(
                        "dd MMM, yy",
                        Locale.getDefault()
                    ).format(it)
                }
                // firstDate is null when the timestamp does not parse, which clears the header
                // text.
                holder.tvDate.text = firstDate
            } else if (position == listComments.size - 1) {
                // The last row is the footer, which never takes a day header.
                holder.tvDate.visibility = View.GONE
            } else {
                val currentCommentDate = listComments[position].commentedDate
                val previousCommentDate = listComments[position - 1].commentedDate

                // A middle row gets a header only when both it and the row before it have
                // timestamps.
                if (currentCommentDate.isNotEmpty() && previousCommentDate.isNotEmpty()) {

                    val currentDate = SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss",
                        Locale.getDefault()
                    ).parse(currentCommentDate)?.let {
                        SimpleDateFormat(
                            "dd MMM, yy",
                            Locale.getDefault()
                        ).format(it)
                    }


                    var previousDate = SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss",
                        Locale.getDefault()
                    ).parse(previousCommentDate)?.let {
                        SimpleDateFormat(
                            "dd MMM, yy",
                            Locale.getDefault()
                        ).format(it)
                    }

                    // Both dates pass through the same "dd MMM, yy" format, so comments at 09:15
                    // and 17:40 on one day give equal strings and the second row gets no header.
                    if (previousDate.equals(currentDate)) {
                        holder.tvDate.visibility = View.GONE
                    } else {
                        holder.tvDate.visibility = View.VISIBLE
                        holder.tvDate.text = currentDate
                    }
                }else{
                    holder.tvDate.visibility = View.GONE
                }
            }
        } else {
            // The footer alone carries no day header.
            holder.tvDate.visibility = View.GONE
        }

        // The final position is always the footer, whatever data that list entry holds.
        if (position == listComments.size - 1) {
            holder.ivProfile.visibility = View.GONE
            holder.llComment.visibility = View.GONE
            holder.tvLoadMore.visibility = View.VISIBLE

            // A footer at position 0 means there are no comments, so it offers a refresh instead
            // of paging.
            if (position == 0) {
                holder.tvLoadMore.text = context.getString(R.string.no_comments_yet_click_to_refresh)
                holder.tvLoadMore.setOnClickListener {
                    listener.onRefresh()
                }
            } else {
                holder.tvLoadMore.text = context.getString(R.string.load_more)
                holder.tvLoadMore.setOnClickListener {
                    // "Loading" lasts only until the next rebind, which restores "load more" or
                    // hides the footer.
                    holder.tvLoadMore.text = context.getString(R.string.loading)
                    listener.onLoadMore()
                }
            }

            if (allLoaded) {
                holder.tvLoadMore.visibility = View.GONE
            }

        } else {
            holder.ivProfile.visibility = View.VISIBLE
            holder.llComment.visibility = View.VISIBLE
            holder.tvLoadMore.visibility = View.GONE
            // Comment text is stored URL-encoded and decoded as UTF-8, so '+' becomes a space and
            // %XX sequences become characters.
            holder.tvComment.text = URLDecoder.decode(listComments[position].comment, "UTF-8")
            holder.tvCommenter.text = listComments[position].name
            // Only the clock time is shown per comment, in 12-hour form: 14:30:00 becomes "02:30
            // PM". A comment without a timestamp shows no time.
            holder.tvCommentTime.text =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(
                    listComments[position].commentedDate, ParsePosition(0)
                )?.let {
                    SimpleDateFormat("hh:mm a", Locale.getDefault()).format(
                        it
                    )
                }
            // The generic user icon is shown while the avatar loads and when the load fails.
            Glide.with(context)
                .setDefaultRequestOptions(
                    RequestOptions()
                        .placeholder(R.drawable.user_icon)
                        .error(R.drawable.user_icon)
                )
                .load(listComments[position].avatarUrl)
                .fitCenter()
                .into(holder.ivProfile)
        }

    }

    fun updateList(listComments: MutableList<DataCommentModel>, totalComments: Int) {
        // The footer hides once the list size equals the caller's total: 20 items against a total
        // of 20 hides it, while 20 against 35 keeps it.
        allLoaded = listComments.size == totalComments
        this.listComments = listComments
        // Every row is rebound, since date headers and the footer can change when rows are added.
        notifyDataSetChanged()
    }
}
