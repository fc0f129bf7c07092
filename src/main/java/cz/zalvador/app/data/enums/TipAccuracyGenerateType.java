/*
 * Entry with a nullable integer ID and a name, filled by Gson from the TipAccuracyGenerateTypeID
 * and Name keys and passed through a Parcel with a presence byte before the ID.
 */
package cz.zalvador.app.data.enums;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TipAccuracyGenerateType implements Parcelable{
    @Expose
    @SerializedName("TipAccuracyGenerateTypeID")
    public Integer tipAccuracyGenerateTypeID;
    @Expose
    @SerializedName("Name")
    public String name;

    public TipAccuracyGenerateType() {}

    protected TipAccuracyGenerateType(Parcel in) {
        // The byte check must come before readInt: reading an int where only a 0 byte was written
        // would consume the name's data instead.
        tipAccuracyGenerateTypeID = in.readByte() == 0 ? null : in.readInt();
        name = in.readString();
    }

    /**
     * Recreates instances through the Parcel constructor and sizes arrays for parcelled
     * collections.
     */
    public static final Creator<TipAccuracyGenerateType> CREATOR = new Creator<TipAccuracyGenerateType>() {
        @Override
        public TipAccuracyGenerateType createFromParcel(Parcel in) {
            return new TipAccuracyGenerateType(in);
        }

        @Override
        public TipAccuracyGenerateType[] newArray(int size) {
            return new TipAccuracyGenerateType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (tipAccuracyGenerateTypeID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(tipAccuracyGenerateTypeID);
        }
        dest.writeString(name);
    }
}
