package app.handlers;

import android.content.DialogInterface;

import com.google.android.gms.tasks.Tasks;
import com.google.api.services.drive.model.File;

import androidx.appcompat.app.DriveConnection;
import app.callbacks.ErrorListener;
import iLog.SL.components.Books;


/**
 * OK restores the chosen Drive file; Cancel sends the local entries as the backup.
 */
public final class DriveRestoreClickListener implements DialogInterface.OnClickListener {
    public final Books books;
    public final File driveFile;

    public DriveRestoreClickListener(final Books activity, final File file) {
        this.books = activity;
        this.driveFile = file;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Check if the "OK" button was pressed
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Action: Restore the selected file
            final String fileId = this.driveFile.getId();

            // Use the activity's Drive executor service to perform the restore
            final DriveConnection driveService = this.books.driveConnection;
            // With no Drive service the restore is skipped without any message.
            if (driveService != null) {
                // Mode 0 downloads by file id; BooksSuccessListener action 1 receives the result and
                // ErrorListener 7 receives any failure.
                final DriveFileTask driveTask = new DriveFileTask(driveService, fileId, 0);
                Tasks.call(driveService.executor, driveTask)
                        .addOnSuccessListener(new BooksSuccessListener(this.books, 1))
                        .addOnFailureListener(new ErrorListener(7));
            }
        } else {
            // Cancel keeps the local entries and sends them as the backup.
            this.books.uploadToDrive(false, false);
        }
    }
}
