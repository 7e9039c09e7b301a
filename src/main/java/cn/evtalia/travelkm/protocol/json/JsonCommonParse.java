/*
 * Turns a JSON array of objects into a list of entity objects by reflection, copying each JSON
 * value into the String field of the same name. The text overload screens out empty input and
 * parses the text, then delegates to the JSONArray overload, which does the per-element work.
 */
package cn.evtalia.travelkm.protocol.json;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON 通用解析：把 JSON 数组中的每个对象按字段名填入实体
 */
public class JsonCommonParse {

	/**
	 * 解析 JSON 数组文本
	 * 
	 * @param text JSON 数组文本；null、"" 或 "null" 时得到空列表
	 * @param cls 实体类（须有无参构造方法）
	 * @return 实体列表
	 */
	public static <T> List<T> parseJsonArray(String text, Class<T> cls) throws Exception {
		// The checks run on the trimmed text, so "  null  " or a run of spaces also gives an empty
		// list rather than a parse error.
		if (text == null || "".equals(text.trim()) || "null".equals(text.trim())) {
			return new ArrayList<T>();
		}
		// Text that is not a valid JSON array throws JSONException to the caller.
		return parseJsonArray(new JSONArray(text), cls);
	}

	/**
	 * 解析 JSON 数组
	 * <pre>
	 * 实体中每个 String 字段（含私有字段）取 JSON 对象中同名的值；
	 * 值为数组或对象时存其 JSON 文本，以便再次解析；没有该键或值为 null 时字段保持 null。
	 * 其他类型的字段不填。
	 * </pre>
	 * 
	 * @param array JSON 数组；null 时得到空列表
	 * @param cls 实体类（须有无参构造方法）
	 * @return 实体列表
	 */
	public static <T> List<T> parseJsonArray(JSONArray array, Class<T> cls) throws Exception {
		List<T> list = new ArrayList<T>();
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			// Elements that are not objects (numbers, strings, JSON null) are skipped, so the list
			// can be shorter than the array: [{"a":"1"}, 5] gives one entity.
			JSONObject obj = array.optJSONObject(i);
			if (obj == null) {
				continue;
			}
			T item = cls.newInstance();
			// getDeclaredFields covers only fields declared on cls itself; inherited fields are
			// never filled.
			for (Field field : cls.getDeclaredFields()) {
				if (field.getType() != String.class || Modifier.isStatic(field.getModifiers())
						|| !obj.has(field.getName()) || obj.isNull(field.getName())) {
					continue;
				}
				field.setAccessible(true);
				// Non-string values are stored as their text, so a JSON number 12 fills the field
				// with "12" and true fills it with "true".
				field.set(item, obj.get(field.getName()).toString());
			}
			list.add(item);
		}
		return list;
	}
}
