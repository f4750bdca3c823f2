package model;

/**
 * A download link of a post: its title, url and type, the file extension that detectType finds.
 */
public class DownloadLinkModel {
    private String title;
    private String url;
    private String type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    /**
     * The text after the last dot in lower case, so ".../a.MP3" gives "mp3".
     */
    public void detectType(String link) {
        type = link.substring(link.lastIndexOf('.') + 1).toLowerCase();
    }
}
