// Stand-in for the com.ms.xml XML object model, which no registry serves: only the members this
// project calls, written from its callers. Parsing is handed on to the JDK's XML parser.
package com.ms.xml.om;

import com.ms.xml.parser.ParseException;
import com.ms.xml.util.Name;
import com.ms.xml.util.XMLOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * An XML document: its children are the root element, and it loads and saves the tree.
 */
public class Document extends ElementImpl {
  public Document() {
    super(null, ELEMENT);
  }

  public Element getRoot() {
    Enumeration enumChildren = getElements();
    while (enumChildren.hasMoreElements()) {
      Element child = (Element) enumChildren.nextElement();
      if (child.getType() == ELEMENT) {
        return child;
      }
    }
    return null;
  }

  // reads the tree below the root, tags as written, without namespace processing
  public void load(InputStream in) throws IOException, ParseException {
    org.w3c.dom.Document docDom;
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // A DOCTYPE makes parsing fail in this stub, whereas the com.ms.xml parser read DTDs.
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      docDom = factory.newDocumentBuilder().parse(in);
    } catch (SAXException ex) {
      throw new ParseException(ex.getMessage());
    } catch (ParserConfigurationException ex) {
      throw new ParseException(ex.getMessage());
    }
    addChild(fromDom(docDom.getDocumentElement()), null);
  }

  private static Element fromDom(Node node) {
    if (node.getNodeType() != Node.ELEMENT_NODE) {
      ElementImpl text = new ElementImpl(null, PCDATA);
      text.setText(node.getNodeValue());
      return text;
    }

    ElementImpl element = new ElementImpl(Name.create(node.getNodeName()), ELEMENT);
    for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
      // Attributes are dropped and only elements and text are copied, unlike the com.ms.xml tree,
      // which keeps attributes on their element.
      if (child.getNodeType() == Node.ELEMENT_NODE || child.getNodeType() == Node.TEXT_NODE
        || child.getNodeType() == Node.CDATA_SECTION_NODE) {
        element.addChild(fromDom(child), null);
      }
    }
    return element;
  }

  // writes an XML declaration and the tree, adding no whitespace of its own
  public void save(XMLOutputStream out) throws IOException {
    StringBuffer sbXml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    Enumeration enumChildren = getElements();
    while (enumChildren.hasMoreElements()) {
      toXml((Element) enumChildren.nextElement(), sbXml);
    }
    out.write(sbXml.toString().getBytes("UTF-8"));
  }

  private static void toXml(Element element, StringBuffer sbXml) {
    if (element.getType() == PCDATA) {
      String strText = element.getText();
      for (int i = 0; i < strText.length(); i++) {
        char c = strText.charAt(i);
        sbXml.append(c == '&' ? "&amp;" : c == '<' ? "&lt;" : c == '>' ? "&gt;" : String.valueOf(c));
      }
      return;
    }

    sbXml.append('<').append(element.getTagName());
    if (element.numElements() == 0) {
      sbXml.append("/>");
      return;
    }
    sbXml.append('>');
    Enumeration enumChildren = element.getElements();
    while (enumChildren.hasMoreElements()) {
      toXml((Element) enumChildren.nextElement(), sbXml);
    }
    sbXml.append("</").append(element.getTagName()).append('>');
  }
}
