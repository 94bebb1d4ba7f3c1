/*
 * Initialises the SDK and, when its code is "0" or "5", marks AppState dirty and queries the
 * member level, storing memLevel as the AppState position. Whenever initSdk returns a table, 28707
 * is sent afterwards, whatever the code or query result; a null table ends the thread with no
 * message.
 */
package unnamed;

import com.cmsc.cmmusic.common.SdkUtil;
import android.content.Context;
import android.os.Handler;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

final class MemberQueryThread extends Thread {
	private Context context;
	private Handler handler;

	MemberQueryThread(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public final void run() {
		super.run();
		Hashtable authEntry = SimInitHelper.initSdk(this.context);
		if (authEntry != null) {
			String code = (String) authEntry.get("code");
			if ((code.equals("0")) || (code.equals("5"))) {
				AppState.getInstance();
				AppState.markDirty();
				String xmlElement = "<type></type>";
				String xmlRequest = ToastUtil.wrapXmlRequest(xmlElement);
				try {
					byte[] requestdata = xmlRequest.getBytes("UTF-8");
					String result = SdkUtil
							.post(
									this.context,
									"http://218.200.227.123:90/wapServer/1.0/user/query",
									requestdata);

					String resCode = ToastUtil.extractTag(result, "resCode");
					// memLevel goes through Integer.parseInt, so a reply without that tag ("" from
					// extractTag) throws NumberFormatException, which the catch below doesn't
					// cover, and 28707 is then not sent.
					if (resCode.equals("000000"))
						AppState.getInstance().setPosition(
								Integer.parseInt(ToastUtil.extractTag(result,
										"memLevel")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			this.handler.sendEmptyMessage(28707);
			authEntry.toString();
		}
	}
}
