package app.handlers;

import android.app.Activity;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TableRow;

import androidx.appcompat.widget.g_2;

/**
 * Grid sized for three square cells per screen width; columns are 3 in portrait, 5 otherwise.
 */
public final class AutoGridView extends GridView {

    public final Activity activity;
    public final g_2 settings;

    public AutoGridView(Activity activity) {
        super(activity);
        this.activity = activity;
        g_2 settings = new g_2(9);
        settings.c = activity;
        this.settings = settings;
    }

    public final void layoutColumns() {
        float margin = TypedValue.applyDimension(1, 12.0F, this.getResources().getDisplayMetrics());

        g_2 helper = this.settings;
        Activity host = (Activity) helper.c;
        WindowManager wm = (WindowManager) host.getSystemService("window");
        Display display = wm.getDefaultDisplay();
        Point point = new Point();

        point.x = display.getWidth();
        point.y = display.getHeight();

        // Same width rule as the other grids: (width - 4*12dp) / 3.
        this.setColumnWidth((int) ((point.x - 4.0F * margin) / 3.0F));

        int spacing = (int) margin;
        this.setHorizontalSpacing(spacing);
        this.setVerticalSpacing(spacing);

        // Orientation value 1 is portrait.
        int columns = this.activity.getResources().getConfiguration().orientation == 1 ? 3 : 5;
        this.setNumColumns(columns);
        this.setGravity(17);
        // Stretch mode 2 is column-width stretching, and gravity 17 centres cells.
        this.setStretchMode(2);

        TableRow.LayoutParams layoutparams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(layoutparams);
    }
}
