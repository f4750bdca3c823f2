/*
 * Mutable holder for one comment's id, author, content and date, each stored as given. The date
 * stays a string, so nothing here parses or orders it.
 */
package model;

public class CommentModel {
    private int id;
    private String author;
    private String content;
    private String date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
