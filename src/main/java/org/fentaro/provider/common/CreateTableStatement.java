/*
 * Assembles SQLite CREATE TABLE text through chained calls. Each add*Column call appends a name
 * and a SQLite type after a built-in autoincrementing _id key, and addUnique collects a separate
 * column list. build joins both into one statement, and because the fields are only appended to,
 * build can run at any point and more than once.
 */
package org.fentaro.provider.common;

/**
 * Builds a standard SQLite "CREATE TABLE" statement
 */
public class CreateTableStatement {

    private String tableName;

    private StringBuilder columns;
    private StringBuilder uniqueColumns;

    public CreateTableStatement(String tableName)
    {
        this.tableName = tableName;

        columns = new StringBuilder("_id INTEGER PRIMARY KEY AUTOINCREMENT");
        uniqueColumns = new StringBuilder();
    }

    public String build()
    {
        StringBuilder stmt = new StringBuilder();

        // Example: new
        // CreateTableStatement("tags").addLongColumn("tag_id").addUnique("tag_id").build() gives
        // "CREATE TABLE tags (_id INTEGER PRIMARY KEY AUTOINCREMENT, tag_id LONG, UNIQUE (tag_id)
        // ON CONFLICT REPLACE);".
        stmt.append( "CREATE TABLE " ).append( tableName ).append( " (" ).append( columns );

        // With ON CONFLICT REPLACE, an insert that repeats the unique columns' values replaces the
        // older row instead of failing.
        if ( uniqueColumns.length() > 0 )
            stmt.append( ", UNIQUE (" ).append( uniqueColumns ).append( ") ON CONFLICT REPLACE" );

        stmt.append( ");" );

        return stmt.toString();
    }

    public CreateTableStatement addLongColumn( String column )
    {
        return addColumn( column, "LONG" );
    }

    public CreateTableStatement addStringColumn( String column )
    {
        return addColumn( column, "TEXT" );
    }

    public CreateTableStatement addIntColumn( String column )
    {
        return addColumn( column, "INTEGER" );
    }

    public CreateTableStatement addDoubleColumn( String column )
    {
        return addColumn( column, "DOUBLE" );
    }

    private CreateTableStatement addColumn( String name, String type )
    {
        columns.append( ", " ).append( name ).append( ' ' ).append( type );

        return this;
    }

    public CreateTableStatement addUnique( String name )
    {
        if ( uniqueColumns.length() > 0 )
            uniqueColumns.append( ", " );

        uniqueColumns.append( name );

        return this;
    }

}
