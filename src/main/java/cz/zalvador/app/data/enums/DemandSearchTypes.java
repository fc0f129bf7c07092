/*
 * Integer codes 0 to 5 for demand search scopes; each constant holds a distinct value.
 */
package cz.zalvador.app.data.enums;

public class DemandSearchTypes {
    public static final int AGENTOFFICEEXCLUSIVE = 5;
    public static final int TARGETED = 4;
    public static final int ALLINAGENTOFFICE = 3;
    public static final int TEAM = 2;
    public static final int OWN = 1;
    public static final int ARCHIVE = 0;
}
