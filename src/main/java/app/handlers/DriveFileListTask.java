package app.handlers;

import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Lists files in the "drive" space, every result page in one list. execute() blocks on network
 * I/O, so run it off the main thread.
 */
public final class DriveFileListTask implements Callable {
    public final androidx.appcompat.app.DriveConnection driveHolder;

    public DriveFileListTask(androidx.appcompat.app.DriveConnection driveHolder) {
        this.driveHolder = driveHolder;
    }

    @Override
    public final Object call() throws IOException {
        FileList fileList = driveHolder.drive.files().list().setSpaces("drive").execute();
        // The later pages' files are added to the first page's
        while (fileList.getNextPageToken() != null) {
            FileList page = driveHolder.drive.files().list().setSpaces("drive").setPageToken(fileList.getNextPageToken()).execute();
            fileList.getFiles().addAll(page.getFiles());
            fileList.setNextPageToken(page.getNextPageToken());
        }
        return fileList;
    }
}
