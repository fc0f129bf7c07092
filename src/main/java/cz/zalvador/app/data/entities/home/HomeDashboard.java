/*
 * Holds the home dashboard's three tip lists and their counts, filled from a JSON object and
 * passed between Android components as a Parcelable. The JSON constructor reads each count as a
 * string and turns each array element into a TipSearch appended to its list. The Parcel
 * constructor rebuilds the same fields from the bytes writeToParcel produces, so both methods must
 * keep one field order.
 */
package cz.zalvador.app.data.entities.home;

import android.os.Parcel;
import android.os.Parcelable;

import cz.zalvador.app.data.entities.DefaultEntity;
import cz.zalvador.app.data.entities.tip.TipSearch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDashboard extends DefaultEntity implements Parcelable {
    public static String TipPurchaseCount = "TipPurchaseCount";
    public static String TipRetailCount = "TipRetailCount";
    public static String TipFinancialConsultancyCount = "TipFinancialConsultancyCount";
    public static String TipPurchaseList = "TipPurchaseList";
    public static String TipRetailList = "TipRetailList";
    public static String TipFinancialConsultancyList = "TipFinancialConsultancyList";
    public List<TipSearch> tipPurchaseList = new ArrayList<>();
    public List<TipSearch> tipRetailList = new ArrayList<>();
    public List<TipSearch> tipFinancialConsultancyList = new ArrayList<>();
    /**
     * The "0" defaults survive only the no-argument constructor, because parse sets a count to
     * null whenever its key is missing or JSON null.
     */
    public String tipPurchaseCount = "0";
    public String tipRetailCount = "0";
    public String tipFinancialConsultancyCount = "0";


    /**
     * Field initializers run after super(jo) returns, so parse(jo) appends into freshly created
     * empty lists.
     */
    public HomeDashboard(JSONObject jo) {
        super(jo);
        parse(jo);
    }

    public HomeDashboard() {
    }

    @Override
    public void parse(JSONObject jo) {
        try {

            // isNull is true both for a missing key and for a JSON null. getString coerces other
            // values, so a count of 5 is stored as "5".
            tipPurchaseCount = jo.isNull(TipPurchaseCount) ? null : jo.getString(TipPurchaseCount);
            tipRetailCount = jo.isNull(TipRetailCount) ? null : jo.getString(TipRetailCount);
            tipFinancialConsultancyCount = jo.isNull(TipFinancialConsultancyCount) ? null : jo.getString(TipFinancialConsultancyCount);


            // All three arrays are fetched before any loop. A key holding a non-array value
            // therefore throws here and leaves every list empty, while the counts above are
            // already set.
            JSONArray jsonArrayTipPurchaseList = null;
            if (!jo.isNull(TipPurchaseList)) {
                jsonArrayTipPurchaseList = jo.getJSONArray(TipPurchaseList);
            }
            JSONArray jsonArrayTipRetailList = null;
            if (!jo.isNull(TipRetailList)) {
                jsonArrayTipRetailList = jo.getJSONArray(TipRetailList);
            }

            JSONArray jsonArrayTipFinancialConsultancyList = null;
            if (!jo.isNull(TipFinancialConsultancyList)) {
                jsonArrayTipFinancialConsultancyList = jo.getJSONArray(TipFinancialConsultancyList);
            }

            // Entries are appended rather than replacing what is there, so calling parse twice on
            // one instance adds each element again. An element that is not an object throws, which
            // keeps the earlier elements and skips the loops below.
            if (jsonArrayTipPurchaseList != null) {
                for (int i = 0; i < jsonArrayTipPurchaseList.length(); i++) {
                    tipPurchaseList.add(new TipSearch(jsonArrayTipPurchaseList.getJSONObject(i)));
                }
            }
            if (jsonArrayTipRetailList != null) {
                for (int i = 0; i < jsonArrayTipRetailList.length(); i++) {
                    tipRetailList.add(new TipSearch(jsonArrayTipRetailList.getJSONObject(i)));
                }
            }

            if (jsonArrayTipFinancialConsultancyList != null) {
                for (int i = 0; i < jsonArrayTipFinancialConsultancyList.length(); i++) {
                    tipFinancialConsultancyList.add(new TipSearch(jsonArrayTipFinancialConsultancyList.getJSONObject(i)));
                }
            }

        } catch (JSONException e) {
            // The exception is only printed, so the caller gets a partly filled object with no
            // sign of failure.
            e.printStackTrace();
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each list is preceded by a marker byte, 0x01 when present and 0x00 when null, so a null
        // list comes back as null and an empty list as empty. writeList passes every element to
        // Parcel.writeValue.
        if (tipPurchaseList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(tipPurchaseList);
        }
        if (tipRetailList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(tipRetailList);
        }
        if (tipFinancialConsultancyList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(tipFinancialConsultancyList);
        }
        // writeString accepts null, which is what the counts hold after parsing JSON that lacks
        // them.
        dest.writeString(tipPurchaseCount);
        dest.writeString(tipRetailCount);
        dest.writeString(tipFinancialConsultancyCount);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<HomeDashboard> CREATOR = new Parcelable.Creator<HomeDashboard>() {
        @Override
        public HomeDashboard createFromParcel(Parcel in) {
            return new HomeDashboard(in);
        }

        @Override
        public HomeDashboard[] newArray(int size) {
            return new HomeDashboard[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel wrote: three marker-and-list pairs, then three
     * strings. Reordering either side shifts every later read.
     */
    protected HomeDashboard(Parcel in) {
        if (in.readByte() == 0x01) {
            tipPurchaseList = new ArrayList<>();
            in.readList(tipPurchaseList, TipSearch.class.getClassLoader());
        } else {
            tipPurchaseList = null;
        }
        if (in.readByte() == 0x01) {
            tipRetailList = new ArrayList<>();
            in.readList(tipRetailList, TipSearch.class.getClassLoader());
        } else {
            tipRetailList = null;
        }
        if (in.readByte() == 0x01) {
            tipFinancialConsultancyList = new ArrayList<>();
            in.readList(tipFinancialConsultancyList, TipSearch.class.getClassLoader());
        } else {
            tipFinancialConsultancyList = null;
        }
        tipPurchaseCount = in.readString();
        tipRetailCount = in.readString();
        tipFinancialConsultancyCount = in.readString();
    }

}
