/*
 * Click handler for a Tasbih activity, its action chosen by clickAction. 0 closes the activity and
 * 1 resets the counter. Any other value switches to the zikr given by the clicked view's tag,
 * resets in the same way, and closes the sliding drawer if it is open.
 */
package app.handlers;

import android.view.View;
import android.widget.SlidingDrawer;

import iLog.SL.R;
import iLog.SL.components.Tasbih;

public final class TasbihClickListener implements View.OnClickListener {

    public final Tasbih activity;
    /**
     * Not a view id: only 0 and 1 are special, and every other value takes the zikr path.
     */
    public final int clickAction;

    public TasbihClickListener(Tasbih activity, int buttonId) {
        this.clickAction = buttonId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.clickAction) {
            case 0:
                this.activity.finish();
                break;
            case 1: {
                Tasbih tasbih = this.activity;
                tasbih.pressed = false;
                tasbih.counterView.setText("0");
                tasbih.wordView.setText("");
                tasbih.ringOffset = 0;
                tasbih.zikrPosition = 0;
                tasbih.ringStep = 0;
                break;
            }
            default: {
                // The tag must be set and hold a decimal integer; a null tag throws
                // NullPointerException and text such as "x" throws NumberFormatException.
                String tag = view.getTag().toString();
                int zikr = Integer.parseInt(tag);
                Tasbih tasbih = this.activity;
                // showZikr runs before the reset, so the counter fields are zeroed after the
                // switch.
                tasbih.showZikr(zikr);
                tasbih.pressed = false;
                tasbih.counterView.setText("0");
                tasbih.wordView.setText("");
                tasbih.ringOffset = 0;
                tasbih.zikrPosition = 0;
                tasbih.ringStep = 0;
                SlidingDrawer drawer = (SlidingDrawer) tasbih.findViewById(R.id.slidingDrawer1t);
                boolean opened = drawer.isOpened();
                if (opened) {
                    drawer.close();
                }
            }
        }
    }
}
