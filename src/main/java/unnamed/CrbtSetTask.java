/*
 * Orders a ringback tone for one music id on a background thread and then makes it the default,
 * reporting to the Handler as message 7 with a result text, or as 28691 with the purchase-failure
 * string when any step throws. The order reply picks the path: 000000 or 302011 goes straight to
 * the default-setting request, while 301001 first opens the service and, if that succeeds, repeats
 * the order.
 */
package unnamed;

import com.cmsc.cmmusic.common.SdkUtil;
import android.content.Context;
import android.os.Handler;

import com.briterix.musicbox.R;

final class CrbtSetTask extends Thread {
	private Context context;
	private String musicId;
	private Handler handler;

	CrbtSetTask(String musicId, Context context, Handler handler) {
		this.musicId = musicId;
		this.context = context;
		this.handler = handler;
	}

	@Override
	public final void run() {
		super.run();
		boolean running = true;
		while (running) {
			// Cleared at the top so a pass repeats only when the open step below sets it again;
			// each successful open leads to another order, with no cap on passes.
			running = false;
			try {
				String xml = ToastUtil.wrapXmlRequest(new StringBuilder()
						.append("<musicId>").append(this.musicId)
						.append("</musicId>").toString());
				byte[] requestData = xml.getBytes("UTF-8");
				String data = SdkUtil.post(this.context,
						"http://218.200.227.123:90/wapServer/1.0/crbt/order",
						requestData);

				String resCode = ToastUtil.extractTag(data, "resCode");
				if (resCode.equals("000000")) {
					running = false;
				}
				// 302011 is handled like success, so the default-setting request is sent for it
				// too; any code other than these and 301001 ends the thread without a message.
				if ((resCode.equals("000000")) || (resCode.equals("302011"))) {
					byte[] setCrbtReqData = ToastUtil.wrapXmlRequest(
							new StringBuilder().append("<crbtId>")
									.append(this.musicId).append("</crbtId>")
									.toString()).getBytes("UTF-8");
					String setCrbtRes = SdkUtil
							.post(
									this.context,
									"http://218.200.227.123:90/wapServer/1.0/crbt/box/default",
									setCrbtReqData);
					String setCrbtResCode = ToastUtil.extractTag(setCrbtRes,
							"resCode");
					// The text depends only on the second reply's resCode; the order's own code is
					// not reported.
					this.handler
							.obtainMessage(
									7,
									setCrbtResCode.equals("000000") ? "彩铃设置成功"
											: "很抱歉，彩铃设置失败，请稍后再试").sendToTarget();
				} else {

					// 301001: the ringback service has to be opened first
					if (resCode.equals("301001")) {
						String openOpenRes = SdkUtil
								.post(
										this.context,
										"http://218.200.227.123:90/wapServer/1.0/crbt/open",
										"".getBytes("UTF-8"));

						String openRedResCode = ToastUtil.extractTag(
								openOpenRes, "resCode");
						if (!openRedResCode.equals("000000"))
							this.handler.obtainMessage(7, "很抱歉，彩铃设置失败，请稍后再试")
									.sendToTarget();
						else
							running = true; // opened: order again
					}
				}
			} catch (Exception e) {
				this.handler.obtainMessage(28691,
						this.context.getString(R.string.buy_faild_message))
						.sendToTarget();
			}
		}
	}
}
