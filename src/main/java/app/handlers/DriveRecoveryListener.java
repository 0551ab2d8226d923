package app.handlers;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import iLog.SL.components.Books;

/**
 * Offers one restore dialog when a Drive file list holds the expected file name and the prompt has
 * not yet been shown.
 */
public final class DriveRecoveryListener implements OnSuccessListener {
    public final Books books;
    public final String fileName;
    public final int viewed;

    public DriveRecoveryListener(final Books activity, final String str, final int i) {
        this.books = activity;
        this.fileName = str;
        this.viewed = i;
    }

    @Override
    public final void onSuccess(final Object obj) {
        final FileList fileList = (FileList) obj;
        int i = Books.DEFAULT_VALUE;
        final Books activity = this.books;
        boolean offered = false;
        for (final File file : fileList.getFiles()) {
            // Only the first file with the name is offered, when the prompt was not viewed yet.
            if (file.getName().equals(this.fileName) && this.viewed == 0 && !offered) {
                offered = true;
                // Listener for the dialog's buttons
                final DriveRestoreClickListener onOkClickListener = new DriveRestoreClickListener(activity, file);

                // Show the confirmation dialog
                new AlertDialog.Builder(activity)
                        .setMessage("Bayaz content found on Google Drive. Do you want to recover the content?")
                        .setPositiveButton("OK", onOkClickListener)
                        .setNegativeButton("Cancel", onOkClickListener)
                        .create()
                        .show();

                // Remember that the recovery message was shown
                final SharedPreferences prefs = activity.getSharedPreferences("VWBRCMSG", 0);
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("VWBRCMSG_VIEWED", 1);
                editor.commit();
            }
        }
        // The backup is sent once the restore offer is answered, or at once when there is none.
        if (!offered) {
            activity.uploadToDrive(false, false);
        }
    }
}
