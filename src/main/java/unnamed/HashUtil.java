package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The digest that SmsInitializer puts on the IMSI and the signing key, as lower-case hex.
 */
final class HashUtil {
	static byte[] digest(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static String toHexString(byte[] b) {
		return ToastUtil.toHex(b);
	}
}
