package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The SIM's own code, which SmsInitializer takes in place of an IMSI that is not 15 digits long.
 */
final class ImsiSource {
	private static ImsiSource instance;

	static ImsiSource getInstance() {
		if (instance == null)
			instance = new ImsiSource();
		return instance;
	}

	/** The SIM's serial number, or "" when none can be read. */
	String getSimCode(Context context) {
		String code = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.getSimSerialNumber();
		return code == null ? "" : code;
	}
}
