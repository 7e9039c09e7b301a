/*
 * Stand-in for the app's remote query service (the KmWebService calls, reached by KsoapHelper over
 * its JSON gateway and over SOAP): looks up the stored cars, licences, violations and learners and
 * answers the root/code/msg/number/data/row XML that the app's WsdlHandler reads.
 */
package cn.evtalia.stub;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 综合查询：方法名及参数与 KmWebService 一致，两个通道给出同样的结果
 */
class StubQuery {

	private final StubStore store;

	StubQuery(StubStore store) {
		this.store = store;
	}

	/** JSON 通道：{"name":方法名, 参数…}，应答为 URL 编码的 XML */
	String json(JSONObject req) throws Exception {
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (Iterator<String> it = req.keys(); it.hasNext();) {
			String k = it.next();
			params.put(k, req.optString(k));
		}
		return URLEncoder.encode(answer(req.optString("name"), params), "UTF-8");
	}

	/** SOAP 通道：Body 中第一个元素为方法，其子元素为参数；应答放在 方法名Response/方法名Result 中 */
	String soap(byte[] envelope) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(envelope)).getDocumentElement();
		Element method = child(child(root, "Body"), null);
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (Node n = method.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				params.put(n.getLocalName(), n.getTextContent());
			}
		}
		String name = method.getLocalName();
		String ns = method.getNamespaceURI() == null ? "" : method.getNamespaceURI();
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><" + name + "Response xmlns=\"" + ns + "\"><" + name + "Result>"
				+ URLEncoder.encode(answer(name, params), "UTF-8") + "</" + name + "Result></" + name + "Response>"
				+ "</soap:Body></soap:Envelope>";
	}

	private static Element child(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("no element " + localName);
	}

	/** 执行一次查询，给出应答 XML（未编码） */
	String answer(String method, Map<String, String> p) {
		synchronized (store) {
			List<String[]> rows = new ArrayList<String[]>();
			String text = null;
			String id = p.get("sfzmhm");
			if (method.matches("query(Clxx|Clwf|Wfxx|Cljs)")) {
				if (p.get("hphm") == null || p.get("fdjh") == null || p.get("fdjh").length() < 4) {
					return xml("234", "配置的参数不对", null, rows);
				}
				JSONObject car = store.findCar(p.get("hpzl"), p.get("hphm"), p.get("fdjh"));
				List<JSONObject> pending = car == null ? new ArrayList<JSONObject>() : store.violations("hphm", car.optString("hphm"), true);
				if (car == null) {
					// 查无此车：空结果
				} else if (method.equals("queryClxx")) {
					rows.add(new String[] { "car_code", car.optString("hphm"), "car_type", car.optString("hpzl"), "ower", car.optString("ower"),
							"brand", car.optString("brand"), "color", car.optString("color"), "status", car.optString("status"),
							"addr", car.optString("addr"), "check_date", car.optString("check_date"), "insurance", car.optString("insurance"),
							"egine_no", car.optString("fdjh"), "wfsl", String.valueOf(pending.size()), "zzxxdz", car.optString("zzxxdz"),
							"sjhm", car.optString("sjhm"), "clsbdh", car.optString("clsbdh") });
				} else if (method.equals("queryCljs")) {
					text = car.optString("hphm") + " " + car.optString("hpzlmc") + " " + car.optString("status") + "，未处理违法" + pending.size() + "条";
				} else {
					for (JSONObject v : pending) {
						rows.add(violation(v, method.equals("queryWfxx")));
					}
				}
			} else if (method.matches("query(Jsyxx|Jsywf|Ljjf|Jsyjs|Jszlz)")) {
				JSONObject lic = store.findLicence(id, p.get("xm"), method.equals("queryJsyxx") ? p.get("dabh") : null);
				if (lic == null || (method.equals("queryJsyxx") && p.get("dabh") == null)) {
					// 查无此人：空结果
				} else {
					List<JSONObject> all = store.violations("sfzmhm", lic.optString("sfzmhm"), false);
					String points = String.valueOf(store.points(lic.optString("sfzmhm")));
					if (method.equals("queryJsyxx")) {
						rows.add(new String[] { "name", lic.optString("xm"), "driving_type", lic.optString("zjcx"), "driver_id", lic.optString("sfzmhm"),
								"status", lic.optString("status"), "check_date", lic.optString("check_date"),
								"update_note_date", lic.optString("update_note_date"), "pe_date", lic.optString("pe_date"), "ljjf", points,
								"wfsl", String.valueOf(all.size()), "lxzsxxdz", lic.optString("lxzsxxdz"), "sjhm", lic.optString("sjhm"),
								"qfrq", lic.optString("qfrq"), "document_no", lic.optString("dabh"), "zxbh", lic.optString("zxbh") });
					} else if (method.equals("queryJsywf")) {
						for (JSONObject v : all) {
							rows.add(violation(v, false));
						}
					} else if (method.equals("queryLjjf")) {
						text = points;
					} else if (method.equals("queryJsyjs")) {
						text = lic.optString("xm") + " 准驾车型" + lic.optString("zjcx") + " " + lic.optString("status") + "，累计记分" + points + "分，违法" + all.size() + "条";
					} else {
						text = lic.optString("status");
					}
				}
			} else if (method.equals("queryZkzm") || method.equals("queryKskm")) {
				JSONObject l = store.findLearner(id, method.equals("queryKskm") ? p.get("xm") : null);
				if (l != null && method.equals("queryZkzm")) {
					rows.add(new String[] { "jxmc", l.optString("jxmc"), "slsj", l.optString("slsj"), "sfzmhm", l.optString("sfzmhm"), "zkcx", l.optString("zkcx") });
				}
				for (int i = 0; l != null && method.equals("queryKskm") && i < l.optJSONArray("exams").length(); i++) {
					JSONObject e = l.optJSONArray("exams").optJSONObject(i);
					String km = p.get("kskm");
					if (km == null || km.equals("0") || km.equals(e.optString("kskm"))) {
						rows.add(new String[] { "kskm", e.optString("kskm"), "ykrq", e.optString("ykrq"), "ksrq", e.optString("ksrq"),
								"ksdd", e.optString("ksdd"), "kscj", e.optString("kscj"), "zt", e.optString("zt") });
					}
				}
			} else {
				return xml("234", "配置的参数不对", null, rows);
			}
			return xml("1", rows.isEmpty() && text == null ? "没有查询到数据" : "查询成功", text, rows);
		}
	}

	private static String[] violation(JSONObject v, boolean detail) {
		String[] base = { "transgress_date", v.optString("wfsj"), "transgress_addr", v.optString("wfdz"), "transgress_content", v.optString("wfnr") };
		if (!detail) {
			return base;
		}
		String[] more = { "car_code", v.optString("hphm"), "transgress_basis", v.optString("wfyj"), "transgress_acount", v.optString("fkje"),
				"transgress_score", v.optString("wfjfs"), "status", v.optString("status"), "dmpt", v.optString("dmpt"), "transgress_code", v.optString("wfxw") };
		String[] all = new String[base.length + more.length];
		System.arraycopy(base, 0, all, 0, base.length);
		System.arraycopy(more, 0, all, base.length, more.length);
		return all;
	}

	private static String xml(String code, String msg, String text, List<String[]> rows) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><code>").append(code);
		sb.append("</code><msg>").append(escape(msg)).append("</msg><number>").append(rows.size()).append("</number><data>");
		if (text != null) {
			sb.append(escape(text));
		}
		for (String[] row : rows) {
			sb.append("<row>");
			for (int i = 0; i < row.length; i += 2) {
				sb.append('<').append(row[i]).append('>').append(escape(row[i + 1])).append("</").append(row[i]).append('>');
			}
			sb.append("</row>");
		}
		return sb.append("</data></root>").toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
