package com.raltetra.qa.controls;

import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Small DOM helper for bundled XML files such as the message center's list.
 */
public class XMLParser {

    /**
     * Parses the XML text into a DOM document. Returns null when the text cannot be parsed (the
     * error is logged).
     */
    public Document getDomElement(String xml) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            return db.parse(is);
        } catch (Exception e) {
            Log.e("EXCEPTION", e.toString(), e);
            return null;
        }
    }

    /**
     * Text of the first child element of item named str, e.g. the name of an item; "" when there
     * is none.
     */
    public String getValue(Element item, String str) {
        NodeList n = item.getElementsByTagName(str);
        if (n.getLength() == 0) {
            return "";
        }
        return getElementValue(n.item(0));
    }

    private String getElementValue(Node elem) {
        StringBuilder value = new StringBuilder();
        if (elem != null) {
            for (Node child = elem.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                    value.append(child.getNodeValue());
                }
            }
        }
        return value.toString().trim();
    }
}
