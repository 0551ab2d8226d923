package app.handlers;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Lists files in the "drive" space, returning only the first result page. execute() blocks on
 * network I/O, so run it off the main thread.
 */
public final class DriveFileListTask implements Callable {
    public final androidx.appcompat.app.w_2 driveHolder;

    public DriveFileListTask(androidx.appcompat.app.w_2 driveHolder) {
        this.driveHolder = driveHolder;
    }

    @Override
    public final Object call() throws IOException {
        androidx.appcompat.app.w_2 driveHolder = this.driveHolder;
        FileList fileList = ((Drive) driveHolder.c).files().list().setSpaces("drive").execute();
        return fileList;
    }
}
