/*
 * Object category entry with a nullable ID, a name and a nullable parent category ID, filled by
 * Gson from the annotated keys and written to and read from a Parcel in the order ID, name, parent
 * ID.
 */
package cz.zalvador.app.data.enums;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ObjectCategoryType implements Parcelable {
    @Expose
    @SerializedName("ObjectCategoryTypeID")
    public Integer objectCategoryTypeID;
    @Expose
    @SerializedName("Name")
    public String name;
    /**
     * Read by Gson from ParentCategoryTypeID; stays null when that key is absent or null in the
     * JSON.
     */
    @Expose
    @SerializedName("ParentCategoryTypeID")
    public Integer parentCategoryTypeID;

    public ObjectCategoryType() {
    }

    protected ObjectCategoryType(Parcel in) {
        // Each Integer has its own presence byte, so with ID 10, name "X" and no parent, the
        // reader sees byte 1, int 10, the string, then byte 0 and reads no further int.
        objectCategoryTypeID = in.readByte() == 0 ? null : in.readInt();
        name = in.readString();
        parentCategoryTypeID = in.readByte() == 0 ? null : in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (objectCategoryTypeID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(objectCategoryTypeID);
        }
        dest.writeString(name);
        if (parentCategoryTypeID == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(parentCategoryTypeID);
        }
    }

    public static final Creator<ObjectCategoryType> CREATOR = new Creator<ObjectCategoryType>() {
        @Override
        public ObjectCategoryType createFromParcel(Parcel in) {
            return new ObjectCategoryType(in);
        }

        @Override
        public ObjectCategoryType[] newArray(int size) {
            return new ObjectCategoryType[size];
        }
    };
}
