/*
 * Region entry with a nullable integer ID and a name, filled by Gson from the RegionID and Name
 * keys and round-tripped through a Parcel.
 */
package cz.zalvador.app.data.enums;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RuianRegion implements Parcelable {
    @Expose
    @SerializedName("RegionID")
    public Integer regionID;
    @Expose
    @SerializedName("Name")
    public String name;

    public RuianRegion(){}

    protected RuianRegion(Parcel in) {
        // A 0 byte means the ID was null and no int follows; otherwise the next int is the ID,
        // matching writeToParcel.
        regionID = in.readByte() == 0 ? null : in.readInt();
        name = in.readString();
    }


    public static final Creator<RuianRegion> CREATOR = new Creator<RuianRegion>() {
        @Override
        public RuianRegion createFromParcel(Parcel in) {
            return new RuianRegion(in);
        }

        @Override
        public RuianRegion[] newArray(int size) {
            return new RuianRegion[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (regionID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(regionID);
        }
        dest.writeString(name);
    }
}
