/*
 * Carries one public id string beside a private "ID" key constant; there are no methods.
 */
package cz.zalvador.app.data.models;

public class DemandDetailParam {

    private static final String ID = "ID";

    public String id;
}
