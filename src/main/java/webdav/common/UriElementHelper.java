/*
 * Builds the href XML element for a Uri: an element named WebdavXML.ELEM_HREF whose single text
 * child holds the Uri's string form.
 */
package webdav.common;

import com.ms.xml.om.Element;
import com.ms.xml.om.ElementImpl;

public class UriElementHelper {
  public static Element createHref(Uri uri) {
    // build href with a text child
    ElementImpl elementHref = new ElementImpl(WebdavXML.ELEM_HREF, Element.ELEMENT);
    ElementImpl elementValue = new ElementImpl(null, Element.PCDATA);

    elementValue.setText(uri.toString());
    elementHref.addChild(elementValue, null);

    return elementHref;
  }
}

/*
<!-----------------------------  end of file  ---------------------------->
*/
