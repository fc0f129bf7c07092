/*
 * Bundles eleven typed lists, a TipCategories object and a demand-creation flag, which Gson fills
 * from the JSON keys named by @SerializedName and which pass between Android components as a
 * Parcelable. Gson builds instances through the public no-argument constructor, so any key absent
 * from the JSON keeps its initializer default. writeToParcel and the Parcel constructor walk the
 * fields in one fixed order: the int key, ten marker-and-list pairs, tipCategories as a single
 * value, one more marker-and-list pair, and then the flag.
 */
package cz.zalvador.app.data.entities.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.zalvador.app.data.enums.DemandCategory;
import cz.zalvador.app.data.enums.DemandTargetType;
import cz.zalvador.app.data.enums.DemandValidityType;
import cz.zalvador.app.data.enums.ObjectCategoryType;
import cz.zalvador.app.data.enums.PropertyType;
import cz.zalvador.app.data.enums.RuianRegion;
import cz.zalvador.app.data.enums.TipAccuracyGenerateType;
import cz.zalvador.app.data.enums.TipCategories;
import cz.zalvador.app.data.enums.TipInformationSourceType;
import cz.zalvador.app.data.enums.TipStatus;
import cz.zalvador.app.data.enums.TipType;

import java.util.ArrayList;
import java.util.List;

public class HomeTypes implements Parcelable {
    public int key = 0;
    @Expose
    @SerializedName("ObjectCategoryTypes")
    public List<ObjectCategoryType> objectCategoryTypes = new ArrayList<>();
    @Expose
    @SerializedName("PropertyTypes")
    public List<PropertyType> propertyTypes = new ArrayList<>();
    @Expose
    @SerializedName("RuianRegions")
    public List<RuianRegion> ruianRegions = new ArrayList<>();
    @Expose
    @SerializedName("TipInformationSourceTypes")
    public List<TipInformationSourceType> tipInformationSourceTypes = new ArrayList<>();
    @Expose
    @SerializedName("TipTypes")
    public List<TipType> tipTypes = new ArrayList<>();
    @Expose
    @SerializedName("DemandValidityTypes")
    public List<DemandValidityType> demandValidityTypes = new ArrayList<>();
    @Expose
    @SerializedName("TipAccuracyGenerateTypes")
    public List<TipAccuracyGenerateType> tipAccuracyGenerateTypes = new ArrayList<>();
    @Expose
    @SerializedName("DemandTargetTypes")
    public List<DemandTargetType> demandTargetTypes = new ArrayList<>();
    @Expose
    @SerializedName("PurchaseTipStatuses")
    public ArrayList<TipStatus> purchaseTipStatuses = new ArrayList<>();
    @Expose
    @SerializedName("RetailTipStatuses")
    public ArrayList<TipStatus> retailTipStatuses = new ArrayList<>();
    /**
     * Created eagerly so the field is non-null when the JSON lacks the key. Gson replaces it when
     * the key is present.
     */
    @Expose
    @SerializedName("TipCategories")
    public TipCategories tipCategories = new TipCategories();
    @Expose
    @SerializedName("DemandCategories")
    public ArrayList<DemandCategory> demandCategories = new ArrayList<>();
    /**
     * Defaults to true, so JSON without CanCreateDemand leaves the flag set.
     */
    @Expose
    @SerializedName("CanCreateDemand")
    public boolean canCreateDemand = true;


    /**
     * Gson uses this constructor, which runs the field initializers. Without it, Gson could
     * allocate the object without running them and leave the lists null.
     */
    public HomeTypes() {
    }

    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // key goes first as a plain int, so the Parcel constructor must read it first too.
        dest.writeInt(this.key);
        // Each list gets a marker byte before writeList, 0x01 when present and 0x00 when null, so
        // a null list reads back as null instead of an empty list. writeList hands every element
        // to Parcel.writeValue, so element types must be ones Parcel can write.
        if (this.objectCategoryTypes == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.objectCategoryTypes);
        }
        if (this.propertyTypes == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.propertyTypes);
        }
        if (this.ruianRegions == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.ruianRegions);
        }
        if (this.tipInformationSourceTypes == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.tipInformationSourceTypes);
        }
        if (this.tipTypes == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.tipTypes);
        }
        if (this.demandValidityTypes == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.demandValidityTypes);
        }
        if (this.tipAccuracyGenerateTypes == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.tipAccuracyGenerateTypes);
        }
        if (this.demandTargetTypes == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.demandTargetTypes);
        }
        if (this.purchaseTipStatuses == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.purchaseTipStatuses);
        }
        if (this.retailTipStatuses == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.retailTipStatuses);
        }
        // No marker byte is needed here: writeValue records null itself and readValue in the
        // constructor returns it, so a null tipCategories round-trips as null.
        dest.writeValue(this.tipCategories);
        if (this.demandCategories == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.demandCategories);
        }
        // The boolean is packed into a byte, 0x01 for true and 0x00 for false.
        dest.writeByte((byte) (this.canCreateDemand ? 0x01 : 0x00));
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<HomeTypes> CREATOR = new Parcelable.Creator<HomeTypes>() {
        @Override
        public HomeTypes createFromParcel(Parcel in) {
            return new HomeTypes(in);
        }

        @Override
        public HomeTypes[] newArray(int size) {
            return new HomeTypes[size];
        }
    };

    /**
     * Mirrors writeToParcel step for step. Any field added, removed or moved on one side must be
     * matched on the other, or every later read takes bytes meant for a different field.
     */
    protected HomeTypes(Parcel in) {
        this.key = in.readInt();
        // Only 0x01 means present, and any other marker byte sets the field to null. Each list is
        // read with its element class's loader so Parcel can resolve the stored element classes.
        if (in.readByte() == 0x01) {
            this.objectCategoryTypes = new ArrayList<>();
            in.readList(this.objectCategoryTypes, ObjectCategoryType.class.getClassLoader());
        } else {
            this.objectCategoryTypes = null;
        }
        if (in.readByte() == 0x01) {
            this.propertyTypes = new ArrayList<>();
            in.readList(this.propertyTypes, PropertyType.class.getClassLoader());
        } else {
            this.propertyTypes = null;
        }
        if (in.readByte() == 0x01) {
            this.ruianRegions = new ArrayList<>();
            in.readList(this.ruianRegions, RuianRegion.class.getClassLoader());
        } else {
            this.ruianRegions = null;
        }
        if (in.readByte() == 0x01) {
            this.tipInformationSourceTypes = new ArrayList<>();
            in.readList(this.tipInformationSourceTypes, TipInformationSourceType.class.getClassLoader());
        } else {
            this.tipInformationSourceTypes = null;
        }
        if (in.readByte() == 0x01) {
            this.tipTypes = new ArrayList<>();
            in.readList(this.tipTypes, TipType.class.getClassLoader());
        } else {
            this.tipTypes = null;
        }
        if (in.readByte() == 0x01) {
            this.demandValidityTypes = new ArrayList<>();
            in.readList(this.demandValidityTypes, DemandValidityType.class.getClassLoader());
        } else {
            this.demandValidityTypes = null;
        }
        if (in.readByte() == 0x01) {
            this.tipAccuracyGenerateTypes = new ArrayList<>();
            in.readList(this.tipAccuracyGenerateTypes, TipAccuracyGenerateType.class.getClassLoader());
        } else {
            this.tipAccuracyGenerateTypes = null;
        }
        if (in.readByte() == 0x01) {
            this.demandTargetTypes = new ArrayList<>();
            in.readList(this.demandTargetTypes, DemandTargetType.class.getClassLoader());
        } else {
            this.demandTargetTypes = null;
        }
        if (in.readByte() == 0x01) {
            this.purchaseTipStatuses = new ArrayList<>();
            in.readList(this.purchaseTipStatuses, TipStatus.class.getClassLoader());
        } else {
            this.purchaseTipStatuses = null;
        }
        if (in.readByte() == 0x01) {
            this.retailTipStatuses = new ArrayList<>();
            in.readList(this.retailTipStatuses, TipStatus.class.getClassLoader());
        } else {
            this.retailTipStatuses = null;
        }
        // The cast relies on the value written at this position being a TipCategories or null.
        this.tipCategories = (TipCategories) in.readValue(TipCategories.class.getClassLoader());
        if (in.readByte() == 0x01) {
            this.demandCategories = new ArrayList<>();
            in.readList(this.demandCategories, DemandCategory.class.getClassLoader());
        } else {
            this.demandCategories = null;
        }
        // Any nonzero byte counts as true: 0x01 gives true and 0x00 gives false.
        this.canCreateDemand = in.readByte() != 0x00;
    }

}
