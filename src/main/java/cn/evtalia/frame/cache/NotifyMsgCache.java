/*
 * Acts as a static front for a NotifyMessageServer that stores notification messages, plus a
 * reference to a SharedPreferences file. Instance must be called with a Context first. Until then,
 * every query returns null and every insert, update and delete does nothing. getRecord reads a
 * per-user map from the server and turns it into a JSON object keyed by the fifteen id constants.
 */
package cn.evtalia.frame.cache;

import android.content.Context;
import android.content.SharedPreferences;

import cn.evtalia.travelkm.db.server.NotifyMessageServer;
import cn.evtalia.travelkm.modul.entity.NotifyMessage;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NotifyMsgCache {
	/**
	 * Each id constant below is both the key looked up in the server's record map and the key
	 * written into the JSON from getRecord.
	 */
	public static final String CARDVETNOTE_ID = "cardvetnote_id";// 车审到期提醒
	public static final String EXCARDNOTE_ID = "excardnote_id";// 年检到期提醒
	public static final String PYTESTNOTE_ID = "pytestnote_id";// 排放年检提醒
	public static final String INSURANCENOTE_ID = "insurancenote_id";// 保险到期提醒
	public static final String VETNOTE_ID = "vetnote_id";// 驾证审验提醒
	public static final String ILLEGALNOTE_ID = "illegalnote_id";// 违章提醒
	public static final String EXAMONENOTE_ID = "examonenote_id";
	public static final String EXAMTWONOTE_ID = "examtwonote_id";
	public static final String EXAMSAFENOTE_ID = "examsafenote_id";// 安全考试提醒
	public static final String EXAMTHREENOTE_ID = "examthreenote_id";
	public static final String GETCARD_ID = "getcard_id";// 取证提醒
	public static final String CARDVETNOTE1_ID = "cardvetnote1_id";// 车审检提醒模板消息
	public static final String EXCARDNOTE1_ID = "excardnote1_id";// 年检检提醒模板消息
	public static final String PYTESTNOTE1_ID = "pytestnote1_id";// 排放检提醒模板消息
	public static final String VETNOTE1_ID = "vetnote1_id";
	/**
	 * Set together with edit by the first Instance call. Later calls do not replace them.
	 */
	public static SharedPreferences preferences;
	public static SharedPreferences.Editor edit;

	public static NotifyMessageServer server;

	// 提前数据库实例.
	public static void Instance(Context mContext) {
		// Each part is created only once, so later calls with a different Context keep the first
		// server and preferences.
		if (server == null) {
			server = new NotifyMessageServer(mContext);
		}
		if (preferences == null) {
			preferences = mContext.getSharedPreferences("readedmark",
					Context.MODE_APPEND);
			edit = preferences.edit();
		}
	}

	public static String cardvetnote_id = "";
	public static String excardnote_id = "";
	public static String pytestnote_id = "";
	public static String insurancenote_id = "";
	public static String vetnote_id = "";
	public static String illegalnote_id = "";

	/**
	 * 获取所有模板消息id
	 * 
	 * @return
	 */
	public static JSONObject getRecord(String username) {
		// Stays null when there is no server. Otherwise every one of the fifteen keys is written,
		// with "" when the map lacks it.
		JSONObject dbJson = new JSONObject();
		try {
			if (server == null) {
				// A null return tells the caller that Instance was never run, as distinct from an
				// empty record.
				dbJson = null;
			} else {
				Map<String, String> map = server.getRecord(username);
				String id = "";
				if (map.containsKey(CARDVETNOTE_ID)) {
					id = map.get(CARDVETNOTE_ID);
				}
				// On a freshly created object, accumulate behaves like put, because each key is
				// written only once here.
				dbJson.accumulate(CARDVETNOTE_ID, id);
				id = "";
				if (map.containsKey(EXCARDNOTE_ID)) {
					id = map.get(EXCARDNOTE_ID);
				}
				dbJson.accumulate(EXCARDNOTE_ID, id);
				id = "";
				if (map.containsKey(PYTESTNOTE_ID)) {
					id = map.get(PYTESTNOTE_ID);
				}
				dbJson.accumulate(PYTESTNOTE_ID, id);
				id = "";
				if (map.containsKey(INSURANCENOTE_ID)) {
					id = map.get(INSURANCENOTE_ID);
				}
				dbJson.accumulate(INSURANCENOTE_ID, id);
				id = "";
				if (map.containsKey(VETNOTE_ID)) {
					id = map.get(VETNOTE_ID);
				}
				dbJson.accumulate(VETNOTE_ID, id);
				id = "";
				if (map.containsKey(ILLEGALNOTE_ID)) {
					id = map.get(ILLEGALNOTE_ID);
				}
				dbJson.accumulate(ILLEGALNOTE_ID, id);
				id = "";
				if (map.containsKey(EXAMONENOTE_ID)) {
					id = map.get(EXAMONENOTE_ID);
				}
				dbJson.accumulate(EXAMONENOTE_ID, id);
				
				
				id = "";
				if (map.containsKey(EXAMTWONOTE_ID)) {
					id = map.get(EXAMTWONOTE_ID);
				}
				dbJson.accumulate(EXAMTWONOTE_ID, id);
				
				
				id = "";
				if (map.containsKey(EXAMTHREENOTE_ID)) {
					id = map.get(EXAMTHREENOTE_ID);
				}
				dbJson.accumulate(EXAMTHREENOTE_ID, id);
				
				id = "";
				if (map.containsKey(EXAMSAFENOTE_ID)) {
					id = map.get(EXAMSAFENOTE_ID);
				}
				dbJson.accumulate(EXAMSAFENOTE_ID, id);
				
				
				
				
				
				
				
				id = "";
				if (map.containsKey(GETCARD_ID)) {
					id = map.get(GETCARD_ID);

				}
				dbJson.accumulate(GETCARD_ID, id);
				id = "";
				if (map.containsKey(CARDVETNOTE1_ID)) {
					id = map.get(CARDVETNOTE1_ID);

				}
				dbJson.accumulate(CARDVETNOTE1_ID, id);

				id = "";
				if (map.containsKey(EXCARDNOTE1_ID)) {
					id = map.get(EXCARDNOTE1_ID);

				}
				dbJson.accumulate(EXCARDNOTE1_ID, id);

				id = "";
				if (map.containsKey(PYTESTNOTE1_ID)) {
					id = map.get(PYTESTNOTE1_ID);

				}
				dbJson.accumulate(PYTESTNOTE1_ID, id);

				id = "";
				if (map.containsKey(VETNOTE1_ID)) {
					id = map.get(VETNOTE1_ID);

				}
				dbJson.accumulate(VETNOTE1_ID, id);
				System.out.println(dbJson);
			}
		} catch (Exception e) {
			// A failure part way through, such as a null map from the server, returns the object
			// with only the keys written so far.
			e.printStackTrace();
		}
		return dbJson;
	}

	public static List<NotifyMessage> query() {
		if (server != null) {
			// A null filter is passed through. What that selects is up to the server.
			return server.query(null);
		} else {
			return null;
		}
	}

	public static List<NotifyMessage> query(NotifyMessage obj) {
		if (server == null) {
			return null;
		}
		return server.query(obj);
	}

	public static void update(NotifyMessage obj) {
		if (server != null) {
			server.update(obj);
		}
	}

	public static void update(List<NotifyMessage> obj) {
		if (server != null) {
			server.update(obj);
		}
	}

	public static void insert(NotifyMessage obj) {
		if (server != null) {
			server.insert(obj);
		}
	}

	public static void insert(List<NotifyMessage> obj) {
		if (server != null) {
			server.insert(obj);
		}
	}

	/**
	 * 删除数据
	 */
	public static void delete() {
		if (server != null) {
			server.del();
		}
	}

	public static void delete(String username) {
		if (server != null) {
			if (username == null) {
				server.del();
			}
			server.del(username);
		}
	}

	/**
	 * 标记删除对象
	 * 
	 * @param obj
	 */
	public static void delete(NotifyMessage obj) {
		if (server != null) {
			if (obj != null) {
				// Status -1 marks the message before it is handed to the server's del.
				obj.setStatus(-1);
			}
			server.del(obj);
		}
	}

	/**
	 * 标记满足条件的obj
	 * @param obj
	 */
	public static void delete(List<NotifyMessage> obj) {
		if (server != null) {
			if (obj == null) {
				// A null list calls the no-argument del before del(obj) is also called with null.
				server.del();
			} else {
				for (NotifyMessage notifyMessage : obj) {
					// Every message in the list is marked with status -1 before the list is passed
					// to del.
					notifyMessage.setStatus(-1);
				}
			}
			server.del(obj);
		}
	}

}
