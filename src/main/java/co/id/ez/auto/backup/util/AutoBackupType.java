/*
 * Maps each backup type name to one handler instance. That instance is created once when the enum
 * loads and is shared by every use of the constant.
 */
package co.id.ez.auto.backup.util;

import co.id.ez.auto.backup.handler.BackupFile;
import co.id.ez.auto.backup.handler.DailyTable;
import co.id.ez.auto.backup.handler.TableToFile;
import co.id.ez.auto.backup.type.AutoBackup;

public enum AutoBackupType {
    DAILY_TABLE(new DailyTable()),
    TABLE_TO_FILE(new TableToFile()),
    BACKUP_FILE(new BackupFile());

    private final AutoBackup handler;

    AutoBackupType(AutoBackup pHandler) {
        this.handler = pHandler;
    }

    public AutoBackup getHandler() {
        return handler;
    }

    /**
     * Matches names ignoring case and returns null for an unknown or null name, so callers must
     * check the result before calling getHandler.
     */
    public static AutoBackupType parse(String name) {
        for (AutoBackupType value : AutoBackupType.values()) {
            if (value.name().equalsIgnoreCase(name)) {
                return value;
            }
        }

        return null;
    }
}
