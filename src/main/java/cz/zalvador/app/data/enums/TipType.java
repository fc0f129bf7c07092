/*
 * Holds a tip type read by Gson from the "Name" and "TypeID" keys and parcels it for handing
 * between Android components. typeID goes first, as a presence byte plus the int, then name, and
 * the Parcel constructor reads them back in that order.
 */
package cz.zalvador.app.data.enums;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TipType implements Parcelable {

    @Expose
    @SerializedName("Name")
    public String name;

    @Expose
    @SerializedName("TypeID")
    public Integer typeID;

    public TipType() {

    }

    protected TipType(Parcel in) {
        typeID = in.readByte() == 0 ? null : in.readInt();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null typeID is written as a lone 0 byte, so it reads back as null, not 0.
        if (typeID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(typeID);
        }
        dest.writeString(name);
    }

    public static final Creator<TipType> CREATOR = new Creator<TipType>() {
        @Override
        public TipType createFromParcel(Parcel in) {
            return new TipType(in);
        }

        @Override
        public TipType[] newArray(int size) {
            return new TipType[size];
        }
    };

}
