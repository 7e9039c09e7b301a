/*
 * Binds CallEntity rows to the item_call layout, reusing recycled rows through a ViewHolder kept
 * in each row's tag. Each bind writes the name, address and number, and hides the address line
 * when it is empty. It also stores the number on the call button, so the button's click listener
 * dials the row it currently shows, via an ACTION_CALL intent started from the adapter's Context.
 */
package cn.evtalia.travelkm.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evtalia.travelkm.R;

import java.util.List;

/**
 * 电话列表：每行显示名称、地址（为空时隐藏）和电话，点击拨号按钮即交给手机拨打该号码
 */
public class CallAdapter extends BaseAdapter {

	List<CallEntity> list;
	Context mContext;

	public CallAdapter(Context mContext, List<CallEntity> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list is held by reference, not copied; caller changes show after
		// notifyDataSetChanged.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as id, so ids shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_call, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.item_name);
			holder.addr = (TextView) convertView.findViewById(R.id.item_addr);
			holder.phone = (TextView) convertView.findViewById(R.id.item_phone);
			holder.call = convertView.findViewById(R.id.btn_call);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CallEntity entity = list.get(position);
		holder.name.setText(entity.name);
		holder.addr.setText(entity.addr);
		// GONE rather than INVISIBLE, so an empty address takes no space in the row.
		holder.addr.setVisibility(TextUtils.isEmpty(entity.addr) ? View.GONE : View.VISIBLE);
		holder.phone.setText(entity.tel);
		// 号码放在按钮上，行被复用时拨打的是当前行的号码
		holder.call.setTag(entity.tel);
		holder.call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is concatenated as text, e.g. a tag of 122 gives the URI tel:122.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + v.getTag()));
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView addr;
		TextView phone;
		View call;
	}

	/**
	 * 一条电话：名称、地址、号码
	 */
	public static class CallEntity {
		public String name;
		public String addr;
		public String tel;

		public CallEntity(String name, String addr, String tel) {
			this.name = name;
			this.addr = addr;
			this.tel = tel;
		}
	}
}
