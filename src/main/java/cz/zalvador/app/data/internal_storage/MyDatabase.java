/*
 * Holds a database name and version number 2 as public constants.
 */
package cz.zalvador.app.data.internal_storage;

public class MyDatabase {
    public static final String NAME = "MyDataBase";
    public static final int VERSION = 2;
}
