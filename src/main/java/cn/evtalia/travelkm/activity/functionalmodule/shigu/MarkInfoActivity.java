/*
 * Collects two parties' details, the owner's and the other side's, in six text fields each. Its
 * buttons take a photo, save, or clear the fields. All three buttons share onClick, which switches
 * on the view id.
 */
package cn.evtalia.travelkm.activity.functionalmodule.shigu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.base.BaseActivity;

/**
 * 记录信息页面
 *
 */
public class MarkInfoActivity extends BaseActivity implements View.OnClickListener{
	//车主信息
	EditText name1;
	EditText idcard1;
	EditText carcode1;
	EditText tel1;
	EditText assurer1;
	EditText assurercode1;	
	//	对方信息
	EditText name2;
	EditText idcard2;
	EditText carcode2;
	EditText tel2;
	EditText assurer2;
	EditText assurercode2;
	
	Button btnSave;
	Button btnTakephoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_markinfo);
		setStyle(2);
		setTopTitle(R.string.jiluxinxi);
		// The base class's right-hand title button is used as a clear button here, through this
		// image and the listener set below.
		btn_btnRight.setImageResource(R.drawable.bg_clean);
		name1 = (EditText) findViewById(R.id._name1);
		idcard1 = (EditText) findViewById(R.id._idcard1);
		carcode1 = (EditText) findViewById(R.id._carcode1);
		tel1 = (EditText) findViewById(R.id._tel1);
		assurer1 = (EditText) findViewById(R.id._assurer1);
		assurercode1 = (EditText) findViewById(R.id._assurercode1);

		name2 = (EditText) findViewById(R.id._name2);
		idcard2 = (EditText) findViewById(R.id._idcard2);
		carcode2 = (EditText) findViewById(R.id._carcode2);
		tel2 = (EditText) findViewById(R.id._tel2);
		assurer2 = (EditText) findViewById(R.id._assurer2);
		assurercode2 = (EditText) findViewById(R.id._assurercode2);
		
		btnSave = (Button) findViewById(R.id.save);
		btnTakephoto = (Button) findViewById(R.id.takephoto);
		
		btnSave.setOnClickListener(this);
		btnTakephoto.setOnClickListener(this);
		btn_btnRight.setOnClickListener(this);
		
		
	}
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.takephoto:
			// This start passes no request code, so no result comes back here. When
			// CaiChanSunShiActivity starts the same screen, its result does continue a chain.
			startActivity(new Intent(this, ShotPhotoForRecordActivity.class));
			break;
		case R.id.save:
			showMsg(R.string.saveok);
			break;
		case R.id.btn_btnRight:{
			// Resets all twelve fields of both parties to empty strings.
			name1.setText("");
			idcard1.setText("");
			carcode1.setText("");
			tel1.setText("");
			assurer1.setText("");
			assurercode1.setText("");

			name2.setText("");
			idcard2.setText("");
			carcode2.setText("");
			tel2.setText("");
			assurer2.setText("");
			assurercode2.setText("");
		}
			break;

		default:
			break;
		}
	}

}
