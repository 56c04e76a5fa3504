package co.id.ez.auto.backup.util;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The connection and the select that the database handlers share.
 */
public final class Database {
    private Database() {
    }

    /**
     * Opens a connection from database.properties (url, user, password); the caller closes it.
     */
    public static Connection connect() throws IOException, SQLException {
        Properties tSettings = new Properties();

        try (InputStream tIn = Database.class.getResourceAsStream("/database.properties")) {
            tSettings.load(tIn);
        }

        return DriverManager.getConnection(tSettings.getProperty("url"), tSettings.getProperty("user"), tSettings.getProperty("password"));
    }

    /**
     * Selects the rows of pSource.pTable that meet every condition, each an SQL predicate.
     */
    public static String select(String pSource, String pTable, String[] pCondition) {
        String tSql = "SELECT * FROM `" + pSource + "`.`" + pTable + "`";

        return pCondition.length == 0 ? tSql : tSql + " WHERE (" + String.join(") AND (", pCondition) + ")";
    }
}
