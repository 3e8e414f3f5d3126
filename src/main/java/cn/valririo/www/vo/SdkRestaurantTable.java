package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkRestaurantTable implements Serializable {

    private String name;
    private String restaurantAreaName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRestaurantAreaName() {
        return restaurantAreaName;
    }

    public void setRestaurantAreaName(String restaurantAreaName) {
        this.restaurantAreaName = restaurantAreaName;
    }
}
