/*
 * Same structure as FoulFragment, but it inflates frag_foulscore and the header number is a score
 * set through setScore rather than a count. A caller fills it through setPersionInfo, setData and
 * setScore once onCreateView has bound the views. Rows open TransgressInfoActivity with the tapped
 * record.
 */
package cn.evtalia.travelkm.frag.weifa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.evtalia.frame.cache.SearchCache;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.adapter.FoulListAdapter;
import cn.evtalia.travelkm.activity.adapter.WeiFaListAdapter;
import cn.evtalia.travelkm.activity.functionalmodule.weifa.TransgressInfoActivity;
import cn.evtalia.travelkm.db.entity.Transgress;

import java.util.List;

public class FoulScoreFragment extends Fragment {

	public FoulScoreFragment() {
	}
	WeiFaListAdapter maAdapter;
	TextView num;
	TextView carid;
	TextView cartype;
	TextView tv_list_title;
	ListView lv_list;

	/**
	 * A tap opens the detail screen with the item under "data" and the searched car's code, if
	 * any, under "carcode". The cast assumes the adapter passes Transgress items.
	 */
	FoulListAdapter.DataChangeListener listener = new FoulListAdapter.DataChangeListener() {

		@Override
		public void onItemClick(List<?> list, Object obj, BaseAdapter context) {
			Intent intent = new Intent(FoulScoreFragment.this.getActivity(), TransgressInfoActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("data", (Transgress)obj);
			// The car code is read at tap time, so it reflects whatever car SearchCache holds
			// then, not when the list was filled.
			mBundle.putString("carcode", SearchCache.getCarData() == null ? null : SearchCache.getCarData().getCar_code());
			intent.putExtras(mBundle);
			FoulScoreFragment.this.startActivity(intent);
		}

		@Override
		public void onChange(List<?> list, Object obj, BaseAdapter context) {
		}

	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View parent = inflater.inflate(R.layout.frag_foulscore, null);
		num = (TextView) parent.findViewById(R.id.num);
		carid = (TextView) parent.findViewById(R.id.carid);
		cartype = (TextView) parent.findViewById(R.id.cartype);
		tv_list_title = (TextView) parent.findViewById(R.id.tv_list_title);
		lv_list = (ListView) parent.findViewById(R.id.lv_list);
		return parent;
	}
	public void setPersionInfo(String _carid, String _cartype){
		// A null text or an unbound view skips that field and keeps its previous value.
		if(carid != null && _carid!= null )
			carid.setText(_carid);
		if(cartype != null && _cartype!= null )
			cartype.setText(_cartype);
	}
	public void setData(List<Transgress> list) {
		// lv_list is assigned only in onCreateView, so this must run after the view is created;
		// each call replaces the adapter.
		maAdapter = new WeiFaListAdapter(this.getActivity(), list,listener);
		lv_list.setAdapter(maAdapter);
	}
	public void setScore(int ljjfData){
		// Guarded like setPersionInfo, so a call before the view exists changes nothing.
		if(num != null)
			num.setText(String.valueOf(ljjfData));
	}
}
