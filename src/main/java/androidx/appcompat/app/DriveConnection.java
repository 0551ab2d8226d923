package androidx.appcompat.app;

import com.google.api.services.drive.Drive;

import java.util.concurrent.ExecutorService;

/**
 * The Google Drive holder of the Books screen: the executor the Drive calls run on, and the Drive
 * client.
 */
public final class DriveConnection {
	/**
	 * Both fields stay null until assigned; nothing here creates or shuts down the executor.
	 */
	public ExecutorService executor;
	public Drive drive;
}
