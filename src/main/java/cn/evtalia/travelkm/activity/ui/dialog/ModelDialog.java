/*
 * Builds prompt dialogs. The one here reads the shared VersionBean and, on confirm, asks the
 * MainActivity's bound download service to fetch the new version.
 */
package cn.evtalia.travelkm.activity.ui.dialog;

import android.content.DialogInterface;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.MainActivity;
import cn.evtalia.travelkm.service.VersionBean;

/**
 * 各类提示框
 */
public class ModelDialog {

	/**
	 * 新版本提示框：显示 VersionBean.instance 的版本、日期和说明。确定后由主界面绑定的下载服务下载新版本；
	 * 强制更新（status 为 1）时没有“下次再说”，也不能取消
	 */
	public void appVersionUpdateDialog(final MainActivity context) {
		VersionBean bean = VersionBean.instance;
		// Only status 1 forces the update; any other value allows postponing.
		boolean force = bean.getStatus() == 1;
		String message = context.getString(R.string.need_update)
				+ "\n最新版本：" + bean.getVersion()
				+ "\n更新日期：" + bean.getUpdatedata()
				+ "\n" + bean.getRemark();

		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setLayout(R.layout.dialog_custom_1)
				.setTitle(R.string.update_title)
				.setMessage(message)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// service 在绑定完成前为 null
						if (context.service != null) {
							context.service.down();
							context.showMsg(R.string.updatting);
						} else {
							context.showMsg(R.string.update_err_1);
						}
					}
				});
		// When forced, no negative button is added, so confirming is the only choice.
		if (!force) {
			builder.setNegativeButton(R.string.app_update_nextonece, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		// setCancelable(!force) blocks the back key only for a forced update; touching outside
		// never closes the dialog.
		builder.hidenNullButton().setCancelable(!force).setCanceledOnTouchOutside(false)
				.create().show();
	}
}
