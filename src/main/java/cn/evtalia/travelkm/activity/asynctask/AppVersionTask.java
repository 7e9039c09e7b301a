/*
 * Checks the server for a newer app version in the background. When the reply reports an update,
 * it fills the shared VersionBean and opens the update dialog. Which constructor is used decides
 * the outcome when no update is found: a toast is shown, or the listener is called. onPreExecute
 * shows the alert toast, doInBackground sends the request and parses the reply, and onPostExecute
 * cancels the toast before choosing the dialog, the toast or the listener.
 */
package cn.evtalia.travelkm.activity.asynctask;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.evtalia.frame.network.HttpUrlTools;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.MainActivity;
import cn.evtalia.travelkm.activity.ui.dialog.ModelDialog;
import cn.evtalia.travelkm.modul.systemsetting.SystemData;
import cn.evtalia.travelkm.protocol.ProtocolDef;
import cn.evtalia.travelkm.service.VersionBean;

import org.json.JSONObject;

/**
 * 
 * ClassName: AppVersionTask <br/>
 * Function: 版本更新 <br/>
 */
public class AppVersionTask extends AsyncTask<Void, Void, Boolean> {
	MainActivity context;
	CheckFinishListener listener;
	// 是否显示提示信息
	boolean isShowMessage;
	String updateUrl;

	/**
	 * With this constructor listener stays null, so a check that finds nothing while isShowMessage
	 * is false ends silently.
	 */
	public AppVersionTask(MainActivity context, boolean isShowMessage) {
		this.context = context;
		this.isShowMessage = isShowMessage;
	}

	/**
	 * isShowMessage stays false here, so a check that finds no update always reaches
	 * listener.finish().
	 */
	public AppVersionTask(MainActivity context, CheckFinishListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isShowMessage) {
			context.mToast.setText(R.string.update_alert);
			context.mToast.show();
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		boolean result = false;
		JSONObject jsonObject;
		JSONObject json;
		try {
			json = new JSONObject();
			// terminalNo carries the current time in milliseconds as a string, and version carries
			// the app's version name from resources.
			json.accumulate("terminalNo", String.valueOf(System.currentTimeMillis()));
			json.accumulate("version", context.getString(R.string.versionname));
			String str = HttpUrlTools.instance.getJSON(new String[] { "deviceNo" }, new String[] { SystemData.DEVICEID }, ProtocolDef.VERSION_URL,
					json.toString(), "POST");

			// A null or empty reply leaves result false.
			if (str != null && !"".equals(str)) {

				jsonObject = new JSONObject(str);
				int resultCode = jsonObject.getJSONObject("header").getInt("ResultCode");
				// Only a header ResultCode of 601 sets result true. Any other code, a missing key
				// or a parse error (caught below) gives false.
				if (resultCode == 601) {
					json = jsonObject.getJSONObject("body").getJSONObject("version");
					VersionBean.instance.setRemark(json.getString("remark"));
					// force equal to "false" gives status 0; any other value, for example "true",
					// gives 1.
					VersionBean.instance.setStatus("false".equals(json.getString("force")) ? 0 : 1);
					VersionBean.instance.setUrl(json.getString("url"));
					VersionBean.instance.setVersion(json.getString("version"));
					VersionBean.instance.setUpdatedata(json.getString("vdate"));

					result = true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

		}

		return result;

	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Removes the update_alert toast from onPreExecute before the outcome is shown.
		context.mToast.cancel();
		if (result) {
			new ModelDialog().appVersionUpdateDialog(context);
		} else {// 无需更新
			if (isShowMessage) {

				Toast.makeText(context, context.getString(R.string.not_need_update), Toast.LENGTH_SHORT).show();
			} else {
				if (listener != null) {

					listener.finish();
				}
			}
		}
	}

	public interface CheckFinishListener {
		public void finish();
	}

}
