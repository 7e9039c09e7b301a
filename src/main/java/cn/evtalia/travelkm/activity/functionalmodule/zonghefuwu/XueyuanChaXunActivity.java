/*
 * Shows a two-page screen in a ViewFlipper: a notification list and a student fragment, switched
 * by a navbar built from two parallel arrays of titles and icons. onCreate wires both fragments
 * from the layout and gives the notification fragment the student message list. It then starts a
 * background task that waits, reads the page and step from the launching Intent, and passes them
 * to the student fragment and navbar on the UI thread. Notification rows open dialogs whose
 * buttons either update or delete the cached message, then refresh the list and its count.
 */
package cn.evtalia.travelkm.activity.functionalmodule.zonghefuwu;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewFlipper;

import cn.evtalia.frame.cache.NotifyMsgCache;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.adapter.NotifyListAdapter;
import cn.evtalia.travelkm.activity.base.BaseFragment1Activity;
import cn.evtalia.travelkm.activity.data.NotifyMessageData;
import cn.evtalia.travelkm.activity.data.UserData;
import cn.evtalia.travelkm.activity.ui.dialog.CustomDialog;
import cn.evtalia.travelkm.frag.NavbarFragment;
import cn.evtalia.travelkm.frag.NotifyFragment;
import cn.evtalia.travelkm.frag.zonghe.StudentFragment;
import cn.evtalia.travelkm.modul.entity.NotifyMessage;

import java.util.List;

public class XueyuanChaXunActivity extends BaseFragment1Activity{
	
	NavbarFragment navbarFrag;
	StudentFragment studentFrag;
	NotifyFragment notifyFrag;
	
	ViewFlipper parent;
	
	int selectItem;
	int step;
	
	CustomDialog xuecheDialog;
	
	/**
	 * Paired by index with icons, so entry i of each array describes navbar button i; the click
	 * listener switches on these same string ids as button tags.
	 */
	int[] btnnames = new int[]{
		R.string.txt_txxx,
		R.string.txt_xueyuan
	};
	
	int[] icons = new int[]{
		R.drawable.btn_notify,
		R.drawable.btn_xueyuan
	};
	
	Object curItem = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setPageContent(LayoutInflater.from(this).
				inflate(R.layout.activity_student,null));
		parent = (ViewFlipper)findViewById(R.id.parent);
		navbarFrag = new NavbarFragment(btnnames,icons,listener);
		setPageNavbar(navbarFrag);

		studentFrag = (StudentFragment)getSupportFragmentManager().findFragmentById(R.id.student);
		notifyFrag = (NotifyFragment)getSupportFragmentManager().findFragmentById(R.id.notify);

		// The first count is the size of the student list, while the dialog handlers below take
		// later counts from getZongheNum().
		notifyFrag.setNotifyNum(NotifyMessageData.instannce.student_Notifys.size());
		// One titled section: the length-one arrays pair the section title with its list, and
		// notifyListener receives the row events.
		notifyFrag.setShowData(new int[]{R.string.txt_xueyuanserver},
				new List[]{NotifyMessageData.instannce.student_Notifys}, notifyListener);
		
		requestFocus();
		
		// onPostExecute uses studentFrag and navbarFrag, so the task may only start after both are
		// assigned above.
		new loadUITask().execute();
	}
	
    @Override
    protected void onResume() {
    	// The student fragment is refreshed only while UserData.status is true, and before
    	// super.onResume runs.
    	if (UserData.status){
			studentFrag.notifyDataSetChanged(mBaiduMapApplication);
		}
    	super.onResume();
    }
    
	class loadUITask extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			showWaiteBar("初始化...");
			// Not cancelable, so the bar stays up until onPostExecute has applied the Intent
			// values.
			waiteBar.setCancelable(false);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params){
			
			try{
				// Keeps the wait bar up for about one second on the worker thread; an interruption
				// is swallowed and loading goes on.
				Thread.sleep(1000);
			}catch(Exception e){
			}
			
			// Missing extras default to 0; ZongheActivity launches with a bare Intent, so that
			// path gets selectItem 0 and step 0.
			selectItem = getIntent().getIntExtra("info_type",0);
			step = getIntent().getIntExtra("code", 0);
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result){
			
			dismissWaiteBar();

			studentFrag.setStep(step,mBaiduMapApplication);
			navbarFrag.setDefaultSelected(selectItem);
		}
	}
	
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag's string form must parse as an int; tag 0 skips the title and matches no
			// case, while a tag equal to R.string.txt_xueyuan sets that title and flips to child
			// 1.
			Integer tag = Integer.parseInt(v.getTag().toString());
			if(tag != 0)
				setPageTitle(tag);
			
			switch(tag){
			case R.string.txt_txxx:
				parent.setDisplayedChild(0);
				break;
			case R.string.txt_xueyuan:
				parent.setDisplayedChild(1);
				break;
			}
		}
	};
	NotifyListAdapter.DataChangeListener notifyListener = new NotifyListAdapter.DataChangeListener(){

		@Override
		public void onChange(final List<?> list, Object obj,final NotifyListAdapter context) {
			// Asks whether to delete the message: cancel only updates its cache entry, while
			// confirm removes it from the shown list, marks status 2 and deletes it from the
			// cache; both refresh the adapter and the count.
			final NotifyMessage item = (NotifyMessage)obj;
			CustomDialog dialog;
			dialog = new CustomDialog.Builder(XueyuanChaXunActivity.this).
			setLayout(R.layout.dialog_custom_1).setMessage(R.string.tips_del_bindinfo).
			setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					NotifyMsgCache.update(item);
					dialog.dismiss();
					context.notifyDataSetChanged();
					notifyFrag.setNotifyNum(NotifyMessageData.instannce.getZongheNum());
					notifyFrag.updateTips();
				}
			}).setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The row leaves the list before notifyDataSetChanged, so the
							// refreshed adapter no longer shows it.
							list.remove(item);
							item.status = 2;
							NotifyMsgCache.delete(item);
							context.notifyDataSetChanged();
							dialog.dismiss();
							notifyFrag.setNotifyNum(NotifyMessageData.instannce.getZongheNum());
							notifyFrag.updateTips();
						}
					}).create();
			dialog.show();
		}

		@Override
		public void onItemClick(final List<?> list, Object obj,final NotifyListAdapter context) {
			// Shows the message text: the delete button removes it as in onChange's confirm, and
			// back only updates its cache entry.
			final NotifyMessage item = (NotifyMessage)obj;
			CustomDialog dialog;
			dialog = new CustomDialog.Builder(XueyuanChaXunActivity.this).
			setLayout(R.layout.dialog_custom_1).setTitle(R.string.xinxi).
			setMessage(item.getContent()).
			setNegativeButton(R.string.del, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					list.remove(item);
					item.status = 2;
					NotifyMsgCache.delete(item);
					context.notifyDataSetChanged();
					dialog.dismiss();
					notifyFrag.setNotifyNum(NotifyMessageData.instannce.getZongheNum());
					notifyFrag.updateTips();
				}
			}).setPositiveButton(R.string.back,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							NotifyMsgCache.update(item);
							dialog.dismiss();
							context.notifyDataSetChanged();
							notifyFrag.setNotifyNum(NotifyMessageData.instannce.getZongheNum());
							notifyFrag.updateTips();
						}
					}).create();
			dialog.show();
		}
		
	};
}
