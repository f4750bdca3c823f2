/*
 * Mutable holder for one post, with a getter and a setter per field and no validation, so null or
 * empty values are kept as given. The counter and the comments are held as strings, not numbers.
 */
package model;

/**
 * One post as the web service lists it: id, title, sub_title, pic, counter, comments and topic.
 */
public class BoxModel {
    private int id;
    private String title;
    private String subTitle;
    private String pic;
    /**
     * Stays a string, so nothing here does arithmetic on it or formats it.
     */
    private String counter;
    private String comments;
    /**
     * False until setTopic is called, so a post built without it is never taken for a topic.
     */
    private boolean topic;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getCounter() {
        return counter;
    }

    public void setCounter(String counter) {
        this.counter = counter;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * True for a music video post.
     */
    public boolean isTopic() {
        return topic;
    }

    public void setTopic(boolean topic) {
        this.topic = topic;
    }
}
