/*
 * Plain holder of one series' fields, filled through setters. max_eps has a setter but no getter
 * here.
 */
package com.zalrovan.filmstreamingvf.models;

/**
 * A series of the catalog; its id is the "vid" that the seasons and episodes requests take.
 */
public class Serie {
    /**
     * id travels as the int extra "vid". DetailsTest opens a series screen with vid 99, one the
     * server has no series for.
     */
    private int id, max_eps;
    /**
     * There is no actors, director, runtime or watch field, unlike Movie: a series is watched
     * episode by episode, through Episode.watch.
     */
    private String title, overview, genres, imdb_rating, release_date, image, backdrop;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public void setMax_eps(int max_eps) { this.max_eps = max_eps; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getOverview() { return overview; }
    public void setOverview(String overview) { this.overview = overview; }
    public String getGenres() { return genres; }
    public void setGenres(String genres) { this.genres = genres; }
    public String getImdb_rating() { return imdb_rating; }
    public void setImdb_rating(String imdb_rating) { this.imdb_rating = imdb_rating; }
    public String getRelease_date() { return release_date; }
    public void setRelease_date(String release_date) { this.release_date = release_date; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getBackdrop() { return backdrop; }
    public void setBackdrop(String backdrop) { this.backdrop = backdrop; }
}
