/*
 * Stand-in for ksoap2's org.ksoap2.SoapEnvelope (ksoap2-android is served by no package registry
 * this build reaches). Own code written from this project's caller (KsoapHelper): a SOAP 1.1
 * envelope that writes its request body and reads the reply body. Only what the project uses.
 */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * SOAP信封
 */
public abstract class SoapEnvelope {

	/** SOAP 1.1 */
	public static final int VER11 = 110;

	/** SOAP 1.1 信封的命名空间 */
	protected static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	/** XML Schema实例的命名空间 */
	protected static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	protected static final String XSD = "http://www.w3.org/2001/XMLSchema";

	/** SOAP版本，只支持VER11 */
	public final int version;

	/**
	 * The version is stored, but toXml always writes the SOAP 1.1 envelope namespace. ksoap2's
	 * SoapEnvelope uses the SOAP 1.2 namespaces when the version is VER12.
	 */
	public SoapEnvelope(int version) {
		this.version = version;
	}

	/**
	 * 写出整个请求信封
	 * @return String
	 */
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\" xmlns:xsi=\"").append(XSI)
				.append("\" xmlns:xsd=\"").append(XSD).append("\"><soap:Body>");
		writeBody(sb);
		sb.append("</soap:Body></soap:Envelope>");
		return sb.toString();
	}

	/**
	 * 读取回应信封；回应是SOAP Fault时抛出IOException
	 * @param in
	 * @throws IOException
	 */
	public void parse(InputStream in) throws IOException {
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			root = factory.newDocumentBuilder().parse(in).getDocumentElement();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("SOAP reply is not XML: " + e.getMessage(), e);
		}
		Element body = isEnv(root, "Envelope") ? firstChild(root, "Body") : null;
		if (body == null) {
			throw new IOException("SOAP reply has no Envelope/Body");
		}
		Element first = firstChild(body, null);
		// Here a Fault reply throws IOException inside parse. In ksoap2, parsing keeps the
		// SoapFault as bodyIn, and ksoap2's parse reads from an XmlPullParser, not an InputStream.
		if (first != null && isEnv(first, "Fault")) {
			Element code = firstChild(first, "faultcode");
			Element text = firstChild(first, "faultstring");
			throw new IOException("SOAP Fault " + (code == null ? "" : code.getTextContent().trim()) + ": "
					+ (text == null ? "" : text.getTextContent().trim()));
		}
		readBody(first);
	}

	/**
	 * 写出Body中的内容
	 */
	protected abstract void writeBody(StringBuilder sb);

	/**
	 * 读取回应Body中的第一个元素（空Body时为null）
	 */
	protected abstract void readBody(Element element);

	private static boolean isEnv(Element e, String localName) {
		return ENV.equals(e.getNamespaceURI()) && localName.equals(e.getLocalName());
	}

	/**
	 * 第一个（本地名为localName的）子元素，localName为null时取第一个子元素
	 */
	protected static Element firstChild(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE
					&& (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	/**
	 * 转义XML文本与属性值
	 */
	protected static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
