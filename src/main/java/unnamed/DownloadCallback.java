package unnamed;

/**
 * Told when a download has finished.
 */
public interface DownloadCallback {
	void notifyChanged();
}
