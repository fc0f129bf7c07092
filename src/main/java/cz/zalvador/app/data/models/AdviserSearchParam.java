/*
 * Holds one public name string alongside its "name" key name.
 */
package cz.zalvador.app.data.models;

public class AdviserSearchParam {
    // Keys
    private static final String NAME = "name";

    // Variables
    public String name;
}
