package com.cmsc.cmmusic.common;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * A hot-keyword item (its word and level), and the SDK's static calls: the start-up work,
 * the platform POST and the feedback mail.
 */
public class SdkUtil {
	/** 关键词 */
	public String word;
	/** 升降 */
	public String level;

	/** The application context, kept by init at application start. */
	private static Context appContext;

	/** The application's label. */
	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/** The application's files directory. */
	public static String getFilesPath(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}

	/** Application start: keeps the application context for the calls that have none. */
	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	/** "1" while the first-use protocol has not been agreed, else "0". */
	public static String getFirstUseFlag(Context context) {
		return MusicApiClient.isFirstUse(context) ? "1" : "0";
	}

	/**
	 * Posts body (UTF-8 text) to url and returns the answer text; a failed request or a non-OK
	 * status gives null.
	 */
	public static String post(Context context, String url, byte[] body) {
		try {
			return MusicApiClient.httpPost(context, url, new String(body, "UTF-8"));
		} catch (IOException e) {
			Logger.info("SDK_LW_CMM", "post failed: " + e);
			return null;
		}
	}

	/** Mails content to the address to, through the SMTP server of the "smtp" setting (host:port). */
	public static void sendMail(String to, String subject, String content) throws MessagingException {
		String smtp = PreferenceManager.getDefaultSharedPreferences(appContext).getString("smtp", "");
		int colon = smtp.lastIndexOf(':');
		Properties props = new Properties();
		props.put("mail.smtp.host", colon < 0 ? smtp : smtp.substring(0, colon));
		if (colon >= 0)
			props.put("mail.smtp.port", smtp.substring(colon + 1));
		MimeMessage message = new MimeMessage(Session.getInstance(props));
		message.setFrom(new InternetAddress(to));
		message.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
		message.setSubject(subject, "UTF-8");
		message.setText(content, "UTF-8");
		Transport.send(message);
	}
}
