/*
 * Builds href links, either as an XML element with a text child or as an HTML anchor string whose
 * link and text are escaped.
 */
package webdav.common;

import com.ms.xml.om.Element;
import com.ms.xml.om.ElementImpl;

public class UriHelper {
  public static Element createHrefElement(String strHref) {
    // build href with a text child
    ElementImpl elementHref = new ElementImpl(WebdavXML.ELEM_HREF, Element.ELEMENT);
    ElementImpl elementValue = new ElementImpl(null, Element.PCDATA);

    elementValue.setText(strHref);
    elementHref.addChild(elementValue, null);

    return elementHref;
  }

  public static Element createHrefElement(Uri uri) {
    return UriHelper.createHrefElement(uri.toString());
  }

  public static String createHrefHTML(String strHref) {
    return UriHelper.createHrefHTML(strHref, strHref);
  }

  public static String createHrefHTML(String strHref, String strText) {
    // Both the link and the visible text pass through escapeHTML, so a quote in the link is
    // written as an entity inside the attribute.
    return new String("<A HREF=\"" + escapeHTML(strHref) + "\">" + escapeHTML(strText) + "</A>");
  }

  // the text with the characters that HTML reads as markup written as entities
  public static String escapeHTML(String strText) {
    // Ampersands are replaced first so that the entities added afterwards are not escaped again.
    // As a result, a<b becomes a&lt;b and not a&amp;lt;b.
    return strText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}

/*
<!-----------------------------  end of file  ---------------------------->
*/
