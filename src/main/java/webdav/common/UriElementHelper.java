package webdav.common;

import com.ms.xml.om.Element;
import com.ms.xml.om.ElementImpl;

public class UriElementHelper {
  public static Element createHref(Uri uri) {
    // build href (element type 0) with a text child (element type 1)
    ElementImpl elementHref = new ElementImpl(WebdavXML.ELEM_HREF, 0);
    ElementImpl elementValue = new ElementImpl(null, 1);

    elementValue.setText(uri.toString());
    elementHref.addChild(elementValue, null);

    return elementHref;
  }
}

/*
<!-----------------------------  end of file  ---------------------------->
*/
