/*
 * Base for the XML parsers. A subclass is built with the XML text, runs palrse with its own SAX
 * handler, and exposes what that handler collected through getPalrseData. The base class owns only
 * the input string and the parser setup, so subclasses differ only in their handlers.
 */
package cn.evtalia.travelkm.protocol.xml;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML 解析基类：保存待解析的字符串，由子类选定 SAX 处理器并取出结果
 * @param <T> 解析结果的类型
 */
public abstract class AbstractEvtaliaParse<T> {

	/**
	 * Protected and non-final, so a subclass may replace the text before calling palrse.
	 */
	protected String xmlStr;

	public AbstractEvtaliaParse(String xmlStr) {
		this.xmlStr = xmlStr;
	}

	/**
	 * 取得解析结果
	 * @return T
	 */
	public abstract T getPalrseData();

	/**
	 * 用给定的处理器解析 xmlStr（区分命名空间，处理器可按 localName 取元素）。解析出错只打印，
	 * 处理器保留出错前读到的内容。
	 * @param handler
	 */
	protected void palrse(DefaultHandler handler) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Namespace processing makes the parser fill localName, which handlers such as
			// QuerySaxHandler match on.
			spf.setNamespaceAware(true);
			XMLReader xr = spf.newSAXParser().getXMLReader();
			try {
				// Turns off loading of external entities so the document cannot pull in outside
				// content; parsers that reject these features keep their defaults.
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// parser does not support turning these features off
			}
			xr.setContentHandler(handler);
			xr.parse(new InputSource(new StringReader(xmlStr)));
		} catch (Exception e) {
			// Errors are swallowed here, so callers must judge success from the handler's state
			// rather than from an exception.
			e.printStackTrace();
		}
	}
}
