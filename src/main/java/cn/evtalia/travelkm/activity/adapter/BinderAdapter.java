/*
 * Binds a list that mixes CarInf, DriverInf and Student records into rows of one shared layout. It
 * picks the icon and the two text lines by the runtime type of each element. getView inflates or
 * reuses a row, caches its views in a ViewHolder stored under a keyed tag, then fills the row. It
 * then attaches click and long-click handlers that pass the bound record to the ItemClickListener
 * given at construction. Elements of any other type get no new text or handlers, so a reused row
 * keeps whatever the previous binding left in it.
 */
package cn.evtalia.travelkm.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.db.entity.CarInf;
import cn.evtalia.travelkm.db.entity.DriverInf;
import cn.evtalia.travelkm.db.entity.Student;

import java.util.List;

public class BinderAdapter extends BaseAdapter {

	
	/**
	 * Raw list that may hold CarInf, DriverInf and Student elements side by side; getCount and
	 * getItem read it directly, with no copy taken.
	 */
	private List list;
	
	/**************************
	 * @param context
	 * @param list	三种类型：CarInf,DriverInf,Student
	 * @param listener
	 */
	public BinderAdapter(Context context,List list,ItemClickListener listener) {
		this.list=list;
		this.context=context;
		this.listener=listener;
	}

	Context context;
	

	
	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so an id does not follow its element if the list is
		// reordered.
		return position;
	}
	
	/**
	 * A single holder field that every getView call overwrites; it points only at the row being
	 * bound right now, and the click handlers never read it.
	 */
	ViewHolder holder;
	ItemClickListener listener;
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.item_message_1, null);
			holder.layout=(RelativeLayout) convertView.findViewById(R.id.layout);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.item_content);
			holder.btn = (ImageView) convertView
					.findViewById(R.id.item_btn);
			
			// The holder is stored under a resource-id key instead of the plain tag, and it must
			// be read back with the same key in the branch below.
			convertView.setTag(R.drawable.icon, holder);

		} else {
			holder = (ViewHolder) convertView.getTag(R.drawable.icon);

		}

		
		// The type checks run in this order; a null element fails every instanceof test and leaves
		// the row as it was.
		if(list.get(position) instanceof CarInf){
			final CarInf item=(CarInf) list.get(position);
			holder.icon.setImageResource(R.drawable.img_item_car);
			holder.title.setText("车辆号牌："+item.getCar_code());
			holder.content.setText("车型："+item.getCar_type());

			// Car records are tagged on the layout under a key, while the driver and student
			// branches use the plain tag; each handler reads the record back in the same form it
			// was set.
			holder.layout.setTag(R.drawable.bg, item);
			holder.layout.setLongClickable(true);
			// New listeners replace those from the row's previous position on every bind, so a
			// recycled row always reports the record it shows now.
			holder.layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(listener!=null)
						listener.onClick(v.getTag(R.drawable.bg));
				}
			});
			holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					if(listener!=null)
						listener.onLongClick(v.getTag(R.drawable.bg));
					// Returning true consumes the long press, so a normal click is not delivered
					// after it.
					return true;
				}
			});
			
		}else if(list.get(position) instanceof DriverInf ){
			
			final DriverInf item=(DriverInf) list.get(position);
			holder.icon.setImageResource(R.drawable.img_item_persion);
			holder.title.setText("姓名："+item.getName());
			holder.content.setText("驾驶证号："+item.getDriver_id());

			holder.layout.setTag(item);
			holder.layout.setLongClickable(true);
			holder.layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(listener!=null)
						listener.onClick(v.getTag());
				}
			});
			holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					if(listener!=null)
						listener.onLongClick(v.getTag());
					return true;
				}
			});
			
			
		}else if(list.get(position) instanceof Student ){
			
			final Student item=(Student) list.get(position);
			holder.icon.setImageResource(R.drawable.img_item_persion);
			holder.title.setText("姓名："+item.getName());
			holder.content.setText("身份证号："+item.getIdcard());

			holder.layout.setTag(item);
			holder.layout.setLongClickable(true);
			holder.layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(listener!=null)
						listener.onClick(v.getTag());
				}
			});
			holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					if(listener!=null)
						listener.onLongClick(v.getTag());
					return true;
				}
			});
			
			
		}
	
			return convertView;
		}
	class ViewHolder {

		RelativeLayout layout;
		ImageView icon;
		TextView title;
		TextView content;
		ImageView btn;


	}
	
	  //绑定条目点击事件侦听器
	  public interface ItemClickListener<T>{
		  
		  /**
		   * Receives the record bound to the long-pressed row; the adapter holds this interface as
		   * a raw type, so T is never checked against the element classes.
		   */
		  void onLongClick(T obj);
		  
		  void onClick(T obj);
	  }

}
