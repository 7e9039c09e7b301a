/*
 * Calls the static query methods of KmWebService with fixed ID numbers, plate numbers, codes and
 * names, and prints each result to standard output without asserting anything. queryWeather takes
 * a different path: it posts a JSON body naming a city through HttpUrlTools to the weather URL in
 * ProtocolDef, checks the result code in the reply header, and splits a positional weather array
 * into fields. The methods share no state and can run in any order.
 */
package cn.evtalia.travelkm.test;

import android.test.AndroidTestCase;

import cn.evtalia.frame.cache.WeatherCache1;
import cn.evtalia.frame.network.HttpUrlTools;
import cn.evtalia.travelkm.db.entity.CarInf;
import cn.evtalia.travelkm.db.entity.CarTransgress;
import cn.evtalia.travelkm.db.entity.DriverInf;
import cn.evtalia.travelkm.db.entity.Kskm;
import cn.evtalia.travelkm.db.entity.Transgress;
import cn.evtalia.travelkm.protocol.ProtocolDef;
import cn.evtalia.travelkm.protocol.soap.KmWebService;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class KsoapTestCase extends AndroidTestCase {
	public void queryJsyxx() throws Exception {
		List<DriverInf> list = KmWebService.queryJsyxx("110101199001010011", "李四", "4888", null);
		System.out.println(list);
	}

	public void queryClxx() throws Exception {
		List<CarInf> list = KmWebService.queryClxx("02", "云A00001", "21-1", null);
		// get(0) throws IndexOutOfBoundsException when the service returns an empty list, so an
		// empty result fails here rather than printing.
		System.out.println(list.get(0));
	}

	public void queryWfxx() throws Exception {
		List<CarTransgress> list = KmWebService.queryWfxx("02", "云A00002", "0034");
		System.out.println(list.get(0));
	}

	public void queryClwf() throws Exception {
		List<Transgress> list = KmWebService.queryClwf("02", "云A00003", "0804", null);
		System.out.println(list.get(0));
	}

	public void queryCljs() throws Exception {
		String cljs = KmWebService.queryCljs("02", "云A00004", "6457");
		System.out.println(cljs);
	}
	
	public void queryJsywf() throws Exception{
		List<Transgress> list = KmWebService.queryJsywf("110101199001010011", "李四", null);
		// Only the size is printed, so an empty list prints 0 instead of throwing.
		System.out.println(list.size());
	}
	
	public void queryLjjf() throws Exception{
		int ljjf = KmWebService.queryLjjf("110101199001010022", "王五");
		System.out.println(ljjf);
	}
	
	public void queryJsyjs() throws Exception{
		String jsyjs = KmWebService.queryJsyjs("110101199001010022", "王五");
		System.out.println(jsyjs);
	}
	
	public void queryZkzm() throws Exception{
		// The return value is discarded, so the printed empty line only shows that the call
		// finished without an exception.
		KmWebService.queryZkzm("110101199001010033");
		System.out.println("");
	}
	
	public void queryKskm() throws Exception{
		Kskm[] result = KmWebService.queryKskm("110101199001010033", "赵六", null);
		// Printing an array shows its type and identity hash, not the Kskm elements.
		System.out.println(result);
	}
	
	public void queryKskmList() throws Exception{
		// The four-argument overload returns a List, while the three-argument call on the next
		// line returns an array that is discarded.
		List<Kskm> result = KmWebService.queryKskm("110101199001010044", "孙七", "0", null);
		KmWebService.queryKskm("110101199001010044", "孙七", null);
		System.out.println(result);
	}
	
	public void queryJszlz() throws Exception{
		String jszlz = KmWebService.queryJszlz("110101199001010055", "周八");
		System.out.println(jszlz);
	}
	
	public void queryWeather() throws Exception{
		try{
			JSONObject reqData=new JSONObject();
			reqData.accumulate("theCityCode", "昆明");
			String json=HttpUrlTools.instance.getJSON(null, null, ProtocolDef.WEATHER_URL, reqData.toString(), "post");
			JSONObject result = new JSONObject(json);
			JSONObject header = result.getJSONObject("header");
			int code = header.getInt("ResultCode");
			// The body is parsed only when ResultCode is 1; any other code leaves the method with
			// nothing printed.
			if(code == 1){
				JSONObject body = result.getJSONObject("body");
				// The array is read by fixed position: index 1 is an address, 3 a day, 4 to 6 hold
				// joined text split into fields, 7 to 11 and 12 to 16 describe two later days, 17
				// to 20 pictures and 21 a date.
				JSONArray obj = body.getJSONArray("weather");
				WeatherCache1.WeatherEntity1 weather = null;
				weather.addr = obj.getString(1);
				weather.day = obj.getString(3);
				// The split is on a full-width semicolon. Fewer than three pieces makes skjb[1] or
				// skjb[2] throw ArrayIndexOutOfBoundsException, which the surrounding catch
				// absorbs.
				String skjb[] = obj.getString(4).split("；");
				weather.qiwen=skjb[0];
				weather.fengli=skjb[1];
				weather.shidu=skjb[2];
				String kqzl[] = obj.getString(5).split("；");
				weather.kqzl=kqzl[0];
				weather.zyxqd=kqzl[1];
				// Ten indices are expected, so the text needs nine "。\n" separators. For example,
				// nine separators yield exactly zs[0] to zs[9].
				String [] zs = obj.getString(6).split("。\n");
				weather.cy=zs[0];
				weather.gm=zs[1];
				weather.yd=zs[2];
				weather.xc=zs[3];
				weather.ls=zs[4];
				weather.ly=zs[5];
				weather.lk=zs[6];
				weather.ss=zs[7];
				weather.wr=zs[8];
				weather.zyx=zs[9];
				// A single space separates the weather text at index 0 from the temperature at
				// index 1.
				String day1[] = obj.getString(7).split(" ");
				String day1weather=day1[0];
				String day1wd=day1[1];
				String day1kqzl=obj.getString(8);
				String day1xj=obj.getString(9);
				String day1fl=obj.getString(10);
				String day1zyxqd=obj.getString(11);
				
				String day2[] = obj.getString(12).split(" ");
				String day2weather=day2[0];
				String day2wd=day2[1];
				String day2kqzl=obj.getString(13);
				String day2jx=obj.getString(14);
				String day2fl=obj.getString(15);
				String day2zyxqd=obj.getString(16);
				String picDay1=obj.getString(17);
				String picDay1Night=obj.getString(18);
				String picDay2=obj.getString(19);
				String picDay2Night=obj.getString(20);
				String date=obj.getString(21);
				
				System.out.println(obj.getClass());
			}
		
		}catch(Exception e){
		}
	}
}
