/*
 * Shows notification messages in a NotifyFragment as four category lists taken from
 * NotifyMessageData, and rebuilds them every time the window gains focus. The DataChangeListener
 * passed with the data handles the two user actions. Delete, after confirmation or from the detail
 * dialog, removes the item from its list and from NotifyMsgCache, then refreshes the adapter, the
 * count and the tips. Closing the detail dialog with Back sets the item's status to 2 and saves it
 * through NotifyMsgCache.update.
 */
package cn.evtalia.travelkm.activity.functionalmodule.toolbar;

import android.content.DialogInterface;
import android.os.Bundle;

import cn.evtalia.frame.cache.NotifyMsgCache;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.adapter.NotifyListAdapter;
import cn.evtalia.travelkm.activity.base.BaseFragment1Activity;
import cn.evtalia.travelkm.activity.data.NotifyMessageData;
import cn.evtalia.travelkm.activity.data.UserData;
import cn.evtalia.travelkm.activity.ui.dialog.CustomDialog;
import cn.evtalia.travelkm.frag.NotifyFragment;
import cn.evtalia.travelkm.modul.entity.NotifyMessage;

import java.util.List;

public class NotifiMessageActivity extends BaseFragment1Activity {
	
	NotifyFragment notifyFrag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageTitle(R.string.txt_txxx);
		
		notifyFrag = new NotifyFragment();
		setPageContent(notifyFrag);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Focus returns after each dialog closes, so the lists are handed to the fragment again
		// every time; the message count is refreshed only while UserData.status is true.
		if(hasFocus){
			if(UserData.status){
				notifyFrag.setNotifyNum(NotifyMessageData.instannce.getMsgNum());	
			}
			
			//--加载数据
			notifyFrag.setShowData(new int[]{R.string.txt_carserver,R.string.txt_driveserver,R.string.txt_xueyuanserver,R.string.txt_trafficfoul},
					                 new List[]{NotifyMessageData.instannce.car_Notifys,
					                            NotifyMessageData.instannce.driver_Notifys,
					                            NotifyMessageData.instannce.student_Notifys,
					                            NotifyMessageData.instannce.foulNotifys},
			                             listener);
		}
	}
	
	/**
	 * One listener serves every category; each callback gets the list the item belongs to and the
	 * adapter showing it.
	 */
	NotifyListAdapter.DataChangeListener listener = new NotifyListAdapter.DataChangeListener() {
		@Override
		public void onChange(final List<?> list,Object obj,final NotifyListAdapter adapter){//--删除
			final NotifyMessage item = (NotifyMessage) obj;
			new CustomDialog.Builder(NotifiMessageActivity.this)
			.setLayout(R.layout.dialog_custom_1)
			.setMessage(R.string.tips_del_bindinfo)
			.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The item leaves the shown list and the cache before the adapter redraws, and
					// the count is read from NotifyMessageData only after that.
					list.remove(item);
					NotifyMsgCache.delete(item);
					adapter.notifyDataSetChanged();
					
					dialog.dismiss();
					notifyFrag.setNotifyNum(NotifyMessageData.instannce.getMsgNum());
					notifyFrag.updateTips();
				}
			}).create().show();
		}

		@Override
		public void onItemClick(final List<?> list, Object obj,final NotifyListAdapter adapter) {
			final NotifyMessage item = (NotifyMessage) obj;
			new CustomDialog.Builder(NotifiMessageActivity.this)
			.setLayout(R.layout.dialog_custom_1)
			.setTitle(R.string.xinxi)
			.setMessage(item.getContent())
			.setNegativeButton(R.string.del, new android.content.DialogInterface.OnClickListener() {
				// Deleting from the detail view runs the same steps as onChange, but without a
				// separate confirmation.
				public void onClick(DialogInterface dialog, int which) {
					list.remove(item);
					NotifyMsgCache.delete(item);
					adapter.notifyDataSetChanged();
					
					dialog.dismiss();
					notifyFrag.setNotifyNum(NotifyMessageData.instannce.getMsgNum());
					notifyFrag.updateTips();
				}
			})
			.setPositiveButton(R.string.back, new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Only the status field changes; the item stays in its list, and the adapter
					// redraws to show the new status.
					item.status = 2;
					NotifyMsgCache.update(item);
					
					dialog.dismiss();
					adapter.notifyDataSetChanged();
				}
			}).create().show();
		}};
}
