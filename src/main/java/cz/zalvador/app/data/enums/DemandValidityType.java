/*
 * Validity type entry, a nullable integer ID and a name, that Gson fills from the
 * DemandValidityTypeID and Name keys and that travels through a Parcel.
 */
package cz.zalvador.app.data.enums;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DemandValidityType implements Parcelable{
    @Expose
    @SerializedName("DemandValidityTypeID")
    public Integer demandValidityTypeID;
    @Expose
    @SerializedName("Name")
    public String name;

    /**
     * Rebuilds instances through the protected Parcel constructor, so that constructor and
     * writeToParcel must agree on field order.
     */
    public static final Creator<DemandValidityType> CREATOR = new Creator<DemandValidityType>() {
        @Override
        public DemandValidityType createFromParcel(Parcel in) {
            return new DemandValidityType(in);
        }

        @Override
        public DemandValidityType[] newArray(int size) {
            return new DemandValidityType[size];
        }
    };

    public DemandValidityType() {}

    protected DemandValidityType(Parcel in) {
        demandValidityTypeID = in.readByte() == 0 ? null : in.readInt();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a presence flag before the ID so a null Integer survives the round trip: null
        // becomes byte 0 alone, and a value such as 2 becomes byte 1 then int 2.
        if (demandValidityTypeID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(demandValidityTypeID);
        }
        dest.writeString(name);
    }
}
