/*
 * Binds Movie items to the shared item layout through RecyclerShowsHorizontalAdapter's holder,
 * showing the title and a Picasso poster. A tap copies all eleven film fields into extras under
 * the keys MovieDetailsActivity reads, then starts that screen.
 */
package com.zalrovan.filmstreamingvf.views;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.zalrovan.filmstreamingvf.MovieDetailsActivity;
import com.zalrovan.filmstreamingvf.R;
import com.zalrovan.filmstreamingvf.models.Movie;

import java.util.List;

/**
 * Horizontal row adapter over a list of Movie, the films' counterpart of
 * RecyclerShowsHorizontalAdapter: same item layout, and a tap opens MovieDetailsActivity.
 */
public class RecycleHorizontalAdapter extends RecyclerView.Adapter<RecyclerShowsHorizontalAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Not copied: the row shows the caller's list as it is, and nothing here replaces it later.
     */
    private List<Movie> mData;

    public RecycleHorizontalAdapter(Context context, List<Movie> mData) {
        this.mContext = context;
        this.mData = mData;
    }

    @NonNull
    @Override
    public RecyclerShowsHorizontalAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item layout must contain every view that RecyclerShowsHorizontalAdapter.MyViewHolder
        // looks up, since that holder is built on it.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.item, parent, false);
        return new RecyclerShowsHorizontalAdapter.MyViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerShowsHorizontalAdapter.MyViewHolder holder, int position) {
        final Movie movie = mData.get(position);
        holder.movie_title.setText(movie.getTitle());
        Picasso.with(mContext)
                .load(movie.getImage())
                .placeholder(R.drawable.df_video)
                .fit()
                .centerInside()
                .into(holder.movie_thumb);

        // The listener goes on the card, not the whole item view. It is set again on every bind,
        // so a recycled card opens the film it now shows.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same extras as RecycleViewAdapter puts, which MovieDetailsActivity reads.
                Intent intent = new Intent(mContext, MovieDetailsActivity.class);
                intent.putExtra("title", movie.getTitle());
                intent.putExtra("overview", movie.getOverview());
                intent.putExtra("genres", movie.getGenres());
                // The key is "rating", not the field's name. The details screen shows it after
                // "IMDb ".
                intent.putExtra("rating", movie.getImdb_rating());
                intent.putExtra("actors", movie.getActors());
                intent.putExtra("director", movie.getDirector());
                intent.putExtra("runtime", movie.getRuntime());
                // The date is sent whole; the details screen cuts it down to its first four
                // characters.
                intent.putExtra("date", movie.getRelease_date());
                intent.putExtra("watch", movie.getWatch());
                intent.putExtra("image", movie.getImage());
                intent.putExtra("backdrop", movie.getBackdrop());
                // mContext is the application context, so the details start as a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
