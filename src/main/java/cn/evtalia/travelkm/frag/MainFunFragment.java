/*
 * Shows the home screen's clock, cached weather, six function buttons that open feature activities
 * with a fade, and a login tip. The clock is set once from the current time in initData and is
 * then rewritten by broadcasts: two receivers are registered on the application context in
 * onCreate and released in onDestroy. The host calls setWeatherData, setNotifyNum, showLoginUi,
 * hiddenLoginUi, switchIcon and setBgPic after the view exists, because they use views found in
 * initUI. Clicks on the weather area open the weather detail screen. Other clicks launch the class
 * stored in the clicked view's tags.
 */
package cn.evtalia.travelkm.frag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evtalia.frame.cache.WeatherCache1;
import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.MainActivity;
import cn.evtalia.travelkm.activity.data.NotifyMessageData;
import cn.evtalia.travelkm.activity.functionalmodule.chejia.CarServerActiicty;
import cn.evtalia.travelkm.activity.functionalmodule.chuxing.TrafficMapActivity;
import cn.evtalia.travelkm.activity.functionalmodule.dongtai.TravelActivity;
import cn.evtalia.travelkm.activity.functionalmodule.shigu.TrafficAccidentActivity;
import cn.evtalia.travelkm.activity.functionalmodule.weatherdate.WeatherDetailActivity;
import cn.evtalia.travelkm.activity.functionalmodule.weifa.TrafficFoulActivity;
import cn.evtalia.travelkm.activity.functionalmodule.zonghefuwu.ZongheActivity;
import cn.evtalia.travelkm.activity.receiver.TimeChangeReceiver;
import cn.evtalia.travelkm.activity.ui.view.NotifiImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能模块
 * 包括天气、时间、功能模块按钮
 */
public class MainFunFragment extends Fragment implements View.OnClickListener{

	/**
	 * Root of the inflated layout; it is null until onCreateView runs, which is why the login tip
	 * methods check it.
	 */
	View parent;
	/**
	 * 天气图片
	 */
	ImageView weather_img;
	
	/**
	 * 天气地点
	 */
	TextView weather_addr;
	
	
	/**
	 * 天气温度
	 */
	TextView weather_temperature;
	
	TextView weather_data;
	
	TextView weather_day;
	
	TextView weather_xiche;
	
	LinearLayout weatherlayout;
	
	RotateAnimation rotate;
	
	
	/**
	 * 时间时分[12:12]
	 */
	TextView date_time;
	
	/**
	 * 时间日期[02月02日]
	 */
	TextView date_day;
	
	/**
	 * 周几
	 */
	TextView date_week;
	
	
	/**
	 * Badge-capable buttons. For each one, initData sets the image, hides the badge, sets this
	 * fragment as click listener and sets the target activity class.
	 */
	NotifiImageView btn_go,btn_car,btn_traffic,btn_foul,btn_acc,btn_zonghe;
	
	ImageButton btn_more;
	
	/**
	 * 用于监听时间
	 */
	TimeChangeReceiver timeChangeReceiver = new TimeChangeReceiver();
	
	/**
	 * Read only when the view is built in initData; later changes must go through showLoginUi or
	 * hiddenLoginUi.
	 */
	boolean isShowLogin = false;
	
	/**
	 * Holds the intent last built by any enterActivity overload; each call overwrites it.
	 */
	Intent intent;
	
	/**
	 * The framework re-creates fragments through this constructor, so a re-created instance gets
	 * isShowLogin false.
	 */
	public MainFunFragment(){}
	
	public MainFunFragment(boolean isShowLogin){
		this.isShowLogin = isShowLogin;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance skips onCreate and onDestroy on configuration changes. The two
		// receivers are therefore registered once and released once per instance, on the
		// application context, because the instance outlives the activity it was created in.
		setRetainInstance(true);
		this.getActivity().getApplicationContext().registerReceiver(timeChangeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
		this.getActivity().getApplicationContext().registerReceiver(getTimeReceiver, new IntentFilter("com.date.change"));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.getActivity().getApplicationContext().unregisterReceiver(timeChangeReceiver);
		this.getActivity().getApplicationContext().unregisterReceiver(getTimeReceiver);
		System.out.println("mainfrag destroy");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parent = inflater.inflate(R.layout.content_main, null);
		// initUI must run first, because initData dereferences every field it fills.
		initUI();
		initData();
		return parent;
	}
	
	private void initUI(){
		weather_img = (ImageView)parent.findViewById(R.id.weather_img);
		weather_addr = (TextView)parent.findViewById(R.id.weather_addr);
		weather_temperature = (TextView)parent.findViewById(R.id.weather_temperature);
		weatherlayout = (LinearLayout)parent.findViewById(R.id.weather);
		
		date_time = (TextView)parent.findViewById(R.id.date_time);
		date_day = (TextView)parent.findViewById(R.id.date_day);
		date_week = (TextView)parent.findViewById(R.id.date_week);
		
		btn_go = (NotifiImageView)parent.findViewById(R.id.btn_go);
		btn_car = (NotifiImageView)parent.findViewById(R.id.btn_car);
		btn_traffic = (NotifiImageView)parent.findViewById(R.id.btn_traffic);
		btn_foul = (NotifiImageView)parent.findViewById(R.id.btn_foul);
		btn_acc = (NotifiImageView)parent.findViewById(R.id.btn_acc);
		btn_zonghe = (NotifiImageView)parent.findViewById(R.id.btn_zonghe);
		btn_more = (ImageButton)parent.findViewById(R.id.btn_more);
		
	}
	
	private void initData(){
		btn_go.setImage(R.drawable.img_go);
		btn_go.setNumberExists(false);
		btn_go.setOnClickListener(this);
		btn_go.setIntentAddr(TrafficMapActivity.class);
		
		btn_car.setImage(R.drawable.img_car);
		btn_car.setNumberExists(false);
		btn_car.setOnClickListener(this);
		btn_car.setIntentAddr(CarServerActiicty.class);
		
		btn_traffic.setImage(R.drawable.img_traffic);
		btn_traffic.setNumberExists(false);
		btn_traffic.setOnClickListener(this);
		btn_traffic.setIntentAddr(TravelActivity.class);
		
		btn_foul.setImage(R.drawable.img_foul);
		btn_foul.setNumberExists(false);
		btn_foul.setOnClickListener(this);
		btn_foul.setIntentAddr(TrafficFoulActivity.class);

		btn_acc.setImage(R.drawable.img_acc);
		btn_acc.setNumberExists(false);
		btn_acc.setOnClickListener(this);
		btn_acc.setIntentAddr(TrafficAccidentActivity.class);
		
		btn_zonghe.setImage(R.drawable.img_zonghe);
		btn_zonghe.setNumberExists(false);
		btn_zonghe.setOnClickListener(this);
		btn_zonghe.setIntentAddr(ZongheActivity.class);
		
		weatherlayout.setOnClickListener(this);
		
		// The host activity must be a MainActivity, or this cast throws ClassCastException.
		btn_more.setOnClickListener((MainActivity)getActivity());
		
		// Seeds the clock so the fields are filled before the first broadcast. At 09:05 on the
		// third of February this gives "09:05" and "02月03日". Date.getDay gives 0 for Sunday
		// through 6 for Saturday.
		Date date = new Date();
		String date_time = new SimpleDateFormat("HH:mm").format(date);
		String date_day = new SimpleDateFormat("MM月dd日").format(date);
		String date_week = TimeChangeReceiver.getDay(date.getDay());
		setDate(date_time, date_day, date_week);
		
		if(isShowLogin)
			showLoginUi();
		else
			hiddenLoginUi();
		
	}
	
	/**
	 * Copies the cached weather into the views. A null entity leaves the views unchanged. Any
	 * exception, such as from an empty forecast array or views not yet created, is caught and
	 * ignored, and the views keep their old content.
	 */
	public void setWeatherData(){
		try {
			WeatherCache1.WeatherEntity1 entitiy = WeatherCache1.instance.getWeather();
			if(entitiy != null){
				// Resolves the cached icon name to a drawable id in this package. The id 0 means
				// no such drawable, and then the current image stays.
				int resid = this.getResources().getIdentifier(entitiy.icon, "drawable", getActivity().getPackageName());
				if(resid!=0)
					weather_img.setImageResource(resid);
				weather_addr.setText(entitiy.addr);
				// The temperature comes from the first forecast entry.
				weather_temperature.setText(entitiy.nextList[0].temperture);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Used both by initData and by getTimeReceiver, so the view must already be created.
	 */
	public void setDate(String time,String day,String week){
		date_time.setText(time);
		date_day.setText(day);
		date_week.setText(week);
	}
	
	/**
	 * Shows a badge with the count when the count is above zero and hides it otherwise; for
	 * example, 3 violations make btn_foul show "3". Only btn_car, btn_foul and btn_zonghe take
	 * part. Exceptions are printed and leave the badges handled so far as they are.
	 */
	public void setNotifyNum(){
		try {
			int serverNum = NotifyMessageData.instannce.getServerNum();
			if(serverNum>0){
				btn_car.setNumberExists(true);
				btn_car.setNumber(String.valueOf(serverNum));
			}else{
				btn_car.setNumberExists(false);
			}
			int trafficFoulNum = NotifyMessageData.instannce.getTrafficFoulNum();
			if(trafficFoulNum>0){
				btn_foul.setNumber(String.valueOf(trafficFoulNum));
				btn_foul.setNumberExists(true);
			}else{
				btn_foul.setNumberExists(false);
			}
			
			int num = NotifyMessageData.instannce.getZongheNum();
			if(num >0){
				btn_zonghe.setNumber(String.valueOf(num));
				btn_zonghe.setNumberExists(true);
			}else{
				btn_zonghe.setNumberExists(false);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Both overloads need the view created, because parent is dereferenced without a check.
	 */
	public void setBgPic(int resid){
		parent.setBackgroundResource(resid);
	}
	
	public void setBgPic(Drawable dw){
		parent.setBackgroundDrawable(dw);
	}
	
	/**
	 * 清除通知
	 */
	public void exit(){
		// Hides only the car and violation badges. The btn_zonghe badge and the counts held by
		// NotifyMessageData are left as they are.
		btn_car.setNumberExists(false);
		btn_foul.setNumberExists(false);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.weather:
			enterActivity(WeatherDetailActivity.class);
			break;

		default:
			// Uses getClass().equals, so only a parent that is exactly RelativeLayout qualifies;
			// subclasses and other parents make the click do nothing.
			if(v.getParent().getClass().equals(RelativeLayout.class)){
				// A Boolean false under key R.drawable.icon means a plain start. Otherwise, a tag
				// under R.drawable.bg is parsed as a request code, so a tag "5" starts for result
				// with code 5; a tag that is not numeric throws NumberFormatException. With
				// neither tag, the activity starts normally.
				if(v.getTag(R.drawable.icon)!=null && v.getTag(R.drawable.icon).equals(false)){
					enterActivity((Class<?>) (v.getTag(R.drawable.bg_note)));
				}else if(v.getTag(R.drawable.bg) != null){
					enterActivity((Class<?>) (v.getTag(R.drawable.bg_note)),Integer.parseInt(String.valueOf(v.getTag(R.drawable.bg))));
				}else{
					enterActivity((Class<?>) (v.getTag(R.drawable.bg_note)));
				}
			}
			break;
		}
	}
	
	/**
	 * Each overload builds an explicit intent for cls, starts it, then swaps in a fade transition;
	 * the override has to follow the start call to apply to it.
	 */
	private void enterActivity(Class<?> cls){
		intent = new Intent(this.getActivity(),cls);
		startActivity(intent);
		getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	private void enterActivity(Class<?> cls,int requestcode){
		intent = new Intent(this.getActivity(),cls);
		startActivityForResult(intent,requestcode);
		getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	/**
	 * Puts only String and Boolean values as extras; other types are skipped. values must be at
	 * least as long as keys.
	 */
	private void enterActivity(Class<?> cls,String[] keys,Object [] values){
		intent = new Intent(this.getActivity(),cls);
		for(int i = 0;i< keys.length;i++){
			if(values[i] instanceof String){
				intent.putExtra(keys[i], values[i].toString());
			}else if(values[i] instanceof Boolean){
				intent.putExtra(keys[i],Boolean.valueOf(values[i].toString()));
			}
		}
		startActivity(intent);
		getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	/**
	 * Ignored when resid is 0 or below, or when initUI has not run yet.
	 */
	public void switchIcon(int resid) {
		if(resid>0 && btn_more != null)
			btn_more.setBackgroundResource(resid);
	}
	
	/**
	 * Handles "com.date.change" broadcasts. Missing extras arrive as null, which setText shows as
	 * empty text.
	 */
	private BroadcastReceiver getTimeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null)
				setDate(intent.getStringExtra("date_time"), intent.getStringExtra("date_day"), intent.getStringExtra("date_week"));
		}
	};
	
	public void showLoginUi(){
			// INVISIBLE hides the tip but keeps its space in the layout, unlike GONE.
			if(parent != null)
				parent.findViewById(R.id.logintips).setVisibility(RelativeLayout.VISIBLE);
	}
	
	public void hiddenLoginUi(){
			if(parent != null)
				parent.findViewById(R.id.logintips).setVisibility(RelativeLayout.INVISIBLE);
	}
}
