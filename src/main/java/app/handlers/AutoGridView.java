/*
 * Sizes a grid of thumbnails to the current screen. A 12dp gap is converted to pixels, and the
 * display width is split into three columns with four gaps around and between them. The column
 * count follows orientation. The grid is only configured when layoutColumns is called after
 * construction.
 */
package app.handlers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TableRow;

public final class AutoGridView extends GridView {

    public final Activity activity;

    public AutoGridView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public final void layoutColumns() {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so margin is 12dp in pixels; at density 2.0 that
        // is 24px.
        float margin = TypedValue.applyDimension(1, 12.0F, this.getResources().getDisplayMetrics());

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();

        point.x = display.getWidth();
        point.y = display.getHeight();

        // Three columns and four margins: on a 1080px wide display with a 24px margin, (1080 - 96)
        // / 3 = 328px per column.
        this.setColumnWidth((int) ((point.x - 4.0F * margin) / 3.0F));

        int spacing = (int) margin;
        this.setHorizontalSpacing(spacing);
        this.setVerticalSpacing(spacing);

        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT; any other value gives five columns,
        // while the width above still comes from the three-column split.
        int columns = this.activity.getResources().getConfiguration().orientation == 1 ? 3 : 5;
        this.setNumColumns(columns);
        // 17 is Gravity.CENTER.
        this.setGravity(17);
        // Mode 2 is GridView.STRETCH_COLUMN_WIDTH, so leftover width is shared among the columns.
        this.setStretchMode(2);

        TableRow.LayoutParams layoutparams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(layoutparams);
    }
}
