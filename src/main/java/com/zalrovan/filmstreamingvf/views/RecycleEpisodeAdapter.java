/*
 * Binds Episode items to episode_item rows: name, overview, runtime and a Picasso image. A tap
 * passes the episode's watch value to CaptchaActivity.watch. The owner can swap the whole list
 * through filterList, and every row then rebinds from the new list.
 */
package com.zalrovan.filmstreamingvf.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zalrovan.filmstreamingvf.CaptchaActivity;
import com.zalrovan.filmstreamingvf.R;
import com.zalrovan.filmstreamingvf.models.Episode;

import java.util.ArrayList;
import java.util.List;

/**
 * Episodes of the selected season; a tap starts the watch flow with the episode's watch JSON.
 */
public class RecycleEpisodeAdapter extends RecyclerView.Adapter<RecycleEpisodeAdapter.MyViewHolder> {

    /**
     * Used to inflate rows and as the context for Picasso and CaptchaActivity.
     */
    private Context mContext;
    /**
     * Not copied: the adapter reads the caller's list directly, so the caller must notify after
     * changing it.
     */
    private List<Episode> mData;

    public RecycleEpisodeAdapter(Context context, List<Episode> mData) {
        this.mContext = context;
        this.mData = mData;
    }

    /**
     * Shows the given episodes in place of the current ones. The list is swapped, not copied into,
     * since the first list is the screen's own list of every season's episodes.
     */
    public void filterList(ArrayList<Episode> filtered) {
        mData = filtered;
        // A full refresh, since positions in the new list bear no relation to the old ones.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.episode_item, parent, false);
        return new MyViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // A new listener is set on every bind, so a recycled row always opens the episode it now
        // shows.
        final Episode episode = mData.get(position);
        holder.name.setText(episode.getName());
        holder.overview.setText(episode.getOverview());
        holder.runtime.setText(episode.getRuntime());
        // df_video also replaces the previous episode's image while a recycled row loads its new
        // one.
        Picasso.with(mContext)
                .load(episode.getImage())
                .placeholder(R.drawable.df_video)
                .fit()
                .centerInside()
                .into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CaptchaActivity.watch(mContext, episode.getWatch());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up its four views once per inflated row, so binding never calls findViewById.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, overview, runtime;
        ImageView image;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.ep_name);
            overview = (TextView) itemView.findViewById(R.id.ep_overview);
            runtime = (TextView) itemView.findViewById(R.id.ep_runtime);
            image = (ImageView) itemView.findViewById(R.id.ep_image);
        }
    }
}
