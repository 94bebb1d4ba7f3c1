package unnamed;

/**
 * The music details the platform answers for a musicId; the order policy keeps it as its SongInfo.
 */
public final class Music extends SongInfo {
}
