/*
 * Copies files between folders for each name in the job's target list. Each name is joined to the
 * source path to find the folder to read and to the target path to find the folder to fill. The
 * name's conditions act as glob patterns on file names. Subfolders are skipped.
 */
package co.id.ez.auto.backup.handler;

import co.id.ez.auto.backup.type.AutoBackup;
import co.id.ez.auto.backup.util.JobList;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

/**
 * Copies the files directly in each {@code <source>/<name>} that match any of its glob patterns
 * (all files when it has none) into {@code <target>/<name>}.
 */
public class BackupFile implements AutoBackup {
    @Override
    public String getLogName() {
        return "backup_file";
    }

    @Override
    public void performJob(JobList pJob) {
        try {
            for (int i = 0; i < pJob.getTargetList().length(); i++) {
                String tName = pJob.getTargetList().getString(i);
                // The name's conditions are used here as glob patterns, not SQL predicates.
                String[] tPatterns = pJob.getCondition(tName);
                // The target folder is created before any file is checked, so it exists even when
                // nothing matches; an existing folder is no error.
                Path tTarget = Files.createDirectories(Path.of(pJob.getTarget(), tName));

                // The stream lists only direct entries. A missing source folder throws
                // NoSuchFileException, which reaches the wrapper below.
                try (DirectoryStream<Path> tFiles = Files.newDirectoryStream(Path.of(pJob.getSource(), tName))) {
                    for (Path tFile : tFiles) {
                        // Patterns are matched against the bare file name, so "*.log" takes
                        // app.log but not notes.txt. An empty pattern array copies every regular
                        // file.
                        if (Files.isRegularFile(tFile) && (tPatterns.length == 0 || Arrays.stream(tPatterns)
                                .anyMatch(p -> FileSystems.getDefault().getPathMatcher("glob:" + p).matches(tFile.getFileName())))) {
                            // REPLACE_EXISTING lets a rerun overwrite files copied before.
                            Files.copy(tFile, tTarget.resolve(tFile.getFileName()), StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // Any IO failure stops the remaining names, and files already copied stay in place.
            throw new UncheckedIOException(e);
        }
    }
}
