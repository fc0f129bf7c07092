/*
 * Groups the integer and string codes used to filter tip searches. Numbers repeat across groups:
 * SALE, RETAIL_TYPE and FLAT are all 1, so a code has meaning only together with the group it was
 * taken from.
 */
package cz.zalvador.app.data.enums;

public class TipSearchTypes {

    public final static int SALE = 1;
    public final static int LEASE = 2;
    public final static int RETAIL_TYPE = 1;
    public final static int PURCHASE_TYPE = 2;
    public final static int FINANCIAL_CONSULTANCY_TYPE = 3;

    public final static int FLAT = 1;
    public final static int HOUSE = 2;
    public final static int LAND = 3;
    public final static int COMMERCIAL = 4;
    public final static int OTHERS = 5;
    public final static int COMMERCIAL_OBJECT_SK = 7;

    /**
     * These status codes are Strings, not ints, so compare them with equals.
     */
    public static String RECEIVED = "1";
    public static String SUBMITTED = "2";
    public static String SUBORDINATE = "3";
    public static String UNASSIGN = "4";
    public static String SUBORDINATE_RECEIVED = "5";
    public static String SUBORDINATE_SUBMITTED = "6";

}
