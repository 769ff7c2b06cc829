/*
 * Lists related Movie items using the same card layout and view ids as the movie cards elsewhere,
 * binding only each title and poster.
 */
package com.zalrovan.filmstreamingvf.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrovan.filmstreamingvf.R;
import com.zalrovan.filmstreamingvf.models.Movie;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RelatedMoviesAdapter extends RecyclerView.Adapter<RelatedMoviesAdapter.MyViewHolder> {

    private Context mContext;
    private List<Movie> mData;

    public RelatedMoviesAdapter(Context context, List<Movie> mData) {
        this.mContext = context;
        this.mData = mData;
    }

    @NonNull
    @Override
    public RelatedMoviesAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Each row inflates cardview_movie_item; attachToRoot false leaves attaching the row to
        // the RecyclerView.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.cardview_movie_item, parent, false);

        return new MyViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        holder.movie_title.setText(mData.get(position).getTitle());

        String image = mData.get(position).getImage();
        // Unlike the other adapters no placeholder drawable is given; fit() sizes the image to the
        // measured view and centerInside keeps it whole.
        Picasso.with(mContext)
                .load(image)
                .fit()
                .centerInside()
                .into(holder.movie_thumb);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Caches the title, image and card views per inflated row; rows in this list have no click
     * handling.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{

        TextView movie_title;
        ImageView movie_thumb;
        CardView cardView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            movie_title = (TextView) itemView.findViewById(R.id.item_title);
            movie_thumb = (ImageView) itemView.findViewById(R.id.item_img);
            cardView = (CardView) itemView.findViewById(R.id.cardview_movies);
        }
    }
}
