package unnamed;

/**
 * Told when a download has finished; onComplete and notifyChanged are one call.
 */
public interface DownloadCallback {
	void notifyChanged();

	default void onComplete() {
		notifyChanged();
	}
}
