/*
 * Parses a combined query reply with SAX into a WsdlEntity, taking code, msg, number and data as
 * trimmed text and copying each row inside data back out as XML text. While inside a row, start
 * tags, end tags and escaped characters go to a separate buffer, and the depth counter decides
 * where the row ends; outside rows, text is collected for the scalar elements. parseEntity drives
 * the parse and then attaches the raw input. KmWebService.toEntity later re-parses the row strings
 * it produces. The handler keeps its state in fields, so one instance must parse only one document
 * at a time.
 */
package cn.evtalia.travelkm.protocol.xml;

import cn.evtalia.travelkm.protocol.soap.entity.WsdlEntity;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 综合查询返回报文的解析：
 * &lt;root&gt;&lt;code/&gt;&lt;msg/&gt;&lt;number/&gt;&lt;data&gt;&lt;row&gt;…&lt;/row&gt;…&lt;/data&gt;&lt;/root&gt;。
 * 每个 row 以其内部 XML 原样（子元素及转义后的文字）存入 rows；data 取其直接包含的文字。
 */
public class WsdlHandler extends DefaultHandler {

	private WsdlEntity entity;
	private StringBuilder text = new StringBuilder();
	private StringBuilder row = new StringBuilder();
	/** 当前所在 row 的层数，0 表示不在 row 内 */
	private int rowDepth = 0;
	/**
	 * True between the data start and end tags; row elements are collected only while it is set.
	 */
	private boolean inData = false;

	/**
	 * 解析一段返回报文
	 * @param data 已解码的 XML，为 null 或空串时返回 null
	 * @return WsdlEntity
	 * @throws Exception XML 不完整或格式错误
	 */
	public WsdlEntity parseEntity(String data) throws Exception {
		// Whitespace-only input also returns null rather than a parse error.
		if (data == null || data.trim().length() == 0) {
			return null;
		}
		SAXParserFactory spf = SAXParserFactory.newInstance();
		XMLReader xr = spf.newSAXParser().getXMLReader();
		// Uses the same external-entity settings as AbstractEvtaliaParse, with the same fallback
		// when the parser does not support them.
		try {
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// parser does not support turning these features off
		}
		xr.setContentHandler(this);
		// A malformed document throws here, before entity.root is set.
		xr.parse(new InputSource(new StringReader(data)));
		// entity is created in startDocument, which the parse above has already called, so it is
		// never null here.
		entity.root = data;
		return entity;
	}

	@Override
	public void startDocument() throws SAXException {
		entity = new WsdlEntity();
		// The flags are reset for each document; the builders are cleared whenever a new element
		// or row starts.
		rowDepth = 0;
		inData = false;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (rowDepth > 0) {
			rowDepth++;
			// Only the element name is written back; attributes of elements inside a row are not
			// copied.
			row.append('<').append(qName).append('>');
		} else if (inData && WsdlEntity.ROW.equals(qName)) {
			// Depth 1 marks the row element itself. Its own tags are not copied, so the buffer
			// holds only its inner content.
			rowDepth = 1;
			row.setLength(0);
		} else {
			if (WsdlEntity.DATA.equals(qName)) {
				inData = true;
			}
			// Text is cleared at each element outside a row, so code, msg and number each get only
			// their own content.
			text.setLength(0);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (rowDepth > 0) {
			// Escaping keeps the copied row well-formed: a value "a<b" is stored as "a&lt;b", and
			// toEntity's re-parse reads it back as "a<b".
			row.append(new String(ch, start, length).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		} else {
			text.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (rowDepth > 0) {
			rowDepth--;
			if (rowDepth > 0) {
				row.append("</").append(qName).append('>');
			} else {
				// entity.row always holds the most recent row, while rows collects every row in
				// document order.
				entity.row = row.toString();
				entity.rows.add(entity.row);
			}
			return;
		}
		String value = text.toString().trim();
		if (WsdlEntity.CODE.equals(qName)) {
			entity.code = value;
		} else if (WsdlEntity.MSG.equals(qName)) {
			entity.msg = value;
		} else if (WsdlEntity.NUMBER.equals(qName)) {
			// Empty text gives 0; a non-numeric count throws NumberFormatException out of
			// parseEntity.
			entity.number = value.length() == 0 ? 0 : Integer.parseInt(value);
		} else if (WsdlEntity.DATA.equals(qName)) {
			entity.data = value;
			// Clearing the flag means a row element that appears after data closes is not
			// collected.
			inData = false;
		}
		text.setLength(0);
	}
}
