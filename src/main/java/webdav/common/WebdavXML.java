/*
 * Holds the DAV element names shared by the request parsers and response builders, plus two
 * whitespace text nodes used to indent multistatus output. Text nodes are elements with a null tag
 * name. Callers such as getNonNullTagName rely on that null to tell real properties from the
 * whitespace between them. The layout nodes are single shared instances that get appended to many
 * parents.
 */
package webdav.common;

import com.ms.xml.om.Element;
import com.ms.xml.om.ElementImpl;
import com.ms.xml.util.Name;

import java.util.Enumeration;

public class WebdavXML {
  ///////////////////////////////////////////
  //  Element Names
  //
  public static final Name ELEM_PROP                     = Name.create("prop");
  public static final Name ELEM_HREF                     = Name.create("href");
  public static final Name ELEM_RESPONSE                 = Name.create("response");
  public static final Name ELEM_RESOURCE_TYPE            = Name.create("resourcetype");
  public static final Name ELEM_COLLECTION_RESOURCE_TYPE = Name.create("collection");
  public static final Name ELEM_MULTISTATUS              = Name.create("multistatus");
  public static final Name ELEM_PROPSTAT                 = Name.create("propstat");
  public static final Name ELEM_STATUS                   = Name.create("status");

  ///////////////////////////////////////////
  //  Layout Text Elements
  //
  public static final Element elemNewline = createText("\n");
  public static final Element elemTab     = createText("\t");

  ///////////////////////////////////////////
  //  Methods
  //

  // the tag name of the first child that has one, or null
  public static Name getNonNullTagName(Element elem) {
    // Children come back in document order, so for a prop holding whitespace followed by author,
    // the result is the name author.
    Enumeration enumChildren = elem.getElements();

    while (enumChildren.hasMoreElements()) {
      Name tagName = ((Element) enumChildren.nextElement()).getTagName();

      if (tagName != null) {
        return tagName;
      }
    }

    return null;
  }

  private static Element createText(String strText) {
    // The null name marks a text node, which is why the lookups in this code skip children whose
    // tag name is null.
    ElementImpl elementText = new ElementImpl(null, Element.PCDATA);

    elementText.setText(strText);
    return elementText;
  }
}

/*
<!-----------------------------  end of file  ---------------------------->
*/
