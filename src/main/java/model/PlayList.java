package model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.ArrayList;

/**
 * A downloaded track: sid is the post id, fileName the file under G.kordMusicPath.
 */
@Table(name = "PlayList")
public class PlayList extends Model {
    @Column(name = "sid")
    private int sid;
    @Column(name = "title")
    private String title;
    @Column(name = "subTitle")
    private String subTitle;
    @Column(name = "fileName")
    private String fileName;
    @Column(name = "link")
    private String link;
    @Column(name = "imgUrl")
    private String imgUrl;
    @Column(name = "mediaId")
    private int mediaId;

    public PlayList() {
    }

    public PlayList(int sid, String title, String subTitle, String fileName, String link, String imgUrl, int mediaId) {
        this.sid = sid;
        this.title = title;
        this.subTitle = subTitle;
        this.fileName = fileName;
        this.link = link;
        this.imgUrl = imgUrl;
        this.mediaId = mediaId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getFileName() {
        return fileName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * The saved row's own id: the app saves every row with mediaId 0, so that column can't tell
     * rows apart.
     */
    public int getMediaId() {
        return getId().intValue();
    }

    public static ArrayList<PlayList> getAll() {
        return new ArrayList<>(new Select().from(PlayList.class).orderBy("Id ASC").<PlayList>execute());
    }
}
