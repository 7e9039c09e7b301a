/*
 * Builds a horizontal strip 5 pixels high, filled with max empty TextViews of equal weight. The
 * count must come from the constructor or setMax before the view is created. A fragment made with
 * the no-arg constructor and no setMax call gets no children.
 */
package cn.evtalia.travelkm.frag;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ProgressFragment extends Fragment{
	
	public ProgressFragment(){}
	
	public ProgressFragment(int [] btns){
		// Only the length of btns is used.
		this.max = btns.length;
		childs = new TextView[max];
	}
	
	LinearLayout parent;
	
	int max;
	
	TextView [] childs;

	/**
	 * Replaces the array with an empty one; views that were already added are not rebuilt.
	 */
	public void setMax(int max){
		this.max = max;
		childs = new TextView[max];
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parent = new LinearLayout(getActivity());
		parent.setOrientation(LinearLayout.HORIZONTAL);
		ViewGroup.LayoutParams params = parent.getLayoutParams();
		// a freshly created view has no layout params yet
		if(params == null)
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 5);
		params.width = ViewGroup.LayoutParams.FILL_PARENT;
		// Raw pixels, not density-independent units.
		params.height = 5;
		parent.setLayoutParams(params);
		createUi();
		return parent;
	}
	
	private void createUi(){
		// max is 0 and childs is null when nothing set a count; the loop then does not run.
		for(int i=0;i<max;i++){
			childs[i] = new TextView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			childs[i].setLayoutParams(params);
			parent.addView(childs[i]);
		}
	}
	
	
}
