package unnamed;

/**
 * The ringtone screen's name for the same download answer.
 */
public final class DownloadResult extends DownloadUrl {
}
