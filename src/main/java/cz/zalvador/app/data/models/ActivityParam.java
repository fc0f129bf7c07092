/*
 * Holds one public id string alongside its "id" key name.
 */
package cz.zalvador.app.data.models;

public class ActivityParam {
    // Keys
    private static final String ID = "id";

    // Variables
    public String id;
}
