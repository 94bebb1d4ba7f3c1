package unnamed;

/**
 * The kind of order policy a screen asks the platform for; its name is sent as the request's type.
 */
public enum PolicyRequest {
	fullSong, ringtone, ringback, ringbackOpen, present, member, songMonth, cpMonth, cpFullSong, cpRing;
}
