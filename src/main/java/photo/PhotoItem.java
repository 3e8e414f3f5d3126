package photo;

import java.io.Serializable;

/** A picked photo: the picker's id for it and its file path. */
public class PhotoItem implements Serializable {

    private Integer id;
    private String path;

    public PhotoItem(Integer id, String path) {
        this.id = id;
        this.path = path;
    }

    public Integer getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
