package com.zalrovan.filmstreamingvf.models;

/**
 * A season of a series; the seasons spinner shows it through toString(), which gives its name.
 */
public class Season {
    private String name, overview;
    private int number, id, video_id;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setOverview(String overview) { this.overview = overview; }
    public void setNumber(int number) { this.number = number; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getVideo_id() { return video_id; }
    public void setVideo_id(int video_id) { this.video_id = video_id; }

    /**
     * The seasons spinner shows this text, e.g. "Saison 2", so it must stay the name.
     */
    @Override
    public String toString() {
        return name;
    }
}
