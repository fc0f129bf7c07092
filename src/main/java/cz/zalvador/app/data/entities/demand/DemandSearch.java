/*
 * Gson model of a demand search response, which splits the results into six lists of Demand by
 * scope.
 */
package cz.zalvador.app.data.entities.demand;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DemandSearch {

    /**
     * Each list starts empty. An absent key keeps that empty list because Gson runs the implicit
     * no-argument constructor, while an explicit JSON null replaces it with null.
     */
    @SerializedName("OwnDemands")
    @Expose
    public List<Demand> ownDemands = new ArrayList<>();
    @SerializedName("TeamDemands")
    @Expose
    public List<Demand> teamDemands = new ArrayList<>();
    @SerializedName("AllInAgentOfficeDemands")
    @Expose
    public List<Demand> allInAgentOfficeDemands = new ArrayList<>();
    @SerializedName("ArchiveDemands")
    @Expose
    public List<Demand> archiveDemands = new ArrayList<>();
    @SerializedName("TargetedDemands")
    @Expose
    public List<Demand> targetedDemands = new ArrayList<>();
    @SerializedName("AgentOfficeExclusiveDemands")
    @Expose
    public List<Demand> agentOfficeExclusiveDemands = new ArrayList<>();

}
