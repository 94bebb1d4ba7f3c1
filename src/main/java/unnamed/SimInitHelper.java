package unnamed;

import android.content.Context;
import android.view.View;

import com.cmsc.cmmusic.common.MusicApiClient;

import java.util.Hashtable;

/**
 * Two jobs under one name: the SDK's sign-in at start (initSdk and the SIM slot it uses), and
 * the request that ImageDownloadTask carries (the image's URL, where to save it, the view to
 * fill and the size type).
 */
public class SimInitHelper {
	/** The SMS init counter allows three sends in one cycle of 24 hours. */
	static final long CYCLE_MILLIS = 24L * 60 * 60 * 1000;

	public Context context;
	public String imageUrl;
	public String savePath;
	public View view;
	/** "big", "middle" or "small". */
	public String sizeType;

	/**
	 * Signs in with the platform and returns its answer: "code" ("0" initialised, "5" also
	 * counts as success) and "desc". With a SIM in a slot the SIM path is taken; without one,
	 * the path without a SIM.
	 */
	static Hashtable initSdk(Context context) {
		// A new cycle of the SMS init counter begins 24 hours after the saved cycle start.
		if (System.currentTimeMillis() - SmsInitializer.getCycleBeginTime(context) >= CYCLE_MILLIS)
			CounterRegistry.counters.put("initCount", Integer.valueOf(0));
		int simId = getActiveSimSlot(context);
		try {
			if (simId == -1)
				return SmsInitializer.initWithoutSim(context);
			String subscriberId = MusicApiClient.getSubscriberId(context, simId);
			if (SmsInitializer.checkInitNeeded(context, simId, subscriberId)) {
				Hashtable resp = new Hashtable();
				resp.put("code", "0");
				resp.put("desc", "初始化成功");
				return resp;
			}
			return SmsInitializer.initBySim(context, subscriberId, simId);
		} catch (NoSuchMethodException e) {
			Hashtable resp = new Hashtable();
			resp.put("code", "-1");
			resp.put("desc", "初始化失败");
			return resp;
		}
	}

	/** The first slot (0 or 1) that holds a SIM, or -1 when there is none. */
	static int getActiveSimSlot(Context context) {
		for (int simId = 0; simId < 2; simId++) {
			try {
				if (SmsInitializer.hasSimInfo(context, simId))
					return simId;
			} catch (NoSuchMethodException e) {
			}
		}
		return -1;
	}
}
