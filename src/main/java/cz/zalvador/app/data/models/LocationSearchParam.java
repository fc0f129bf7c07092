/*
 * Carries one public searchString value beside its private key constant; there are no methods.
 */
package cz.zalvador.app.data.models;

public class LocationSearchParam {

    private static final String SEARCHSTRING = "searchString";
    public String searchString;
}
