package unnamed;

/**
 * How the platform serves an order: by net (the address comes back at once), by an order SMS, or
 * after a verify code (the caller signs in by phone and SMS code first).
 */
public enum DownloadType {
	net, sms, verifyCode;
}
