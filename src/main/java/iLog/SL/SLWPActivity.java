package iLog.SL;

import android.service.wallpaper.WallpaperService;

import app.helpers.WallpaperEngine;

/**
 * Live wallpaper showing the day image and today's event.
 */
public class SLWPActivity extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		// Each call returns a new engine for this service.
		return new WallpaperEngine(this);
	}
}
