/*
 * Handles taps in the book reader by mode. Mode 0 opens or closes the main menu panel, mode 1
 * marks a reload as pending and any other mode closes the reader. The reader's menuVisible and
 * extraCached flags record which panel is open.
 */
package app.handlers;

import android.view.View;
import android.widget.LinearLayout;

import iLog.SL.R;
import iLog.SL.components.BookReader;

public final class BookReaderClickListener implements android.view.View.OnClickListener {
    public final BookReader reader;
    public final int mode;

    public BookReaderClickListener(BookReader reader, int mode) {
        this.mode = mode;
        this.reader = reader;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                LinearLayout menu1 = this.reader.findViewById(R.id.content2);
                LinearLayout menu2 = this.reader.findViewById(R.id.content3);
                // Closing only starts the slide-out animation; the panel is not made invisible
                // here.
                if (this.reader.menuVisible) {
                    menu1.startAnimation(this.reader.slideOutAnim);
                    this.reader.menuVisible = false;
                } else {
                    // 0 is View.VISIBLE; it is needed because the panel may have been left
                    // invisible after an earlier slide-out.
                    menu1.setVisibility(0);
                    menu1.startAnimation(this.reader.slideInAnim);
                    this.reader.menuVisible = true;
                    // Opening the main menu also slides the second panel away if its flag shows it
                    // open.
                    if (this.reader.extraCached) {
                        menu2.startAnimation(this.reader.slideOutOptAnim);
                        this.reader.extraCached = false;
                    }
                }
                break;
            }
            case 1:
                this.reader.reloadPending = true;
                break;
            default:
                this.reader.finish();
        }
    }
}
