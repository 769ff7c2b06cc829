/*
 * Shows a horizontal list of Serie items, each as a card with a title and a Picasso-loaded poster.
 * onCreateViewHolder inflates the item layout per row, and onBindViewHolder fills it and sets a
 * click that opens ShowDetailsActivity with the series' fields and id as extras.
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

import com.zalrovan.filmstreamingvf.R;
import com.zalrovan.filmstreamingvf.ShowDetailsActivity;
import com.zalrovan.filmstreamingvf.models.Serie;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RecyclerShowsHorizontalAdapter extends RecyclerView.Adapter<RecyclerShowsHorizontalAdapter.MyViewHolder> {

    private Context mContext;
    private List<Serie> mData;

    public RecyclerShowsHorizontalAdapter(Context context, List<Serie> mData) {
        this.mContext = context;
        this.mData = mData;
    }

    @NonNull
    @Override
    public RecyclerShowsHorizontalAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflates with the adapter's stored context rather than the parent's; attachToRoot false
        // leaves attaching to the RecyclerView.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.item, parent, false);

        return new MyViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        holder.movie_title.setText(mData.get(position).getTitle());

        String image = mData.get(position).getImage();
        // Until the poster loads the df_video drawable is shown; fit() resizes to the measured
        // ImageView and centerInside keeps the whole image inside it.
        Picasso.with(mContext)
                .load(image)
                .placeholder(mContext.getResources().getDrawable(R.drawable.df_video))
                .fit()
                .centerInside()
                .into(holder.movie_thumb);

        // Set again on each bind since holders are recycled; the captured position is used to look
        // up the item in mData when the card is tapped.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ShowDetailsActivity.class);

                intent.putExtra("title", mData.get(position).getTitle());
                intent.putExtra("overview", mData.get(position).getOverview());
                intent.putExtra("genres", mData.get(position).getGenres());
                intent.putExtra("rating", mData.get(position).getImdb_rating());
                intent.putExtra("date", mData.get(position).getRelease_date());
                intent.putExtra("image", mData.get(position).getImage());
                intent.putExtra("backdrop", mData.get(position).getBackdrop());
                // The series id is passed under the key vid, alongside the display fields.
                intent.putExtra("vid", mData.get(position).getId());

                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when mContext is not an
                // Activity, such as an application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Static holder that caches the three views found by id once per inflated row, so binding
     * avoids repeated lookups.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{

        TextView movie_title;
        ImageView movie_thumb;
        CardView cardView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            movie_title = (TextView) itemView.findViewById(R.id.text_horz);
            movie_thumb = (ImageView) itemView.findViewById(R.id.image_horz);
            cardView = (CardView) itemView.findViewById(R.id.cardview_horz);
        }
    }
}
