/*
 * Advances the reader's download progress bar by one chunk and updates the status text with the
 * amount downloaded so far, shown against a preformatted total. The bar value is divided down as
 * bytes and shown in whole, truncated KB or MB. For example, 3,145,728 gives 3072 KB and so "3
 * MB", while 1,572,864 gives 1536 KB and is shown as "1 MB".
 */
package app.handlers;

import android.widget.TextView;

import app.helpers.DriveDownloadTask;

import iLog.SL.components.BookReader;

public final class DownloadProgressRunnable implements Runnable {

    public final DriveDownloadTask task;
    public final int step;
    public final TextView statusView;
    public final String totalLabel;

    public DownloadProgressRunnable(DriveDownloadTask task, int step, int totalSize, TextView statusView, String totalLabel) {
        this.task = task;
        this.step = step;
        this.statusView = statusView;
        this.totalLabel = totalLabel;
    }

    @Override
    public final void run() {
        // The task's target must be a BookReader, or the cast throws.
        BookReader reader = (BookReader) this.task.target;
        int progress = reader.downloadProgress.getProgress() + this.step;
        int number = progress / 1024;
        String label = number / 1024 > 0 ? number / 1024 + " MB" : number + " KB";

        this.statusView.setText("Downloading book: " + label + " of " + this.totalLabel);
        reader.downloadProgress.setProgress(reader.downloadProgress.getProgress() + this.step);
    }
}
