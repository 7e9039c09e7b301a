/*
 * Leads the user through four steps, each opened by its own button with startActivityForResult and
 * a distinct request code. The steps are taking a photo, leaving the scene, recording information
 * and searching a map. onActivityResult chains them: a step that returns result code 200 starts
 * the next one, from photo to leaving to record to map. The photo and record steps also show a tip
 * with the returned file path, and tapping it opens the picture in ShowPicActivity.
 */
package cn.evtalia.travelkm.activity.functionalmodule.shigu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.base.Base1Activity;

/**
 * 财产损失页面
 *
 */
public class CaiChanSunShiActivity extends Base1Activity implements View.OnClickListener {
	Button btn_paishezhaopian;
	Button btn_cheli;
	Button btn_jiluxinxi;
	Button btn_qianwangdidian;
	/**
	 * These request codes tell onActivityResult which step has returned.
	 */
	private static final int FLAG_SHOTPHOTO = 1;
	private static final int FLAG_LEAVE = 2;
	private static final int FLAG_MARK = 3;
	private static final int FLAG_GOTO = 4;

	
	View parent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = LayoutInflater.from(this).inflate(R.layout.activity_caichansunshi, null);
		setPageContent(parent);
		setPageTitle(R.string.property);		
		btn_paishezhaopian = (Button)findViewById(R.id.btn_paishezhaopian);
		btn_cheli = (Button)findViewById( R.id.btn_cheli);
		btn_jiluxinxi = (Button) findViewById(R.id.btn_jiluxinxi);
		btn_qianwangdidian = (Button)findViewById(R.id.btn_qianwangdidian);
		
		btn_paishezhaopian.setOnClickListener(this);
		btn_cheli.setOnClickListener(this);
		btn_jiluxinxi.setOnClickListener(this);
		btn_qianwangdidian.setOnClickListener(this);
		
		
	}
	@Override
	public void onClick(View v) {
		// A step started here still joins the chain. For example, starting at the record step
		// leads on to the map search when it returns 200.
		switch (v.getId()) {
		case R.id.btn_paishezhaopian:
			startActivityForResult(new Intent(this, ShotPhotoActivity.class),FLAG_SHOTPHOTO);
			break;
		case R.id.btn_cheli:
			startActivityForResult(new Intent(this, CheliXianChangActivity.class), FLAG_LEAVE);
			break;
		case R.id.btn_jiluxinxi:
			startActivityForResult(new Intent(this, ShotPhotoForRecordActivity.class), FLAG_MARK);
			break;
		case R.id.btn_qianwangdidian:
			startActivityForResult(new Intent(this, SearchMapActivity.class), FLAG_GOTO);
			break;

		default:
			break;
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Only result code 200 moves the chain forward. Any other code, such as RESULT_CANCELED,
		// stops it and leaves the screen unchanged.
		if (resultCode == 200){
			switch (requestCode) {
			case FLAG_SHOTPHOTO:{
				TextView tips1 = (TextView) findViewById(R.id.tips1);
				tips1.setVisibility(View.VISIBLE);
				// The result must carry a filepath extra, because String.replace throws on a null
				// replacement. Each occurrence of "root" in the tip text is replaced by the path.
				tips1.setText(
						getString(R.string.phototips).replace("root", data.getStringExtra("filepath"))
						);
				// The tap handler reads the path again from the captured result Intent, which is
				// why data is final.
				tips1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(CaiChanSunShiActivity.this, ShowPicActivity.class);
						intent.putExtra("filepath", data.getStringExtra("filepath"));
						startActivity(intent);
					}
				});
				
				startActivityForResult(new Intent(this, CheliXianChangActivity.class), FLAG_LEAVE);
				}

				break;
			case FLAG_LEAVE:{
				startActivityForResult(new Intent(this, ShotPhotoForRecordActivity.class), FLAG_MARK);
			}
			break;
			case FLAG_MARK:{
				TextView tips2 = (TextView) findViewById(R.id.tips2);
				tips2.setVisibility(View.VISIBLE);
				
				tips2.setText(
						getString(R.string.rtips).replace("root", data.getStringExtra("filepath"))
						);
				tips2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					Intent intent = new Intent(CaiChanSunShiActivity.this, ShowPicActivity.class);
					intent.putExtra("filepath", data.getStringExtra("filepath"));
					startActivity(intent);
					}
				});
				// The map step is the last one: its FLAG_GOTO result falls to the default case and
				// starts nothing.
				startActivityForResult(new Intent(this, SearchMapActivity.class), FLAG_GOTO);
				
			}
			break;
			default:
				break;
			}
		}
	}
	

}
