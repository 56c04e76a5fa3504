/*
 * Exports each listed table as JSON Lines into the target folder. Database.select builds the
 * filtered query, and its rows are read through JDBC. Each row is turned into a JSONObject keyed
 * by column label and written as one line of <table>.json. One connection and one statement serve
 * every table in turn.
 */
package co.id.ez.auto.backup.handler;

import co.id.ez.auto.backup.type.AutoBackup;
import co.id.ez.auto.backup.util.Database;
import co.id.ez.auto.backup.util.JobList;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Writes the rows of each source table that meet its conditions to {@code <target>/<table>.json},
 * one JSON object a line.
 */
public class TableToFile implements AutoBackup {
    @Override
    public String getLogName() {
        return "table_to_file";
    }

    @Override
    public void performJob(JobList pJob) {
        try (Connection tConnection = Database.connect(); Statement tStatement = tConnection.createStatement()) {
            // The folder is created once, before any table is read, and an existing one is reused.
            Path tFolder = Files.createDirectories(Path.of(pJob.getTarget()));

            for (int i = 0; i < pJob.getTargetList().length(); i++) {
                String tTable = pJob.getTargetList().getString(i);

                // The shared statement runs one query per table, and its result set is closed
                // before the next table. newBufferedWriter truncates an older file of the same
                // name and writes UTF-8.
                try (ResultSet tRows = tStatement.executeQuery(Database.select(pJob.getSource(), tTable, pJob.getCondition(tTable)));
                     BufferedWriter tWriter = Files.newBufferedWriter(tFolder.resolve(tTable + ".json"))) {
                    ResultSetMetaData tColumns = tRows.getMetaData();

                    while (tRows.next()) {
                        JSONObject tRow = new JSONObject();

                        // JDBC columns are numbered from 1, so the loop runs up to and including
                        // the count.
                        for (int k = 1; k <= tColumns.getColumnCount(); k++) {
                            // The label honours any SQL alias. A SQL NULL becomes JSONObject.NULL
                            // because putting a Java null would drop the key, so the column would
                            // vanish from the line.
                            tRow.put(tColumns.getColumnLabel(k), Objects.requireNonNullElse(tRows.getObject(k), JSONObject.NULL));
                        }

                        // toString escapes line breaks inside values, so each row stays on exactly
                        // one line.
                        tWriter.write(tRow.toString());
                        tWriter.newLine();
                    }
                }
            }
        } catch (IOException | SQLException e) {
            // IO and SQL errors are wrapped unchecked, which ends the whole job at the failing
            // table.
            throw new RuntimeException(e);
        }
    }
}
