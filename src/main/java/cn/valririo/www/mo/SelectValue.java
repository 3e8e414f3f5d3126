/*
 * Makes a select value passable both by Java serialization and by an Android Parcel.
 */
package cn.valririo.www.mo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One value the value select screens offer and return.
 */
public class SelectValue implements Serializable, Parcelable {

    public static final Creator<SelectValue> CREATOR = new Creator<SelectValue>() {
        @Override
        public SelectValue createFromParcel(Parcel in) {
            // Reads nothing from the parcel and returns a fresh instance, which mirrors
            // writeToParcel writing nothing. If fields are ever written there, they must be read
            // back here in the same order.
            return new SelectValue();
        }

        @Override
        public SelectValue[] newArray(int size) {
            return new SelectValue[size];
        }
    };

    @Override
    public int describeContents() {
        // A return of 0 declares that the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
