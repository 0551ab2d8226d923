/*
 * Runs the main screen: it builds the views and menu, then shows the location, the current date
 * and event, today's prayer times and a day-specific background image. onCreate shows a location
 * disclosure when permissions are missing and then calls initViews. onResume registers the two
 * result receivers and calls checkLocation, which finds a location, shows the prayer drawer, calls
 * updatePrayerTimes, adds today's event message and calls loadDayImage. State is shared through
 * static fields of LibraryHelper (lastLocation, locationTracker, prayerAdjustments, baseUrl) and
 * through this activity's todayEvent, drawerOffset and debugInfo. A permission grant with request
 * code 200 reruns initViews.
 */
package iLog.SL;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.MenuLayout;
import androidx.appcompat.app.BooksDatabase;
import androidx.appcompat.widget.ListItemClickListener;
import androidx.emoji2.text.AzaanScheduler;

import app.helpers.DriveDownloadTask;
import app.helpers.ClickListener;
import app.helpers.DialogActionListener;
import app.helpers.DialogCancelListener;
import app.helpers.DrawerCloseAnimator;
import app.helpers.DrawerOpenAnimator;
import app.helpers.LibraryHelper;
import app.helpers.LocationTracker;
import app.helpers.MenuListAdapter;
import app.helpers.MenuTouchListener;
import app.helpers.OptionItem;
import app.helpers.PrayerCalculator;
import app.helpers.NoOpClickListener;
import app.helpers.ServiceResultReceiver;

import app.calendar.CalendarUtils;

import iLog.SL.components.WrappingSlidingDrawer;
import iLog.SL.service.SLDownloaderService;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

public class SLMain extends SlBase {

	public static final int NO_VALUE = 0;
	
	/**
	 * Listens for "SERVICE_RESULT" broadcasts. It is registered in initViews when permissions are
	 * present and again in onResume, and unregistered only in finish or onDestroy, where any
	 * exception is ignored.
	 */
	public final ServiceResultReceiver serviceReceiver = new ServiceResultReceiver(this,0);		
	/**
	 * Listens for "DOWNLOADER_RESULT" broadcasts. It is registered in onResume and unregistered in
	 * onPause, so it is active only while the screen is in the foreground.
	 */
	public final ServiceResultReceiver downloaderReceiver = new ServiceResultReceiver(this,1);
	/**
	 * Set by checkLocation only when automatic location is enabled; otherwise it stays null.
	 */
	public LocationManager locationManager;
    public String locationProvider;
	
	public RelativeLayout topLayout;
	/**
	 * Assigned and hidden in initViews; checkLocation makes it visible when no location has ever
	 * been found.
	 */
	public LinearLayout noLocationLayout;
	/**
	 * The menu drawer (slidingDrawer2). initViews gives it a left margin of half the display
	 * width.
	 */
	public android.widget.SlidingDrawer secondDrawer = null;
	public ImageView backgroundImage = null;
	/**
	 * Stays 0 until the first updatePrayerTimes call that finds an upcoming prayer while the
	 * handle button exists, and then keeps that value.
	 */
	public float drawerOffset = 0;
	/**
	 * Today's calendar event. loadDayImage replaces a null result with the upcoming event, so
	 * after that call it can hold an event that is not today's.
	 */
	public OptionItem todayEvent = null;
	
	/**
	 * updatePrayerTimes appends a trace of each comparison it makes; nothing in this class resets
	 * the text, so it grows on every call.
	 */
	public String debugInfo="";

	/**
	 * The message is passed through Html.fromHtml, so markup in msg is rendered and a literal '<'
	 * has to be escaped by the caller.
	 */
	public static void showMessageDialog(Context ctx, String msg) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
		alertDialog.setMessage(Html.fromHtml(msg));
		alertDialog.setCancelable(true);

		alertDialog.setPositiveButton("OK", new DialogCancelListener(0));
		alertDialog.create().show();
	}

	@Override
	public final void finish() {

		try {
			unregisterReceiver(serviceReceiver);
		} catch (Exception e) {

		}
		super.finish();
	}

	/**
	 * Walks the tree depth first: each background drawable loses its callback, so it no longer
	 * points at its view. Children are visited before removeAllViews, because after removal
	 * getChildCount would be 0 and the subtree would be skipped.
	 */
	public static void recycleViews(View v) {

		if (v.getBackground() != null)
			v.getBackground().setCallback(null);

		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				recycleViews(((ViewGroup) v).getChildAt(i));
			}
			((ViewGroup) v).removeAllViews();
		}

	}

	/**
	 * Builds a file name from today's date and shows the text file of that name as a message. It
	 * then looks up an image named after today's event, or after the upcoming event, and shows it;
	 * if the image is missing and fromService is true, it starts the downloader.
	 */
	public final void loadDayImage(Boolean fromService){
		Calendar mCal = Calendar.getInstance();
		// Calendar.MONTH is zero based
		String islaminadate = (mCal.get(Calendar.MONTH) + 1) + "/"
				+ mCal.get(Calendar.DATE) + "/" + mCal.get(Calendar.YEAR);
		// The unpadded month/day/year string is parsed and reformatted without separators, so
		// month 3, day 5 becomes "0305" followed by the four-digit year.
		SimpleDateFormat mdfrmt = new SimpleDateFormat("MM/dd/yyyy",
				java.util.Locale.ENGLISH);
		SimpleDateFormat mdfrmt2 = new SimpleDateFormat("MMddyyyy",
				java.util.Locale.ENGLISH);
		// If parsing fails, islaminadate keeps its slash-separated form.
		try {
			islaminadate = mdfrmt2.format(mdfrmt.parse(islaminadate));
		} catch (ParseException e) {
		}

		String destPath = getApplicationContext().getFilesDir()
				.getAbsolutePath();

		String graphicDayFile = destPath
				+ "/slsources/graphics/daygraphic/" + islaminadate
				+ ".txt";

		File dFile = new File(graphicDayFile);
		String dTitle = "";
		if (dFile.exists())
			dTitle = LibraryHelper.readFileText(dFile);
		// An empty or missing file adds no message; otherwise the text is shown in simple_msg
		// under the tag "tgTodayMessage".
		if (!dTitle.isEmpty())
			CalendarUtils.addMessageView(getApplicationContext(), this, -1, -1,
					dTitle, "", "tgTodayMessage", R.layout.simple_msg);
		// The image name comes from today's event's extra field; with no event today, the upcoming
		// event's description is used instead.
		todayEvent = CalendarUtils.getTodayEvent(this.getApplicationContext());
		if (todayEvent != null)
			islaminadate = todayEvent.extra;
		String hijri = islaminadate;
		if (todayEvent == null) {
			todayEvent = CalendarUtils
					.getUpcomingEvent(getApplicationContext());
			hijri = todayEvent.description;
		}

		// Spaces are removed and no extension is appended, so a name such as "A B" looks for the
		// file "AB" in daygraphic.
		graphicDayFile = destPath
				+ "/slsources/graphics/daygraphic/" + hijri.replace(" ", "");
		dFile = new File(graphicDayFile);
		if (dFile.exists()) {
			Bitmap bmImg = BitmapFactory.decodeFile(dFile.getAbsolutePath());
			ImageView img = (ImageView) findViewById(R.id.bgimageBack);
			img.setImageBitmap(bmImg);
		} else {
			// checkLocation is called with false from onResume, so a resume alone never starts the
			// download; failures to start the service are ignored.
			if (fromService&&LibraryHelper.isNetworkAvailable(this)) {

				try {
					Intent i = new Intent(this, SLDownloaderService.class);
					startService(i);
				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * Resolves a location in this order: the last known fix from the best provider (only with
	 * automatic location on and permissions granted), then the saved location. When both fail and
	 * fromService is true, it asks a shared LocationTracker for a fresh fix. The rest of the
	 * screen is updated whether or not a location was found.
	 */
	public final void checkLocation(Boolean fromService) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		Location mLoc = null;
		// "slAutoLocation" defaults to true, so a missing preference means automatic lookup.
		if (prefs.getBoolean("slAutoLocation", true)) {

			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();

            //get the name of best provider that meets the criteria
            locationProvider = locationManager.getBestProvider(criteria, false);
            if (locationProvider != null) {
                // An empty provider name, or missing permissions, shows the permission dialog
                // instead of reading a fix; a null provider shows nothing.
                if (!locationProvider.equals("") && LibraryHelper.hasRequiredPermissions(this)) {
                    mLoc = locationManager.getLastKnownLocation(locationProvider);
                } else
                    showMessageDialog(this, "You have not acepted permission for location services.");
            }
            if (mLoc == null)
				mLoc = LibraryHelper.loadSavedLocation(this);
		} else {
			// mLoc is always null here, so with automatic location off the saved location is the
			// only source.
			if (mLoc == null)
				mLoc = LibraryHelper.loadSavedLocation(this);
		}
		if ((mLoc == null)&&(fromService)) {
			// The tracker is created lazily and kept in a static field, so later calls reuse the
			// same instance.
			if (LibraryHelper.locationTracker == null) {
				LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				LibraryHelper.locationTracker = new LocationTracker(getApplicationContext(), manager);
			}
			LibraryHelper.locationTracker.requestLocation();
			LibraryHelper.appendLog(getApplicationContext(),"checkLocation force location");
		}
		Boolean hasLocation = false;
		// With a location, the drawer hidden by initViews slides in after a 1000 ms delay over 500
		// ms. The next azaan is scheduled and the prayer times are refreshed.
		if (mLoc != null) {
			hasLocation = true;
			LibraryHelper.lastLocation = mLoc;

			WrappingSlidingDrawer mainDrawer = (WrappingSlidingDrawer) this
					.findViewById(R.id.slidingDrawer1);
			mainDrawer.setVisibility(View.VISIBLE);
			Animation animSlideInFromRight = AnimationUtils.loadAnimation(this,
					R.anim.slide_in);
			animSlideInFromRight.setStartOffset(1000);
			animSlideInFromRight.setDuration(500);
			mainDrawer.startAnimation(animSlideInFromRight);
			AzaanScheduler.scheduleNextAzaan(this);
			try {
				// Errors from the prayer time calculation are logged and not rethrown, so today's
				// event, the day image and the download task below still run.
				updatePrayerTimes();
			} catch (Exception e) {
				LibraryHelper.appendLog(getApplicationContext(),"GET Prayers times call error:" + e.getMessage());
				e.printStackTrace();
			}
			LibraryHelper.appendLog(getApplicationContext(),"checkLocation GOT location");
		}
		//check for todays event
		 todayEvent = CalendarUtils
				.getTodayEvent(this.getApplicationContext());
		if (todayEvent != null) {
			// The black-flag icon selects blackflag2 and the mourning greeting; any other icon
			// selects greenflag2 and the other greeting.
			CalendarUtils.addMessageView(
					getApplicationContext(),
					this,
					todayEvent.icon,
					(todayEvent.icon == R.drawable.blackflag) ? R.drawable.blackflag2
							: R.drawable.greenflag2,
					todayEvent.title,
					(todayEvent.icon == R.drawable.blackflag)? "Salaam Alaikum. Day of Mourning.":"Salaam Alaikum. Ya Ali Madad.", "tgTodayEvent", R.layout.sad_msg);
			
		}
		loadDayImage(fromService);
		
		// The no-location panel stays hidden if any earlier call stored
		// LibraryHelper.lastLocation, even when this call found nothing.
		if ((!hasLocation)&&(LibraryHelper.lastLocation==null))
			noLocationLayout.setVisibility(View.VISIBLE);
		else
			noLocationLayout.setVisibility(View.INVISIBLE);
			
		// Started on every checkLocation call, including each onResume, with a single empty-string
		// argument.
		DriveDownloadTask bgt = new DriveDownloadTask(this, 0);
		bgt.execute(new String[] { "" });
	}
	
	public final void closeDrawers() {
		WrappingSlidingDrawer mainDrawer = (WrappingSlidingDrawer) this
				.findViewById(R.id.slidingDrawer1);
		if (mainDrawer.isOpened())
			mainDrawer.animateClose();

		android.widget.SlidingDrawer menuDrawer = (android.widget.SlidingDrawer) this
				.findViewById(R.id.slidingDrawer2);
		if (menuDrawer.isOpened())
			menuDrawer.animateClose();
	}

	
	/**
	 * Computes today's times plus tomorrow's Fajr and picks the first non-sun prayer later than
	 * now. It shows that prayer on the drawer handle, chooses the background by its name,
	 * highlights its row and fills the seven time fields. The handle's text is overwritten step by
	 * step, so what remains is the prayer text, or the last status message when nothing upcoming
	 * is found.
	 */
	public final void updatePrayerTimes() {

		Button handleText = (Button) this.findViewById(R.id.handle);

		if (handleText != null)
			handleText.setText("Getting Prayers ..");

		PrayerCalculator pcal = new PrayerCalculator();
		if (handleText != null)
			handleText.setText("Getting Calculation ..");

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// The preference is stored as a string; a non-numeric value makes parseInt throw, which
		// checkLocation catches and logs.
		int mcalc = Integer.parseInt(prefs.getString("calculationMethods",
				"0"));
		pcal.method = mcalc;
		int[] offsets = { 0, 0, 0, 0, 0, 0, 0 };
		// Copies seven zero offsets, so pcal.offsets must have at least seven slots.
		for (int x = 0; x < 7; x++)
			pcal.offsets[x] = offsets[x];
		if (handleText != null)
			handleText.setText("Getting Calendar ..");
		Calendar mCal = Calendar.getInstance();
		// The month is advanced by one so that the zero-based MONTH field prints as the one-based
		// number the MM/dd/yyyy pattern expects; for example, zero-based month 4, day 15 prints as
		// 5/15.
		mCal.add(Calendar.MONTH, 1);
		ArrayList<String> ptimes;
		if (handleText != null)
			handleText.setText("Getting PrayerTimes ..");
		ptimes = PrayerCalculator.getPrayerTimes(mcalc, 0);

		// Normalizes each time string to the "hh:mm a" form; for example, a parsed "5:07 pm" is
		// rewritten as "05:07 PM". If either parse fails, the original string is kept.
		for (int x = 0; x < ptimes.size(); x++) {
			String dnow = mCal.get(Calendar.MONTH) + "/" + mCal.get(Calendar.DATE) + "/"
					+ mCal.get(Calendar.YEAR) + "  " + ptimes.get(x);
			
			SimpleDateFormat mdfrmt = new SimpleDateFormat("MM/dd/yyyy hh:mm a",Locale.ENGLISH);
			
			Date date = new Date();
			try {
			    date = mdfrmt.parse(dnow);
			} catch (Exception e) {
			}
			
			Calendar c = new GregorianCalendar();
			c.clear();
			c.set(date.getYear(), date.getMonth(), date.getDate(), date.getHours(),date.getMinutes(), date.getSeconds());
			c.setTime(date);
			
			SimpleDateFormat mdfrmt2 = new SimpleDateFormat("MM/dd/yyyy hh:mm a",Locale.ENGLISH);
			// HOUR runs 0–11, so 12:05 PM is written as "0:5 pm", which the lenient parser reads
			// back as the same time. Only the time part of mRes is formatted below, so the date
			// fields in cString do not affect the result.
			String cString = c.get(Calendar.MONTH) + "/" + c.get(Calendar.DATE) + "/"+ c.get(Calendar.YEAR)+" "+ c.get(Calendar.HOUR)+":"+ c.get(Calendar.MINUTE)+ " "+((c.get(Calendar.AM_PM)==0)?"am":"pm");
			Date mRes = null;
			try {
				mRes=mdfrmt2.parse(cString);
			} catch (Exception e) {
				Log.e("ERROR in time", e.getMessage());
			}
			SimpleDateFormat mdfrmr = new SimpleDateFormat ("hh:mm a",Locale.ENGLISH);
			
			String tString = (mRes==null)?null:mdfrmr.format(mRes);
			
			if (tString==null)
				tString=ptimes.get(x);
			ptimes.set(x, tString);
		}
		
		// Pairs each normalized time with the shifted date string, joined by two spaces, for the
		// comparison loop below.
		ArrayList<String> ptimeswdate = new ArrayList<>();
		for (int x = 0; x < ptimes.size(); x++)
			ptimeswdate.add(mCal.get(Calendar.MONTH) + "/" + mCal.get(Calendar.DATE) + "/"
					+ mCal.get(Calendar.YEAR) + "  " + ptimes.get(x));
		if (handleText != null)
			handleText.setText("Getting Next Day ..");
		
		mCal.add(Calendar.DATE, 1);
		if (handleText != null)
			handleText.setText("Getting Next PrayerTimes ...");
		ArrayList<String> mltimes = PrayerCalculator.getPrayerTimes(mcalc, 1);

		// Index 7 holds the next day's Fajr, so after the last prayer of today there is still a
		// later time to find. ptimeswdate uses the date after the DATE increment.
		ptimes.add(mltimes.get(0));
		ptimeswdate.add(mCal.get(Calendar.MONTH) + "/" + mCal.get(Calendar.DATE) + "/"
				+ mCal.get(Calendar.YEAR) + "  " + mltimes.get(0));

		if (handleText != null)
			handleText.setText("Getting PrayerTime Names ..");
		// The names are read by the same index as ptimes, including index 7 when tomorrow's Fajr
		// is the upcoming one.
		ArrayList<String> pnames = pcal.timeNames;

		int ptimeIndex = 0;
		boolean inTime = false;
		// Worked example: at 1:30 PM with Fajr 05:00 AM, Dhuhr 01:15 PM and Asr 04:45 PM, index 0
		// and index 2 are not later than now, and index 3 is, so ptimeIndex becomes 3.
		for (int x = 0; x < ptimes.size(); x++) {
			if ((x == 1) || (x == 4)) // skip sunrise and sunset
				continue;
			if (handleText != null)
				handleText.setText("Getting Upcoming ..");

			debugInfo+="Ptime: "+ptimeswdate.get(x)+"\n";
		
			String dnow = ptimeswdate.get(x);
			SimpleDateFormat mdfrmt = new SimpleDateFormat("MM/dd/yyyy hh:mm a",Locale.ENGLISH);
			Date date = new Date();
			try {
			    date = mdfrmt.parse(dnow);
			} catch (Exception e) {
			}
			
			Calendar c = new GregorianCalendar();
			c.clear();
			c.set(date.getYear(), date.getMonth(), date.getDate(), date.getHours(),date.getMinutes(), date.getSeconds());
			c.setTime(date);
			// The prayer time and the current time (mCl) both go through the same month shift and
			// the same string form before being compared. Seconds are dropped, so the comparison
			// is at minute precision.
			c.add(Calendar.MONTH, 1);
			
			Calendar mCl = Calendar.getInstance();
			mCl.add(Calendar.MONTH, 1);
			
			SimpleDateFormat mdfrmt2 = new SimpleDateFormat("MM/dd/yyyy hh:mm a",Locale.ENGLISH);
			
			try {
				Date dInTime=mdfrmt2.parse(c.get(Calendar.MONTH) + "/" + c.get(Calendar.DATE) + "/"+ c.get(Calendar.YEAR)+" "+ c.get(Calendar.HOUR)+":"+ c.get(Calendar.MINUTE)+ " "+((c.get(Calendar.AM_PM)==0)?"am":"pm"));
				Date dOutTime = mdfrmt2.parse(mCl.get(Calendar.MONTH) + "/" + mCl.get(Calendar.DATE) + "/"+ mCl.get(Calendar.YEAR)+" "+ mCl.get(Calendar.HOUR)+":"+ mCl.get(Calendar.MINUTE)+ " "+((mCl.get(Calendar.AM_PM)==0)?"am":"pm"));
				debugInfo+="inTime: "+c.get(Calendar.MONTH) + "/" + c.get(Calendar.DATE) + "/"+ c.get(Calendar.YEAR)+" "+ c.get(Calendar.HOUR)+":"+ c.get(Calendar.MINUTE)+ " "+((c.get(Calendar.AM_PM)==0)?"am":"pm")+"\n";				
				debugInfo+="outTime: "+mCl.get(Calendar.MONTH) + "/" + mCl.get(Calendar.DATE) + "/"+ mCl.get(Calendar.YEAR)+" "+ mCl.get(Calendar.HOUR)+":"+ mCl.get(Calendar.MINUTE)+ " "+((mCl.get(Calendar.AM_PM)==0)?"am":"pm")+"\n";
				// The comparison is strict: a prayer in the current minute counts as already
				// passed.
				if (dInTime.compareTo(dOutTime)>0) {
					inTime=true;
					debugInfo+="Upcoming: "+dnow;
				}
			
			} catch (Exception e) {
				// A failed parse skips this entry and the loop goes on to the next index.
				Log.e("ERROR in time", e.getMessage());
				debugInfo+="Err: "+e.getMessage();
				inTime=false;
			}
			
			if (inTime) {
				ptimeIndex = x;
				break;
			}
		}

		// Without a match, ptimeIndex stays 0, so Fajr's row is highlighted and the handle and
		// background are left as they were.
		if (inTime) {
			String mText = "time for <font color='#a8fcd2'><big>"
					+ pnames.get(ptimeIndex) + "</big></font> at "
					+ ptimes.get(ptimeIndex);
			if (handleText != null)
				handleText.setText(Html.fromHtml(mText));
			
			if ((handleText!=null)&&(drawerOffset==0)){
				drawerOffset=LibraryHelper.getGridColumnCount(this)+250;
			}
			
			String timeToDisplay = pnames.get(ptimeIndex);

			// The background defaults to morning1; Dhuhr or Asr switch it to noon1, Maghrib or
			// Isha to evening1, and any other name keeps morning1.
			ImageView bg = (ImageView) findViewById(R.id.bgimage);
			bg.setImageResource(R.drawable.morning1);
			if (timeToDisplay.equals("Asr")||timeToDisplay.equals("Dhuhr"))
				bg.setImageResource(R.drawable.noon1);
			if (timeToDisplay.equals("Maghrib")||timeToDisplay.equals("Isha"))
				bg.setImageResource(R.drawable.evening1);
		}

		int[] txtpnames = { R.id.txtfajr, R.id.txtsunrise, R.id.txtzohr,
				R.id.txtasr, R.id.txtsunset, R.id.txtmaghrib, R.id.txtisha };
		int[] txtptimes = { R.id.txtfajrtime, R.id.txtsunrisetime,
				R.id.txtzohrtime, R.id.txtasrtime, R.id.txtsunsettime,
				R.id.txtmaghribtime, R.id.txtishatime };

		if (ptimeIndex == 7)
			ptimeIndex = 0; // coming from tomorrow, get fajr
		// All seven rows are reset to white first, so only the row chosen on this call stays
		// highlighted.
		for (int x = 0; x < 7; x++) {
			((TextView) findViewById(txtpnames[x])).setTextColor(Color
					.parseColor("#FFFFFF"));
			((TextView) findViewById(txtptimes[x])).setTextColor(Color
					.parseColor("#FFFFFF"));
		}
		if (ptimeIndex < 7) {
			((TextView) findViewById(txtpnames[ptimeIndex])).setTextColor(Color
					.parseColor("#f8fa5a"));
			((TextView) findViewById(txtptimes[ptimeIndex])).setTextColor(Color
					.parseColor("#f8fa5a"));
		}

		// The fields show only today's seven times; tomorrow's Fajr appears only in the handle
		// text.
		setTextView(R.id.txtfajrtime, ptimes.get(0));
		setTextView(R.id.txtsunrisetime, ptimes.get(1));
		setTextView(R.id.txtzohrtime, ptimes.get(2));
		setTextView(R.id.txtasrtime, ptimes.get(3));
		setTextView(R.id.txtsunsettime, ptimes.get(4));
		setTextView(R.id.txtmaghribtime, ptimes.get(5));
		setTextView(R.id.txtishatime, ptimes.get(6));

	}

	/**
	 * The view's tag is the prayer name set in initViews; a stored value of "0" shows the off
	 * icon, and anything else shows the on icon.
	 */
	public final void updateAzanToggle(View itemView) {
		if (LibraryHelper.getStringPref(this.getApplicationContext(),
				itemView.getTag().toString()).equals("0")) {
			((ImageView) itemView).setImageResource(R.drawable.azoff);
		} else {
			((ImageView) itemView).setImageResource(R.drawable.azon);
		}
	}

	public final void setTextView(int id, String txt) {
		TextView tv = (TextView) this.findViewById(id);
		tv.setText(txt);

	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Checks the orientation of the screen
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slmain);

		TextView txtnolocation = findViewById(R.id.txtnolocation);
		txtnolocation.setText("Lumora needs precise location permission to display the Namaz times. Click here to Allow.");
		
		txtnolocation.setOnClickListener(new ClickListener(this, 4));
		
		// prominent disclosure while the location permission is not granted
		try {
			boolean hasPermissions = LibraryHelper.hasRequiredPermissions(this);
			getSharedPreferences("PRDISC", 0);
			if (!hasPermissions) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				alertDialog
						.setMessage("This app collects location data to enable Qibla direction, and Azaan feature even when the app is closed or not in use.");
				alertDialog.setCancelable(false);
				alertDialog.setPositiveButton("Ok. I understand.",
						new DialogActionListener(this, 0));
				alertDialog.show();	
			}
		} catch (Exception e) {
			Log.w("ProminentDiscl Error: ", e);
		}

		initViews();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		try {
			// Detaches the view tree from its drawables before the screen goes away; failures are
			// ignored.
			recycleViews(this.findViewById(R.id.topLayout));
		} catch (Exception e) {
		}
		// The service receiver stays registered from onResume until finish or, when the system
		// destroys the screen, until here.
		try {
			unregisterReceiver(serviceReceiver);
		} catch (Exception e) {
		}
		// Only asks the runtime to collect; collection is not guaranteed.
		System.gc();
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Paired with the registration in onResume. The service receiver is left registered until
		// finish or onDestroy.
		unregisterReceiver(downloaderReceiver);
	}
	@Override
	 public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	     switch (requestCode) {
	            // The handler reads grantResults[0] and grantResults[1] once the array is
	            // non-empty, so the request with code 200 must ask for two permissions.
	            case 200: {
		                if (grantResults.length > 0) {
		                        boolean fineLocationAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
		                        boolean networkStateAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED; 
		                        
		                        // Only when both are granted is PRDISC_VIEWED set to 1 and
		                        // initViews rerun. The rerun registers the service receiver,
		                        // schedules the azaan and shows the what's-new dialog, which the
		                        // first call skipped without permissions.
		                        if (fineLocationAccepted  && networkStateAccepted )
		                        {
		        					SharedPreferences mPrefDisc = getSharedPreferences("PRDISC", 0);
		        					SharedPreferences.Editor editor = mPrefDisc.edit();
		        					editor.putInt("PRDISC_VIEWED", 1);
		        					editor.commit();
		                        	this.initViews();
		                        	
		                        }else{
		 
		        					SharedPreferences mPrefDisc = getSharedPreferences("PRDISC", 0);
		        					SharedPreferences.Editor editor = mPrefDisc.edit();
		        					editor.putInt("PRDISC_VIEWED", 0);
		        					editor.commit();
		                        	        }
		                }
		            }
	        break;
	        }
	 }
	
	/**
	 * Rebuilds shared settings and wires every view; it runs from onCreate and again after
	 * permissions are granted, so each step here has to tolerate running twice.
	 */
	public final void initViews(){
		LibraryHelper.baseUrl = getResources().getString(R.string.iurl);

		// per prayer time adjustments from the preferences
		LibraryHelper.prayerAdjustments = new HashMap<>();
		LibraryHelper.prayerAdjustments.put("Fajr", Integer.parseInt(PreferenceManager
				.getDefaultSharedPreferences(this).getString("fajradj", "0")));
		LibraryHelper.prayerAdjustments.put("Sunrise", 0);
		LibraryHelper.prayerAdjustments.put("Dhuhr", Integer.parseInt(PreferenceManager
				.getDefaultSharedPreferences(this).getString("zohradj", "0")));
		LibraryHelper.prayerAdjustments.put("Asr", Integer.parseInt(PreferenceManager
				.getDefaultSharedPreferences(this).getString("asradj", "0")));
		LibraryHelper.prayerAdjustments.put("Sunset", 0);
		LibraryHelper.prayerAdjustments.put("Maghrib", Integer.parseInt(PreferenceManager
				.getDefaultSharedPreferences(this).getString("maghribadj", "0")));
		LibraryHelper.prayerAdjustments.put("Isha", Integer.parseInt(PreferenceManager
				.getDefaultSharedPreferences(this).getString("ishaadj", "0")));
		LibraryHelper.prayerAdjustments.put("Next Fajr", Integer.parseInt(PreferenceManager
				.getDefaultSharedPreferences(this).getString("fajradj", "0")));

		noLocationLayout = (LinearLayout) findViewById(R.id.lnolocation);
		// Hidden here; checkLocation decides later whether to show it.
		noLocationLayout.setVisibility(View.INVISIBLE);

		if (LibraryHelper.hasRequiredPermissions(this)) {
			// check if this is the first time displaying this layout
			// after installation of update
			try {
				int versionCode = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionCode;
				SharedPreferences mPref = getSharedPreferences("WHATSNEW", 0);
				// Shown once per installed version: a stored code of 41 with version 42 installed
				// saves 42, shows the dialog and reloads the book catalog; the next launch skips
				// it.
				if (mPref.getInt("WHATSNEW_VIEWED", 0) < versionCode) {
					SharedPreferences.Editor editor = mPref.edit();
					editor.putInt("WHATSNEW_VIEWED", versionCode);
					editor.commit();

					LayoutInflater li = LayoutInflater.from(this);
					View promptsView = li.inflate(R.layout.changelog_view, null);
					AlertDialog alertDialog = new AlertDialog.Builder(this)
							.setTitle("What's New")
							.setIcon(android.R.drawable.ic_menu_info_details)
							.setView(promptsView)
							.setNegativeButton("Close",
									new DialogCancelListener(1))
							.show();
				
					new BooksDatabase(this).reloadCatalog();
					
				}
			} catch (Exception e) {
				Log.w("Versioncode Error: ", e);
			}

			// register the broadcast receiver once the app has the required
			// permission
			try {
				// An IllegalArgumentException during registration is ignored and does not stop the
				// azaan scheduling below.
				registerReceiver(this.serviceReceiver, new IntentFilter("SERVICE_RESULT"),RECEIVER_NOT_EXPORTED);
			} catch (IllegalArgumentException e) {

			}
			AzaanScheduler.scheduleNextAzaan(this);
		}

		OptionItem dEvent = CalendarUtils.getDateEventInfo(this);
		String islaminadate = dEvent.title;

		ImageView bg = (ImageView) findViewById(R.id.bgimageBack);

		// Index 0 is a placeholder, so the preference must be between 0 and 8. Values 0 and 6
		// leave the image set by the layout.
		int[] bgdrawables = { 0, R.drawable.rozarasool, R.drawable.rozabg1,
				R.drawable.rozabg3, R.drawable.rozabg8, R.drawable.rozabg11,
				R.drawable.rozabibi, R.drawable.rozabg4, R.drawable.rozabh };
		int bgimgpref = Integer.parseInt(PreferenceManager
				.getDefaultSharedPreferences(this).getString("slBgImage", "0"));
		if ((bgimgpref != 0) && (bgimgpref != 6))
			((ImageView) findViewById(R.id.bgimageBack))
					.setImageResource(bgdrawables[bgimgpref]);

		// These checks run after the preference, so the month images override the chosen one; if
		// both words appear, the Safar image wins because it is set last.
		if (islaminadate.toLowerCase(Locale.US).contains("muharram")) {
			bg.setImageResource(R.drawable.mohbg);
		}
		if (islaminadate.toLowerCase(Locale.US).contains("safar")) {
			bg.setImageResource(R.drawable.safbg);
		}

		TextView tview = (TextView) findViewById(R.id.txtcity);
		String cityName = PreferenceManager.getDefaultSharedPreferences(this)
				.getString("CurrentCity", "");
		tview.setText(Html.fromHtml("<font color='#a8fcd2'><big>"
				+ (cityName == null ? "" : cityName) + "</big></font><br/>"
				+ islaminadate));

		secondDrawer = (android.widget.SlidingDrawer) this
				.findViewById(R.id.slidingDrawer2);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		params.setMargins(LibraryHelper.getDisplayWidth(this
				.getApplicationContext()) / 2, 0, 0, 0);
		secondDrawer.setLayoutParams(params);
		WrappingSlidingDrawer mainDrawer = (WrappingSlidingDrawer) this
				.findViewById(R.id.slidingDrawer1);
		// Kept invisible until checkLocation has a location and slides it in.
		mainDrawer.setVisibility(View.INVISIBLE);
		
		ImageView topMenu = (ImageView) this.findViewById(R.id.topmenu);
		topMenu.setOnTouchListener(new MenuTouchListener(this, 0));

		// The Qibla image and the logo are tagged "click_intercepted" and get their own touch
		// listener codes, 1 and 2.
		ImageView colorView = (ImageView)this.findViewById(R.id.qibla20);
		colorView.setTag("click_intercepted");		
		colorView.setOnTouchListener(new MenuTouchListener(this, 1));
		
		ImageView logoView = (ImageView)this.findViewById(R.id.ylogo);
		logoView.setTag("click_intercepted");
		logoView.setOnTouchListener(new MenuTouchListener(this, 2));

		colorView.setOnClickListener(new NoOpClickListener(0));
		
		backgroundImage = (ImageView) this.findViewById(R.id.bgimage);
		backgroundImage.setOnClickListener(new ClickListener(this, 0));

		mainDrawer.setOnDrawerOpenListener(new DrawerOpenAnimator(this));
		mainDrawer.setOnDrawerCloseListener(new DrawerCloseAnimator(this));

		topLayout = (RelativeLayout) this.findViewById(R.id.topLayout);
		topLayout.setOnClickListener(new ClickListener(this, 1));
		LinearLayout todayMsg = (LinearLayout) this
				.findViewById(R.id.msgHolder);
		todayMsg.setOnClickListener(new ClickListener(this, 2));

		ImageView patti = (ImageView)this.findViewById(R.id.patti);
		patti.setBackgroundColor(Color.parseColor("#ba1823"));
		
		

		ListView menuList = (ListView) this.findViewById(R.id.mainMenuList);

		// initialize context menu
		
		
		Context appContext=this
				.getApplicationContext();
		
		MenuLayout contextMenu = new MenuLayout();
		contextMenu.layoutId = R.layout.menu;
		contextMenu.context = appContext;
		// 27 entries, in this order, back the menu list, and clicks are handled by
		// ListItemClickListener with code 2.
		ArrayList<OptionItem> mItems = new ArrayList<>();
		
		mItems.add(new OptionItem(R.drawable.mahlb,"Ahlulbayt (as)","Details, sayings, stories and more",""));
		mItems.add(new OptionItem(R.drawable.mdua,"Duas","Library of Duas",""));
		mItems.add(new OptionItem(R.drawable.ziy,"Ziyarat","Library of Ziyarat",""));
		mItems.add(new OptionItem(R.drawable.mamaal,"Namaz and Amaal","Namaz, Amaal and related topics",""));
		mItems.add(new OptionItem(R.drawable.mbooks,"Books","Library of Islamic Books",""));
		mItems.add(new OptionItem(R.drawable.mfact,"Facts and Events","Important Islamic Facts and Events",""));
		mItems.add(new OptionItem(R.drawable.mfav,"My Favorites","Your favorite content",""));
		mItems.add(new OptionItem(R.drawable.dot,"Reciting","",""));
		mItems.add(new OptionItem(R.drawable.mpoetry,"Poetry","Collection of Poetries on Ahlulbayt",""));
		mItems.add(new OptionItem(R.drawable.mnauhe,"Nauhas","Collection of Nauha lyrics",""));
		mItems.add(new OptionItem(R.drawable.mmanqabat,"Manqabat","Collection of Manqabat lyrics",""));
		mItems.add(new OptionItem(R.drawable.mbayaz,"My Bayaz","Your book of Nauhe and Manqabat",""));		
		mItems.add(new OptionItem(R.drawable.dot,"Tools","",""));
		mItems.add(new OptionItem(R.drawable.mcalendar,"Calendar","Calendar for Wiladat, Shahadat and all important Islamic dates",""));
		mItems.add(new OptionItem(R.drawable.qibla40,"Compass","Directions to Qibla and Rauzas",""));
		mItems.add(new OptionItem(R.drawable.mtasbih,"Tasbih","Tasbih counter with real tasbih experience",""));
		mItems.add(new OptionItem(R.drawable.dot,"Media","",""));
		mItems.add(new OptionItem(R.drawable.mgallery,"Gallery","Image gallery",""));
		mItems.add(new OptionItem(R.drawable.maudio,"Audio","Audio Library of Duas, Majalis, Nauha, Manqabat and more ..",""));
		mItems.add(new OptionItem(R.drawable.mvideos,"Videos","Library of Islamic videos",""));
		mItems.add(new OptionItem(R.drawable.dot,"Media","",""));
		mItems.add(new OptionItem(R.drawable.mnews,"News","Lumora News updates",""));
		mItems.add(new OptionItem(R.drawable.mshortcut,"App Shortcuts","Create shortcuts to your favorite Lumora sections for quick access",""));
		mItems.add(new OptionItem(R.drawable.mfb,"Join Us","Join Lumora on Facebook",""));
		mItems.add(new OptionItem(R.drawable.mpref,"Preferences","Preferences and app settings",""));
		mItems.add(new OptionItem(R.drawable.play,"More Apps","More apps by us",""));
		mItems.add(new OptionItem(R.drawable.icon,"About Us","",""));
		
		MenuListAdapter gridAdapter = new MenuListAdapter(contextMenu,
				appContext, mItems);
		menuList.setAdapter(gridAdapter);
		menuList.setDivider(null);
		menuList.setDividerHeight(0);
		menuList.setCacheColorHint(0);
		menuList.setOnItemClickListener(new ListItemClickListener(this, 2));
		// A ScreenRunnable with code 7 runs 60 ms after the list is set up.
		menuList.postDelayed(new androidx.activity.ScreenRunnable(this, 7), 60);

		findViewById(R.id.imgFajrAz).setOnClickListener(imageClickListener);
		findViewById(R.id.imgZohrAz).setOnClickListener(imageClickListener);
		findViewById(R.id.imgAsrAz).setOnClickListener(imageClickListener);
		findViewById(R.id.imgMaghribAz).setOnClickListener(imageClickListener);
		findViewById(R.id.imgIshaAz).setOnClickListener(imageClickListener);

		// Tags must be set before updateAzanToggle below, which reads each tag as the preference
		// key.
		findViewById(R.id.imgFajrAz).setTag("Fajr");
		findViewById(R.id.imgZohrAz).setTag("Dhuhr");
		findViewById(R.id.imgAsrAz).setTag("Asr");
		findViewById(R.id.imgMaghribAz).setTag("Maghrib");
		findViewById(R.id.imgIshaAz).setTag("Isha");

		updateAzanToggle(findViewById(R.id.imgFajrAz));
		updateAzanToggle(findViewById(R.id.imgZohrAz));
		updateAzanToggle(findViewById(R.id.imgAsrAz));
		updateAzanToggle(findViewById(R.id.imgMaghribAz));
		updateAzanToggle(findViewById(R.id.imgIshaAz));
		

        // Broadcasts an update to every placed instance of both widget providers, so home-screen
        // widgets refresh whenever the views are initialized.
        Intent intent = new Intent(appContext, MyWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        int[] ids = AppWidgetManager.getInstance(appContext).getAppWidgetIds(new ComponentName(appContext, MyWidgetProvider.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);

        appContext.sendBroadcast(intent);

        
        Intent intent2 = new Intent(appContext, MyNamazWidgetProvider.class);
        intent2.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        int[] ids2 = AppWidgetManager.getInstance(appContext).getAppWidgetIds(new ComponentName(appContext, MyNamazWidgetProvider.class));
        intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids2);

        appContext.sendBroadcast(intent2);
        
	}

	/**
	 * Field initializers run at construction, before onCreate, so this listener already exists
	 * when initViews attaches it, even though it is declared below that method.
	 */
	public final ClickListener imageClickListener = new ClickListener(this, 3);
	
	@Override
	public final void onResume() {
		super.onResume();	
		// Both registrations share one try block, so if the first throws IllegalArgumentException,
		// the second is skipped.
		try{
			registerReceiver(this.downloaderReceiver, new IntentFilter("DOWNLOADER_RESULT"),RECEIVER_NOT_EXPORTED);
			registerReceiver(this.serviceReceiver, new IntentFilter("SERVICE_RESULT"),RECEIVER_NOT_EXPORTED);
		}catch(IllegalArgumentException e){
			
		}

		// Passing false means a resume never forces a new location request or starts the image
		// downloader.
		checkLocation(false);

	}

}
