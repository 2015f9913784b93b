package ice.tech.mynews;

import android.os.Environment;

/**
 * Tells whether external storage can take the shared screenshot.
 */
public class StorageHelper {

	public boolean isExternalStorageAvailableAndWriteable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
