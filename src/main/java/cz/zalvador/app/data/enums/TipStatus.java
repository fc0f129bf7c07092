/*
 * Models a tip status read by Gson from the "Name", "StatusID" and "Mask" keys and parcels it for
 * passing between Android components. Both nullable integers travel as a presence byte followed by
 * the int only when present. The reader must follow the writer's order: statusID, name, mask.
 */
package cz.zalvador.app.data.enums;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TipStatus implements Parcelable {

    @Expose
    @SerializedName("Name")
    public String name;

    @Expose
    @SerializedName("StatusID")
    public Integer statusID;
    @Expose
    @SerializedName("Mask")
    public Integer mask;

    /**
     * isSelected is not parceled, so an instance recreated through CREATOR starts unselected.
     */
    public boolean isSelected;

    public TipStatus() {

    }

    protected TipStatus(Parcel in) {
        statusID = in.readByte() == 0 ? null : in.readInt();
        name = in.readString();
        // The second presence byte follows the name string, matching writeToParcel; reading mask
        // before name would consume the wrong bytes.
        mask = in.readByte() == 0 ? null : in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (statusID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(statusID);
        }
        dest.writeString(name);
        if (mask == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mask);
        }
    }

    public static final Creator<TipStatus> CREATOR = new Creator<TipStatus>() {
        @Override
        public TipStatus createFromParcel(Parcel in) {
            return new TipStatus(in);
        }

        @Override
        public TipStatus[] newArray(int size) {
            return new TipStatus[size];
        }
    };

}
