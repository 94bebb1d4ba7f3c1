/*
 * Requests member opening with type 3 on a background thread; on a 000000, 2000 or 2016 reply it
 * records position 3 in AppState and, when a Handler was given, sends 28681 with a congratulation
 * text and then 28708 carrying the BellBean. Other reply codes and an encoding failure send
 * nothing.
 */
package unnamed;

import com.cmsc.cmmusic.common.SdkUtil;
import android.content.Context;
import android.os.Handler;

import java.io.UnsupportedEncodingException;

final class MemberOpenThread extends Thread {
	private Context context;
	private Handler handler;
	private BellBean music;

	MemberOpenThread(Context context, Handler handler, BellBean music) {
		this.context = context;
		this.handler = handler;
		this.music = music;
	}

	@Override
	public final void run() {
		try {
			String xmlElement = "<type>3</type>";
			String xmlRequest = ToastUtil.wrapXmlRequest(xmlElement);
			byte[] requestdata = xmlRequest.getBytes("UTF-8");
			String result = SdkUtil
					.post(
							this.context,
							"http://218.200.227.123:90/wapServer/1.0/user/member/open",
							requestdata);

			String resCode = ToastUtil.extractTag(result, "resCode");
			if (resCode.equals("000000"))
				;
			if ((resCode.equals("000000")) || (resCode.equals("2000"))
					|| (resCode.equals("2016"))) {
				AppState.getInstance().setPosition(3);
				// The handler is null when started through ToastUtil.startDownload, so only the
				// AppState update happens then.
				if (this.handler != null) {
					this.handler
							.obtainMessage(28681, "恭喜！特级会员开通成功!马上享受特级权限！")
							.sendToTarget();
					this.handler.obtainMessage(28708, this.music)
							.sendToTarget();
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
