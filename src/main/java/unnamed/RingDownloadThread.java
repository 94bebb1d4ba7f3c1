/*
 * Resolves a ring's download URL in two requests on a background thread: the policy reply supplies
 * a bizCode, which is sent with the music id in the downlink request, whose downUrl is written
 * into the shared BellBean. That same bean is then sent as message 28677; any exception sends
 * 28691 with the download-failure string instead.
 */
package unnamed;

import com.cmsc.cmmusic.common.SdkUtil;
import android.content.Context;
import android.os.Handler;

import com.briterix.musicbox.R;

final class RingDownloadThread extends Thread {
	private Context context;
	private Handler handler;
	private BellBean music;

	private int messageWhat;

	RingDownloadThread(BellBean music, Context context, Handler handler) {
		this.music = music;
		this.context = context;
		this.handler = handler;
		this.messageWhat = 28677;
	}

	@Override
	public final void run() {
		super.run();
		try {
			String policyXml = ToastUtil.wrapXmlRequest(new StringBuilder()
					.append("<musicId>").append(this.music.musicId)
					.append("</musicId>").toString());
			byte[] policyData = policyXml.getBytes("UTF-8");
			String policyResult = SdkUtil.post(this.context,
					"http://218.200.227.123:90/wapServer/1.0/ring/policy",
					policyData);

			// A missing tag yields "" from extractTag, so the downlink request is still sent, with
			// an empty bizCode.
			String bizCode = ToastUtil.extractTag(policyResult, "bizCode");
			String downlinkXml = ToastUtil.wrapXmlRequest(new StringBuilder()
					.append("<musicId>").append(this.music.musicId)
					.append("</musicId>").append("<bizCode>").append(bizCode)
					.append("</bizCode>")
					.append("<bizType>11</bizType><codeRate>1</codeRate>")
					.toString());
			byte[] downlinkData = downlinkXml.getBytes("UTF-8");
			String downlinkResult = SdkUtil.post(this.context,
					"http://218.200.227.123:90/wapServer/1.0/ring/downlink",
					downlinkData);

			// Stored as "" when the reply lacks downUrl; the success message is still sent, so
			// receivers must check it.
			this.music.downloadUrl = ToastUtil.extractTag(downlinkResult,
					"downUrl");
			this.handler.obtainMessage(this.messageWhat, this.music)
					.sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			this.handler.obtainMessage(28691,
					this.context.getString(R.string.down_fail_message))
					.sendToTarget();
		}
	}
}
