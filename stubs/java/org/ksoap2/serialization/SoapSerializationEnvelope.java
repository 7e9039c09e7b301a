/*
 * Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope (ksoap2-android is
 * served by no package registry this build reaches). Own code written from this project's caller
 * (KsoapHelper): writes one SoapObject as the request body and keeps the reply's first value.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;

/**
 * 写出SoapObject请求、读取回应值的SOAP信封
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	/**
	 * .NET方式：参数元素也属于方法的命名空间（否则参数元素不带命名空间）
	 */
	public boolean dotNet;

	private SoapObject output;
	private Object response;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/**
	 * 设置要发送的请求
	 * @param soapObject
	 */
	public void setOutputSoapObject(Object soapObject) {
		output = (SoapObject) soapObject;
	}

	/**
	 * 回应元素（"方法名Response"）中第一个子元素的文本，没有或为空值时为null
	 * @return Object
	 */
	public Object getResponse() {
		return response;
	}

	@Override
	protected void writeBody(StringBuilder sb) {
		if (output == null) {
			return;
		}
		String ns = output.namespace == null ? "" : escape(output.namespace);
		String tag = dotNet ? output.name : "n0:" + output.name;
		sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(ns).append("\">");
		for (int i = 0; i < output.propertyNames.size(); i++) {
			String key = output.propertyNames.get(i);
			Object value = output.propertyValues.get(i);
			if (value == null) {
				sb.append('<').append(key).append(" xsi:nil=\"true\"/>");
			} else {
				sb.append('<').append(key).append(" xsi:type=\"xsd:string\">").append(escape(value.toString()))
						.append("</").append(key).append('>');
			}
		}
		sb.append("</").append(tag).append('>');
	}

	@Override
	protected void readBody(Element element) {
		response = null;
		Element value = element == null ? null : firstChild(element, null);
		if (value != null && !"true".equals(value.getAttributeNS(XSI, "nil"))) {
			response = value.getTextContent();
		}
	}
}
