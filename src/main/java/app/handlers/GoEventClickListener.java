/*
 * Dispatches taps on the article viewer's controls by mode. Mode 0 sets the cache flag, 1 toggles
 * audio, 2 opens the video link, 3 hides the media panel and toggles audio, 4 closes the screen
 * and 5 shares the text. Any other mode opens or closes the main menu panel. Here the viewer's
 * fromLocal and contentCached flags act as open flags for the main panel and the second panel.
 */
package app.handlers;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;

import iLog.SL.R;
import iLog.SL.components.GoEvent;

public final class GoEventClickListener implements View.OnClickListener {

    public final GoEvent event;
    public final int mode;

    public GoEventClickListener(GoEvent event, int mode) {
        this.mode = mode;
        this.event = event;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                this.event.useCache = true;
                break;
            // Audio
            case 1:
                this.event.togglePlayback();
                break;
            // Video
            case 2:
                this.event.openLink();
                break;
            // Hide the media panel, then audio
            case 3:
                this.event.mediaPanel.setVisibility(View.INVISIBLE);
                this.event.togglePlayback();
                break;
            // Exit
            case 4:
                this.event.finish();
                break;
            // Share
            case 5: {
                // The HTML is converted to plain text and the app note is appended; null or empty
                // content yields "", and the share is then skipped.
                String s = this.event.bookContent != null && !this.event.bookContent.isEmpty() ?
                        Html.fromHtml(this.event.bookContent).toString() + "\n\n ** shared from ReaderHub Android app **\n\n" : "";
                if (s.isEmpty()) {
                    break;
                }

                // A plain-text send intent is wrapped in a chooser, so the user picks the
                // receiving app each time.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                sendIntent.putExtra(Intent.EXTRA_TEXT, s);
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.event.startActivity(Intent.createChooser(sendIntent, "Share to"));
                break;
            }
            default: {
                LinearLayout menu1 = this.event.findViewById(R.id.content2);
                LinearLayout menu2 = this.event.findViewById(R.id.content3);
                // Closing only starts the slide-out animation; when opening, setVisibility(0),
                // which is VISIBLE, is needed because the panel may have been left invisible.
                if (this.event.fromLocal) {
                    menu1.startAnimation(this.event.slideOutAnim);
                    this.event.fromLocal = false;
                } else {
                    menu1.setVisibility(0);
                    menu1.startAnimation(this.event.slideInAnim);
                    this.event.fromLocal = true;
                    // Opening the main menu also slides the second panel away if its flag shows it
                    // open.
                    if (this.event.contentCached) {
                        menu2.startAnimation(this.event.slideOutOptAnim);
                        this.event.contentCached = false;
                    }
                }
            }
        }
    }
}
