/*
 * Checks whether the SIM in a slot is already registered with a remote service and, if it is not,
 * registers it. A hash of each slot's subscriber id is cached in a gzip file, so later checks can
 * skip the network. initBySim and checkInitNeeded compare that cached hash first, then ask the
 * server through one of four near-identical POST helpers. If the server has no record,
 * initByNetMode chooses either a proxied request or an SMS carrying the hash, followed by up to
 * three polling requests. Every server call returns a Hashtable with "code" and "desc" keys, where
 * "0" means success; the SMS paths share a send counter in CounterRegistry that is capped at
 * three.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.cmsc.cmmusic.common.MusicApiClient;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class SmsInitializer {

	/**
	 * Set true by sendInitSmsWithRetry's polling loop once it has a success or has used all its
	 * attempts; static, so every call shares and resets it.
	 */
	private static boolean initDone;
	/**
	 * Number of polling requests made in the current sendInitSmsWithRetry run; reset to 0 before
	 * each loop.
	 */
	private static int smsRetryCount;
	/**
	 * Same role as initDone, but for sendInitSmsDefault's polling loop.
	 */
	private static boolean smsDone;
	/**
	 * Polling request count for sendInitSmsDefault, reset to 0 before each loop.
	 */
	private static int initSmsAttempts;
	/**
	 * Fetched on first use by getNetworkType or isNetworkConnected and reused by later calls.
	 */
	private static ConnectivityManager connectivityManager;

	static Hashtable initBySim(Context context, String subscriberId, int simId)
			throws NoSuchMethodException {
		Hashtable resp;
		// Takes the characters at indexes 3 and 4 of the subscriber id, for example "00" from
		// "460001234567890". Only "00", "02" and "07" continue; any other value returns code "3"
		// without touching files or the network.
		String mnc = subscriberId.substring(3, 5);
		if (!"00".equals(mnc) && !"02".equals(mnc) && !"07".equals(mnc)) {
			resp = new Hashtable();
			resp.put("code", "3");
			resp.put("desc", "非中国移动SIM卡");
		} else {

			File file = null;
			// Slot 0 and slot 1 each keep their own cache file under the app's data directory.
			if (simId == 0) {
				file = new File("/data/data/" + getPackageName(context)
						+ "/" + "cmsc0.si");
			}

			if (simId == 1) {
				file = new File("/data/data/" + getPackageName(context)
						+ "/" + "cmsc1.si");
			}

			// The file's last line holds the hash written after an earlier success, so a matching
			// hash means this SIM is already registered and no request is sent.
			if (file.exists()) {
				if (getImsiHash(subscriberId, context).equals(
						readSiFile(context, simId))) {
					Log.i("SDK_LW_CMM", "the same file");
					Log.i("SDK_LW_CMM", "init success");
					resp = new Hashtable();
					resp.put("code", "0");
					resp.put("desc", "初始化成功");
				} else {
					Log.i("SDK_LW_CMM", "difference file");
					Log.i("SDK_LW_CMM", "sim is changed, initiating");
					// A different hash means another SIM now sits in this slot. The file is only
					// overwritten when registration returns code "0", so a failed attempt keeps
					// the old hash and the next call tries again.
					resp = initByNetMode(context, subscriberId, simId);
					if ("0".equals(resp.get("code"))) {
						// 初始化更新本地si
						writeSiFile(
								context,
								getImsiHash(subscriberId, context),
								simId);
						Log.i("SDK_LW_CMM", "init success");
					}
				}
			} else {
				// With no cache file, the server is first asked whether it already holds this
				// SIM's hash, which can avoid sending an SMS at all.
				resp = postAuthRequestWithImsi(
						context,
						getNetworkType(context),
						"http://203.0.113.10:90/wapServer/checksmsinitreturn",
						subscriberId);
				if ("0".equals(resp.get("code"))) {
					Log.i("SDK_LW_CMM", "server heve pid");
					writeSiFile(
							context,
							getImsiHash(subscriberId, context),
							simId);
				} else {
					Log.i("SDK_LW_CMM", "server heve no pid, initiating");
					// Reached on a non-zero code, on a "-2" from a failed request, or on an empty
					// table from a non-200 reply; all of these lead to full registration by
					// network mode.
					resp = initByNetMode(context, subscriberId, simId);
					if ("0".equals(resp.get("code"))) {
						writeSiFile(
								context,
								getImsiHash(subscriberId, context),
								simId);
						Log.i("SDK_LW_CMM", "init success");
					}
				}
			}
		}

		return resp;
	}

	/**
	 * Posts the fixed XML body to the URL resolved by MusicApiClient.serverUrl. The OEPAUTH
	 * Authorization header carries the hash of the default subscriber id (getImsi), the app id,
	 * the public-key hash, the network mode and the package name. On HTTP 200 it returns the
	 * parsed code and desc; on any other status the table stays empty, which callers testing
	 * "0".equals(code) treat as failure. Any exception yields code "-2".
	 */
	static Hashtable postAuthRequest(Context context,
			String netMode, String strUrl) {

		Hashtable result = new Hashtable();
		HttpURLConnection conn = null;
		try {
			Log.i("SDK_LW_CMM", "url------------" + strUrl);
			URL url = new URL(MusicApiClient.serverUrl(context, strUrl));
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.addRequestProperty("Authorization",
					"OEPAUTH realm=\"OEP\",IMSI=\"" + getImsi(context)
							+ "\",appID=\"" + getAppId(context) + "\",pubKey=\""
							+ getPubKey(context) + "\",netMode=\"" + netMode
							+ "\",packageName=\"" + getPackageName(context)
							+ "\",version=\"S1.0\"");
			byte[] bt = "<?xml version='1.0' encoding='UTF-8'?><request><request>"
					.getBytes("UTF-8");

			// Content-length is the byte count of the UTF-8 encoded body, which must match what is
			// actually written.
			String length = bt.length + "";
			conn.setRequestProperty("Content-length", length);
			conn.setRequestProperty("Accept", "*/*");
			conn.setRequestProperty("Content-Type", "*/*");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Accept-Charset", "UTF-8");
			OutputStream outStrm = conn.getOutputStream();
			outStrm.write(bt);
			outStrm.flush();
			// getResponseCode sends the request and waits up to the 30-second read timeout for the
			// reply.
			int rspCode = conn.getResponseCode();
			Log.i("SDK_LW_CMM", "-----" + rspCode);
			if (HttpURLConnection.HTTP_OK == rspCode) {

				// Reads the whole reply in 1024-byte chunks first, because the code and the
				// description are each parsed from their own stream over the same bytes.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] data = new byte[1024];
				int len = 0;
				InputStream in = conn.getInputStream();
				while ((len = in.read(data, 0, 1024)) != -1) {
					baos.write(data, 0, len);
				}

				String rspStr = new String(baos.toByteArray(), "UTF-8");
				String rtResp = MusicApiClient
						.parseReturnCode(MusicApiClient.bytesToStream(rspStr
								.getBytes("UTF-8")));
				String desc = MusicApiClient
						.parseReturnDesc(MusicApiClient.bytesToStream(rspStr
								.getBytes("UTF-8")));
				result.put("code", rtResp);
				result.put("desc", desc);
			}
		} catch (Exception e) {
			Log.e("SDK_LW_CMM", e.getMessage(), e);
			result.put("code", "-2");
			result.put("desc", "connection timeout and so on（网络不通，初始化失败，稍后再试）");
		} finally {
			// Disconnect runs on every path, including the error path that has already filled in
			// code "-2".
			if (conn != null)
				conn.disconnect();
		}
		return result;
	}

	/**
	 * Registers the SIM in a given slot by SMS, then polls the server for the result. A fourth
	 * call within a counting cycle returns code "6" without sending anything. Throws
	 * NoSuchMethodException only when all six send routes fail.
	 */
	private static Hashtable sendInitSmsWithRetry(
			Context context, String netMode, String subscriberId,
			int simId) throws NoSuchMethodException {
		// initCount is read from the shared CounterRegistry table and compared before any SMS is
		// attempted.
		if (((Integer) CounterRegistry.counters.get("initCount")).intValue() >= 3) {
			Hashtable resp = new Hashtable();
			resp.put("code", "6");
			resp.put("desc", "在24小时内短信初始化调用次数不能超过3次。");
			return resp;
		}
		// The SMS carries the same hash that the polling requests later send in their IMSI header
		// field, so both refer to the same value.
		String msg = "CMO_S=" + getImsiHash(subscriberId, context);
		String dest = "1060000000";

		// 依次尝试各厂商的双卡短信接口
		try {
			Class clazz = Class
					.forName("android.telephony.gemini.GeminiSmsManager");
			Method sendTextMessageGemini = clazz.getMethod(
					"sendTextMessageGemini",
					new Class[] { String.class, String.class, String.class,
							Integer.TYPE, PendingIntent.class,
							PendingIntent.class });
			sendTextMessageGemini.invoke(clazz, new Object[] { dest, null, msg,
					Integer.valueOf(simId), null, null });
		} catch (Exception | Error e) {
			try {
				Class clazz = Class
						.forName("android.telephony.MSimSmsManager");
				Method getDefault = clazz.getMethod("getDefault",
						new Class[] {});
				Object instance = getDefault.invoke(null, new Object[] {});
				Method sendTextMessage = clazz.getMethod(
						"sendTextMessage",
						new Class[] { String.class, String.class,
								String.class, PendingIntent.class,
								PendingIntent.class, Integer.TYPE });

				sendTextMessage.invoke(instance, new Object[] { dest,
						null, msg, null, null, Integer.valueOf(simId) });
			} catch (Exception | Error e1) {
				try {
					Class clazz = Class
							.forName("android.telephony.MSimSmsManager");
					Method sendTextMessage = clazz.getMethod(
							"sendTextMessage",
							new Class[] { String.class, String.class,
									String.class, PendingIntent.class,
									PendingIntent.class, Integer.TYPE });
					Object instance = clazz.newInstance();
					sendTextMessage.invoke(instance, new Object[] { dest,
							null, msg, null, null, Integer.valueOf(simId) });
				} catch (Exception | Error e2) {

					try {
						// This route looks up a getDefault that takes a slot index, then calls the
						// five-argument sendTextMessage on the instance it returns.
						Class clazz = Class
								.forName("android.telephony.SmsManager");
						java.lang.reflect.Method getDefault = clazz
								.getDeclaredMethod("getDefault",
										new Class[] { Integer.TYPE });
						Object instance = getDefault.invoke(null,
								new Object[] { Integer.valueOf(simId) });
						Method sendTextMessage = clazz.getMethod(
								"sendTextMessage",
								new Class[] { String.class, String.class,
										String.class, PendingIntent.class,
										PendingIntent.class });

						sendTextMessage.invoke(instance, new Object[] {
								dest, null, msg, null, null });
					} catch (Exception | Error e3) {
						try {
							Class clazz = Class
									.forName("com.mediatek.telephony.SmsManager");
							Method sendTextMessage = clazz.getMethod(
									"sendTextMessage",
									new Class[] { String.class,
											String.class, String.class,
											Integer.TYPE,
											PendingIntent.class,
											PendingIntent.class });
							Object instance = clazz.newInstance();
							sendTextMessage.invoke(
									instance,
									new Object[] { dest, null, msg,
											Integer.valueOf(simId),
											null, null });
						} catch (Exception | Error e4) {
							try {
								Class clazz = Class
										.forName("com.mediatek.telephony.SmsManagerEx");
								Method getDefault = clazz.getMethod(
										"getDefault", new Class[] {});
								Object instance = getDefault.invoke(null,
										new Object[] {});
								Method sendTextMessage = clazz
										.getMethod(
												"sendTextMessage",
												new Class[] { String.class,
														String.class,
														String.class,
														PendingIntent.class,
														PendingIntent.class,
														Integer.TYPE });

								sendTextMessage.invoke(instance,
										new Object[] { dest, null, msg,
												null, null,
												Integer.valueOf(simId) });
							} catch (Exception | Error e5) {
								// Every route failed: the caller gets the checked exception
								// instead of a result table, and the send counter is left
								// unchanged.
								throw new NoSuchMethodException();
							}
						}
					}
				}
			}
		}

		// The counter is bumped only after a send route has returned, so failed sends do not use
		// up the three-send allowance.
		countSmsSend(context);
		Log.i("SDK_LW_CMM", "sendSMS sleep");
		try {
			// Waits 5 seconds after sending before the first status request.
			Thread.sleep(5000L);
		} catch (InterruptedException e) {
			Log.e("SDK_LW_CMM", e.getMessage(), e);
		}

		initDone = false;
		smsRetryCount = 0;
		Hashtable resp = new Hashtable();
		// Makes at most three status requests. Attempts 1 and 2 sleep 5 seconds after a non-zero
		// code; attempt 3 returns whatever it got. If every poll fails, the method sleeps about 15
		// seconds in total, plus up to three request timeouts.
		do {
			smsRetryCount++;
			Log.i("SDK_LW_CMM", "initSMS " + smsRetryCount);
			resp = postAuthRequestWithImsi(
					context,
					netMode,
					"http://203.0.113.10:90/wapServer/checksmsinitreturn",
					subscriberId);
			if ("0".equals(resp.get("code"))) {
				initDone = true;
				return resp;
			}
			// After the third unsuccessful poll, the last response is returned unchanged, for
			// example code "-2" from a timeout or an empty table from a non-200 reply.
			if (smsRetryCount >= 3) {
				initDone = true;
				return resp;
			}
			try {
				Thread.sleep(5000L);
			} catch (InterruptedException e) {
				Log.e("SDK_LW_CMM", e.getMessage(), e);
			}

		} while (!initDone);

		return resp;
	}

	/**
	 * Same request as postAuthRequest, except the IMSI field carries the hash of the subscriber id
	 * passed in rather than the default subscriber's, so callers can address a particular slot.
	 */
	private static Hashtable postAuthRequestWithImsi(
			Context context, String netMode, String strUrl,
			String imsi) {
		Hashtable result = new Hashtable();
		HttpURLConnection conn = null;
		try {
			Log.i("SDK_LW_CMM", "url------------" + strUrl);
			URL url = new URL(MusicApiClient.serverUrl(context, strUrl));
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.addRequestProperty("Authorization",
					"OEPAUTH realm=\"OEP\",IMSI=\"" + getImsiHash(imsi, context)
							+ "\",appID=\"" + getAppId(context) + "\",pubKey=\""
							+ getPubKey(context) + "\",netMode=\"" + netMode
							+ "\",packageName=\"" + getPackageName(context)
							+ "\",version=\"S1.0\"");
			byte[] bt = "<?xml version='1.0' encoding='UTF-8'?><request><request>"
					.getBytes("UTF-8");

			String length = bt.length + "";
			conn.setRequestProperty("Content-length", length);
			conn.setRequestProperty("Accept", "*/*");
			conn.setRequestProperty("Content-Type", "*/*");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Accept-Charset", "UTF-8");
			OutputStream outStrm = conn.getOutputStream();
			outStrm.write(bt);
			outStrm.flush();
			int rspCode = conn.getResponseCode();
			Log.i("SDK_LW_CMM", "-----" + rspCode);
			if (HttpURLConnection.HTTP_OK == rspCode) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] data = new byte[1024];
				int len = 0;
				InputStream in = conn.getInputStream();
				while ((len = in.read(data, 0, 1024)) != -1) {
					baos.write(data, 0, len);
				}
				String rspStr = new String(baos.toByteArray(), "UTF-8");
				String rtResp = MusicApiClient
						.parseReturnCode(MusicApiClient.bytesToStream(rspStr
								.getBytes("UTF-8")));
				String desc = MusicApiClient
						.parseReturnDesc(MusicApiClient.bytesToStream(rspStr
								.getBytes("UTF-8")));
				result.put("code", rtResp);
				result.put("desc", desc);
			}
		} catch (Exception e) {
			Log.e("SDK_LW_CMM", e.getMessage(), e);
			result.put("code", "-2");
			result.put("desc", "connection timeout and so on（网络不通，初始化失败，稍后再试）");
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return result;
	}

	/**
	 * Stored under INIT_TIME; commit writes synchronously.
	 */
	static void saveInitTime(Context context, long lastInitMills) {
		SharedPreferences prefs = getPrefs(context);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("INIT_TIME", lastInitMills);
			editor.commit();
		}
	}

	/**
	 * Writes the given text as gzip to cmsc.si, replacing any earlier content; readCmscFile reads
	 * it back.
	 */
	static void saveSiFile(Context context, String result) {
		BufferedReader in = null;
		BufferedOutputStream out = null;
		try {
			in = new BufferedReader(new InputStreamReader(newByteInput(result
					.getBytes("UTF-8")), "UTF-8"));

			out = new BufferedOutputStream(new java.util.zip.GZIPOutputStream(
					new java.io.FileOutputStream("/data/data/"
							+ context.getPackageName() + "/" + "cmsc.si")));

			int b;
			// Copies one char at a time, re-encoding each as UTF-8, so the compressed content is
			// the UTF-8 form of the text.
			while ((b = in.read()) != -1) {
				out.write((String.valueOf((char) b)).getBytes("UTF-8"));
			}

		} catch (UnsupportedEncodingException e) {
			Log.e("SDK_LW_CMM", e.getMessage(), e);
		} catch (FileNotFoundException e) {
			Log.e("SDK_LW_CMM", e.getMessage(), e);
		} catch (IOException e) {
			Log.e("SDK_LW_CMM", e.getMessage(), e);
		} finally {
			// Closing out also finishes the gzip stream, which writes the trailer the reader
			// needs.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e("SDK_LW_CMM", e.getMessage(), e);
				}
			}
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
					Log.e("SDK_LW_CMM", e.getMessage(), e);
				}
		}
	}

	/**
	 * 判断是否有sim卡
	 * 
	 * @param context
	 * @return true 有，false 没有
	 */
	static boolean hasSimInfo(Context context, int simId)
			throws NoSuchMethodException {
		// A null id, or one that is only whitespace, counts as no SIM.
		String subId = MusicApiClient.getSubscriberId(context, simId);
		boolean hasSimInfo = false;
		if (null != subId && subId.trim().length() > 0) { // 有SIM卡插入
			hasSimInfo = true;
		}
		return hasSimInfo;
	}

	/**
	 * 检查是否需要初始化
	 * 
	 * @param context
	 * @return true 已经初化 ，false 没有初始化
	 */
	static boolean checkInitNeeded(Context context, int simId, String subscriberId) {
		// An empty subscriber id is reported as not initialised, with no file or network access.
		// Otherwise this follows initBySim's checks but never registers: a cached hash match or a
		// server code "0" returns true, and only the server path writes the cache file.
		if ("".equals(subscriberId)) {
			return false;// 没插入sim卡
		}
		File file = null;
		if (simId == 0) {
			file = new File("/data/data/" + getPackageName(context) + "/"
					+ "cmsc0.si");
		} else {
			file = new File("/data/data/" + getPackageName(context) + "/"
					+ "cmsc1.si");
		}

		// A file with a different hash returns false at once, without asking the server.
		if (file.exists()) {
			if (getImsiHash(subscriberId, context).equals(
					readSiFile(context, simId))) {
				Log.i("SDK_LW_CMM", "not need initialize ...");
				return true;
			}
			Log.i("SDK_LW_CMM", "sim is changed");
			return false;
		}
		Hashtable resp = postAuthRequestWithImsi(
				context,
				getNetworkType(context),
				"http://203.0.113.10:90/wapServer/checksmsinitreturn",
				subscriberId);
		if ("0".equals(resp.get("code"))) {
			writeSiFile(context, getImsiHash(subscriberId, context), simId);
			Log.i("SDK_LW_CMM", "server have pid");
			return true;
		}

		Log.i("SDK_LW_CMM", "server have no pid");
		return false;
	}

	private static InputStream newByteInput(byte[] bytes) {
		return new ByteArrayInputStream(bytes);
	}

	/**
	 * Returns the last line of the slot's gzip cache file. It returns "" when the file exists but
	 * cannot be opened or is empty, and "-1" when no file exists; readStoredCode treats "-1" as
	 * absent.
	 */
	private static String readSiFile(Context context, int simId) {
		File file = null;
		if (simId == 0) {
			file = new File("/data/data/" + context.getPackageName() + "/"
					+ "cmsc0.si");
		}
		if (simId == 1) {
			file = new File("/data/data/" + context.getPackageName() + "/"
					+ "cmsc1.si");
		}

		if (file.exists()) {
			BufferedReader fr = null;
			String ret = "";
			if (simId == 0) {
				try {
					GZIPInputStream zipInputStream = new java.util.zip.GZIPInputStream(
							new java.io.FileInputStream("/data/data/"
									+ context.getPackageName() + "/"
									+ "cmsc0.si"));
					fr = new BufferedReader(new java.io.InputStreamReader(
							zipInputStream, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					Log.e("SDK_LW_CMM", e.getMessage(), e);
					return ret;
				} catch (FileNotFoundException e) {
					Log.e("SDK_LW_CMM", e.getMessage(), e);
					return ret;
				} catch (IOException e) {
					Log.e("SDK_LW_CMM", e.getMessage(), e);
					return ret;
				}
			}

			if (simId == 1) {
				try {
					GZIPInputStream zipInputStream = new java.util.zip.GZIPInputStream(
							new java.io.FileInputStream("/data/data/"
									+ context.getPackageName() + "/"
									+ "cmsc1.si"));
					fr = new BufferedReader(new java.io.InputStreamReader(
							zipInputStream, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					Log.e("SDK_LW_CMM", e.getMessage(), e);
					return ret;
				} catch (FileNotFoundException e) {
					Log.e("SDK_LW_CMM", e.getMessage(), e);
					return ret;
				} catch (IOException e) {
					Log.e("SDK_LW_CMM", e.getMessage(), e);
					return ret;
				}
			}

			try {
				// Keeps only the last line read. writeSiFile stores a single hash with no line
				// break, so normally this is the whole content.
				while (true) {
					String rLine = fr.readLine();
					if (rLine == null) {
						break;
					}
					ret = rLine;
				}
			} catch (UnsupportedEncodingException e) {
				Log.e("SDK_LW_CMM", e.getMessage(), e);
			} catch (FileNotFoundException e) {
				Log.e("SDK_LW_CMM", e.getMessage(), e);
			} catch (IOException e) {
				Log.e("SDK_LW_CMM", e.getMessage(), e);
			} finally {
				if (fr != null)
					try {
						fr.close();
					} catch (IOException e) {
						Log.e("SDK_LW_CMM", e.getMessage(), e);
					}
			}
			return ret;
		}
		return "-1";
	}

	/**
	 * Single-SIM variant used when no slot is given. It sends through SmsManager.getDefault with
	 * the default subscriber's hash and polls with postAuthRequest. It uses the same initCount
	 * limit as sendInitSmsWithRetry, so sends from both paths add up.
	 */
	private static Hashtable sendInitSmsDefault(Context context,
			String netMode) {
		if (((Integer) CounterRegistry.counters.get("initCount"))
				.intValue() >= 3) {
			Hashtable resp = new Hashtable();
			resp.put("code", "6");
			resp.put("desc", "在24小时内短信初始化调用次数不能超过3次。");
			return resp;
		}
		SmsManager manager = SmsManager.getDefault();
		String msg = "CMO_S=" + getImsi(context);
		String dest = "1060000000";
		manager.sendTextMessage(dest, null, msg, null, null);

		countSmsSend(context);
		Log.i("SDK_LW_CMM", "sendSMS sleep");
		try {
			Thread.sleep(5000L);
		} catch (InterruptedException e) {
			Log.e("SDK_LW_CMM", e.getMessage(), e);
		}

		smsDone = false;
		initSmsAttempts = 0;
		Hashtable resp = new Hashtable();
		// Same three-attempt, 5-second polling as sendInitSmsWithRetry, but with its own static
		// flag and counter.
		do {
			initSmsAttempts++;
			Log.i("SDK_LW_CMM", "initSMS " + initSmsAttempts);
			resp = postAuthRequest(context, netMode,
					"http://203.0.113.10:90/wapServer/checksmsinitreturn");
			if ("0".equals(resp.get("code"))) {
				smsDone = true;
				return resp;
			}
			if (initSmsAttempts >= 3) {
				smsDone = true;
				return resp;
			}
			try {
				Thread.sleep(5000L);
			} catch (InterruptedException e) {
				Log.e("SDK_LW_CMM", e.getMessage(), e);
			}

		} while (!smsDone);

		return resp;
	}

	/**
	 * Same request as postAuthRequest, but the connection is opened through a fixed HTTP proxy on
	 * port 80; initWithoutSim uses it when the network mode is CMWAP.
	 */
	private static Hashtable postAuthRequestProxy(Context context,
			String netMode, String strUrl) {

		Hashtable result = new Hashtable();
		Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
				"10.0.0.172", 80));
		HttpURLConnection conn = null;
		try {
			Log.i("SDK_LW_CMM", "url------------" + strUrl);
			URL url = new URL(MusicApiClient.serverUrl(context, strUrl));
			conn = (HttpURLConnection) url
					.openConnection(proxy);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.addRequestProperty("Authorization",
					"OEPAUTH realm=\"OEP\",IMSI=\"" + getImsi(context)
							+ "\",appID=\"" + getAppId(context) + "\",pubKey=\""
							+ getPubKey(context) + "\",netMode=\"" + netMode
							+ "\",packageName=\"" + getPackageName(context)
							+ "\",version=\"S1.0\"");

			byte[] bt = "<?xml version='1.0' encoding='UTF-8'?><request><request>"
					.getBytes("UTF-8");

			String length = bt.length + "";
			conn.setRequestProperty("Content-length", length);
			conn.setRequestProperty("Accept", "*/*");
			conn.setRequestProperty("Content-Type", "*/*");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Accept-Charset", "UTF-8");
			OutputStream outStrm = conn.getOutputStream();
			outStrm.write(bt);
			outStrm.flush();
			int rspCode = conn.getResponseCode();
			Log.i("SDK_LW_CMM", "-----" + rspCode);
			if (HttpURLConnection.HTTP_OK == rspCode) {

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] data = new byte[1024];
				int len = 0;
				InputStream in = conn.getInputStream();
				while ((len = in.read(data, 0, 1024)) != -1) {
					baos.write(data, 0, len);
				}

				String rspStr = new String(baos.toByteArray(), "UTF-8");
				String rtResp = MusicApiClient
						.parseReturnCode(MusicApiClient.bytesToStream(rspStr
								.getBytes("UTF-8")));
				String desc = MusicApiClient
						.parseReturnDesc(MusicApiClient.bytesToStream(rspStr
								.getBytes("UTF-8")));
				result.put("code", rtResp);
				result.put("desc", desc);
			}
		} catch (Exception e) {
			Log.e("SDK_LW_CMM", e.getMessage(), e);
			result.put("code", "-2");
			result.put("desc", "connection timeout and so on（网络不通，初始化失败，稍后再试）");
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return result;
	}

	/**
	 * Proxy variant of postAuthRequestWithImsi. initByNetMode uses it for the default SIM slot on
	 * a CMWAP connection.
	 */
	private static Hashtable postAuthRequestProxyWithImsi(
			Context context, String netMode, String strUrl,
			String imsi) {
		Hashtable result = new Hashtable();
		Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
				"10.0.0.172", 80));
		HttpURLConnection conn = null;
		try {
			Log.i("SDK_LW_CMM", "url------------" + strUrl);
			URL url = new URL(MusicApiClient.serverUrl(context, strUrl));
			conn = (HttpURLConnection) url
					.openConnection(proxy);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.addRequestProperty("Authorization",
					"OEPAUTH realm=\"OEP\",IMSI=\"" + getImsiHash(imsi, context)
							+ "\",appID=\"" + getAppId(context) + "\",pubKey=\""
							+ getPubKey(context) + "\",netMode=\"" + netMode
							+ "\",packageName=\"" + getPackageName(context)
							+ "\",version=\"S1.0\"");
			byte[] bt = "<?xml version='1.0' encoding='UTF-8'?><request><request>"
					.getBytes("UTF-8");

			String length = bt.length + "";
			conn.setRequestProperty("Content-length", length);
			conn.setRequestProperty("Accept", "*/*");
			conn.setRequestProperty("Content-Type", "*/*");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Accept-Charset", "UTF-8");
			OutputStream outStrm = conn.getOutputStream();
			outStrm.write(bt);
			outStrm.flush();
			int rspCode = conn.getResponseCode();
			Log.i("SDK_LW_CMM", "-----" + rspCode);
			if (HttpURLConnection.HTTP_OK == rspCode) {

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] data = new byte[1024];
				int len = 0;
				InputStream in = conn.getInputStream();
				while ((len = in.read(data, 0, 1024)) != -1) {
					baos.write(data, 0, len);
				}

				String rspStr = new String(baos.toByteArray(), "UTF-8");
				String rtResp = MusicApiClient
						.parseReturnCode(MusicApiClient.bytesToStream(rspStr
								.getBytes("UTF-8")));
				String desc = MusicApiClient
						.parseReturnDesc(MusicApiClient.bytesToStream(rspStr
								.getBytes("UTF-8")));
				result.put("code", rtResp);
				result.put("desc", desc);
			}
		} catch (Exception e) {
			Log.e("SDK_LW_CMM", e.getMessage(), e);
			result.put("code", "-2");
			result.put("desc", "connection timeout and so on（网络不通，初始化失败，稍后再试）");
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return result;
	}

	/**
	 * Stored under CYCLE_BEGIN_TIME; countSmsSend sets it when the first SMS of a cycle is
	 * counted.
	 */
	static void saveCycleBeginTime(Context context, long cycleBeginMills) {
		SharedPreferences prefs = getPrefs(context);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("CYCLE_BEGIN_TIME", cycleBeginMills);
			editor.commit();
		}
	}

	/**
	 * Replaces the slot's gzip cache file with the given text, using the same char-by-char UTF-8
	 * copy as saveSiFile; checkInitNeeded and initBySim write the subscriber hash here.
	 */
	private static void writeSiFile(Context context, String result,
			int simId) {
		BufferedReader in = null;
		BufferedOutputStream out = null;
		try {

			in = new BufferedReader(new InputStreamReader(newByteInput(result
					.getBytes("UTF-8")), "UTF-8"));
			if (simId == 0) {
				out = new BufferedOutputStream(
						new java.util.zip.GZIPOutputStream(
								new java.io.FileOutputStream("/data/data/"
										+ context.getPackageName() + "/"
										+ "cmsc0.si")));
			}

			if (simId == 1) {
				out = new BufferedOutputStream(
						new java.util.zip.GZIPOutputStream(
								new java.io.FileOutputStream("/data/data/"
										+ context.getPackageName() + "/"
										+ "cmsc1.si")));
			}

			int b;
			while ((b = in.read()) != -1) {
				out.write((String.valueOf((char) b)).getBytes("UTF-8"));
			}

		} catch (UnsupportedEncodingException e) {
			Log.e("SDK_LW_CMM", e.getMessage(), e);
		} catch (FileNotFoundException e) {
			Log.e("SDK_LW_CMM", e.getMessage(), e);
		} catch (IOException e) {
			Log.e("SDK_LW_CMM", e.getMessage(), e);
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					Log.e("SDK_LW_CMM", e.getMessage(), e);
				}
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
					Log.e("SDK_LW_CMM", e.getMessage(), e);
				}
		}
	}

	/**
	 * 获取应用签名字符串中的modulus
	 * 
	 * @param cert
	 *            签名通过getSignatures获取到的签名
	 * @return 签名的modulus的字符串
	 */
	private static String getPublicKeyModulus(byte[] cert) {
		// Stays "" if the certificate cannot be parsed.
		String modulus = "";
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			InputStream input = new ByteArrayInputStream(cert);
			java.security.cert.X509Certificate signingCert = (java.security.cert.X509Certificate) cf
					.generateCertificate(input);
			String key = signingCert.getPublicKey().toString();
			// Removes whitespace, then commas, then lowercases the text, so the key value between
			// the two markers is one unbroken run.
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(key);
			key = m.replaceAll("");
			key = key.replace(",", "");
			key = key.toLowerCase();
			// The +8 skips the seven letters of "modulus" plus the separator after them. For a
			// cleaned text "...modulus=ab12...publicexponent=10001" the result is "ab12...". If
			// the markers are missing, substring can throw a runtime exception; this method does
			// not catch it, but getSignatureHash does.
			modulus = key.substring(key.indexOf("modulus") + 8,
					key.indexOf("publicexponent"));
		} catch (CertificateException e) {
			Log.e("SDK_LW_CMM", e.getMessage(), e);
		}
		return modulus;
	}

	/**
	 * Hashes the default subscriber id from TelephonyManager and returns the hex form of
	 * HashUtil.digest. A null or empty id returns "", and an id whose length is not 15 is replaced
	 * by ImsiSource's SIM code before hashing.
	 */
	public static String getImsi(Context context) {
		String imsi = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		String ret = "";
		if (imsi == null || "".equals(imsi)) {
			return ret;
		}
		String source;
		if (imsi.length() != 15) {// 采用卡特征码取
			source = ImsiSource.getInstance().getSimCode(context);
		} else {
			source = imsi;
		}
		byte[] bytes = null;
		try {
			bytes = source.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("SDK_LW_CMM", e.getMessage(), e);
		}
		return HashUtil.toHexString(HashUtil.digest(bytes));
	}

	/**
	 * Same derivation as getImsi, but for a given subscriber id, so each slot can be hashed. The
	 * result is both stored in the slot cache files and sent in the IMSI header field.
	 */
	private static String getImsiHash(String imsi, Context context) {
		String ret = "";

		if (imsi == null || "".equals(imsi)) {
			return ret;
		}

		byte[] bytes = null;
		try {
			String source;
			if (imsi.length() != 15) {// 采用卡特征码取
				source = ImsiSource.getInstance().getSimCode(context);
			} else {
				source = imsi;
			}
			bytes = source.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("SDK_LW_CMM", e.getMessage(), e);
		}
		return HashUtil.toHexString(HashUtil.digest(bytes));
	}

	/**
	 * The preferences file is named after ApplicationInfo.name and opened with mode 0 (private).
	 */
	private static SharedPreferences getPrefs(Context context) {
		String prefsName = context.getApplicationInfo().name;
		return context.getSharedPreferences(prefsName, 0);
	}

	private static String getSignatureHash(Context context) {
		String modulus = "";
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(getPackageName(context), 64);

			modulus = getPublicKeyModulus(packageInfo.signatures[0]
					.toByteArray());

			// Any failure, including a key text without the expected markers, is only logged, and
			// the result stays as far as it got.
			modulus = modulus.toLowerCase();
		} catch (Exception e) {
			Log.e("SDK_LW_CMM", e.getMessage(), e);
		}
		return modulus;
	}

	/**
	 * Reads the "appid" meta-data entry and keeps the 18 characters at indexes 6 to 23. If the
	 * package cannot be found, the result stays "".
	 */
	public static String getAppId(Context context) {
		String appId = "";
		try {
			ApplicationInfo appInfo = context
					.getPackageManager().getApplicationInfo(
							context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (appInfo != null) {
				appId = appInfo.metaData.getString("appid");
				appId = appId.substring(6, 24);
			}
		} catch (NameNotFoundException e) {
			Log.e("SDK_LW_CMM", e.getMessage(), e);
		}

		return appId;
	}

	/**
	 * Reads the "excode" meta-data entry and keeps the four characters at indexes 7 to 10. A null
	 * or empty value is returned as read.
	 */
	public static String getExCode(Context context) {
		String excode = "";
		try {
			ApplicationInfo appInfo = context
					.getPackageManager().getApplicationInfo(
							context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (appInfo != null) {
				excode = appInfo.metaData.getString("excode");
				if (excode != null && excode.length() > 0) {
					Log.d("SDK_LW_CMM", excode);
					excode = excode.substring(7, 11);
				}
			}
		} catch (NameNotFoundException e) {
			Log.e("SDK_LW_CMM", e.getMessage(), e);
		}
		return excode;
	}

	/**
	 * Produces the pubKey value for every Authorization header by hashing the signing
	 * certificate's modulus text and returning it as hex.
	 */
	public static String getPubKey(Context context) {
		String signHash = getSignatureHash(context);
		byte[] bytes = null;
		try {
			bytes = signHash.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("SDK_LW_CMM", e.getMessage(), e);
		}
		return HashUtil.toHexString(HashUtil.digest(bytes));
	}

	/**
	 * Chooses how to register a slot based on getNetworkType. On CMWAP, the default SIM slot uses
	 * a proxied request to the wapinit2 endpoint and any other slot uses SMS. CMNET, WIFI and
	 * OTHER always use SMS. Any other label, such as NOWM or NIISNUll, returns code "2" without
	 * sending anything.
	 */
	private static Hashtable initByNetMode(
			Context context, String subscriberId, int simId)
			throws NoSuchMethodException {
		String netMode = getNetworkType(context);
		Hashtable resp = new Hashtable();
		if ("CMWAP".equals(netMode)) {
			int defSIM = MusicApiClient.getDefaultSimId(context);
			// 获取默认SIM卡id
			if (defSIM == simId) {
				Log.i("SDK_LW_CMM", "netmode cmwap on_" + simId);

				// The proxied request puts this slot's hash in its header, so no SMS or polling is
				// needed on this path.
				resp = postAuthRequestProxyWithImsi(context, netMode,
						"http://203.0.113.10:90/wapServer/wapinit2",
						subscriberId);
			} else {
				Log.i("SDK_LW_CMM", "netmode cmwap");
				resp = sendInitSmsWithRetry(context, netMode,
						subscriberId, simId);
			}
		} else if ("CMNET".equals(netMode) || "WIFI".equals(netMode)
				|| "OTHER".equals(netMode)) {
			Log.i("SDK_LW_CMM", "netmode cmnet wifi other");
			resp = sendInitSmsWithRetry(context, netMode, subscriberId,
					simId);
		} else {
			Log.i("SDK_LW_CMM", "netmode--" + netMode);
			resp.put("code", "2");
			resp.put("desc", "请检查网络连接");
		}
		return resp;
	}

	/**
	 * Returns the package name as reported by PackageManager, or "" if the lookup fails. This
	 * value is used in the cache file paths and in the Authorization header.
	 */
	public static String getPackageName(Context context) {
		String packageName = "";
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			packageName = packageInfo.packageName;
		} catch (NameNotFoundException e) {
			Log.e("SDK_LW_CMM", e.getMessage(), e);
		}
		return packageName;
	}

	/**
	 * Returns the first non-empty stored value for the active slot. Slot 0 checks the shared
	 * cmsc.si file and then cmsc0.si; slot 1 checks cmsc1.si. "-1" and blank values are skipped,
	 * and "" is returned when nothing matches or the slot is neither 0 nor 1.
	 */
	public static String readStoredCode(Context context) {
		int simId = SimInitHelper.getActiveSimSlot(context);
		String ret = "";
		if (simId == 0) {
			ret = readCmscFile(context);

			if (!"-1".equalsIgnoreCase(ret) && ret.trim().length() > 0) {
				return ret;
			}
		}

		if (simId == 0) {
			ret = readSiFile(context, 0);

			if (!"-1".equalsIgnoreCase(ret) && ret.trim().length() > 0) {
				return ret;
			}
		}

		if (simId == 1) {
			ret = readSiFile(context, 1);

			if (!"-1".equalsIgnoreCase(ret) && ret.trim().length() > 0) {
				return ret;
			}
		}
		return "";
	}

	/**
	 * Registers without a slot id: CMWAP uses the proxied request with the default subscriber's
	 * hash, while CMNET and WIFI use sendInitSmsDefault. Unlike initByNetMode, OTHER is not
	 * accepted here and returns code "2".
	 */
	static Hashtable initWithoutSim(Context context) {
		String netMode = getNetworkType(context);
		Hashtable resp = new Hashtable();
		if ("CMWAP".equals(netMode)) {
			Log.i("SDK_LW_CMM", "netmode cmwap");
			resp = postAuthRequestProxy(context, netMode,
					"http://203.0.113.10:90/wapServer/wapinit2");
		} else if ("CMNET".equals(netMode) || "WIFI".equals(netMode)) {
			Log.i("SDK_LW_CMM", "netmode cmnet wifi");
			resp = sendInitSmsDefault(context, netMode);
		} else {
			Log.i("SDK_LW_CMM", "netmode--" + netMode);
			resp.put("code", "2");
			resp.put("desc", "请检查网络连接");
		}

		return resp;
	}

	/**
	 * Returns WIFI if the Wi-Fi network (type 1) is connected. Otherwise, if the mobile network
	 * (type 0) is connected, its extra info (the APN name) maps "cmwap" to CMWAP, "cmnet" to CMNET
	 * and anything else to OTHER. NIISNUll is returned when the second mobile lookup gives null,
	 * and NOWM when neither network is connected.
	 */
	public static String getNetworkType(Context context) {
		boolean hasWifi = false;
		if (connectivityManager == null) {
			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}

		if (connectivityManager != null) {
			NetworkInfo networkInfo = connectivityManager
					.getNetworkInfo(1);
			if (networkInfo != null) {
				android.net.NetworkInfo.State state = networkInfo.getState();
				if (android.net.NetworkInfo.State.CONNECTED == state) {
					hasWifi = true;
				}
			}
		}
		if (hasWifi) {
			return "WIFI";
		}

		boolean hasMb = false;
		if (connectivityManager == null) {
			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}

		if (connectivityManager != null) {
			NetworkInfo networkInfo = connectivityManager.getNetworkInfo(0);
			if (networkInfo != null) {
				android.net.NetworkInfo.State state = networkInfo.getState();
				if (android.net.NetworkInfo.State.CONNECTED == state) {
					hasMb = true;
				}
			}
		}

		if (hasMb) {
			// A freshly fetched local ConnectivityManager shadows the cached field here.
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = connectivityManager.getNetworkInfo(0);
			if (netInfo != null) {
				String extraInfo = netInfo.getExtraInfo();
				// The comparison is exact and case-sensitive, so "CMWAP" in capitals falls through
				// to OTHER.
				if ("cmwap".equals(extraInfo))
					return "CMWAP";
				if ("cmnet".equals(extraInfo)) {
					return "CMNET";
				}
				return "OTHER";
			}

			return "NIISNUll";
		}
		return "NOWM";
	}

	/**
	 * Returns true only when the active network is available and connected and at least one entry
	 * from getAllNetworkInfo reports connected. A missing manager or a missing active network
	 * gives false.
	 */
	public static boolean isNetworkConnected(Context context) {
		if (connectivityManager == null) {
			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		if (connectivityManager != null) {
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			if ((networkInfo == null) || (!networkInfo.isAvailable())) {
				return false;
			}
			if ((networkInfo.getState() == android.net.NetworkInfo.State.CONNECTED)
					&& ("CONNECTED".equalsIgnoreCase(networkInfo
							.getState().name()))) {
				NetworkInfo[] netInfoArr = connectivityManager
						.getAllNetworkInfo();
				if (netInfoArr != null) {
					for (int i = 0; i < netInfoArr.length; i++) {
						if ((netInfoArr[i] != null)
								&& (netInfoArr[i].isConnected())) {
							return true;
						}
					}
					return false;
				}

				return false;
			}
			return false;
		}

		return false;
	}

	/**
	 * Returns 0 when nothing has been saved under INIT_TIME, or when no preferences object is
	 * available.
	 */
	static long getInitTime(Context context) {
		SharedPreferences prefs = getPrefs(context);
		if (prefs != null) {
			return prefs.getLong("INIT_TIME", 0L);
		}
		return 0L;
	}

	static void resetLimitTime(Context context) {
		SharedPreferences prefs = getPrefs(context);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("LIMIT_TIME", 0L);
			editor.commit();
		}
	}

	/**
	 * Returns 0 when no cycle start has been recorded yet.
	 */
	static long getCycleBeginTime(Context context) {
		SharedPreferences prefs = getPrefs(context);
		if (prefs != null) {
			return prefs.getLong("CYCLE_BEGIN_TIME", 0L);
		}
		return 0L;
	}

	/**
	 * Reads the shared cmsc.si file written by saveSiFile and returns its last line; "" if reading
	 * fails, "-1" if the file does not exist.
	 */
	static String readCmscFile(Context context) {
		File file = new File("/data/data/" + context.getPackageName() + "/"
				+ "cmsc.si");
		if (file.exists()) {
			BufferedReader fr = null;
			String ret = "";
			try {
				fr = new BufferedReader(new InputStreamReader(
						new java.util.zip.GZIPInputStream(
								new java.io.FileInputStream("/data/data/"
										+ context.getPackageName() + "/"
										+ "cmsc.si")), "UTF-8"));
				while (true) {
					String rLine = fr.readLine();
					if (rLine == null) {
						break;
					}
					ret = rLine;
				}
			} catch (UnsupportedEncodingException e) {
				Log.e("SDK_LW_CMM", e.getMessage(), e);
			} catch (FileNotFoundException e) {
				Log.e("SDK_LW_CMM", e.getMessage(), e);
			} catch (IOException e) {
				Log.e("SDK_LW_CMM", e.getMessage(), e);
			} finally {
				if (fr != null)
					try {
						fr.close();
					} catch (IOException e) {
						Log.e("SDK_LW_CMM", e.getMessage(), e);
					}
			}
			return ret;
		}
		return "-1";
	}

	/**
	 * Adds one to initCount, which the SMS methods compare against 3. When the new value is 1, the
	 * current time is saved as the cycle start: going from 0 to 1 records the time, while 1 to 2
	 * and 2 to 3 leave it unchanged. This method only ever increments the counter.
	 */
	private static void countSmsSend(Context context) {
		int initNum = ((Integer) CounterRegistry.counters.get("initCount")).intValue() + 1;
		Log.i("SDK_LW_CMM", "---------------------------------one cycle SMS send count="
				+ initNum);
		if (initNum == 1) {
			saveCycleBeginTime(context, System.currentTimeMillis());
		}
		CounterRegistry.counters.put("initCount", Integer.valueOf(initNum));
	}
}
