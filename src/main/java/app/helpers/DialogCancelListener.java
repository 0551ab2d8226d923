package app.helpers;

import android.content.DialogInterface;

/**
 * Dialog click listener: kind 0 cancels the dialog, other kinds do nothing.
 */
public final class DialogCancelListener implements DialogInterface.OnClickListener {

    public final int kind;

    /**
     * Only kind 0 has any effect.
     */
    public DialogCancelListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other kind ignores the click, leaving the dialog open.
        if (kind == 0) {
            dialog.cancel();
        }
    }
}
