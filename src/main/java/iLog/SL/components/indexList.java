/*
 * Builds the list once in onCreate. The items from CalendarUtils reach the adapter through its
 * constructor and again through its public items field, with this activity set as host.
 */
package iLog.SL.components;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import app.calendar.CalendarUtils;
import app.handlers.DashboardAdapter;

import iLog.SL.R;

import java.util.ArrayList;

/**
 * The Hijri calendar: month headers and their events, from R.raw.islamiccal.
 */
public class indexList extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.indexlist);
		ArrayList items = CalendarUtils.loadCalendarData(this);
		DashboardAdapter adapter = new DashboardAdapter(this, R.layout.dashboard, items);
		adapter.host = this;
		adapter.items = items;
		((ListView) findViewById(R.id.calendarList)).setAdapter(adapter);
	}
}
