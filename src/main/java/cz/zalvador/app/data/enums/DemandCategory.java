/*
 * Category entry with a nullable integer code and a name, mapped from JSON by Gson through the
 * annotated keys and written to and read from a Parcel.
 */
package cz.zalvador.app.data.enums;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DemandCategory implements Parcelable {
    @Expose
    @SerializedName("DemandCategoryCode")
    public Integer demandCategoryCode;
    @Expose
    @SerializedName("Name")
    public String name;

    public DemandCategory() {}

    protected DemandCategory(Parcel in) {
        // A presence byte precedes the int: 0 means null and no int follows.
        demandCategoryCode = in.readByte() == 0 ? null : in.readInt();
        name = in.readString();
    }

    public static final Creator<DemandCategory> CREATOR = new Creator<DemandCategory>() {
        @Override
        public DemandCategory createFromParcel(Parcel in) {
            return new DemandCategory(in);
        }

        @Override
        public DemandCategory[] newArray(int size) {
            return new DemandCategory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (demandCategoryCode == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(demandCategoryCode);
        }
        dest.writeString(name);
    }
}
