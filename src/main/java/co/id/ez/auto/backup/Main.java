/*
 * Reads the backup type from the first argument and the JSON config from the file named by the
 * second, then hands that config to the matching handler's execute.
 */
package co.id.ez.auto.backup;

import co.id.ez.auto.backup.util.AutoBackupType;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;

/**
 * Starts one run: {@code <type> <config file>}.
 */
public class Main {
    public static void main(String[] args) throws IOException {
        AutoBackupType tType = AutoBackupType.parse(args[0]);

        // parse gives null for an unknown name, so the run stops here with exit status 1 before
        // any handler is looked up.
        if (tType == null) {
            System.err.println("Unknown backup type " + args[0]);
            System.exit(1);
        }

        // Files.readString decodes the whole file as UTF-8, and malformed JSON makes the
        // JSONObject constructor throw.
        tType.getHandler().execute(new JSONObject(Files.readString(Path.of(args[1]))));
    }
}
