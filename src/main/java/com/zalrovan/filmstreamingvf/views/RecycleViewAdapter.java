/*
 * Feeds a RecyclerView with a mixed list of Movie entries, each shown either as a movie card or as
 * an ad slot according to the view type stored in the model. getItemViewType reads that type,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills movie
 * cards with title and poster. It also wires a click that opens MovieDetailsActivity with the
 * movie's fields as extras.
 */
package com.zalrovan.filmstreamingvf.views;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrovan.filmstreamingvf.MovieDetailsActivity;
import com.zalrovan.filmstreamingvf.R;
import com.zalrovan.filmstreamingvf.models.Movie;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RecycleViewAdapter extends RecyclerView.Adapter {

    /**
     * Used both to start the details activity and as Picasso's context and resource source; the
     * inner MovieLayout holder reaches it through the enclosing adapter.
     */
    private Context mContext;
    private List<Movie> mData;

    public RecycleViewAdapter(Context mContext, List<Movie> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }


    /**
     * Passes the model's own view type through unchanged for 0 and 1, so a Movie with type 1
     * becomes an ad row; any other stored value is reported as -1.
     */
    @Override
    public int getItemViewType(int position) {

        // 0 = movie card, 1 = ad slot
        switch (mData.get(position).getViewType()){
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                return -1;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View layout;

        // Type 0 gets the movie card layout and holder, type 1 the ad layout; inflating with
        // attachToRoot false leaves attaching the row to the RecyclerView.
        switch (viewType){
            case 0:
                layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_movie_item, parent, false);
                return new MovieLayout(layout);
            case 1:
                layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.movie_ad, parent, false);
                return new AdLayout(layout);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // The branch is chosen from the model again rather than from the holder, so the cast below
        // holds only because getItemViewType returned the same type for this position.
        int pos_view_type = mData.get(position).getViewType();
        switch (pos_view_type){
            case 0:

                final String title = mData.get(position).getTitle();
                final String image = mData.get(position).getImage();
                MovieLayout movieLayout = (MovieLayout) holder;
                movieLayout.setData(image, title);

                // Holders are recycled, so the listener is set on every bind and replaces the
                // previous item's; it looks up mData at click time using the position bound here.
                movieLayout.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(mContext, MovieDetailsActivity.class);

                        intent.putExtra("title", mData.get(position).getTitle());
                        intent.putExtra("overview", mData.get(position).getOverview());
                        intent.putExtra("genres", mData.get(position).getGenres());
                        intent.putExtra("rating", mData.get(position).getImdb_rating());
                        intent.putExtra("actors", mData.get(position).getActors());
                        intent.putExtra("director", mData.get(position).getDirector());
                        intent.putExtra("runtime", mData.get(position).getRuntime());
                        intent.putExtra("date", mData.get(position).getRelease_date());
                        intent.putExtra("watch", mData.get(position).getWatch());
                        intent.putExtra("image", mData.get(position).getImage());
                        intent.putExtra("backdrop", mData.get(position).getBackdrop());

                        mContext.startActivity(intent);
                    }
                });
                break;
            // Ad rows get no per-item binding; their layout is shown as inflated.
            case 1:
                break;
            default:
                break;
        }

    }

    @Override
    public int getItemCount() {

        return mData.size();
    }


    class MovieLayout extends RecyclerView.ViewHolder {

        private TextView movie_title;
        private ImageView movie_thumb;
        private CardView cardView;

        public MovieLayout(@NonNull View itemView) {
            super(itemView);

            movie_title = (TextView) itemView.findViewById(R.id.item_title);
            movie_thumb = (ImageView) itemView.findViewById(R.id.item_img);
            cardView = (CardView) itemView.findViewById(R.id.cardview_movies);
        }

        /**
         * Picasso shows the df_video drawable until the image loads; fit() waits for the ImageView
         * to be measured and resizes to its bounds, and centerInside keeps the whole image visible
         * within them.
         */
        private void setData(String iconImage, String title){
            movie_title.setText(title);
            Picasso.with(mContext)
                    .load(iconImage)
                    .placeholder(mContext.getResources().getDrawable(R.drawable.df_video))
                    .fit()
                    .centerInside()
                    .into(movie_thumb);
        }
    }

    /**
     * Holds only the inflated ad view and has nothing to bind.
     */
    class AdLayout extends RecyclerView.ViewHolder{

        public AdLayout(@NonNull View itemView) {
            super(itemView);
        }
    }
}
