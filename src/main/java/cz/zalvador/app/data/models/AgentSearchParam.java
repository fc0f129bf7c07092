/*
 * Holds one public region id string alongside its "regionID" key.
 */
package cz.zalvador.app.data.models;

public class AgentSearchParam {
    // Keys
    private static final String REGIONID = "regionID";

    // Variables
    public String regionID;
}
