/*
 * Shows only a dialog. The confirm button hands the downloaded package file to the system
 * installer, and every way of closing the dialog, either button included, ends the activity
 * through the dismiss listener.
 */
package cn.evtalia.travelkm.activity.functionalmodule.toolbar;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.base.BaseActivity;
import cn.evtalia.travelkm.activity.ui.dialog.CustomDialog;
import cn.evtalia.travelkm.protocol.ProtocolDef;

import java.io.File;

/**
 * 新版本下载完成后提示安装：确定即交给系统安装 ProtocolDef.UPDATE_ADDR 的安装包，关闭提示框即退出本界面
 */
public class InstallActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CustomDialog dialog = new CustomDialog.Builder(this).setLayout(R.layout.dialog_custom_1)
				.setTitle(R.string.downok)
				.setMessage(R.string.installtips)
				.setPositiveButton(R.string.installnow, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// Uri.fromFile gives a file address for the package path; the package MIME
						// type selects the install screen.
						intent.setDataAndType(Uri.fromFile(new File(ProtocolDef.UPDATE_ADDR)),
								"application/vnd.android.package-archive");
						startActivity(intent);
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setCanceledOnTouchOutside(false).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Runs after either button or a back-key cancel, so the screen never stays open
				// without its dialog.
				finish();
			}
		});
		dialog.show();
	}
}
