/*
 * Runs on the IntentService worker thread. It builds the day stamp and image key, saves the
 * message text, copies the image, and broadcasts the key even when the image copy fails.
 */
package iLog.SL.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import app.calendar.CalendarUtils;
import app.helpers.LibraryHelper;
import app.helpers.OptionItem;
import iLog.SL.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Fetches the day's message (MMddyyyy.txt) and image (named as SLMain.loadDayImage looks it up) into
 * files/slsources/graphics/daygraphic, then broadcasts DOWNLOADER_RESULT.
 */
public class SLDownloaderService extends IntentService {

	public SLDownloaderService() {
		super("SLDownloaderService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String url = getString(R.string.iurlcover) + "/daygraphic/";
		// The stamp is month, day, then four-digit year, with English digits.
		String day = new SimpleDateFormat("MMddyyyy", Locale.ENGLISH).format(new Date());
		OptionItem event = CalendarUtils.getTodayEvent(getApplicationContext());
		// The key is today's event extra, or the upcoming event's description when today has none,
		// with spaces removed: "Eid al Fitr" becomes "EidalFitr".
		String key = (event != null ? event.extra : CalendarUtils.getUpcomingEvent(getApplicationContext()).description).replace(" ", "");
		File dir = new File(getFilesDir(), "slsources/graphics/daygraphic");
		dir.mkdirs();
		LibraryHelper.saveTextFile(this, "/slsources/graphics/daygraphic/" + day + ".txt", LibraryHelper.downloadText(url + day + ".txt"));
		try (InputStream in = new URL(url + key + ".png").openStream()) {
			// The image is saved under the key alone, without ".png", replacing any older copy.
			Files.copy(in, new File(dir, key).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception e) {
			Log.e("SLDownloaderService", "day image: " + e);
		}
		sendBroadcast(new Intent("DOWNLOADER_RESULT").putExtra("key", key));
	}
}
