/*
 * Holds a tip category read by Gson from the "Name" and "TipCategory" keys and passes it between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must keep the same
 * order: a presence byte, the int only when that byte is 1, then the name.
 */
package cz.zalvador.app.data.enums;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TipCategory implements Parcelable {

    @Expose
    @SerializedName("Name")
    public String name;

    /**
     * Neither id nor isSelected is written to the parcel, so an object rebuilt through CREATOR has
     * id 0 and isSelected false.
     */
    int id = 0;

    @Expose
    @SerializedName("TipCategory")
    public Integer tipCategory;

    public boolean isSelected;

    protected TipCategory(Parcel in) {
        // A 0 byte marks a null category, so null survives the round trip instead of becoming 0.
        tipCategory = in.readByte() == 0 ? null : in.readInt();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (tipCategory == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(tipCategory);
        }
        dest.writeString(name);
    }

    public static final Creator<TipCategory> CREATOR = new Creator<TipCategory>() {
        @Override
        public TipCategory createFromParcel(Parcel in) {
            return new TipCategory(in);
        }

        @Override
        public TipCategory[] newArray(int size) {
            return new TipCategory[size];
        }
    };

    public TipCategory() {

    }

}
