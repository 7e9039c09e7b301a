/*
 * Wraps the combined query interface. Each public method names a server method and pairs a fixed
 * key list with its arguments; query sends them through KsoapHelper.getDataEntity and keeps only
 * replies whose code is "1". Text queries return the reply's data string. List queries re-parse
 * each returned row in toEntity and copy its child values into new entity objects by field name.
 * All methods are static and keep no state between calls.
 */
package cn.evtalia.travelkm.protocol.soap;

import cn.evtalia.travelkm.db.entity.CarInf;
import cn.evtalia.travelkm.db.entity.CarTransgress;
import cn.evtalia.travelkm.db.entity.DriverInf;
import cn.evtalia.travelkm.db.entity.Kskm;
import cn.evtalia.travelkm.db.entity.Transgress;
import cn.evtalia.travelkm.db.entity.Zkzm;
import cn.evtalia.travelkm.map.BaiduMapApplication;
import cn.evtalia.travelkm.protocol.soap.entity.WsdlEntity;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 综合查询接口（车辆、违法、驾驶员、学员），经 KsoapHelper 的 JSON 通道请求。
 * 请求为 {"name":方法名, 参数…}：车辆类 hpzl 号牌种类代码、hphm 号牌号码、fdjh 发动机号（可只给后几位）；
 * 驾驶员类 sfzmhm 身份证明号码、xm 姓名、dabh 档案编号（可只给后几位）；学员类 sfzmhm、xm、kskm 考试科目。
 * 返回的每个 row 由与实体字段同名的子元素组成。
 * 列表查询：调用或服务失败返回 null，查无结果返回空列表。
 */
public class KmWebService {

	/** 查询成功的返回码 */
	private static final String SUCCESS = "1";

	/**
	 * Shared key lists. Each caller builds its values array in this same order, e.g. {hpzl, hphm,
	 * fdjh}, so swapping positions would send a value under the wrong key.
	 */
	private static final String[] CAR_KEYS = { "hpzl", "hphm", "fdjh" };
	private static final String[] DRIVER_KEYS = { "sfzmhm", "xm" };

	/**
	 * 车辆信息
	 * @param hpzl 号牌种类代码，如 "02"
	 * @param hphm 号牌号码，如 "云A00001"
	 * @param fdjh 发动机号或其后几位（至少 4 位）
	 * @param app 调用方的应用对象，查询本身不用
	 * @return List&lt;CarInf&gt;
	 */
	public static List<CarInf> queryClxx(String hpzl, String hphm, String fdjh, BaiduMapApplication app) {
		return queryList("queryClxx", CAR_KEYS, new String[] { hpzl, hphm, fdjh }, CarInf.class);
	}

	/**
	 * 车辆违法记录
	 * @return List&lt;Transgress&gt;
	 */
	public static List<Transgress> queryClwf(String hpzl, String hphm, String fdjh, BaiduMapApplication app) {
		return queryList("queryClwf", CAR_KEYS, new String[] { hpzl, hphm, fdjh }, Transgress.class);
	}

	/**
	 * 车辆违法详细信息
	 * @return List&lt;CarTransgress&gt;
	 */
	public static List<CarTransgress> queryWfxx(String hpzl, String hphm, String fdjh) {
		return queryList("queryWfxx", CAR_KEYS, new String[] { hpzl, hphm, fdjh }, CarTransgress.class);
	}

	/**
	 * 车辆检索摘要
	 * @return String，失败为 null
	 */
	public static String queryCljs(String hpzl, String hphm, String fdjh) {
		return queryText("queryCljs", CAR_KEYS, new String[] { hpzl, hphm, fdjh });
	}

	/**
	 * 驾驶员信息
	 * @param sfzmhm 身份证明号码
	 * @param xm 姓名
	 * @param dabh 档案编号或其后几位（至少 4 位）
	 * @param app 调用方的应用对象，查询本身不用
	 * @return List&lt;DriverInf&gt;
	 */
	public static List<DriverInf> queryJsyxx(String sfzmhm, String xm, String dabh, BaiduMapApplication app) {
		// This is the only driver query that also sends dabh, so it builds its own three-key list
		// instead of using DRIVER_KEYS.
		return queryList("queryJsyxx", new String[] { "sfzmhm", "xm", "dabh" }, new String[] { sfzmhm, xm, dabh }, DriverInf.class);
	}

	/**
	 * 驾驶员违法记录
	 * @return List&lt;Transgress&gt;
	 */
	public static List<Transgress> queryJsywf(String sfzmhm, String xm, BaiduMapApplication app) {
		return queryList("queryJsywf", DRIVER_KEYS, new String[] { sfzmhm, xm }, Transgress.class);
	}

	/**
	 * 驾驶员累计记分
	 * @return int，失败为 0
	 */
	public static int queryLjjf(String sfzmhm, String xm) {
		String data = queryText("queryLjjf", DRIVER_KEYS, new String[] { sfzmhm, xm });
		try {
			// Integer.parseInt throws for null as well as for non-numeric text, so a failed call,
			// a code other than "1" and a reply like "abc" all yield 0, while "12" yields 12. A
			// caller cannot tell a real score of 0 from a failure.
			return Integer.parseInt(data);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 驾驶员检索摘要
	 * @return String，失败为 null
	 */
	public static String queryJsyjs(String sfzmhm, String xm) {
		return queryText("queryJsyjs", DRIVER_KEYS, new String[] { sfzmhm, xm });
	}

	/**
	 * 驾驶证状态
	 * @return String，失败为 null
	 */
	public static String queryJszlz(String sfzmhm, String xm) {
		return queryText("queryJszlz", DRIVER_KEYS, new String[] { sfzmhm, xm });
	}

	/**
	 * 学员准考证明
	 * @param sfzmhm 身份证号
	 * @return List&lt;Zkzm&gt;
	 */
	public static List<Zkzm> queryZkzm(String sfzmhm) {
		return queryList("queryZkzm", new String[] { "sfzmhm" }, new String[] { sfzmhm }, Zkzm.class);
	}

	/**
	 * 学员各科考试记录，按科目顺序
	 * @return Kskm[]，失败为 null
	 */
	public static Kskm[] queryKskm(String sfzmhm, String xm, BaiduMapApplication app) {
		// Asks for subject "0", meaning all subjects, and keeps the row order of the reply. A
		// failed call gives null, while a reply with no records gives an empty array.
		List<Kskm> list = queryKskm(sfzmhm, xm, "0", app);
		return list == null ? null : list.toArray(new Kskm[list.size()]);
	}

	/**
	 * 学员考试记录
	 * @param kskm 考试科目 "1"～"4"，"0" 为全部科目
	 * @return List&lt;Kskm&gt;
	 */
	public static List<Kskm> queryKskm(String sfzmhm, String xm, String kskm, BaiduMapApplication app) {
		return queryList("queryKskm", new String[] { "sfzmhm", "xm", "kskm" }, new String[] { sfzmhm, xm, kskm }, Kskm.class);
	}

	private static WsdlEntity query(String method, String[] keys, String[] values) {
		WsdlEntity entity = KsoapHelper.getDataEntity(method, keys, values);
		// A reply whose code differs from "1" is treated exactly like a failed call, so callers
		// only ever see successful entities.
		if (entity == null || !SUCCESS.equals(entity.code)) {
			return null;
		}
		return entity;
	}

	private static String queryText(String method, String[] keys, String[] values) {
		WsdlEntity entity = query(method, keys, values);
		return entity == null ? null : entity.data;
	}

	private static <T> List<T> queryList(String method, String[] keys, String[] values, Class<T> cls) {
		WsdlEntity entity = query(method, keys, values);
		if (entity == null) {
			return null;
		}
		// A successful reply with no rows reaches here and returns an empty list; this is how "no
		// result" differs from null.
		List<T> list = new ArrayList<T>();
		try {
			// A single row that cannot be converted (for example an int field holding "abc")
			// discards the whole result and returns null, not a partial list.
			for (String row : entity.rows) {
				list.add(toEntity(row, cls));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return list;
	}

	/**
	 * 把一个 row 的子元素按同名字段填入实体（String 及 int 字段）
	 */
	private static <T> T toEntity(String row, Class<T> cls) throws Exception {
		final Map<String, String> values = new HashMap<String, String>();
		// A new parser and handler are built for each row; the handler fills the map, and the map
		// is read after parse returns.
		XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		xr.setContentHandler(new DefaultHandler() {
			// text collects the characters since the most recent start tag; depth counts open
			// elements, with 1 for the wrapper added below and 2 for its direct children.
			StringBuilder text = new StringBuilder();
			int depth = 0;

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				depth++;
				// Reset at each start tag, so a child with nested elements ends up holding only
				// the text after its last nested start tag.
				text.setLength(0);
			}

			@Override
			public void characters(char[] ch, int start, int length) {
				text.append(ch, start, length);
			}

			@Override
			public void endElement(String uri, String localName, String qName) {
				// Only direct children of the row become values; deeper elements are ignored. A
				// child that appears twice keeps its last value, because the map entry is
				// overwritten.
				if (depth == 2) {
					values.put(qName, text.toString());
				}
				depth--;
			}
		});
		// The row text is only the inner content, so it is wrapped in a row element to form one
		// document. WsdlHandler escaped its text, so a value "A&B" arrives as "A&amp;B" and parses
		// back to "A&B".
		xr.parse(new InputSource(new StringReader("<" + WsdlEntity.ROW + ">" + row + "</" + WsdlEntity.ROW + ">")));

		T item = cls.newInstance();
		for (Field f : cls.getDeclaredFields()) {
			String value = values.get(f.getName());
			// Fields with no matching child keep whatever the no-argument constructor set.
			if (value == null || Modifier.isStatic(f.getModifiers())) {
				continue;
			}
			f.setAccessible(true);
			if (f.getType() == int.class) {
				// Blank text maps to 0 and surrounding spaces are dropped, so " 3 " gives 3. Any
				// other non-number throws, which makes queryList return null.
				f.setInt(item, value.trim().length() == 0 ? 0 : Integer.parseInt(value.trim()));
			} else if (f.getType() == String.class) {
				// Strings are stored untrimmed; fields of any other type are left as constructed.
				f.set(item, value);
			}
		}
		return item;
	}
}
