/*
 * Shows a grid or list of avatar images and reports which one the user taps. Each row loads the
 * avatar's path with Glide into the holder's image view, and a tap hands the path, the avatar id
 * and the row position to the listener supplied by the caller.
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
import com.bumptech.glide.request.RequestOptions;
import com.raldebex.apptiveIQ.R;
import com.raldebex.apptiveIQ.interfaces.OnItemClickListener;
import com.raldebex.apptiveIQ.model.Registration.Avatar;

import java.util.List;

public class SelectAvatarAdapter extends RecyclerView.Adapter<SelectAvatarAdapter.MyViewHolder> {

    private final List<Avatar> avatars;
    private final Context ctx;
    private final OnItemClickListener listener;

    /**
     * One options object is built once and applied as the default for every load, so all rows
     * share the same placeholder and error images.
     */
    private final RequestOptions requestOptions=new RequestOptions();

    public SelectAvatarAdapter(List<Avatar> avatars, Context ctx, OnItemClickListener listener) {
        this.avatars = avatars;
        this.ctx = ctx;
        this.listener = listener;

        // The loader drawable shows while an image is loading, and the user_name drawable replaces
        // it if the load fails.
        requestOptions.placeholder(R.drawable.loader);
        requestOptions.error(R.drawable.user_name);

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.avatar_image_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final Avatar avatar = avatars.get(position);
        final String path = avatar.getPath();

        Glide.with(ctx)
                .setDefaultRequestOptions(requestOptions)
                .load(path)
                .centerInside()
                .into(holder.imgAvatar);

        // The position is read when the tap happens, not when the row is bound, so it stays
        // current after the list shifts.
        holder.imgAvatar.setOnClickListener(v -> listener.onItemClick(path, avatar.getId(),holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return avatars.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgAvatar;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgAvatar = itemView.findViewById(R.id.ivavatarimg);
        }
    }
}
