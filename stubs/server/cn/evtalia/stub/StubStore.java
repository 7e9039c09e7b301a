/*
 * Stand-in for the app's own servers (account, notification, weather, version, bind/unbind,
 * repair, feedback and statistics calls): the stored data and the rules these calls apply to it.
 * Request keys follow the app's JsonPackageUtil and JsonUtil; replies follow the app's parsers.
 */
package cn.evtalia.stub;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 替身服务器的数据及业务规则：用户、会话、短信、车辆、驾驶证、违法、学员、天气及各类上报记录
 */
class StubStore {

	/** 数据文件，相对于工程目录；找不到时从类路径读取 */
	static final String DATA_FILE = "stubs/server/cn/evtalia/stub/data/store.json";

	JSONObject data;
	/** 会话号 → 用户名 */
	private final Map<String, String> sessions = new HashMap<String, String>();
	/** 用户名 → 当前会话号 */
	private final Map<String, String> userSession = new HashMap<String, String>();
	/** 手机号|类型 → 验证码 */
	private final Map<String, String> codes = new HashMap<String, String>();
	/** 手机号或邮箱 → 最后一条短信/邮件里的验证码或新密码 */
	final Map<String, String> messages = new HashMap<String, String>();
	/** 上报记录：feedback、repair、statistics，及被拒的城市元数据请求 meta */
	final Map<String, JSONArray> records = new HashMap<String, JSONArray>();
	/** 最新版本号，null 表示无新版本 */
	String latestVersion;
	private final Random random = new Random();
	private int nextAccount = 2001;

	StubStore() throws Exception {
		File file = new File(DATA_FILE);
		String text;
		if (file.isFile()) {
			text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		} else {
			text = new String(StubServer.readAll(StubStore.class.getResourceAsStream("data/store.json")), "UTF-8");
		}
		data = new JSONObject(text);
		records.put("feedback", new JSONArray());
		records.put("repair", new JSONArray());
		records.put("statistics", new JSONArray());
		records.put("meta", new JSONArray());
	}

	// ---------- 查找 ----------

	JSONObject find(String list, String key, String value) {
		JSONArray arr = data.optJSONArray(list);
		for (int i = 0; value != null && i < arr.length(); i++) {
			JSONObject o = arr.optJSONObject(i);
			if (value.equalsIgnoreCase(o.optString(key))) {
				return o;
			}
		}
		return null;
	}

	/** 号牌号码相同、号牌种类（代码或名称）相同、发动机号以所给的至少 4 位结尾 */
	JSONObject findCar(String type, String plate, String engine) {
		JSONObject car = find("cars", "hphm", plate);
		if (car == null || engine == null || engine.length() < 4
				|| !car.optString("fdjh").toUpperCase().endsWith(engine.toUpperCase())
				|| !(car.optString("hpzl").equals(type) || car.optString("hpzlmc").equals(type))) {
			return null;
		}
		return car;
	}

	/** 身份证明号码及姓名相同；给了档案编号时须以所给的至少 4 位结尾 */
	JSONObject findLicence(String id, String name, String file) {
		JSONObject lic = find("licences", "sfzmhm", id);
		if (lic == null || !lic.optString("xm").equals(name)) {
			return null;
		}
		if (file != null && (file.length() < 4 || !lic.optString("dabh").toUpperCase().endsWith(file.toUpperCase()))) {
			return null;
		}
		return lic;
	}

	JSONObject findLearner(String id, String name) {
		JSONObject l = find("learners", "sfzmhm", id);
		return l == null || (name != null && !l.optString("xm").equals(name)) ? null : l;
	}

	List<JSONObject> violations(String key, String value, boolean pendingOnly) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray arr = data.optJSONArray("violations");
		for (int i = 0; i < arr.length(); i++) {
			JSONObject v = arr.optJSONObject(i);
			if (value.equalsIgnoreCase(v.optString(key)) && (!pendingOnly || "未处理".equals(v.optString("status")))) {
				list.add(v);
			}
		}
		return list;
	}

	/** 驾驶员累计记分：其全部违法记录的记分之和 */
	int points(String id) {
		int sum = 0;
		for (JSONObject v : violations("sfzmhm", id, false)) {
			sum += v.optInt("wfjfs");
		}
		return sum;
	}

	// ---------- 应答 ----------

	static JSONObject reply(int code) {
		JSONObject r = new JSONObject();
		try {
			r.put("header", new JSONObject().put("ResultCode", code));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return r;
	}

	static JSONObject reply(int code, String name, Object body) throws JSONException {
		return reply(code).put("body", new JSONObject().put(name, body));
	}

	private JSONObject userJson(JSONObject u) throws JSONException {
		JSONObject j = new JSONObject();
		j.put("email", u.optString("email"));
		j.put("nickName", u.optString("nickName"));
		j.put("phone_no", u.optString("phone_no"));
		j.put("mailValid", u.optString("mailValid"));
		j.put("userAccount", new JSONObject().put("account_id", u.optString("account_id")));
		JSONArray drivers = new JSONArray();
		for (JSONObject lic : bound(u, "licences", "licences", "sfzmhm")) {
			drivers.put(new JSONObject().put("name", lic.optString("xm")).put("drivingcard_no", lic.optString("sfzmhm"))
					.put("document_no", lic.optString("dabh")));
		}
		JSONArray cars = new JSONArray();
		for (JSONObject car : bound(u, "cars", "cars", "hphm")) {
			cars.put(new JSONObject().put("car_no", car.optString("hphm")).put("egine_no", car.optString("fdjh"))
					.put("carno_type", car.optString("hpzlmc")));
		}
		JSONArray students = new JSONArray();
		for (JSONObject l : bound(u, "students", "learners", "sfzmhm")) {
			students.put(new JSONObject().put("idcard", l.optString("sfzmhm")).put("name", l.optString("xm")));
		}
		j.put("driverList", drivers);
		j.put("carList", cars);
		j.put("studentList", students);
		return j;
	}

	/** 用户绑定的记录 */
	private List<JSONObject> bound(JSONObject u, String field, String list, String key) {
		List<JSONObject> result = new ArrayList<JSONObject>();
		JSONArray keys = u.optJSONArray(field);
		for (int i = 0; i < keys.length(); i++) {
			JSONObject o = find(list, key, keys.optString(i));
			if (o != null) {
				result.add(o);
			}
		}
		return result;
	}

	// ---------- 会话 ----------

	/** 会话对应的用户；会话被别处登录顶掉或不存在时为 null */
	JSONObject sessionUser(String token) {
		String name = token == null ? null : sessions.get(token);
		return name == null ? null : find("users", "name", name);
	}

	/**
	 * 登录：校验密码，建立新会话（同一用户原有的会话作废，此时返回 122）
	 * @return 应答及新会话号
	 */
	Object[] login(JSONObject req) throws JSONException {
		JSONObject u = find("users", "name", req.optString("name", null));
		if (u == null) {
			return new Object[] { reply(220), null };
		}
		if (!u.optString("password").equals(req.optString("password", null))) {
			return new Object[] { reply(221), null };
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		String old = userSession.put(u.optString("name"), token);
		sessions.put(token, u.optString("name"));
		if (old != null) {
			sessions.remove(old);
		}
		return new Object[] { reply(old == null ? 1 : 122, "user", userJson(u)), token };
	}

	JSONObject query(JSONObject req) throws JSONException {
		JSONObject u = find("users", "name", req.optString("name", null));
		return u == null ? reply(220) : reply(1, "user", userJson(u));
	}

	JSONObject validateName(JSONObject req) {
		return reply(find("users", "name", req.optString("name", null)) != null ? 210 : 1);
	}

	/** 发短信验证码：ZCYZ 注册，MMCZ 找回密码，SJBD 绑定新手机（须登录） */
	JSONObject sendMsg(JSONObject req, String token) {
		String tel = req.optString("phone_no");
		String type = req.optString("type");
		JSONObject owner = find("users", "phone_no", tel);
		if (!tel.matches("1\\d{10}")) {
			return reply(212);
		}
		if ("ZCYZ".equals(type)) {
			if (owner != null) {
				return reply(121);
			}
		} else if ("MMCZ".equals(type)) {
			if (owner == null) {
				return reply(231);
			}
		} else if ("SJBD".equals(type)) {
			JSONObject u = sessionUser(token);
			if (u == null) {
				return reply(122);
			}
			if (owner != null && owner != u) {
				return reply(121);
			}
		} else {
			return reply(116);
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(tel + "|" + type, code);
		send(tel, code, "验证码");
		return reply(1);
	}

	private void send(String to, String secret, String what) {
		messages.put(to, secret);
		System.out.println("[stub server] " + what + " → " + to + "：" + secret);
	}

	private boolean checkCode(String tel, String type, String code) {
		String key = tel + "|" + type;
		if (code != null && code.equals(codes.get(key))) {
			codes.remove(key);
			return true;
		}
		return false;
	}

	/** 找回密码：way 1 短信验证后把新密码发到手机，way 2 把新密码发到邮箱 */
	JSONObject findPwd(JSONObject req) throws JSONException {
		int way = req.optInt("way");
		String account = req.optString(way == 1 ? "phone_no" : "email");
		JSONObject u = find("users", way == 1 ? "phone_no" : "email", account);
		if (way != 1 && way != 2) {
			return reply(110);
		}
		if (u == null) {
			return reply(way == 1 ? 231 : 232);
		}
		if (way == 1 && !checkCode(account, "MMCZ", req.optString("smsCode"))) {
			return reply(211);
		}
		String pwd = String.format("%06d", random.nextInt(1000000));
		u.put("password", pwd);
		send(account, pwd, "新密码");
		return reply(1);
	}

	JSONObject regist(JSONObject req) throws JSONException {
		String name = req.optString("name");
		String tel = req.optString("phone_no");
		if (name.length() == 0 || req.optString("password").length() == 0) {
			return reply(110);
		}
		if (find("users", "name", name) != null) {
			return reply(210);
		}
		if (find("users", "phone_no", tel) != null) {
			return reply(121);
		}
		if (!checkCode(tel, "ZCYZ", req.optString("smsCode"))) {
			return reply(211);
		}
		JSONObject u = new JSONObject();
		u.put("name", name).put("password", req.optString("password")).put("nickName", name).put("phone_no", tel);
		u.put("email", "").put("mailValid", "no").put("account_id", String.valueOf(nextAccount++));
		u.put("cars", new JSONArray()).put("licences", new JSONArray()).put("students", new JSONArray());
		data.getJSONArray("users").put(u);
		return reply(1);
	}

	/** 修改资料：type 1 换手机号（须 SJBD 验证码），type 2 换邮箱（须重新激活） */
	JSONObject update(JSONObject req, String token) throws JSONException {
		JSONObject u = sessionUser(token);
		if (u == null) {
			return reply(122);
		}
		int type = req.optInt("type");
		if (type == 1) {
			String tel = req.optString("phone_no");
			JSONObject owner = find("users", "phone_no", tel);
			if (owner != null && owner != u) {
				return reply(121);
			}
			if (!checkCode(tel, "SJBD", req.optString("smsCode"))) {
				return reply(211);
			}
			u.put("phone_no", tel);
			return reply(1);
		}
		if (type == 2) {
			String mail = req.optString("email");
			JSONObject owner = find("users", "email", mail);
			if (mail.indexOf('@') < 1) {
				return reply(110);
			}
			if (owner != null && owner != u) {
				return reply(120);
			}
			u.put("email", mail).put("mailValid", "no");
			send(mail, u.optString("account_id"), "邮箱激活邮件");
			return reply(1);
		}
		return reply(110);
	}

	JSONObject modifyPwd(JSONObject req, String token) throws JSONException {
		JSONObject u = sessionUser(token);
		if (u == null) {
			return reply(122);
		}
		if (!u.optString("password").equals(req.optString("oldPassword"))) {
			return reply(221);
		}
		if (req.optString("newPassword").length() == 0) {
			return reply(110);
		}
		u.put("password", req.optString("newPassword"));
		return reply(1);
	}

	/** 存一条上报记录（意见反馈须有内容，报修须有地点）；带已失效会话时返回 122 */
	JSONObject report(String kind, String required, JSONObject req, String token) throws JSONException {
		JSONObject u = sessionUser(token);
		if (token != null && u == null) {
			return reply(122);
		}
		if (req.optString(required).trim().length() == 0) {
			return reply(110);
		}
		req.put("user", u == null ? "" : u.optString("name"));
		records.get(kind).put(req);
		return reply(1);
	}

	// ---------- 绑定 ----------

	/**
	 * 绑定：记录不存在、已绑定、已有同类绑定、手机号校验（用户手机号与登记的不同时须输入其后四位）
	 * @param list cars / licences / students
	 * @param item 要绑定的记录，null 表示不存在
	 * @param err 依次为 不存在、已绑定、须校验手机号 的返回码
	 */
	JSONObject bind(String token, String list, JSONObject item, String key, String last4, int[] err) {
		JSONObject u = sessionUser(token);
		if (u == null) {
			return reply(122);
		}
		if (item == null) {
			return reply(err[0]);
		}
		JSONArray mine = u.optJSONArray(list);
		for (int i = 0; i < mine.length(); i++) {
			if (mine.optString(i).equalsIgnoreCase(item.optString(key))) {
				return reply(err[1]);
			}
		}
		if (mine.length() > 0) {
			return reply(320);
		}
		String phone = item.optString("sjhm");
		if (!phone.equals(u.optString("phone_no"))) {
			if (last4 == null || last4.length() == 0) {
				return reply(err[2]);
			}
			if (!phone.endsWith(last4) || last4.length() != 4) {
				return reply(315);
			}
		}
		mine.put(item.optString(key));
		return reply(1);
	}

	JSONObject unbind(String token, String list, String value, int notFound) {
		JSONObject u = sessionUser(token);
		if (u == null) {
			return reply(122);
		}
		JSONArray mine = u.optJSONArray(list);
		for (int i = 0; value != null && i < mine.length(); i++) {
			if (mine.optString(i).equalsIgnoreCase(value)) {
				mine.remove(i);
				return reply(1);
			}
		}
		return reply(notFound);
	}

	// ---------- 提醒 ----------

	/**
	 * 会话用户的提醒：所绑车辆的保险、检验及未处理违法，驾驶证的换证、记分、状态，学员的考试。
	 * 请求按类列出客户端已有的提醒 id（键如 vetnote_id，值以逗号分隔），这些提醒不再下发。
	 */
	JSONObject notes(String token, JSONObject have) throws JSONException {
		JSONObject u = sessionUser(token);
		if (u == null) {
			return reply(122);
		}
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
		JSONArray cars = new JSONArray();
		for (JSONObject car : bound(u, "cars", "cars", "hphm")) {
			String plate = car.optString("hphm");
			JSONObject n = new JSONObject().put("carNo", plate);
			n.put("insurancennote", "您的车辆" + plate + "交强险有效期至" + car.optString("insurance") + "，请按时续保。");
			n.put("insurancenote_id", "BX-" + plate + "-" + car.optString("insurance"));
			n.put("vetnote", "您的车辆" + plate + "检验有效期至" + car.optString("check_date") + "，请按时检验。");
			n.put("vetnote_id", "JY-" + plate + "-" + car.optString("check_date"));
			boolean normal = "正常".equals(car.optString("status"));
			n.put("vetnote1", normal ? "" : "您的车辆" + plate + "状态：" + car.optString("status") + "。");
			n.put("vetnote1_id", normal ? "" : "ZT-" + plate + "-" + car.optString("status"));
			drop(n, have, "insurancennote", "insurancenote_id", "insurancenote_id");
			drop(n, have, "vetnote", "vetnote_id", "vetnote_id");
			drop(n, have, "vetnote1", "vetnote1_id", "vetnote1_id");
			JSONArray ill = new JSONArray();
			List<JSONObject> pending = violations("hphm", plate, true);
			if (!pending.isEmpty() && !has(have, "illegalnote_id", "WF" + ids(pending))) {
				JSONArray list = new JSONArray();
				for (JSONObject v : pending) {
					list.put(new JSONObject().put("car_no", plate).put("illegalnote_id", v.optString("id")).put("sys_date", now)
							.put("illegal_reason", v.optString("wfnr")).put("illegal_address", v.optString("wfdz"))
							.put("illegal_date", v.optString("wfsj")).put("car_type", car.optString("hpzlmc")));
				}
				ill.put(new JSONObject().put("note", list.toString())
						.put("overview", "您的车辆" + plate + "有" + pending.size() + "条未处理的交通违法记录。")
						.put("illegalnote_id", "WF" + ids(pending)));
			}
			n.put("illegalnote", ill.toString());
			cars.put(n);
		}
		JSONArray drivers = new JSONArray();
		for (JSONObject lic : bound(u, "licences", "licences", "sfzmhm")) {
			String id = lic.optString("sfzmhm");
			int points = points(id);
			boolean normal = "正常".equals(lic.optString("status"));
			JSONObject n = new JSONObject().put("driver", lic.optString("xm"));
			n.put("cardvetnote", "您的驾驶证有效期至" + lic.optString("pe_date") + "，请在期满前90日内申请换证。");
			n.put("cardvetnote_id", "HZ-" + id + "-" + lic.optString("pe_date"));
			n.put("pytestnote", points >= 12 ? "您的驾驶证记分已满12分，请参加道路交通安全法律法规学习和考试。" : "");
			n.put("pytestnote_id", points >= 12 ? "XX-" + id + "-" + points : "");
			n.put("cardvetnote1", normal ? "" : "您的驾驶证状态：" + lic.optString("status") + "。");
			n.put("cardvetnote1_id", normal ? "" : "ZT-" + id + "-" + lic.optString("status"));
			n.put("excardnote", "").put("excardnote_id", "").put("excardnote1", "").put("excardnote1_id", "");
			n.put("pytestnote1", "").put("pytestnote1_id", "");
			drop(n, have, "cardvetnote", "cardvetnote_id", "cardvetnote_id");
			drop(n, have, "pytestnote", "pytestnote_id", "pytestnote_id");
			drop(n, have, "cardvetnote1", "cardvetnote1_id", "cardvetnote1_id");
			drivers.put(n);
		}
		String[] kinds = { "examonenote", "examtwonote", "examthreenote", "examsafenote" };
		String[] names = { "科目一", "科目二", "科目三", "安全文明驾驶常识" };
		JSONArray students = new JSONArray();
		for (JSONObject l : bound(u, "students", "learners", "sfzmhm")) {
			String id = l.optString("sfzmhm");
			JSONObject n = new JSONObject().put("student", l.optString("xm"));
			for (String k : kinds) {
				n.put(k, "").put(k + "_id", "");
			}
			int passed = 0;
			JSONArray exams = l.optJSONArray("exams");
			for (int i = 0; i < exams.length(); i++) {
				JSONObject e = exams.optJSONObject(i);
				int s = Integer.parseInt(e.optString("kskm")) - 1;
				String score = e.optString("kscj").length() == 0 ? "" : "，成绩" + e.optString("kscj") + "分";
				n.put(kinds[s], names[s] + "考试：" + e.optString("ksrq") + score + "，" + e.optString("zt") + "。");
				n.put(kinds[s] + "_id", "KS-" + id + "-" + e.optString("kskm") + "-" + e.optString("zt"));
				passed += "合格".equals(e.optString("zt")) ? 1 : 0;
			}
			n.put("getcardnote", passed == 4 ? "您已通过全部科目考试，请到车管所领取驾驶证。" : "");
			n.put("getcardnote_id", passed == 4 ? "LZ-" + id : "");
			for (String k : kinds) {
				drop(n, have, k, k + "_id", k + "_id");
			}
			drop(n, have, "getcardnote", "getcardnote_id", "getcard_id");
			students.put(n);
		}
		return new JSONObject().put("note", new JSONObject().put("driver", drivers).put("car", cars).put("student", students));
	}

	/** 违法提醒 id 的后半：各条违法 id 依次以 - 相接 */
	private static String ids(List<JSONObject> pending) {
		StringBuilder ids = new StringBuilder();
		for (JSONObject v : pending) {
			ids.append('-').append(v.optString("id"));
		}
		return ids.toString();
	}

	/** 客户端是否已有该类（kind）的这条提醒 */
	private static boolean has(JSONObject have, String kind, String id) {
		return id.length() > 0 && ("," + have.optString(kind) + ",").contains("," + id + ",");
	}

	/** 客户端已有的提醒不再下发：清空其内容和 id */
	private static void drop(JSONObject n, JSONObject have, String text, String id, String kind) throws JSONException {
		if (has(have, kind, n.optString(id))) {
			n.put(text, "").put(id, "");
		}
	}

	// ---------- 天气、版本 ----------

	/** 按城市名给出天气：按位置排列的 32 个字符串，日期从今天起 */
	JSONObject weather(JSONObject req) throws JSONException {
		JSONObject w = data.getJSONObject("weather").optJSONObject(req.optString("theCityCode"));
		if (w == null) {
			return reply(113);
		}
		JSONArray a = new JSONArray();
		Calendar c = Calendar.getInstance();
		a.put(w.optString("province")).put(req.optString("theCityCode")).put(w.optString("code"));
		a.put(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(c.getTime()));
		a.put(w.optString("now")).put(w.optString("air"));
		StringBuilder index = new StringBuilder();
		JSONArray idx = w.getJSONArray("index");
		for (int i = 0; i < idx.length(); i++) {
			index.append(idx.optString(i)).append(i + 1 < idx.length() ? "。\n" : "。");
		}
		a.put(index.toString());
		JSONArray days = w.getJSONArray("days");
		for (int i = 0; i < days.length(); i++) {
			JSONArray d = days.getJSONArray(i);
			a.put((c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日 " + d.optString(0));
			for (int k = 1; k < 5; k++) {
				a.put(d.optString(k));
			}
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return reply(1, "weather", a);
	}

	/** 版本检查：有比请求中 version 更新的版本时返回 601 及下载地址，否则 602 */
	JSONObject version(JSONObject req, String base) throws JSONException {
		if (latestVersion == null || compare(latestVersion, req.optString("version")) <= 0) {
			return reply(602);
		}
		JSONObject v = new JSONObject();
		v.put("remark", "1. 修正已知问题；\n2. 优化路况显示。").put("force", "false");
		v.put("url", base + StubServer.APK_PATH).put("version", latestVersion);
		v.put("vdate", new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
		return reply(601, "version", v);
	}

	private static int compare(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? parse(x[i]) : 0;
			int q = i < y.length ? parse(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
