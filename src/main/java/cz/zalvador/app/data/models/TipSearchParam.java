/*
 * Holds the filters for a tip search, turns them into a query string, and carries them between
 * Android components as a Parcelable. createTipSearchUrlString reads the public fields of its
 * first argument and appends one name=value pair for each field that is set. writeToParcel and the
 * Parcel constructor flatten and restore the same fields in one fixed order, and both must keep
 * that order.
 */
package cz.zalvador.app.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TipSearchParam implements Parcelable {
    /**
     * Each entry becomes its own TipStatusIDs pair, so the list is repeated in the query rather
     * than joined into one value.
     */
    public ArrayList<String> TipStatusIDs = new ArrayList<String>();
    public String TipCategory;
    public Integer TypeID;
    public String AgentID;
	public String BookerID;
	public String AdviserID;
	public String FullText;
    public String TipID;

    private static final String TIP_STATUS_IDS = "TipStatusIDs";
    private static final String TIP_CATEGORY = "TipCategory";
    private static final String TYPEID = "TypeID";
    private static final String AGENT_ID = "AgentID";
    private static final String BOOKER_ID = "BookerID";
    private static final String ADVISER_ID = "AdviserID";
    private static final String FULLTEXT = "FullText";
    private static final String TIP_ID = "TipID";

    public static final String COMMA_STRING = ",";
    public static final String AND_STRING = "&";
	
	/**
	 * Only prm[0] is read and any further arguments are ignored, so at least one must be passed.
	 * Values are appended as they are, and null fields are skipped. For example, statuses
	 * ["1","3"] with TypeID 5 give "TipStatusIDs=1&TipStatusIDs=3&TypeID=5&" before the trailing
	 * ampersand is cut.
	 */
	public static String createTipSearchUrlString(TipSearchParam... prm){
		String urlString = new String();

        if(!prm[0].TipStatusIDs.isEmpty()){
            for (String statusID : prm[0].TipStatusIDs){
                urlString += TIP_STATUS_IDS + "=" + statusID + AND_STRING;
            }
        }

        if(prm[0].TipCategory != null){
            urlString += TIP_CATEGORY + "=" + prm[0].TipCategory.toString() + AND_STRING;
        }

        if(prm[0].TypeID != null){
            urlString += TYPEID + "=" + prm[0].TypeID.toString() + AND_STRING;
        }

        if(prm[0].AgentID != null){
            urlString += AGENT_ID + "=" + prm[0].AgentID + AND_STRING;
        }

        if(prm[0].BookerID != null){
            urlString += BOOKER_ID + "=" + prm[0].BookerID + AND_STRING;
        }

		if(prm[0].AdviserID != null){
			urlString += ADVISER_ID + "=" + prm[0].AdviserID + AND_STRING;
		}
		
		if(prm[0].FullText != null){
			urlString += FULLTEXT + "=" + prm[0].FullText + AND_STRING;
		}

        // Unlike the other strings, TipID is also skipped when it is empty, while an empty
        // FullText still yields "FullText=".
        if(prm[0].TipID != null && !prm[0].TipID.isEmpty()){
            urlString += TIP_ID + "=" + prm[0].TipID + AND_STRING;
        }

		//<editor-fold desc="odstraneni posledni &">
		if(!urlString.isEmpty() && urlString.charAt(urlString.length() - 1) == '&'){
			StringBuilder stringBuilder = new StringBuilder(urlString);
			stringBuilder.delete(stringBuilder.length()-1,stringBuilder.length());
			urlString = stringBuilder.toString();
		}
		//</editor-fold>

		return urlString;
	}

    public TipSearchParam() {
    }

    /**
     * Reads in the exact order writeToParcel writes. A 0 byte before TypeID or before the status
     * list restores null, and any other flag means the value follows.
     */
    protected TipSearchParam(Parcel in) {
        TipCategory = in.readString();
        if (in.readByte() == 0) {
            TypeID = null;
        } else {
            TypeID = in.readInt();
        }
        if (in.readByte() == 1) {
            TipStatusIDs = new ArrayList<String>();
            in.readList(TipStatusIDs, String.class.getClassLoader());
        } else {
            TipStatusIDs = null;
        }
        AgentID = in.readString();
        BookerID = in.readString();
        AdviserID = in.readString();
        FullText = in.readString();
        TipID = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor, because changing one side alone
        // would shift every later read.
        dest.writeString(TipCategory);
        if (TypeID == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(TypeID);
        }
        if (TipStatusIDs == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeList(TipStatusIDs);
        }
        dest.writeString(AgentID);
        dest.writeString(BookerID);
        dest.writeString(AdviserID);
        dest.writeString(FullText);
        dest.writeString(TipID);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<TipSearchParam> CREATOR = new Parcelable.Creator<TipSearchParam>() {
        @Override
        public TipSearchParam createFromParcel(Parcel in) {
            return new TipSearchParam(in);
        }

        @Override
        public TipSearchParam[] newArray(int size) {
            return new TipSearchParam[size];
        }
    };
}
