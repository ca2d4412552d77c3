// Stand-in for the com.ms.xml XML object model, which no registry serves: only the members this
// project calls, written from its callers.
package com.ms.xml.om;

import com.ms.xml.util.Name;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An element keeps no link to its parent, so one element may be the child of several parents.
 */
public class ElementImpl implements Element {
  private Name tagName;
  private int nType;
  private String strText = "";
  private Vector vecChildren = new Vector();

  public ElementImpl(Name tag, int type) {
    tagName = tag;
    nType = type;
  }

  public Name getTagName() {
    return tagName;
  }

  public int getType() {
    return nType;
  }

  public void setText(String text) {
    strText = text;
  }

  public String getText() {
    if (nType == PCDATA) {
      return strText;
    }

    StringBuffer sbText = new StringBuffer();
    for (int i = 0; i < vecChildren.size(); i++) {
      sbText.append(((Element) vecChildren.elementAt(i)).getText());
    }
    return sbText.toString();
  }

  public Enumeration getElements() {
    return ((Vector) vecChildren.clone()).elements();
  }

  public int numElements() {
    return vecChildren.size();
  }

  public void addChild(Element child, Element before) {
    int nIndex = (before == null) ? -1 : vecChildren.indexOf(before);
    addChild(child, (nIndex < 0) ? vecChildren.size() : nIndex, 0);
  }

  public void addChild(Element child, int pos, int reserved) {
    vecChildren.insertElementAt(child, pos);
  }

  public void removeChild(Element child) {
    vecChildren.removeElement(child);
  }
}
