/*
 * Renames the Drive file identified by fileId to fileName and replaces its content with the given
 * string as plain text. call() blocks on network I/O and returns null, so a caller awaiting its
 * result learns only of success or of the IOException.
 */
package app.handlers;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class DriveFileUpdateTask implements Callable {
    public final androidx.appcompat.app.DriveConnection driveHolder;
    public final String fileName;
    public final String content;
    public final String fileId;

    public DriveFileUpdateTask(androidx.appcompat.app.DriveConnection driveHolder, String fileName, String content, String fileId) {
        this.driveHolder = driveHolder;
        this.fileName = fileName;
        this.content = content;
        this.fileId = fileId;
    }

    @Override
    public final Object call() throws IOException {
        String fileName = this.fileName;
        File metadata = new File().setName(fileName);
        ByteArrayContent contentFile = ByteArrayContent.fromString("text/plain", this.content);
        // execute() sends the update synchronously, and any request failure leaves call() as an
        // IOException.
        driveHolder.drive.files().update(fileId, metadata, contentFile).execute();
        return null;
    }
}
