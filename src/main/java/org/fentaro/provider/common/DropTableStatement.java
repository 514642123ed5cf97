/*
 * Produces SQL that drops the named table and does nothing when the table is absent.
 */
package org.fentaro.provider.common;

public class DropTableStatement {

    private String tableName;

    public DropTableStatement(String tableName)
    {
        this.tableName = tableName;
    }

    public String build()
    {
        return "DROP TABLE IF EXISTS " + tableName;
    }

}
