package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The digest that SmsInitializer puts on the IMSI and the signing key, as lower-case hex.
 */
final class HashUtil {
	private static final char[] HEX = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	static byte[] digest(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static String toHexString(byte[] b) {
		char[] ret = new char[b.length << 1];
		for (int i = 0; i < b.length; ++i) {
			ret[i << 1] = HEX[((b[i] >>> 4) & 0xf)];
			ret[(i << 1) + 1] = HEX[(b[i] & 0xf)];
		}
		return new String(ret);
	}
}
