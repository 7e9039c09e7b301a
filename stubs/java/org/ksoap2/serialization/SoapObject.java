/*
 * Stand-in for ksoap2's org.ksoap2.serialization.SoapObject (ksoap2-android is served by no
 * package registry this build reaches). Own code written from this project's caller
 * (KsoapHelper): the called method's namespace and name with its parameters in order.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * 要调用的Web Service方法及其参数
 */
public class SoapObject {

	final String namespace;
	final String name;
	final List<String> propertyNames = new ArrayList<String>();
	final List<Object> propertyValues = new ArrayList<Object>();

	/**
	 * @param namespace 方法的命名空间
	 * @param name 方法名
	 */
	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	/**
	 * 添加参数，按添加的顺序发送
	 * @param name 参数名
	 * @param value 参数值（以字符串发送，null为空值）
	 * @return SoapObject
	 */
	public SoapObject addProperty(String name, Object value) {
		propertyNames.add(name);
		propertyValues.add(value);
		return this;
	}
}
