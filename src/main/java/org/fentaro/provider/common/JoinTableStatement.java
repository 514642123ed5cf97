/*
 * Grows a SQL FROM fragment. The starter text is kept as given, and each join call appends "
 * <kind> <table> ON (left=right)" in call order, so callers must chain the calls in the order the
 * joins should appear.
 */
package org.fentaro.provider.common;

/**
 * Builds a standard SQLite "JOIN" statement
 */
public class JoinTableStatement {

    private StringBuilder statement;

    public JoinTableStatement(String starterSql)
    {
        statement = new StringBuilder(starterSql);
    }

    public String build()
    {
        return statement.toString();
    }

    public JoinTableStatement join( String table, String columnLeft, String columnRight )
    {
        join( "JOIN", table, columnLeft, columnRight );
        return this;
    }

    public JoinTableStatement innerJoin( String table, String columnLeft, String columnRight )
    {
        join( "INNER JOIN", table, columnLeft, columnRight );
        return this;
    }

    public JoinTableStatement leftOuterJoin( String table, String columnLeft, String columnRight )
    {
        join( "LEFT OUTER JOIN", table, columnLeft, columnRight );
        return this;
    }

    /**
     * Appends " AND (column='value') " directly after whatever was built last, so following a join
     * it adds a condition to that join's ON clause.
     */
    public JoinTableStatement andEqualsValue( String columnLeft, String valueRight )
    {
        // A single-quoted string literal; embedded quotes are doubled so the value cannot end it
        String escapedValue = valueRight == null ? null : valueRight.replace( "'", "''" );

        statement.append( " AND (" ).append( columnLeft ).append( "='" ).append( escapedValue ).append( "') " );

        return this;
    }

    private void join( String type, String table, String columnLeft, String columnRight )
    {
        // Example: type "LEFT OUTER JOIN", table "tags" and columns "a" and "b" append " LEFT
        // OUTER JOIN tags ON (a=b)".
        statement.append( ' ' ).append( type ).append( ' ' )
                .append( table ).append( " ON (" )
                .append( columnLeft ).append( "=" ).append( columnRight ).append( ")" );
    }

}
