/*
 * Hooks the Haxe extension lifecycle to the MobclickAgent analytics agent. On creation it
 * refreshes the online configuration and sends one "start" event carrying the device model, the
 * serial and two values looked up from the package name. Pause and resume are forwarded so the
 * agent can track the activity's foreground time. The other lifecycle callbacks do nothing.
 */
package com.talsavia.ptgame.extension;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;

import com.talsavia.ptgame.utils.DeviceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.haxe.extension.Extension;

public final class AnalyticsExtension extends Extension {

	/* (non-Javadoc)
	 * @see org.haxe.extension.Extension#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public final boolean onActivityResult (int requestCode, int resultCode, Intent data) {
		// Returns true for every request without reading the codes or the intent, so this
		// extension never acts on an activity result.
		return true;
	}

	/* (non-Javadoc)
	 * @see org.haxe.extension.Extension#onCreate(android.os.Bundle)
	 */
	@Override
	public final void onCreate (Bundle savedInstanceState) {
		MobclickAgent.updateOnlineConfig(mainActivity.getApplicationContext());
		// The package name is passed to two static helpers, and their results are sent as the
		// version and versionName attributes; the integer is turned into a string because the
		// event map holds only strings.
		int versionCode = ActivityOptionsCompat.getVersionCode(mainContext.getPackageName());
		String versionName = ActivityOptionsCompat.getVersionName(mainContext.getPackageName());
		Map<String,String> value = new HashMap<String, String>();
		value.put("model", DeviceUtil.getModel());
		value.put("serial", DeviceUtil.getSerial());
		value.put("version", String.valueOf(versionCode));
		value.put("versionName", versionName);
		try {
			// The cast always succeeds because value was built as a HashMap; a failure while
			// logging is printed and swallowed, so onCreate still returns normally.
			MobclickAgent.onEvent(mainContext, "start", (HashMap<String, String>) value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see org.haxe.extension.Extension#onDestroy()
	 */
	@Override
	public final void onDestroy () {
	}

	/* (non-Javadoc)
	 * @see org.haxe.extension.Extension#onPause()
	 */
	@Override
	public final void onPause () {
		// Paired with onResume, so the agent sees each span the activity spends in the foreground.
		MobclickAgent.onPause(mainActivity);
	}

	/* (non-Javadoc)
	 * @see org.haxe.extension.Extension#onRestart()
	 */
	@Override
	public final void onRestart () {
	}

	/* (non-Javadoc)
	 * @see org.haxe.extension.Extension#onResume()
	 */
	@Override
	public final void onResume () {
		MobclickAgent.onResume(mainActivity);
	}

	/* (non-Javadoc)
	 * @see org.haxe.extension.Extension#onStart()
	 */
	@Override
	public final void onStart () {
	}

	/* (non-Javadoc)
	 * @see org.haxe.extension.Extension#onStop()
	 */
	@Override
	public final void onStop () {
	}


}
