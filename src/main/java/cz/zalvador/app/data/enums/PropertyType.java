/*
 * Gson fills name and typeID from the JSON keys Name and TypeID. The Parcel constructor and
 * writeToParcel must use the same order: presence byte, then the optional int, then name.
 */
package cz.zalvador.app.data.enums;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a property type; the nullable typeID goes into the parcel behind a presence byte.
 */
public class PropertyType implements Parcelable {

    @Expose
    @SerializedName("Name")
    public String name;

    @Expose
    @SerializedName("TypeID")
    public Integer typeID;

    public PropertyType() {

    }

    protected PropertyType(Parcel in) {
        // Byte 0 means null and no int follows; any other byte is followed by the ID.
        typeID = in.readByte() == 0 ? null : in.readInt();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (typeID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(typeID);
        }
        dest.writeString(name);
    }

    public static final Creator<PropertyType> CREATOR = new Creator<PropertyType>() {
        @Override
        public PropertyType createFromParcel(Parcel in) {
            return new PropertyType(in);
        }

        @Override
        public PropertyType[] newArray(int size) {
            return new PropertyType[size];
        }
    };

}
