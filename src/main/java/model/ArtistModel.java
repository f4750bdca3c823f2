package model;

/**
 * An artist row of the follow list. Each setter returns this so calls can be chained.
 */
public class ArtistModel {
    private int id;
    private String title;
    private String subtitle;
    private String link;
    private String imageUrl;
    private boolean featured;
    private boolean favorite;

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

    public String getSubtitle() {
        return subtitle;
    }

    public ArtistModel setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public String getLink() {
        return link;
    }

    public ArtistModel setLink(String link) {
        this.link = link;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ArtistModel setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public boolean getFeatured() {
        return featured;
    }

    public ArtistModel setFeatured(boolean featured) {
        this.featured = featured;
        return this;
    }

    public boolean getFavorite() {
        return favorite;
    }

    public ArtistModel setFavorite(boolean favorite) {
        this.favorite = favorite;
        return this;
    }
}
