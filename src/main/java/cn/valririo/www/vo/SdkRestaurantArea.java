/*
 * Holds a restaurant area: its uid, name, the seating fee name and the list of its tables.
 */
package cn.valririo.www.vo;

import java.util.List;

import java.io.Serializable;

/** A restaurant area and its tables. */
public class SdkRestaurantArea implements Serializable {
    private long uid;

    public SdkRestaurantArea() {
    }

    /**
     * Sets only the uid; the name and the table list stay null until their setters run.
     */
    public SdkRestaurantArea(long uid) {
        this.uid = uid;
    }
    private String name;
    /**
     * The tables are held as given, and the list is null until setSdkRestaurantTables is called.
     */
    private List<SdkRestaurantTable> sdkRestaurantTables;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SdkRestaurantTable> getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }

    public void setSdkRestaurantTables(List<SdkRestaurantTable> sdkRestaurantTables) {
        this.sdkRestaurantTables = sdkRestaurantTables;
    }

    /**
     * The seating fee name has a getter but no setter in this class.
     */
    private String seatingFeeName;

    public String getSeatingFeeName() {
        return seatingFeeName;
    }
}
