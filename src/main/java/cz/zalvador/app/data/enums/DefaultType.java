/*
 * A selectable name and id pair, optionally with a parent id, that can be written to and rebuilt
 * from a Parcel. The constructors set different subsets of the fields, while writeToParcel and the
 * Parcel constructor share one order: name, id, parrentId, then isSelected as a single byte.
 */
package cz.zalvador.app.data.enums;

import android.os.Parcel;
import android.os.Parcelable;

public class DefaultType implements Parcelable{
    public static final int TipStatuses = 1;
    public String name;
    public String id;
    public String parrentId;
    public boolean isSelected;

    /**
     * Starts unselected with parrentId null.
     */
    public DefaultType(String name, String id) {
        this.name = name;
        this.id = id;
        isSelected = false;
    }

    public DefaultType(String name, String id, String parrentID) {
        this.name = name;
        this.id = id;
        isSelected = false;
        this.parrentId = parrentID;
    }

    /**
     * Leaves parrentId null, unlike the three-argument String constructor.
     */
    public DefaultType(String name, String id, boolean isSelected) {
        this.name = name;
        this.id = id;
        this.isSelected = isSelected;
    }


    protected DefaultType(Parcel in) {
        this.name = in.readString();
        this.id = in.readString();
        this.parrentId = in.readString();
        // Any nonzero byte reads as true; writeToParcel writes 1 for true and 0 for false.
        this.isSelected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.id);
        dest.writeString(this.parrentId);
        dest.writeByte((byte) (this.isSelected ? 1 : 0));
    }

    public static final Creator<DefaultType> CREATOR = new Creator<DefaultType>() {
        @Override
        public DefaultType createFromParcel(Parcel in) {
            return new DefaultType(in);
        }

        @Override
        public DefaultType[] newArray(int size) {
            return new DefaultType[size];
        }
    };
}
