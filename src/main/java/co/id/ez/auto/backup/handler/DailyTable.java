/*
 * Snapshots each listed table into the target schema with a single CREATE TABLE ... AS SELECT. The
 * rows are filtered by that table's conditions, and the new table takes the date as a name suffix.
 */
package co.id.ez.auto.backup.handler;

import co.id.ez.auto.backup.type.AutoBackup;
import co.id.ez.auto.backup.util.Database;
import co.id.ez.auto.backup.util.JobList;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * Copies each source table into target as {@code <table>_<yyyyMMdd>}, keeping the rows that meet
 * its conditions.
 */
public class DailyTable implements AutoBackup {
    @Override
    public String getLogName() {
        return "daily_table";
    }

    @Override
    public void performJob(JobList pJob) {
        // The date is taken once before the loop, so every table in one run gets the same
        // eight-digit yyyyMMdd suffix.
        String tDate = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);

        try (Connection tConnection = Database.connect(); Statement tStatement = tConnection.createStatement()) {
            for (int i = 0; i < pJob.getTargetList().length(); i++) {
                String tTable = pJob.getTargetList().getString(i);

                // Example: orders with ['id > 1', 'id < 3'] runs CREATE TABLE
                // `t`.`orders_yyyyMMdd` AS SELECT * FROM `s`.`orders` WHERE (id > 1) AND (id < 3).
                // If that table already exists, the statement fails.
                tStatement.executeUpdate("CREATE TABLE `" + pJob.getTarget() + "`.`" + tTable + "_" + tDate + "` AS "
                        + Database.select(pJob.getSource(), tTable, pJob.getCondition(tTable)));
            }
        } catch (IOException | SQLException e) {
            // A failing table ends the loop, and tables made before it remain.
            throw new RuntimeException(e);
        }
    }
}
