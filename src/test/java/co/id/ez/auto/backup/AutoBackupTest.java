/*
 * Checks config validation messages and type-name parsing. Each of the three handlers is then run
 * end to end against the database configured in database.properties and a per-test temporary
 * folder. Database tests rebuild their schemas first, so they depend on no earlier state.
 */
package co.id.ez.auto.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import co.id.ez.auto.backup.util.AutoBackupType;
import co.id.ez.auto.backup.util.Database;
import co.id.ez.system.core.ex.ServiceException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AutoBackupTest {
    /**
     * JUnit makes a fresh folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * Builds a config with a one-element target list and a condition object parsed from lenient
     * JSON text, then passes it to the named type's handler.
     */
    private static void run(String pType, String pSource, String pTarget, String pName, String pCondition) {
        AutoBackupType.parse(pType).getHandler().execute(new JSONObject().put("source", pSource).put("target", pTarget)
                .put("target_list", List.of(pName)).put("condition", new JSONObject(pCondition)));
    }

    /**
     * Runs the statements in order on one connection and collects the first column of every row
     * any of them returns, as strings.
     */
    private static List<String> query(String... pSql) throws Exception {
        List<String> tResult = new ArrayList<>();

        try (Connection tConnection = Database.connect(); Statement tStatement = tConnection.createStatement()) {
            for (String tSql : pSql) {
                // execute returns true only for a result set, so DDL and inserts add nothing to
                // the list.
                if (tStatement.execute(tSql)) {
                    for (ResultSet tRows = tStatement.getResultSet(); tRows.next(); ) {
                        tResult.add(tRows.getString(1));
                    }
                }
            }
        }

        return tResult;
    }

    private static void sourceTable() throws Exception {
        // Both schemas are dropped and recreated, so each test starts from the same three rows,
        // and row 2 holds a NULL note.
        query("DROP DATABASE IF EXISTS auto_backup_source", "DROP DATABASE IF EXISTS auto_backup_target",
                "CREATE DATABASE auto_backup_source", "CREATE DATABASE auto_backup_target",
                "CREATE TABLE auto_backup_source.orders (id INT, note VARCHAR(10))",
                "INSERT INTO auto_backup_source.orders VALUES (1, 'a'), (2, NULL), (3, 'c')");
    }

    @Test
    public void validateConfigNamesTheMissingOrMistypedKey() {
        // Each case pairs a config with the exact message expected. The first lacks condition, and
        // each of the others gives one key the wrong JSON type.
        String[][] tCases = {
                {"{target_list: [], source: 's', target: 't'}", "Invalid mandatory config condition"},
                {"{target_list: {}, source: 's', target: 't', condition: {}}", "Config key target_list Must be Array"},
                {"{target_list: [], source: 1, target: 't', condition: {}}", "Config key source Must be String"},
                {"{target_list: [], source: 's', target: 't', condition: []}", "Config key condition Must be Object"},
        };

        for (String[] tCase : tCases) {
            assertEquals(tCase[1], assertThrows(ServiceException.class,
                    () -> AutoBackupType.BACKUP_FILE.getHandler().validateConfig(new JSONObject(tCase[0]))).getMessage());
        }
    }

    @Test
    public void parseIgnoresCaseAndGivesNullForUnknownNames() {
        // A mixed-case name still resolves, and an unknown one gives null rather than throwing.
        assertEquals(AutoBackupType.TABLE_TO_FILE, AutoBackupType.parse("table_To_file"));
        assertNull(AutoBackupType.parse("weekly_table"));
    }

    @Test
    public void dailyTableCopiesTheRowsMeetingEveryCondition() throws Exception {
        sourceTable();
        // The condition key ORDERS differs in case from the table orders. Of ids 1 to 3, only 2
        // meets both id > 1 and id < 3.
        run("daily_table", "auto_backup_source", "auto_backup_target", "orders", "{ORDERS: ['id > 1', 'id < 3']}");

        String tDate = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        assertEquals(List.of("2"), query("SELECT id FROM auto_backup_target.orders_" + tDate));
    }

    @Test
    public void tableToFileWritesTheRowsMeetingTheCondition() throws Exception {
        sourceTable();
        Path tTarget = mFolder.getRoot().toPath().resolve("json");
        // 'id < 3' keeps rows 1 and 2, so two lines are expected.
        run("TABLE_TO_FILE", "auto_backup_source", tTarget.toString(), "orders", "{Orders: ['id < 3']}");

        List<String> tLines = Files.readAllLines(tTarget.resolve("orders.json"));
        assertEquals(2, tLines.size());
        assertEquals("a", new JSONObject(tLines.get(0)).get("note"));
        // Row 2's NULL note must come back as JSON null, not as a missing key.
        assertEquals(JSONObject.NULL, new JSONObject(tLines.get(1)).get("note"));
    }

    @Test
    public void backupFileCopiesTheMatchingFiles() throws Exception {
        Path tSource = Files.createDirectories(mFolder.getRoot().toPath().resolve("logs"));
        Files.writeString(tSource.resolve("app.log"), "kept");
        Files.writeString(tSource.resolve("notes.txt"), "left");
        Path tTarget = mFolder.getRoot().toPath().resolve("target");

        // The source root plus the name logs gives the folder read, and the target gets its own
        // logs subfolder. "*.log" should keep app.log and leave notes.txt.
        run("backup_file", mFolder.getRoot().getPath(), tTarget.toString(), "logs", "{LOGS: ['*.log']}");

        assertEquals("kept", Files.readString(tTarget.resolve("logs/app.log")));
        assertFalse(Files.exists(tTarget.resolve("logs/notes.txt")));
    }

    @Test
    public void executeLogsAnInvalidConfigAndBacksUpNothing() {
        Path tTarget = mFolder.getRoot().toPath().resolve("target");

        // A string where an array of patterns belongs makes the config invalid. run must return
        // without throwing, and the target folder, which BackupFile creates first, must never
        // appear.
        run("backup_file", mFolder.getRoot().getPath(), tTarget.toString(), "logs", "{logs: 'not an array'}");

        assertFalse(Files.exists(tTarget));
    }
}
