/*
 * Startup screen: on first use it shows the protocol dialog, and otherwise it requests the splash
 * data at once. The splash reply is parsed into the image, the activity image, the active flag and
 * the active word, and FragSplash is then shown with them; a failed request shows a toast and
 * opens ActMain directly. Agreeing to the protocol starts the splash request, while declining
 * shows a privacy tip and opens ActMain. The back key switches from the protocol page to the
 * splash, or from the splash into ActMain. Every step runs as a message through handleMessage.
 */
package com.briterix.musicbox;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.cmsc.cmmusic.common.RequestCallback;
import com.cmsc.cmmusic.common.SdkUtil;
import com.briterix.musicbox.fragments.FragProtocol;
import com.briterix.musicbox.fragments.FragSplash;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppState;
import unnamed.MusicServer;
import unnamed.ToastUtil;

/**
 * 软件欢迎界面 
 */
public class ActWelcome extends FragmentActivity implements Handler.Callback, RequestCallback {

	private Handler handler;
	/**
	 * True until showSplash first runs; while it is true, the back key does nothing.
	 */
	private boolean splashPending = true;
	private FragmentManager fragmentManager;
	private String splashImage, activityImage, activeWord;
	/**
	 * True while FragSplash is shown, and false while the protocol page is shown.
	 */
	private boolean splashVisible;
	private boolean activeFlag;

	private void showSplash() {
		splashPending = false;
		splashVisible = true;
		final Bundle arguments = new Bundle();
		arguments.putString("image", splashImage);
		arguments.putBoolean("active", activeFlag);
		arguments.putBoolean("auto", false);
		arguments.putString("activityImage", activityImage);
		arguments.putString("activeWord", activeWord);
		final FragSplash fragment = FragSplash.newInstance(handler);
		fragment.setArguments(arguments);
		final FragmentTransaction transaction = fragmentManager
				.beginTransaction();
		transaction.replace(R.id.llyContent, fragment);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 打开软件主界面
	 */
	private void openMain() {
		final Intent intent = new Intent(this,
				com.briterix.musicbox.ActMain.class);
		intent.putExtra("splash", splashImage);
		startActivity(intent);
		// finish removes this screen, so back from ActMain does not return here.
		finish();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_welcome);
		((SoftApplication) getApplication()).addActivity(this);
		handler = new Handler(this);
		PreferenceManager.getDefaultSharedPreferences(this);
		fragmentManager = getSupportFragmentManager();

		// A flag of "1" marks first use, and then the dialog gets this Handler; the other path
		// posts 28694 to start the splash request.
		if (SdkUtil.getFirstUseFlag(this).equals("1")) {
			ToastUtil.showProtocolDialog(this, handler);
		} else {
			handler.sendEmptyMessage(28694);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (FragSplash.splashBitmap != null) {
			// The splash bitmap is a static field of FragSplash and is recycled here when this
			// screen is destroyed.
			FragSplash.splashBitmap.recycle();
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// When AppState's position is 3, the back key does nothing here; otherwise, from the
			// splash it enters ActMain as a guest, and from the protocol page it returns to the
			// splash.
			if (!splashPending && AppState.getInstance().getPosition() != 3) {
				if (splashVisible) {
					Toast.makeText(ActWelcome.this, "以游客身份进入",
							Toast.LENGTH_SHORT).show();
					openMain();
				} else {
					showSplash();
				}
			}

			break;
		case KeyEvent.KEYCODE_MENU:
			break;
		default:
			break;
		}
		// Always true, so the default back action never runs, and leaving this screen goes through
		// openMain.
		return true;
	}

	@Override
	public boolean handleMessage(final Message msg) {
		switch (msg.what) {
		// 请求启动页数据
		case 28694:
			final MusicServer requestSender = new MusicServer();
			requestSender.sendRequest("http://splash-server.example/music/splash", null,
					"GET", 24594, this);
			break;
		// 启动页数据返回
		case 24594:
			AppState.getInstance().setPaused(true);
			final String returnString = (String) msg.obj;
			// A null body or unparsable JSON leaves the splash unshown. A reply whose status is
			// not success still shows the splash, with the fields from any earlier parse, which
			// are null at first.
			if (returnString != null) {
				try {
					final JSONObject json = new JSONObject(returnString);
					final Object status = json.get("status");
					if ("success".equals(status)) {
						final JSONObject splash = json.getJSONObject("splash");
						splashImage = splash.getString("image");
						activityImage = splash.optString("activity");
						activeFlag = splash.optBoolean("active");
						activeWord = splash.getString("activeword");
					}
					showSplash();
				} catch (final JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		// 请求失败，直接进入主界面
		case 28681:
			ToastUtil.showToast(ActWelcome.this, (String) msg.obj);
			AppState.getInstance().setPaused(false);
			findViewById(R.id.llyContent).setBackgroundResource(
					R.drawable.welcome);
			openMain();
			break;
		// 同意协议
		case 28707:
			handler.sendEmptyMessage(28694);
			break;
		// 不同意协议，提示后进入主界面
		case 28696:
			// Falls through into 28705, so the tip is shown and then ActMain opens.
			ToastUtil.showPrivacyTip(ActWelcome.this);
		case 28705:
			openMain();
			break;
		// 展示协议页面
		case 28697:
			splashVisible = false;
			final FragProtocol fragment = FragProtocol.newInstance(handler);
			final FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			transaction.replace(R.id.llyContent, fragment);
			transaction.commitAllowingStateLoss();
			break;
		// 展示启动页
		case 28704:
			showSplash();
			break;
		}
		return false;
	}

	@Override
	public void onResponse(final int what, final String body) {
		handler.obtainMessage(what, body).sendToTarget();
	}

	@Override
	public void onFailure(final String failure) {
		handler.obtainMessage(28681,
				"网络异常，检查网络状况").sendToTarget();
	}

}
