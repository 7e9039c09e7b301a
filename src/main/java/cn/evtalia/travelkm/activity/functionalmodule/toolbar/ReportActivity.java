/*
 * Collects a free-text report, a driving-years choice and a sex choice from two spinners, plus a
 * contact phone number for users who are not logged in, and posts them as JSON in the background.
 * onClick validates the form and hands off to the status callback, which builds the JSON through
 * JsonUtil and starts UpLoadTask; UpLoadTask handles the server's result code on the UI thread.
 * The isClicked flag is shared by all three. It is set when a submit starts and cleared on each
 * validation failure, on cancel, on a JSON build error and after the upload ends, so one
 * submission runs at a time. initView must run before initData because initData uses the views it
 * finds.
 */
package cn.evtalia.travelkm.activity.functionalmodule.toolbar;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.evtalia.frame.network.HttpUrlTools;
import cn.evtalia.frame.network.NetWorkTools;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.base.Base1Activity;
import cn.evtalia.travelkm.activity.data.UserData;
import cn.evtalia.travelkm.activity.tools.ModeInputPhoneFrame;
import cn.evtalia.travelkm.activity.ui.dialog.CustomDialog;
import cn.evtalia.travelkm.protocol.ProtocolDef;
import cn.evtalia.travelkm.protocol.json.JsonUtil;

import java.util.regex.Pattern;

public class ReportActivity extends Base1Activity implements View.OnClickListener {

	/**
	 * Guards against double submission; it is true from a submit tap until that attempt ends.
	 */
	private boolean isClicked = false;

	private Spinner drive_year,drive_sex;
	private TextView t_report_content;
	private Button btn_submit;

	/**
	 * Snapshot of the form taken at submit time; the status callback reads these to build the
	 * JSON.
	 */
	String txt_report,txt_year,sex;

	/**
	 * Posts the JSON given as the first parameter to the feedback URL and keeps the server's
	 * result code for onPostExecute.
	 */
	private class UpLoadTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * Stays -1 if the request throws, and is only meaningful when doInBackground returns true.
		 */
		private int resultCode = -1;

		@Override
		protected void onPreExecute() {
			showWaiteBar("正在上传...");
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// If the waiting bar was closed before the background work began, the upload is
			// skipped and counted as failed.
			if (!waiteBar.isShowing())
				return false;

			try {
				resultCode = HttpUrlTools.instance.getResultCode(null, null,
						ProtocolDef.FEEDBACK_URL, params[0], "POST");
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			dismissWaiteBar();
			if (result) {
				try {
					// 1 means accepted. The spinners go back to their placeholder entries, the
					// button is disabled so the same report is not sent twice, and leaving the
					// dialog closes the activity.
					if (resultCode == 1) {
						drive_year.setSelection(0);
						drive_sex.setSelection(0);
						btn_submit.setEnabled(false);
						new CustomDialog.Builder(ReportActivity.this)
								.setLayout(R.layout.dialog_custom_1)
								.setTitle(R.string.join_ok)
								.setMessage(R.string.txt_feedback_ok)
								.hidenNullButton()
								.setNegativeButton(R.string.leave,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												finish();
											}
										}).create().show();
					} else if (resultCode == 122) {
						// Code 122 triggers an automatic login; any other code is shown as an
						// error message.
						loginAuto(ReportActivity.this);
					} else {
						showErrodMag(resultCode);
					}
				} catch (Exception e) {
				}
			} else {
				showMsg("提交失败。");
			}
			// Reached on every outcome, so a new submission can start.
			isClicked = false;

		}
	}
	 EditText phone;
     CustomDialog phoneDialog;
	String phonenum = "";
	 /**
	  * Accepts a 1, then one or more digits from 3 to 8, then exactly nine digits, over the whole
	  * string. For example, 13812345678 matches as 1, 3 and 812345678.
	  */
	 static Pattern phonePattern = Pattern.compile("^[1][3-8]+\\d{9}");

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			if (isClicked)
				return;
			isClicked = true;

			txt_report = t_report_content.getText().toString();
			txt_year = drive_year.getSelectedItem().toString();
			sex = drive_sex.getSelectedItem().toString();

			// Each check below resets isClicked before returning so the user can correct the form
			// and tap again.
			if (TextUtils.isEmpty(txt_report.trim())) {
				showMsg(R.string.txt_err_report_ull);
				isClicked = false;
				return;
			}
			// Index 0 of each spinner array acts as an unchosen placeholder, so selecting it is
			// rejected.
			if (txt_year.equals(getResources().getStringArray(
					R.array.drive_year)[0])) {
				showMsg(R.string.txt_report_err_1);
				isClicked = false;
				return;
			}
			if (sex.equals(getResources().getStringArray(
					R.array.drive_sex)[0])) {
				showMsg(R.string.txt_report_err_2);
				isClicked = false;
				return;
			}
			if (!NetWorkTools.isConnected(this)) {
				showMsg(R.string.network_err_2);
				isClicked = false;
				return;
			}
			// Users who are not logged in must enter a contact phone number
			if(!UserData.status)
			{
				phonenum = phone.getText().toString().trim();
				if ("".equals(phonenum)) {
					showMsg("请输入联系电话");
					isClicked = false;
					break;
				}
				// A value shorter than 11 characters fails here before the pattern check, giving a
				// more specific message.
				if (phonenum.length()<11) {
					showMsg(R.string.tel_err_short);
					isClicked = false;
					break;
				}
                if (!phonePattern.matcher(phonenum).matches()) {
                	showMsg("手机号格式不对");
                	isClicked = false;
					break;
                }
                status.complited(phonenum);
                break;
				
             }
            // Logged-in users skip the phone checks, and phonenum keeps its current value, which
            // starts empty.
            status.complited(phonenum);
			
	
		default:
			break;
		}
	}
	private void initView() {
		phone = (EditText) findViewById(R.id.phone);
		drive_year = (Spinner) findViewById(R.id.drive_year);
		drive_sex = (Spinner) findViewById(R.id.drive_sex);
		t_report_content = (TextView) findViewById(R.id.t_report_content);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}
	 /**
	  * Turns the stored form values into JSON and starts UpLoadTask; cancel only clears the submit
	  * lock.
	  */
	 ModeInputPhoneFrame.CheckStatus status = new ModeInputPhoneFrame.CheckStatus() {
         @Override
         public void complited(String inputStr) {

        	 phonenum = inputStr;
			try {
				String json = JsonUtil.parseFankui_input(txt_year,sex,
						txt_report,phonenum);

				new UpLoadTask().execute(json);
			} catch (Exception e) {
				e.printStackTrace();
				// Without this reset, a failed JSON build would block all further submits.
				isClicked = false;
			}

         }

  		@Override
         public void cancel() {
  			isClicked = false;
         }
     };
	private void initData() {
		ArrayAdapter<CharSequence> yearAdapter = ArrayAdapter.createFromResource(
				this, R.array.drive_year, R.layout.content_spinner_item_1);
		yearAdapter.setDropDownViewResource(R.layout.content_spinner_item_2);
		drive_year.setAdapter(yearAdapter);

		ArrayAdapter<CharSequence> sexAdapter = ArrayAdapter.createFromResource(
				this, R.array.drive_sex, R.layout.content_spinner_item_1);
		sexAdapter.setDropDownViewResource(R.layout.content_spinner_item_2);
		drive_sex.setAdapter(sexAdapter);

		btn_submit.setOnClickListener(this);
		
		// The contact-number section is shown only to users who are not logged in, matching the
		// phone checks in onClick.
		if(UserData.status){
			findViewById(R.id.layoutlxdd).setVisibility(View.GONE);
		}else{
			findViewById(R.id.layoutlxdd).setVisibility(View.VISIBLE);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageContent(LayoutInflater.from(this).inflate(R.layout.activity_report, null));
		setPageTitle(R.string.txt_report);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ModeInputPhoneFrame.destory();
	}
}
