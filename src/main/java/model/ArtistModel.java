/*
 * Mutable data holder for one artist row, with a getter and a setter for each field and no checks,
 * so any value, null included, is stored as given.
 */
package model;

/**
 * An artist row of the follow list. Each setter returns this so calls can be chained.
 */
public class ArtistModel {
    private int id;
    private String title;
    /**
     * Held as text and shown as given; nothing here parses, counts or formats it.
     */
    private String followerCount;
    private String image;
    private String event;
    /**
     * A field that is never set keeps its Java default: 0 for id, null for each string, false for
     * both flags.
     */
    private boolean showFollowers;
    private boolean followed;

    public int getId() {
        return id;
    }

    public ArtistModel setId(int id) {
        this.id = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ArtistModel setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getFollowerCount() {
        return followerCount;
    }

    public ArtistModel setFollowerCount(String followerCount) {
        this.followerCount = followerCount;
        return this;
    }

    public String getImage() {
        return image;
    }

    public ArtistModel setImage(String image) {
        this.image = image;
        return this;
    }

    public String getEvent() {
        return event;
    }

    public ArtistModel setEvent(String event) {
        this.event = event;
        return this;
    }

    public boolean getShowFollowers() {
        return showFollowers;
    }

    public ArtistModel setShowFollowers(boolean showFollowers) {
        this.showFollowers = showFollowers;
        return this;
    }

    public boolean getFollowed() {
        return followed;
    }

    /**
     * Only stores the flag; nothing in this class reacts when it changes.
     */
    public ArtistModel setFollowed(boolean followed) {
        this.followed = followed;
        return this;
    }
}
