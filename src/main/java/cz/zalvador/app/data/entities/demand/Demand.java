/*
 * Gson model of one demand row in a search result. Each field is filled from the JSON key named in
 * its SerializedName, and a key that is absent or null leaves the field null.
 */
package cz.zalvador.app.data.entities.demand;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Demand {


    /**
     * Boxed types let a missing number or flag stay null rather than zero or false. Expose only
     * matters to a Gson built with excludeFieldsWithoutExposeAnnotation, and every field here has
     * it.
     */
    @SerializedName("DemandID")
    @Expose
    public Integer demandID;
    @SerializedName("AgentID")
    @Expose
    public Integer agentID;
    @SerializedName("AgentName")
    @Expose
    public String agentName;
    @SerializedName("AgentNo")
    @Expose
    public String agentNo;
    @SerializedName("IsSubordinateDemand")
    @Expose
    public Boolean isSubordinateDemand;
    @SerializedName("DateCreated")
    @Expose
    public String dateCreated;
    @SerializedName("TipsCount")
    @Expose
    public Integer tipsCount;
    @SerializedName("DemandPlace")
    @Expose
    public String demandPlace;
    @SerializedName("ObjectCategoryName")
    @Expose
    public String objectCategoryName;
    @SerializedName("ObjectSubCategoryName")
    @Expose
    public String objectSubCategoryName;
    @SerializedName("PropertyTypeName")
    @Expose
    public String propertyTypeName;
    @SerializedName("OwnerShipTypeName")
    @Expose
    public String ownerShipTypeName;
    /**
     * Prices are the only floating-point fields; the ids and area bounds are whole numbers.
     */
    @SerializedName("PriceFrom")
    @Expose
    public Double priceFrom;
    @SerializedName("PriceTo")
    @Expose
    public Double priceTo;
    @SerializedName("UsableAreaFrom")
    @Expose
    public Integer usableAreaFrom;
    @SerializedName("UsableAreaTo")
    @Expose
    public Integer usableAreaTo;
    @SerializedName("DemandValidityTypeID")
    @Expose
    public Integer demandValidityTypeID;
    @SerializedName("ValidityPercent")
    @Expose
    public Integer validityPercent;
    @SerializedName("DemandValidityTypeName")
    @Expose
    public String demandValidityTypeName;
    @SerializedName("DemandCategoryCode")
    @Expose
    public Integer demandCategoryCode;

}
