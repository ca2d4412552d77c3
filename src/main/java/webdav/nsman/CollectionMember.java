/*
 * Each instance is a snapshot of one file or directory, taken when the object is built: whether it
 * is a directory, its length and, for plain files only, its last-modified time. toString turns
 * that snapshot into one line of a preformatted HTML index, made of an icon, a link fitted to a
 * fixed-width name column, the date and the size. createResourceTypeElement builds the XML
 * resource-type element instead, and adds a collection child only for directories.
 */
package webdav.nsman;

import com.ms.xml.om.Element;
import com.ms.xml.om.ElementImpl;

import java.io.File;
import java.util.Date;

import webdav.common.Uri;
import webdav.common.UriHelper;
import webdav.common.WebdavXML;

public class CollectionMember
{
	private Uri uri;
	private boolean bIsCollection = false;
	private boolean bIsExternal = false;
	private long nItemSize;
	/**
	 * Starts as the construction time; directories keep this value, because initAttributes
	 * overwrites it only for non-directories.
	 */
	private Date date = new Date();

	/**
	 * Source of padding spaces for substring; any column width wider than this string makes
	 * substring throw.
	 */
	private static String strSpaces = "                                 ";

	public CollectionMember(Uri uri)
	{
		this.uri = new Uri(uri);
		initAttributes(new File(uri.getFullPath()));
	}

	public CollectionMember(String strUri)
	{
		uri = new Uri(strUri);
		// The same string serves as the Uri text and, directly, as the file path, whereas the Uri
		// constructor opens the file through getFullPath.
		initAttributes(new File(strUri));
	}

	public CollectionMember(File file)
	{
		uri = new Uri(file);
		initAttributes(file);
	}

	private void initAttributes(File file)
	{
		// A null file leaves the defaults: not a collection, size 0, date set to construction
		// time.
		if (file == null) return;
		bIsCollection = file.isDirectory();
		bIsExternal = false;
		nItemSize = file.length();
		if (!bIsCollection) {
			date = new Date(file.lastModified());
		}
	}

	public long getItemSize() { return nItemSize; }
	public boolean isCollection() { return bIsCollection; }
	public boolean isExternal() { return bIsExternal; }

	public Uri uri() { return uri; }

	private String getHTMLPrefixTag()
	{
		if (bIsCollection)
			return "<IMG SRC=\"/icons/collection.gif\" ALT=\"[COLLECTION]\">";
		else
			return "<IMG SRC=\"/icons/member.gif\" ALT=\"[MEMBER]\">";
	}

	private String getHTMLDate()
	{
		return date.toLocaleString();
	}

	private String getHTMLSize()
	{
		return Long.toString(nItemSize);
	}

	public String toString()
	{
		String strCol2;
		String strCol1 = uri.toString();
		final int nColumn1Size = 23;
		final int nColumn2Size = 28;
		final int nColumn3Size = 6;

		// A name longer than 23 characters is cut to 20 plus "..." but still links to the full
		// uri. A shorter one links to itself and is padded to 23, e.g. "/index.html" (11
		// characters) gets 12 spaces, so the date and size columns line up.
		if (strCol1.length() > nColumn1Size)
		{
			strCol1 = createFixedWidth(strCol1, nColumn1Size);
			strCol2 = UriHelper.createHrefHTML(uri.toString(), strCol1);
		}
		else
		{
			strCol2 = UriHelper.createHrefHTML(strCol1, strCol1) +
				strSpaces.substring(strCol1.length(), nColumn1Size);
		}

		strCol1 = createFixedWidth(getHTMLDate(), nColumn2Size);
		String strCol3 = createFixedWidth(getHTMLSize(), nColumn3Size);

		return getHTMLPrefixTag() + " " + strCol2 +	strCol1 + strCol3 + "\n";
	}

	public Element createResourceTypeElement()
	{
		ElementImpl elemResourceType = new ElementImpl(WebdavXML.ELEM_RESOURCE_TYPE, Element.ELEMENT);
		if (bIsCollection)
		{
			elemResourceType.addChild(new ElementImpl(WebdavXML.ELEM_COLLECTION_RESOURCE_TYPE, Element.ELEMENT),  null);
		}
		return elemResourceType;
	}


	private static String createFixedWidth(String s, int length)
	{
		String strRet = null;

		if (s == null) return "INTERNAL ERROR: INVALID PARAMETER";

		int slength = s.length();
		if (slength <= length)
		{
			strRet = s + strSpaces.substring(slength, length);
		}
		else
		{
			// Keeps length-3 characters plus "...", so the result is always exactly length wide;
			// length must be at least 3.
			strRet = s.substring(0, length - 3) + "...";
		}

		return strRet;
	}

	public static final void main(String args[])
	{
		CollectionMember obj = null;
		obj = new CollectionMember("/lsdjflajsdlfasldfjasafsadfasdf");
		System.out.println(obj.toString());

		obj = new CollectionMember("/index.html");
		System.out.println(obj.toString());
	}

} // END OF CLASS
