/*
 * Plain holder of one episode's fields, filled through setters and read by the episodes list.
 * number and season_number have setters but no getters here.
 */
package com.zalrovan.filmstreamingvf.models;

/**
 * An episode of a season; season_id ties it to its Season, watch holds its stream source as JSON.
 */
public class Episode {
    /**
     * RecycleEpisodeAdapter passes watch unchanged to CaptchaActivity.watch on a tap, and gives
     * image to Picasso as the address to load.
     */
    private String name, overview, runtime, image, watch;
    private int number, season_number, season_id;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getOverview() { return overview; }
    public void setOverview(String overview) { this.overview = overview; }
    public String getRuntime() { return runtime; }
    public void setRuntime(String runtime) { this.runtime = runtime; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public void setNumber(int number) { this.number = number; }
    public void setSeason_number(int season_number) { this.season_number = season_number; }
    public int getSeason_id() { return season_id; }
    public void setSeason_id(int season_id) { this.season_id = season_id; }
    public String getWatch() { return watch; }
    public void setWatch(String watch) { this.watch = watch; }
}
