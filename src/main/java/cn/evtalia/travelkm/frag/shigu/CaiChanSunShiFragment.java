/*
 * Drives a four-step sequence of screens: taking photos, the CheliXianChang screen, photos for the
 * record, and a map search. Each button starts one step directly. onActivityResult then starts the
 * next step whenever the finished screen returns result code 200, so a full pass runs all four in
 * order. The FLAG_ constants are the request codes that tell onActivityResult which step just
 * ended.
 */
package cn.evtalia.travelkm.frag.shigu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.functionalmodule.shigu.CheliXianChangActivity;
import cn.evtalia.travelkm.activity.functionalmodule.shigu.SearchMapActivity;
import cn.evtalia.travelkm.activity.functionalmodule.shigu.ShotPhotoActivity;
import cn.evtalia.travelkm.activity.functionalmodule.shigu.ShotPhotoForRecordActivity;

public class CaiChanSunShiFragment extends Fragment implements View.OnClickListener{

	public CaiChanSunShiFragment() {
	}
	
	/**
	 * One request code per step; the buttons and the chain use the same codes, so a screen reports
	 * the same code however it was reached.
	 */
	private static final int FLAG_SHOTPHOTO = 1;
	private static final int FLAG_LEAVE = 2;
	private static final int FLAG_MARK = 3;
	private static final int FLAG_GOTO = 4;
	Button btn_paishezhaopian;
	Button btn_cheli;		
	Button btn_jiluxinxi;
	Button btn_qianwangdidian;
	
	
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
	
		View parent = inflater.inflate(R.layout.activity_caichansunshi,null);

		
		
		btn_paishezhaopian = (Button) parent.findViewById(R.id.btn_paishezhaopian);		
		btn_cheli = (Button) parent.findViewById(R.id.btn_cheli);		
		btn_jiluxinxi = (Button) parent.findViewById(R.id.btn_jiluxinxi);
		btn_qianwangdidian = (Button) parent.findViewById(R.id.btn_qianwangdidian);
		
		btn_paishezhaopian.setOnClickListener(this);
		btn_cheli.setOnClickListener(this);
		
		btn_jiluxinxi.setOnClickListener(this);
		
		btn_qianwangdidian.setOnClickListener(this);
		
		
		return parent;
	}
	
	@Override
	public void onClick(View v) {
		// A button can start any step out of order, and whichever step it starts still feeds the
		// chain in onActivityResult.
		switch (v.getId()) {
		case R.id.btn_paishezhaopian:
			
			this.startActivityForResult(new Intent(this.getActivity(),ShotPhotoActivity.class),FLAG_SHOTPHOTO);
			
			break;
			
		case R.id.btn_cheli:
			
			this.startActivityForResult(new Intent(this.getActivity(),CheliXianChangActivity.class),FLAG_LEAVE);
			
			break;
			
		case R.id.btn_jiluxinxi:
			
			this.startActivityForResult(new Intent(this.getActivity(),ShotPhotoForRecordActivity.class),FLAG_MARK);

			break;
			
		case R.id.btn_qianwangdidian:
			this.startActivityForResult(new Intent(this.getActivity(),SearchMapActivity.class),FLAG_GOTO);

			break;

		default:
			break;
		}
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		//当返回值为200时，执行下一步操作
		if(resultCode == 200){
			// Trace: ShotPhotoActivity returning 200 for code 1 opens CheliXianChangActivity as
			// code 2, whose 200 opens the record screen as 3, whose 200 opens the map as 4. Code 4
			// falls to default and ends the chain. Any result other than 200, including
			// Activity.RESULT_OK (-1), stops at that step.
			switch (requestCode) {
			case FLAG_SHOTPHOTO:
				this.startActivityForResult(new Intent(this.getActivity(),CheliXianChangActivity.class),FLAG_LEAVE);

				break;
				
			case FLAG_LEAVE:
				this.startActivityForResult(new Intent(this.getActivity(),ShotPhotoForRecordActivity.class),FLAG_MARK);

				break;

			case FLAG_MARK:
				this.startActivityForResult(new Intent(this.getActivity(),SearchMapActivity.class),FLAG_GOTO);

				break;
				
			default:
				break;
			}
		}
	}
	
}
