/*
 * Three Gson-mapped lists of TipCategory, for purchase, retail and financial consultancy tips,
 * that can be written to and rebuilt from a Parcel. A freshly constructed object holds three empty
 * lists, but a Parcel round trip preserves null. Each list is written as a presence byte, either 1
 * followed by the list or 0 alone, and is read back the same way in the same order.
 */
package cz.zalvador.app.data.enums;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TipCategories implements Parcelable {
    int id = 0;
    @Expose
    @SerializedName("PurchaseTipCategories")
    public ArrayList<TipCategory> purchaseTipCategories = new ArrayList<>();
    @Expose
    @SerializedName("RetailTipCategories")
    public ArrayList<TipCategory> retailTipCategories = new ArrayList<>();
    @Expose
    @SerializedName("FinancialConsultancyTipCategories")
    public ArrayList<TipCategory> financialConsultancyTipCategories = new ArrayList<>();

    public TipCategories() {
    }

    /**
     * Field initializers run first; each list is then replaced either by a fresh list filled with
     * readList or by null, depending on its presence byte. readList uses TipCategory's class
     * loader to recreate the elements.
     */
    protected TipCategories(Parcel in) {
        if (in.readByte() == 1) {
            purchaseTipCategories = new ArrayList<TipCategory>();
            in.readList(purchaseTipCategories, TipCategory.class.getClassLoader());
        } else {
            purchaseTipCategories = null;
        }
        if (in.readByte() == 1) {
            retailTipCategories = new ArrayList<TipCategory>();
            in.readList(retailTipCategories, TipCategory.class.getClassLoader());
        } else {
            retailTipCategories = null;
        }
        if (in.readByte() == 1) {
            financialConsultancyTipCategories = new ArrayList<TipCategory>();
            in.readList(financialConsultancyTipCategories, TipCategory.class.getClassLoader());
        } else {
            financialConsultancyTipCategories = null;
        }
    }

    public static final Creator<TipCategories> CREATOR = new Creator<TipCategories>() {
        @Override
        public TipCategories createFromParcel(Parcel in) {
            return new TipCategories(in);
        }

        @Override
        public TipCategories[] newArray(int size) {
            return new TipCategories[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Lists are written in the order purchase, retail, financial consultancy, which the Parcel
        // constructor reads back. writeList requires every element to be a type the Parcel can
        // write, such as a Parcelable.
        if (purchaseTipCategories == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(purchaseTipCategories);
        }
        if (retailTipCategories == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(retailTipCategories);
        }
        if (financialConsultancyTipCategories == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(financialConsultancyTipCategories);
        }
    }
}
