/*
 * Builds the same file-system snapshot as CollectionMember, but for WebDAV XML output rather than
 * an HTML index. The constructors read the directory flag and length once, through initAttributes.
 * createResponse then assembles a response element that holds the href, a prop element wrapping
 * the resource type from createResourceType, and an HTTP 200 status element. The output is
 * indented by interleaving the shared newline and tab elements from WebdavXML between the real
 * children. The attributes are never refreshed after construction.
 */
package webdav.nsman;

import com.ms.xml.om.Element;
import com.ms.xml.om.ElementImpl;

import java.io.File;

import javax.servlet.http.HttpServletResponse;

import webdav.common.Uri;
import webdav.common.UriElementHelper;
import webdav.common.WebDavResponse;
import webdav.common.WebdavXML;

public class DirListItem 
{
    /**
     * These fields are package-private, so other classes in webdav.nsman can read and change them
     * directly.
     */
    Uri uri;
    boolean bIsCollection = false;
    long nItemSize;

    public DirListItem(Uri uri)
    {
        this.uri = new Uri(uri);
        initAttributes(new File(uri.getFullPath()));
    }

    public DirListItem(String path)
    {
        uri = new Uri(path);
        initAttributes(new File(path));
    }

    public DirListItem(File file)
    {
        uri = new Uri(file);
        initAttributes(file);
    }

    public long getItemSize() { return nItemSize; }
    public boolean isCollection() { return bIsCollection; }

    public Uri uri() { return uri; }

    public String toString()
    {
        return  uri.toString() + " Size=" + nItemSize + (bIsCollection ? " (COLL)" : "");
    }

    /**
     * The child order inside the response is href, prop, status. The tab and newline children are
     * the same WebdavXML instances added many times, not copies, and only shape the whitespace of
     * the serialized text.
     */
    public Element createResponse()
    {
        ElementImpl elem = new ElementImpl(WebdavXML.ELEM_PROP, Element.ELEMENT);

        Element elemResourceType = createResourceType();
        Element elemHref = UriElementHelper.createHref(uri);
        Element elemStatus = WebDavResponse.createHttpStatusElement(HttpServletResponse.SC_OK);
        ElementImpl elemResponse = new ElementImpl(WebdavXML.ELEM_RESPONSE, Element.ELEMENT);

        elem.addChild(WebdavXML.elemNewline, null);
        elem.addChild(WebdavXML.elemTab, null);
        elem.addChild(WebdavXML.elemTab, null);
        elem.addChild(WebdavXML.elemTab, null);
        elem.addChild(elemResourceType, null);
        elem.addChild(WebdavXML.elemNewline, null);
        elem.addChild(WebdavXML.elemTab, null);
        elem.addChild(WebdavXML.elemTab, null);

        elemResponse.addChild(WebdavXML.elemNewline, null);
        elemResponse.addChild(WebdavXML.elemTab, null);
        elemResponse.addChild(WebdavXML.elemTab, null);
        elemResponse.addChild(elemHref, null);
        elemResponse.addChild(WebdavXML.elemNewline, null);
        elemResponse.addChild(WebdavXML.elemTab, null);
        elemResponse.addChild(WebdavXML.elemTab, null);
        elemResponse.addChild(elem, null);
        elemResponse.addChild(WebdavXML.elemNewline, null);
        elemResponse.addChild(WebdavXML.elemTab, null);
        elemResponse.addChild(WebdavXML.elemTab, null);
        elemResponse.addChild(elemStatus, null);
        elemResponse.addChild(WebdavXML.elemNewline, null);
        elemResponse.addChild(WebdavXML.elemTab, null);

        return elemResponse;
    }

    /**
     * Gives an empty resource-type element for an ordinary file. For a directory it gives one that
     * contains the collection resource-type child.
     */
    public Element createResourceType()
    {
        ElementImpl elemResourceType = new ElementImpl(WebdavXML.ELEM_RESOURCE_TYPE, Element.ELEMENT);
        if (bIsCollection)
        {
            elemResourceType.addChild(new ElementImpl(WebdavXML.ELEM_COLLECTION_RESOURCE_TYPE, Element.ELEMENT),  null);
        }
        return elemResourceType;
    }

    /**
     * A null file leaves the defaults, not a collection and size 0. Each non-null call prints a
     * trace line to standard output. File.length returns 0 for a path that does not exist.
     */
    private void initAttributes(File file)
    {
        if (file == null) return;
        System.out.println("initAttributes for " + file);
        bIsCollection = file.isDirectory();
        nItemSize = file.length();
    }


} // END OF CLASS
