/*
 * Looks up a music id's ringback details on a background thread and fills the given BellBean: on
 * an accepted reply with a preview URL it sets price, url and crbtLimit and sends the caller's
 * messageWhat with the bean. A rejected reply, an empty crbtListenDir or any exception sends 28693
 * instead.
 */
package unnamed;

import com.cmsc.cmmusic.common.SdkUtil;
import android.content.Context;
import android.os.Handler;

import com.briterix.musicbox.R;

final class SearchMusicThread extends Thread {
	private Context context;
	private Handler handler;
	private BellBean music;
	private int messageWhat;

	SearchMusicThread(BellBean music, Context context, Handler handler,
			int messageWhat) {
		this.music = music;
		this.context = context;
		this.handler = handler;
		this.messageWhat = messageWhat;
	}

	@Override
	public final void run() {
		super.run();
		String xmlRequest = ToastUtil
				.wrapXmlRequest(new StringBuilder().append("<musicId>")
						.append(this.music.musicId).append("</musicId>")
						.toString());
		try {
			byte[] requestData = xmlRequest.getBytes("UTF-8");

			String data = SdkUtil
					.post(
							this.context,
							"http://218.200.227.123:90/wapServer/1.0/search/music/querybymusic",
							requestData);
			String resCode = ToastUtil.extractTag(data, "resCode");
			if (resCode.equals("000000")) {
				// Price is written before the URL check, so the bean changes even when 28693
				// follows; an empty price tag makes Float.valueOf throw, which ends in 28693
				// through the catch.
				this.music.price = ToastUtil.formatPrice(ToastUtil.extractTag(
						data, "price"));

				this.music.url = ToastUtil.extractTag(data,
						"crbtListenDir");

				if ((this.music.url == null)
						|| (this.music.url.equals(""))) {
					this.handler.sendEmptyMessage(28693);
				} else {
					this.music.crbtLimit = ToastUtil.calcValidityMonths(ToastUtil
							.extractTag(data, "crbtValidity"));
					this.handler.obtainMessage(this.messageWhat, this.music)
							.sendToTarget();
				}
			} else {
				// Only the rejected-reply path sets this background colour.
				this.music.colorRes = R.color.contentBackground;
				this.handler.sendEmptyMessage(28693);
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.handler.sendEmptyMessage(28693);
		}
	}
}
