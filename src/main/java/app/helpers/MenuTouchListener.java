/*
 * Gives each of SLMain's image tiles pressed feedback and an action, picked by kind. On
 * ACTION_DOWN the tile's drawable gets a translucent black tint; on ACTION_UP the action runs and
 * the tint is cleared; on ACTION_CANCEL the tint is only cleared. Kind 0 enables and opens the
 * second drawer, 1 checks location and starts QiblaCompass, and any other kind starts YaAliMadad.
 * Every event is reported as consumed.
 */
package app.helpers;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import iLog.SL.QiblaCompass;
import iLog.SL.SLMain;
import iLog.SL.components.YaAliMadad;

/**
 * Touch listener for SLMain's menu tiles: tints the image on DOWN, then on UP
 * runs the tile's action and clears the tint, or just clears it on CANCEL.
 */
public final class MenuTouchListener implements View.OnTouchListener {

    /**
     * Selects the tile action; values other than 0 and 1 all start YaAliMadad.
     */
    public final int kind;
    public final SLMain main;

    public MenuTouchListener(SLMain main, int kind) {
        this.kind = kind;
        this.main = main;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        switch (kind) {
            case 0: {
                // Actions other than DOWN, UP and CANCEL, such as MOVE, match no branch and leave
                // the tint as it is.
                if (action == MotionEvent.ACTION_DOWN) {
                    ImageView iv = (ImageView) view;
                    // 0x77000000 is black with alpha 0x77 (119 of 255), about 47% opacity;
                    // SRC_ATOP darkens only the drawable's opaque pixels.
                    iv.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                    iv.invalidate();
                } else if (action == MotionEvent.ACTION_UP) {
                    main.secondDrawer.setEnabled(true);
                    main.secondDrawer.animateOpen();
                    ((ImageView) view).getDrawable().clearColorFilter();
                    ((ImageView) view).invalidate();
                    break;
                } else if (action == MotionEvent.ACTION_CANCEL) {
                    ((ImageView) view).getDrawable().clearColorFilter();
                    ((ImageView) view).invalidate();
                }
                break;
            }

            case 1: {
                if (action == MotionEvent.ACTION_DOWN) {
                    ImageView iv = (ImageView) view;
                    iv.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                    iv.invalidate();
                } else if (action == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent(main.getApplicationContext(), QiblaCompass.class);
                    main.checkLocation(false);
                    main.startActivity(intent);
                    ((ImageView) view).getDrawable().clearColorFilter();
                    ((ImageView) view).invalidate();
                    break;
                } else if (action == MotionEvent.ACTION_CANCEL) {
                    ((ImageView) view).getDrawable().clearColorFilter();
                    ((ImageView) view).invalidate();
                }
                break;
            }

            default: {
                if (action == MotionEvent.ACTION_DOWN) {
                    ImageView iv = (ImageView) view;
                    iv.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                    iv.invalidate();
                } else if (action == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent(main.getApplicationContext(), YaAliMadad.class);
                    main.startActivity(intent);
                    ((ImageView) view).getDrawable().clearColorFilter();
                    ((ImageView) view).invalidate();
                    break;
                } else if (action == MotionEvent.ACTION_CANCEL) {
                    ((ImageView) view).getDrawable().clearColorFilter();
                    ((ImageView) view).invalidate();
                }
                break;
            }
        }
        // Returning true for every action keeps this view receiving the rest of the gesture;
        // returning false on ACTION_DOWN would mean UP and CANCEL never arrive and the tint would
        // stay.
        return true;
    }
}
