/*
 * Runs one Google Drive request as a Callable. In mode 0 it downloads a file by id and returns its
 * name together with its text. In any other mode it creates a plain-text file in the Drive root
 * and returns the new id. The Drive client is read from the connection at call time, so it must be
 * set before the task runs.
 */
package app.handlers;

import android.util.Pair;

import androidx.appcompat.app.DriveConnection;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.concurrent.Callable;

public final class DriveFileTask implements Callable {

    /**
     * 0 selects the download path; any other value selects creation, and filename then holds a new
     * file name rather than an id.
     */
    public final int filetype;
    public final DriveConnection activity;
    public final String filename;

    public DriveFileTask(DriveConnection activity, String name, int filetype) {
        this.filetype = filetype;
        this.activity = activity;
        this.filename = name;
    }

    @Override
    public final Object call() throws IOException {
        switch (this.filetype) {
            case 0: {
                Drive drive = this.activity.drive;
                Drive.Files files = drive.files();
                String fileId = this.filename;
                // Metadata is fetched first for the name, then a second request streams the
                // content; an IOException from either reaches the caller.
                String name = files.get(fileId).execute().getName();
                Pair pair;
                try (InputStream stream = drive.files().get(fileId).executeMediaAsInputStream();
                     BufferedReader reader = new BufferedReader(new InputStreamReader(stream)))
                {
                    StringBuilder builder = new StringBuilder();

                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        // readLine strips line endings, so each line gets a '\n' back; a file
                        // without a final newline still ends with one, and \r\n endings become \n.
                        builder.append(line + "\n");
                    }
                    pair = Pair.create(name, builder.toString());
                }
                // Returns a Pair of name and text; try-with-resources has closed the reader and
                // stream by this point.
                return pair;
            }
            default: {
                // Only metadata is sent, so the created file has no content.
                File metadata = new File().setParents(Collections.singletonList("root")).setMimeType("text/plain")
                        .setName(this.filename);

                Drive drive = activity.drive;
                File created = drive.files().create(metadata).execute();
                // A null response becomes an IOException, so callers handle a single failure type.
                if (created == null) {
                    throw new IOException("Null result when requesting file creation.");
                }
                return created.getId();
            }
        }
    }
}
