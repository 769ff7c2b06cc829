/*
 * Plain holder of one film's fields. The film adapters read it and copy each string into an intent
 * extra of its own, which MovieDetailsActivity reads back.
 */
package com.zalrovan.filmstreamingvf.models;

/**
 * A film of the catalog; the view type picks a movie card (0, the default) or an ad slot (1).
 */
public class Movie {
    /**
     * Every string stays null until set. The details screen keeps the first four characters of
     * release_date as the year, so the "yyyy-mm-dd" form matters. It shows imdb_rating after "IMDb
     * ".
     */
    private String title, overview, genres, imdb_rating, actors, director, runtime, release_date, watch, image, backdrop;
    /**
     * Starts at 0, so a Movie filled field by field, without setViewType, is shown as a film card.
     */
    private int viewType = 0;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getOverview() { return overview; }
    public void setOverview(String overview) { this.overview = overview; }
    public String getGenres() { return genres; }
    public void setGenres(String genres) { this.genres = genres; }
    public String getImdb_rating() { return imdb_rating; }
    public void setImdb_rating(String imdb_rating) { this.imdb_rating = imdb_rating; }
    public String getActors() { return actors; }
    public void setActors(String actors) { this.actors = actors; }
    public String getDirector() { return director; }
    public void setDirector(String director) { this.director = director; }
    public String getRuntime() { return runtime; }
    public void setRuntime(String runtime) { this.runtime = runtime; }
    public String getRelease_date() { return release_date; }
    public void setRelease_date(String release_date) { this.release_date = release_date; }
    public String getWatch() { return watch; }
    public void setWatch(String watch) { this.watch = watch; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getBackdrop() { return backdrop; }
    public void setBackdrop(String backdrop) { this.backdrop = backdrop; }
    public int getViewType() { return viewType; }
    public void setViewType(int viewType) { this.viewType = viewType; }
}
