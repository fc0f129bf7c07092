/*
 * Carries an information source type read by Gson from the "Name" and "InformationSourceTypeID"
 * keys and moves it through Parcels. The read and write sides mirror each other: a presence byte,
 * the id only when that byte is 1, then the name.
 */
package cz.zalvador.app.data.enums;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TipInformationSourceType implements Parcelable {

    @Expose
    @SerializedName("Name")
    public String name;

    @Expose
    @SerializedName("InformationSourceTypeID")
    public Integer informationSourceTypeID;

    public TipInformationSourceType() {

    }

    protected TipInformationSourceType(Parcel in) {
        // Reads in exactly the order writeToParcel writes; changing one side without the other
        // misaligns every later field.
        informationSourceTypeID = in.readByte() == 0 ? null : in.readInt();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing a lone 0 byte with no int lets a null id come back as null rather than 0.
        if (informationSourceTypeID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(informationSourceTypeID);
        }
        dest.writeString(name);
    }

    public static final Creator<TipInformationSourceType> CREATOR = new Creator<TipInformationSourceType>() {
        @Override
        public TipInformationSourceType createFromParcel(Parcel in) {
            return new TipInformationSourceType(in);
        }

        @Override
        public TipInformationSourceType[] newArray(int size) {
            return new TipInformationSourceType[size];
        }
    };

}
