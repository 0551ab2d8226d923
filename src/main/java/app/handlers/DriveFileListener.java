/*
 * Handles the results of Drive tasks for the Books activity in two stages. With action 0 it
 * receives a FileList, starts a DriveFileUpdateTask for each file whose name equals fileName, and
 * when none matches starts a DriveFileTask in mode 1 whose result comes back to a new listener
 * with action 1. Any nonzero action takes the result as a file id and starts the update on it.
 * Every task runs on the executor of the activity's driveConnection.
 */
package app.handlers;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Tasks;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import androidx.appcompat.app.DriveConnection;
import app.callbacks.ErrorListener;
import iLog.SL.components.Books;


public final class DriveFileListener implements OnSuccessListener {
    public final int action; // 0 searches the file list; otherwise the result is the id of a created file
    public final Books books;
    /**
     * fileName and dbName are handed unchanged to each update task and to the follow-up listener.
     */
    public final String fileName;
    public final String dbName;


    public DriveFileListener(final Books activity, final String fileName, final String dbName, final int actionType) {
        this.action = actionType;
        this.books = activity;
        this.fileName = fileName;
        this.dbName = dbName;
    }

    @Override
    public final void onSuccess(final Object obj) {
        switch (action) {
            case 0: // Searching for the file
                final FileList fileList = (FileList) obj;
                int i = Books.DEFAULT_VALUE;
                int foundCount = 0;
                // Duplicates are not merged: two files with the same name each get their own
                // update task.
                for (final File file : fileList.getFiles()) {
                    if (file.getName().equals(this.fileName)) {
                        foundCount++;
                        final DriveConnection service = this.books.driveConnection;
                        final String id = file.getId();
                        Tasks.call(service.executor, new DriveFileUpdateTask(service, this.fileName, this.dbName, id));
                    }
                }
                // If no file was found, create a new one
                if (foundCount == 0) {
                    // The create starts only after the whole list is scanned, so an empty list or
                    // one without a match leads to one new file; a failure goes to ErrorListener
                    // 6.
                    final DriveConnection driveService = this.books.driveConnection;
                    Tasks.call(driveService.executor, new DriveFileTask(driveService, this.fileName, 1))
                            .addOnSuccessListener(new DriveFileListener(this.books, this.fileName, this.dbName, 1))
                            .addOnFailureListener(new ErrorListener(6));
                }
                break;

            default: // A file was just created
                // The cast expects the mode 1 DriveFileTask to yield the new file's id as a
                // String.
                final String fileId = (String) obj;
                final DriveConnection driveService = this.books.driveConnection;
                Tasks.call(driveService.executor, new DriveFileUpdateTask(driveService, this.fileName, this.dbName, fileId));
                break;
        }
    }
}
