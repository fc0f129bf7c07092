/*
 * Target type entry, a nullable integer ID and a name, filled by Gson from the DemandTargetTypeID
 * and Name keys and carried through a Parcel.
 */
package cz.zalvador.app.data.enums;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DemandTargetType implements Parcelable {
    @Expose
    @SerializedName("DemandTargetTypeID")
    public Integer demandTargetTypeID;
    @Expose
    @SerializedName("Name")
    public String name;

    public DemandTargetType() {}

    protected DemandTargetType(Parcel in) {
        // Reads the presence byte first: 0 restores null without consuming an int, and any other
        // value reads the int written after it.
        demandTargetTypeID = in.readByte() == 0 ? null : in.readInt();
        name = in.readString();
    }

    public static final Creator<DemandTargetType> CREATOR = new Creator<DemandTargetType>() {
        @Override
        public DemandTargetType createFromParcel(Parcel in) {
            return new DemandTargetType(in);
        }

        @Override
        public DemandTargetType[] newArray(int size) {
            return new DemandTargetType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null is written as a single 0 byte; ID 3, for example, is written as byte 1 then int 3,
        // so the reader always knows where name begins.
        if (demandTargetTypeID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(demandTargetTypeID);
        }
        dest.writeString(name);
    }
}
