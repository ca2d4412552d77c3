// Stand-in for the com.ms.xml XML object model, which no registry serves: only the members this
// project calls, written from its callers.
package com.ms.xml.om;

import com.ms.xml.util.Name;

import java.util.Enumeration;

/**
 * A node of an XML tree: an element (type ELEMENT, with a tag name) or a text node (type
 * PCDATA, without one).
 */
public interface Element {
  public static final int ELEMENT = 0;
  public static final int PCDATA = 1;

  public Name getTagName();

  public int getType();

  // an element's text content, or a text node's own text
  public String getText();

  // the children in order; removing children while enumerating is allowed
  public Enumeration getElements();

  public int numElements();

  // appends child, or inserts it in front of before
  public void addChild(Element child, Element before);

  // inserts child at position pos
  public void addChild(Element child, int pos, int reserved);

  public void removeChild(Element child);
}
