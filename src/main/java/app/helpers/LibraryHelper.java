/*
 * Static helpers for the app's files area, where content lives under slsources: downloaded gallery
 * and cover images, assets copied into books/0, saved book text under mybayaz, and daily logs.
 * loadCoverImage downloads into that tree when a network is up and then decodes through
 * decodeSampledBitmap at a third of the screen width. On a download error it falls back to
 * loadDefaultCover, which first copies a bundled asset with copyAssetToFiles. baseUrl stays empty
 * until initialize runs. Other helpers cover preferences, pinned shortcuts, fonts, zip extraction,
 * feed lookup and display sizes.
 */
package app.helpers;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Icon;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.BooksDatabase;

import androidx.core.content.PermissionChecker;

import app.feed.EntryList;
import app.feed.FeedEntry;
import iLog.SL.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class LibraryHelper {
	public static LocationTracker locationTracker;
	public static Location lastLocation;

	public static HashMap prayerAdjustments;
	public static String baseUrl = "";

	/** Sets the content base URL, for a screen opened without SLMain (a pinned shortcut). */
	public static void initialize(Context context) {
		baseUrl = context.getResources().getString(R.string.iurl);
	}

	/**
	 * Returns the image cached at slsources/gallery/fn. url is downloaded only when that file is
	 * missing, so an existing file is never refreshed. The copy moves one byte per read call
	 * through the buffered stream. The bitmap is decoded at full size, and BitmapFactory gives
	 * null when the file can't be decoded.
	 */
	public static Bitmap loadGalleryImage(Context context, String url, final String fn) {
		Bitmap bitmap = null;
		File sourcesDir = new File(context.getFilesDir(), "");
		if (!(new File(sourcesDir.getAbsolutePath() + "/slsources/gallery/")).exists()) {
			(new File(sourcesDir.getAbsolutePath() + "/slsources/gallery/")).mkdirs();
		}
		// On a download failure the partly written file is deleted and the method returns null.
		if (!(new File(sourcesDir.getAbsolutePath()+"/slsources/gallery/"+fn)).exists()) {
			try {
				URL _url = new URL(url);
				File file = new File((new File(sourcesDir, "/slsources/gallery/")),fn);
				URLConnection ucon = _url.openConnection();
				InputStream inputStream = ucon.getInputStream();
				BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
				FileOutputStream outputStream = new FileOutputStream(file);
				int current = 0;
				while ((current = bufferedInputStream.read()) != -1) {
					outputStream.write((byte) current);
				}
				outputStream.flush();
				outputStream.close();
				bufferedInputStream.close();
			} catch (IOException e) {
				Log.e("DownloadManager", "Error: " + e);
				new File(sourcesDir.getAbsolutePath()+"/slsources/gallery/"+fn).delete();
				return null;
			}
		}
		bitmap = BitmapFactory.decodeFile(sourcesDir.getAbsolutePath()+"/slsources/gallery/"+fn);
		return bitmap;
	}
	/**
	 * Returns the cover cached in folder bl under slsources/graphics when bt is "graphics", or
	 * under slsources/books for any other bt. A null bl returns the default cover at once, and an
	 * IOException during the download does the same.
	 */
	public static Bitmap loadCoverImage(String url, String bt, String bl, Context context, boolean refresh){
      	if (!bt.equals("graphics")) bt = "books";
		Bitmap bitmap = null;
		if (bl == null) return LibraryHelper.loadDefaultCover(context,"");
		try {
			File sourcesDir = new File(context.getFilesDir(), "");
			File sourcesBookDir = new File(sourcesDir.getAbsolutePath() + "/slsources/"+bt+"/" + bl);
			if (!sourcesBookDir.exists()) {
				sourcesBookDir.mkdirs();
			}
			String _fileName = "cover.png";
			// For Drive links the name is everything after the "&" of the last "&id=", e.g.
			// "...&id=abc" gives "id=abc". Otherwise the last path segment has its extension cut,
			// so "x/cover.jpg" gives "cover"; a segment with no dot is kept whole.
			if(url.contains("drive.google")){
				_fileName=url.substring(url.lastIndexOf("&id=")+1);
			}else{
				_fileName = url.substring(url.lastIndexOf("/") + 1);
				_fileName = _fileName.substring(0, _fileName.contains(".") ? _fileName.lastIndexOf(".") : _fileName.length());
			}
			// trying to read image file
			File file = new File(sourcesDir.getAbsolutePath() + "/slsources/"+bt+"/" + bl+"/"+_fileName);
			// With refresh false and a network up, the cached file is deleted so the next step
			// downloads it again. With refresh true, or when offline, an existing file is reused.
			// Offline with no cached file, nothing is fetched and the decode below reads a missing
			// path.
			if(!refresh&&file.exists()&& LibraryHelper.isNetworkAvailable(context)){
				file.delete();
			}
			if(!file.exists()&&LibraryHelper.isNetworkAvailable(context)){
				URL _url = new URL(url);
				file = new File(sourcesBookDir, _fileName);
				URLConnection ucon = _url.openConnection();
				InputStream is = ucon.getInputStream();
				// The buffered stream and the copy loop use the same 23552-byte chunk size. The copy
				// goes to a ".part" file, renamed once complete, so a broken download is not cached.
				BufferedInputStream bis = new BufferedInputStream(is, 23552);
				FileOutputStream fos = new FileOutputStream(file.getPath() + ".part");
				int current = 0;
				byte[] data = new byte[23552];
				while ((current = bis.read(data, 0, data.length)) != -1) {
					fos.write(data,0,current);
				}
				fos.close();
				bis.close();
				new File(file.getPath() + ".part").renameTo(file);
			}
			Display display = ((WindowManager) context.getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay();
			Point size = new Point();
			size.x = display.getWidth();
			size.y = display.getHeight();
			// The cover is requested square at a third of the display width, e.g. 1080 pixels wide
			// gives 360 by 360.
			int targetSize = size.x/3;
			bitmap = decodeSampledBitmap(targetSize, targetSize, sourcesDir.getAbsolutePath() + "/slsources/"+bt+"/" + bl+"/"+_fileName);
		}
		catch (IOException e) {
			Log.e("Cover Download Error", e.getMessage());
			return LibraryHelper.loadDefaultCover(context, "");
		}
		return bitmap;
	}
	/**
	 * Pins a home screen shortcut that starts resultIntent, the menu row's own intent, for library
	 * rl with icon resource l. The shortcut id is "sl-pinned-shortcut" plus rl with its spaces
	 * removed, so pinning the same library again reuses that id.
	 */
	public static void pinShortcut(Context context,String rl, Intent resultIntent, int l){
		// NEW_TASK lets the intent start from outside an activity, such as the launcher, and
		// CLEAR_TOP drops any activities above an existing instance of the target.
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		final ShortcutManager shortcutManager=(ShortcutManager) context.getSystemService(ShortcutManager.class);
		// On a launcher that can't pin shortcuts, the method does nothing.
		if (shortcutManager.isRequestPinShortcutSupported()) {
			String id1 = "sl-pinned-shortcut", id2=rl.replaceAll(" ", ""), id = id1+id2;
			resultIntent.setAction(Intent.ACTION_MAIN);
			Icon icon = Icon
					.createWithResource(context, l);
			final ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(
					context, id).setIcon(icon).setIntent(resultIntent).setShortLabel(rl).build();
			// The launcher fires this broadcast, carrying the result intent from
			// createShortcutResultIntent, once the shortcut is pinned. FLAG_IMMUTABLE keeps that
			// intent's contents fixed.
			PendingIntent pinnedShortcutCallbackIntent = PendingIntent
					.getBroadcast(
							context,
							0,
							shortcutManager
									.createShortcutResultIntent(shortcutInfo),
							PendingIntent.FLAG_IMMUTABLE);
			shortcutManager.requestPinShortcut(
					shortcutInfo,
					pinnedShortcutCallbackIntent.getIntentSender());
		}
	}
	/**
	 * Adds one line, "timestamp::msg", to slsources/log/yyyyMMdd.log for the current day. It does
	 * this only when the "slEnableLog" preference is true, which it is not by default. The
	 * timestamp uses the default locale with the pattern yyyy_MM_dd_HH_mm_ss.
	 */
	public static void appendLog(Context context, String msg) {
		boolean logging = false;
		logging = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("slEnableLog", false);
		if (logging) {
			Calendar cal = Calendar.getInstance();
			// Calendar.MONTH is zero-based, so one is added to it in the "M/d/yyyy" string. Parsing
			// that string and formatting it as "yyyyMMdd" names the file, e.g. 2/5/2024 gives
			// "20240205".
			String frmTm=new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault()).format(new Date());
			String fileName = (cal.get(Calendar.MONTH) + 1) + "/"
					+ cal.get(Calendar.DAY_OF_MONTH) + "/" + cal.get(Calendar.YEAR);
			try {
				SimpleDateFormat curFormater = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
				Date dateObj = curFormater.parse(fileName);
				SimpleDateFormat postFormater = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);

				fileName = postFormater.format(dateObj);
			} catch (ParseException e) {
			}
			File sourcesDir = new File(context.getFilesDir(), "");
			if (!(new File(sourcesDir.getAbsolutePath() + "/slsources/log/"))
					.exists()) {
				(new File(sourcesDir.getAbsolutePath() + "/slsources/log/"))
						.mkdirs();
			}
			File file = new File(sourcesDir.getAbsolutePath()
					+ "/slsources/log/" + fileName + ".log");

			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				// FileWriter in append mode keeps the day's earlier lines, and the writer is
				// opened and closed again for each message.
				BufferedWriter bwriter = new BufferedWriter(new FileWriter(file,
						true));
				bwriter.append(frmTm + "::" + msg);
				bwriter.newLine();
				bwriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * True only when both the fine location and network state permissions are granted.
	 * PermissionChecker also reports an app-op denial as not granted.
	 */
	public static boolean hasRequiredPermissions(Context con) {
		int fineloc = PermissionChecker.checkSelfPermission(con, Manifest.permission.ACCESS_FINE_LOCATION), netState = PermissionChecker.checkSelfPermission(con, Manifest.permission.ACCESS_NETWORK_STATE);
		return (fineloc == PackageManager.PERMISSION_GRANTED
				&&
				netState == PackageManager.PERMISSION_GRANTED);
	}

	/**
	 * Walks v's children recursively. Each TextView gets the bundled RobotoCondensed-Regular
	 * typeface, plus a one-pixel black shadow when isLabel is set. Other leaf views get the font
	 * only when all is set, through a public setTypeface(Typeface) found by reflection; a view
	 * without that method throws, and the view is skipped silently. The typeface is loaded from
	 * assets again at each level.
	 */
	public static void applyRobotoFont(Context con, ViewGroup v, boolean all, boolean isLabel) {
		if (v != null) {
			int cnt = v.getChildCount();
			Typeface typeFace1 = Typeface.createFromAsset(con.getAssets(),
					"RobotoCondensed-Regular.ttf");
			for (int i = 0; i < cnt; i++) {
				View v1 = v.getChildAt(i);
				if (v1 instanceof TextView) {
					((TextView) v1).setTypeface(typeFace1);
					if(isLabel){
						((TextView) v1).setShadowLayer(1, 1, 1, Color.BLACK);
					}
				} else if (v1 instanceof ViewGroup)
					applyRobotoFont(con, (ViewGroup) v1, all, isLabel);
				else
				if (all) {
					try {
						Class params[] = new Class[1];
						params[0] = Typeface.class;
						Method method = v1.getClass().getMethod(
								"setTypeface", params);
						method.invoke(v1, typeFace1);
					} catch (Exception e) {

					}
				}
			}
		}
	}

	/**
	 * Copies asset f into slsources/books/0 under its name minus the last extension, so
	 * "CoverImage.png" becomes "CoverImage". A target that already exists is left as it is and
	 * counts as success. An asset that can't be opened, or a failed copy, is logged and returns
	 * false.
	 */
	public static boolean copyAssetToFiles(Context dirFile, String f) {
		AssetManager assetManager = dirFile.getAssets();
		InputStream in = null;
		OutputStream out = null;
		File outFile = null;
		File filesDir = new File(dirFile.getFilesDir(), "");
		try {
			in = assetManager.open(f);
			File sourcesDir = new File(filesDir.getAbsolutePath() + "/slsources/books/0");
			if (!sourcesDir.exists()) {
				sourcesDir.mkdirs();
			}
			// f must contain a dot: without one, substring(0, -1) throws
			// StringIndexOutOfBoundsException, which the IOException handler does not catch.
			String _fn = f.substring(0, f.lastIndexOf("."));
			outFile = new File(filesDir.getAbsolutePath() + "/slsources/books/0/" + _fn);
			if (outFile.exists()) {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
				return true;
			} else {
				out = new FileOutputStream(outFile);
				byte[] buffer = new byte[1024];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			}
		} catch (IOException e) {
			Log.e("SlLib copyFromAsset", "Failed to copy asset file: " + f + ":" + e.getMessage());
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		return true;
	}
	/**
	 * Decodes path in two passes. The first reads only the image's size, and the second decodes it
	 * shrunk by a sample factor close to the requested size. A missing or undecodable file reports
	 * no size, and the second pass returns null.
	 */
	public static Bitmap decodeSampledBitmap(int reqWidth, int reqHeight, String path) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		// Calculate inSampleSize

		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// The factor comes from the shorter side, rounded. For example, 1200x900 with 360x360
		// requested gives round(900/360) = round(2.5) = 3. BitmapFactory rounds a factor down to a
		// power of two, so 3 acts as 2, and values below 1 act as 1.
		if (height > reqHeight || width > reqWidth) {
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Sums the lengths of all files below dir, going into subfolders; a missing dir gives 0.
	 */
	public static long directorySize(File dir) {
		long length = 0;
		if (dir.exists()) {
			File[] files = dir.listFiles();
			for (int i = 0; i < files.length; i++) {
				length += files[i].isDirectory() ? directorySize(files[i]) : files[i].length();
			}
		}
		return length;
	}

	/**
	 * The default is "0" for the keys "Asr" and "Isha" and "1" for any other key.
	 */
	public static String getStringPref(Context context, String PrefName) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(PrefName, (PrefName.equals("Asr")||PrefName.equals("Isha")?"0":"1"));
	}
	/**
	 * Deletes f and everything below it depth-first, so each directory is empty by the time its
	 * own delete runs. A directory named mybayaz is left whole, and anything named slsources is
	 * emptied but never deleted. A parent still holding mybayaz stays too, because File.delete
	 * does not remove a non-empty directory.
	 */
	public static void clearDirectory(File f) {
		if (f.isDirectory()) {
			if(f.getName().equals("mybayaz"))return;
			File[] files = f.listFiles();
			for (File file : files) {
				clearDirectory(file);
			}
		}
		if(f.getName().equals("slsources"))return;
		f.delete();
	}
	/**
	 * Clears destination, then extracts every entry of zip below it, creating parent folders as
	 * needed. Files written before a failing entry remain on disk.
	 */
	public static void unzipTo(File zip, File destination) throws IOException {
		LibraryHelper.clearDirectory(destination);
		final String destinationPath = destination.getCanonicalPath();
		final InputStream in = new BufferedInputStream(new FileInputStream(zip));
		try {
			ZipInputStream zin = new ZipInputStream(in);
			try {
				byte[] b = new byte[8192];
				for (ZipEntry ze = null; (ze = zin.getNextEntry()) != null; ) {
					File pathFile = new File(destination, ze.getName());
					String entryPath = pathFile.getCanonicalPath();
					// Canonical paths resolve ".." and links, so an entry like "../x" fails here.
					// Adding the separator keeps a sibling such as "/a/dest2" from passing as a
					// match for "/a/dest".
					if (!entryPath.equals(destinationPath) && !entryPath.startsWith(destinationPath + File.separator)) {
						throw new IOException("Entry is outside of the target directory: " + ze.getName());
					}
					File pathDir = ze.isDirectory() ? pathFile : pathFile.getParentFile();
					if (!pathDir.isDirectory() && !pathDir.mkdirs()) {
						throw new FileNotFoundException("Failed to ensure directory: " + pathDir.getAbsolutePath());
					}
					if (ze.isDirectory()) continue;
					FileOutputStream fout = new FileOutputStream(pathFile);
					try {
						for (int n; (n = zin.read(b)) != -1; ) {
							fout.write(b, 0, n);
						}
					} finally {
						fout.close();
					}
				}
			} finally {
				zin.close();
			}
		} finally {
			in.close();
		}
	}
	/**
	 * Returns the file's lines, each followed by the platform line separator, so any non-empty
	 * result ends with one. A read error returns whatever was read before it, which is empty for a
	 * missing file.
	 */
	public static String readFileText(File src) {
		BufferedReader reader = null;
		StringBuilder text = new StringBuilder();

		try {
			reader = new BufferedReader(new FileReader(src));
			String line;

			try {
				while ((line = reader.readLine()) != null) {
					text.append(line);
					text.append(System.getProperty("line.separator"));
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {

		}

		return text.toString();

	}

	public static void logDstSavings() {
		GregorianCalendar cal = new GregorianCalendar();

		if (cal.getTimeZone().inDaylightTime(cal.getTime())) {
			cal = new GregorianCalendar();
			long offSet = cal.getTimeZone().getDSTSavings();
		}
	}

	/**
	 * widthPixels comes from the resources' metrics and scaledDensity from the default display's
	 * metrics, and the final cast truncates toward zero.
	 */
	public static int getGridColumnCount(Activity activity) {

		DisplayMetrics outMetrics = new DisplayMetrics();

		WindowManager winManager = activity.getWindowManager();
		Display display = winManager.getDefaultDisplay();
		display.getMetrics(outMetrics);

		// The column count is the width divided by 32 and then by scaledDensity, e.g. 1080 / 32 /
		// 3.0 gives 11.
		float columns = activity.getResources().getDisplayMetrics().widthPixels;
		float scaledDensity = outMetrics.scaledDensity;
		columns = columns / 32;
		columns = columns / scaledDensity;
		return (int) columns;

	}

	/**
	 * Copies the asset "Cover" + dt + ".png" into slsources/books/0, with "CoverImage.png" used
	 * when dt is empty, then decodes the copy, which has no extension. Returns null when the copy
	 * fails.
	 */
	public static Bitmap loadDefaultCover(Context context, String dt) {
		Bitmap bitmap = null;
		dt = "Cover"+(dt.isEmpty ()?"Image":dt);
		if(!LibraryHelper.copyAssetToFiles(context, dt+".png"))return null;
		Resources r = context.getResources();
		float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, r.getDisplayMetrics());
		Display display = ((WindowManager) context.getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		size.x = display.getWidth();
		size.y = display.getHeight();
		// Each side is one third of the width left after four 12dp gaps. For example, at density
		// 3, 12dp is 36px, so a 1080-pixel width gives (1080 - 144) / 3 = 312.
		int twelveThPixel = (int)(((size.x - 4*padding)/3));
		bitmap = LibraryHelper.decodeSampledBitmap(twelveThPixel, twelveThPixel, context.getFilesDir().getAbsolutePath() + "/slsources/books/0/" + dt);
		return bitmap;
	}

	/**
	 * Reads the "entry" list from feedSE with FeedReader and returns the content of the last entry
	 * whose path ends with qry. Every entry is checked and a later match overwrites an earlier
	 * one; with no match the result is an empty string.
	 */
	public static String findEntryValue(String feedSE,String qry){
		androidx.appcompat.widget.FeedReader parser = new androidx.appcompat.widget.FeedReader();
		EntryList entries = parser.read(feedSE, "entry");
		FeedEntry fEntry=null;
		String entryValue="";
		for (int x=0;x < entries.count; x++) {
			fEntry = entries.get(x);
			if(fEntry.path.endsWith(qry)){
				entryValue=fEntry.content;
			}
		}
		return entryValue;
	}
	/**
	 * Rebuilds a location from the "latt" and "longt" preferences, which hold the long bits of
	 * doubles. Missing keys give bits 0, which decode to 0.0, and a point at exactly 0,0 counts as
	 * no saved location, returning null.
	 */
	public static Location loadSavedLocation(Context s) {
		Location location = new Location("");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(s);
		double latitude = Double.longBitsToDouble(prefs.getLong("latt", 0));
		double longitude = Double.longBitsToDouble(prefs.getLong("longt", 0));
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		if (latitude == 0 && longitude == 0) {
			location = null;
		}
		return location;
	}
	/**
	 * Height in pixels of the default display; the Point is filled but only y is returned.
	 */
	public static int getDisplayHeight(Context context){
		Display display = ((WindowManager) context.getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		size.x = display.getWidth();
		size.y = display.getHeight();
		return size.y;
	}
	public static int getDisplayWidth(Context context){
		Display display = ((WindowManager) context.getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		size.x = display.getWidth();
		size.y = display.getHeight();
		return size.x;
	}
	public static int getBookmarkPosition(Context context,int page,String bookName){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The bookmark key names the book and the page. The default is 0.
		return prefs.getInt("BK_"+bookName+"_"+page, 0);
	}

	/**
	 * True when an active network exists and reports itself available, which is not the same as
	 * confirmed internet access. Reading it needs the ACCESS_NETWORK_STATE permission.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
	}

	/**
	 * Reads the whole response body at url as text in 1024-character chunks, using the platform
	 * default charset. Any failure, including a malformed url, returns an empty string, which
	 * looks the same as an empty body.
	 */
	public static String downloadText(String url) {
		BufferedReader bufferedReader = null;
		try {
			URL u = new URL(url);
			bufferedReader = new BufferedReader(new InputStreamReader(u.openStream()));
			StringBuffer stringBuffer = new StringBuffer();
			final int CHARACTER_BUFFER_SIZE = 1024;
			char[] cbuffer = new char[CHARACTER_BUFFER_SIZE];
			int bytesRead = -1;
			while ((bytesRead = bufferedReader.read(cbuffer)) != -1) { stringBuffer.append(cbuffer, 0, bytesRead); }
			return stringBuffer.toString();
		} catch (Exception ex) {
			return "";
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (Exception ex){}
			}
		}
	}
	/**
	 * Registers a book only when BooksDatabase.getColumn(0, bt) gives an empty string. It saves a
	 * row keyed by bt with name bName and booktype bf, leaving the other fields empty, then writes
	 * bContent to slsources/mybayaz/bt/content. With an empty bName nothing is saved or written.
	 */
	public static void createBookEntry(Context context, String bt, String bf, String bName, String bContent) {
		BooksDatabase imageRequest = new BooksDatabase(context);
		String bookUrl = imageRequest.getColumn(0, bt);
		if (bookUrl.isEmpty()) {
			// saved under the backup's own id, so restoring it again finds it
			String path = bt;
			HashMap<String,String> pMap = new HashMap<String,String>();
			pMap.put("path", path);
			pMap.put("version", "");
			pMap.put("name", bName);
			pMap.put("author", "");
			pMap.put("cover", "");
			pMap.put("content", "");
			pMap.put("booktype", bf);
			if(!bName.isEmpty()){
				imageRequest.saveRow(path, pMap);
				bookUrl = "/slsources/mybayaz/" + path;
				LibraryHelper.saveTextFile(context, bookUrl + "/content", bContent);
			}
		}
	}
	/**
	 * Writes content as UTF-8 to the path file under the files directory, replacing any file
	 * already there. It returns that File even when the write failed, since errors are only
	 * logged.
	 */
	public static File saveTextFile(Context con, String file, String content) {
		File toReturn = null;
		try {
			File filesDir = new File(con.getFilesDir(), "");
			File sourceDir = new File(filesDir.getAbsolutePath() + file);
			// mkdirs on the file's own path also creates any missing parent folders. The empty
			// directory it leaves at the target is removed by the delete below, before the file is
			// created.
			if (!sourceDir.exists()) {
				Log.e("Create DIR", sourceDir.mkdirs() + "");
			}
			File _sourceFile = new File(filesDir.getAbsolutePath() + file);
			toReturn = _sourceFile;
			Log.e("CRTFILE", filesDir.getAbsolutePath() + file);
			if (_sourceFile.exists()) {
				_sourceFile.delete();
			}
			_sourceFile.createNewFile();
			FileOutputStream fileInfo = new FileOutputStream(_sourceFile);
			OutputStreamWriter os = new OutputStreamWriter(fileInfo, "UTF-8");
			os.write(content);
			os.close();
			fileInfo.close();
		} catch (Exception ex) {
			Log.e("SaveFileError", Log.getStackTraceString(ex));
		}
		return toReturn;
	}
}
