/*
 * Represents one colour or size entry: its name, type, group and user ids, pinyin, number and id,
 * plus the picture lists a colour entry uses. Equality and hashing use only type and name, so
 * entries read from different places with different ids or groups count as one in a HashSet or in
 * List.contains. deepCopy passes the entry through Java serialization and reads it back, which
 * gives new lists that can be edited without touching the source.
 */
package cn.valririo.www.vo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SdkProductColorSize implements Serializable {

    private String name;
    private long groupUid;
    /** A code the product already uses: it stays selected. */
    private boolean unRemove;
    private long userId;
    private String pinyin;
    /**
     * Together with name, this is the entry's identity, so the same name under two types gives two
     * different entries.
     */
    private int type;
    private String number;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
    }

    public boolean isUnRemove() {
        return unRemove;
    }

    public void setUnRemove(boolean unRemove) {
        this.unRemove = unRemove;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    // 10001/10002 mark the "all colours"/"all sizes" entries.
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    // A colour's pictures: those on the server, those picked on this device, and the local cover.
    private List<SdkProductImage> existImages = new ArrayList<>();
    private List<String> addImagePaths = new ArrayList<>();
    private String coverImagePath;

    /**
     * Neither list has a setter; callers add or remove pictures on the returned live lists, which
     * start empty rather than null.
     */
    public List<SdkProductImage> getExistImages() {
        return existImages;
    }

    public List<String> getAddImagePaths() {
        return addImagePaths;
    }

    public String getCoverImagePath() {
        return coverImagePath;
    }

    /** A copy that shares nothing with this entry (serialized and read back). */
    public SdkProductColorSize deepCopy() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(this);
            // Closing flushes the buffered stream into the byte array before toByteArray reads it;
            // every object reachable from existImages is serialized along with the entry.
            out.close();
            return (SdkProductColorSize) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One colour or size is one name of one type, wherever the entry was read from. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SdkProductColorSize)) {
            return false;
        }
        SdkProductColorSize other = (SdkProductColorSize) o;
        // Objects.equals treats two null names as equal; for example, type 1 named Red in group 3
        // equals type 1 named Red in group 7.
        return type == other.type && Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals; changing type or name while the entry sits in
        // a hash set leaves it under its old hash.
        return Objects.hash(type, name);
    }
}
