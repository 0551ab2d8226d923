/*
 * Shows image download progress on the article viewer. The loader text names the book type in
 * lower case and reports "progress of total" images, and the progress bar is set to the count
 * done. The holder's value must be a GoEvent, or the casts throw.
 */
package app.handlers;

import android.widget.TextView;

import app.tasks.ActivityHolder;

import iLog.SL.R;
import iLog.SL.components.GoEvent;

public final class ImageProgressRunnable implements Runnable {

    public final ActivityHolder host;
    public final int progress;
    public final int total;

    public ImageProgressRunnable(ActivityHolder host, int progress, int total) {
        this.host = host;
        this.progress = progress;
        this.total = total;
    }

    @Override
    public final void run() {
        TextView ldr = (TextView) ((GoEvent) this.host.value).findViewById(R.id.txtLdr);
        String b = ((GoEvent) this.host.value).bookType.toLowerCase();
        ldr.setText("This " + b + " contains images and may take more time to download depending upon your internet speed. Downloading " + this.progress + " of " + this.total + " images.");
        ((GoEvent) this.host.value).progressBar.setProgress(this.progress);
    }
}
