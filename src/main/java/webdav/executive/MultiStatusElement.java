/*
 * Builds a DAV multistatus XML document and writes it to a servlet response. Property-command
 * responses are grouped by href through _tableResponses. Several commands on one resource
 * therefore become several propstat children of a single response element, while collection
 * listings are appended directly. sendPropStats walks a finished command queue, keeps only the
 * PropCmd entries, and sets 207 and text/xml before writing the body. A separate table maps
 * property-manager codes to propstat statuses, defaulting to 500.
 */
package webdav.executive;

import com.ms.xml.om.Document;
import com.ms.xml.om.Element;
import com.ms.xml.om.ElementImpl;
import com.ms.xml.util.XMLOutputStream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletResponse;

import webdav.common.UriHelper;
import webdav.common.WebDavResponse;
import webdav.common.WebdavXML;
import webdav.nsman.CollectionMember;
import webdav.nsman.DirListItem;
import webdav.propman.PropertyManager;

/**
 * A multistatus document: one response element per resource.
 */
public class MultiStatusElement
{
	/**
	 * The root element; responses appear in it in the order they were added.
	 */
	private ElementImpl _elemMultiStatus = new ElementImpl(WebdavXML.ELEM_MULTISTATUS, Element.ELEMENT);

	/**
	 * Only addPropStat records entries here. A listing response and a propstat for the same href
	 * therefore end up as two separate response elements.
	 */
	private Hashtable _tableResponses = new Hashtable();	// <href, response element>

	/**
	 * Adds the response listing one collection member: its href, resourcetype and status.
	 */
	public void addResponse(CollectionMember member)
	{
		addResponseElement(new DirListItem(member.uri()).createResponse());
	}

	/**
	 * Adds the command's output as a propstat of the response for its href, with the HTTP status
	 * of the command's internal status.
	 */
	public void addPropStat(PropCmd cmd)
	{
		// The lookup uses the exact href string, so two spellings of one resource get separate
		// responses.
		Element elemResponse = (Element) _tableResponses.get(cmd.getHref());
		if ( elemResponse == null ) {
			elemResponse = new ElementImpl(WebdavXML.ELEM_RESPONSE, Element.ELEMENT);
			elemResponse.addChild(UriHelper.createHrefElement(cmd.getHref()), null);
			_tableResponses.put(cmd.getHref(), elemResponse);
			// The response is attached to the document only when first created; later propstats
			// are added to an element already in the tree.
			addResponseElement(elemResponse);
		}

		ElementImpl elemPropStat = new ElementImpl(WebdavXML.ELEM_PROPSTAT, Element.ELEMENT);
		elemPropStat.addChild(cmd.getOutput(), null);
		// Mapped with this class's table, so pm_err_propnotfound becomes "HTTP/1.1 404 Not Found"
		// and an unlisted code becomes 500.
		elemPropStat.addChild(WebDavResponse.createHttpStatusElement(getStatusCodeImpl(cmd.getInternalStatusCode())), null);
		elemResponse.addChild(elemPropStat, null);
	}

	private void addResponseElement(Element elemResponse)
	{
		// A newline and a tab go before every response to indent the output; the same two shared
		// nodes are reused each time.
		_elemMultiStatus.addChild(WebdavXML.elemNewline, null);
		_elemMultiStatus.addChild(WebdavXML.elemTab, null);
		_elemMultiStatus.addChild(elemResponse, null);
	}

	public void save(OutputStream out) throws IOException
	{
		// A new Document wraps the root on every save.
		Document doc = new Document();
		doc.addChild(_elemMultiStatus, null);
		doc.save(new XMLOutputStream(out));
	}

	/**
	 * Answers 207 with a multistatus holding a propstat for each property command in the queue,
	 * or 500 if it could not be written.
	 */
	static int sendPropStats(CommandQueue queue, HttpServletResponse res)
	{
		MultiStatusElement multiStatus = new MultiStatusElement();
		Enumeration enumCommands = queue.elements();
		while ( enumCommands.hasMoreElements() ) {
			Object cmd = enumCommands.nextElement();
			if ( cmd instanceof PropCmd ) {
				multiStatus.addPropStat((PropCmd) cmd);
			}
		}

		// Status and content type are set before the body is written, because writing the output
		// stream can commit the headers.
		res.setStatus(207);
		res.setContentType("text/xml");
		try {
			multiStatus.save(res.getOutputStream());
		} catch (IOException e) {
			// The write failure is reported as a returned 500 instead of an exception.
			return HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
		}
		return 207;
	}

///////////////////////////////////////////////////////////////////////////////
//
// Mapping from property manager status codes to propstat HTTP status codes
//
	private static Hashtable        // <nStatus, nHTTPStatus>
		mapStatusCodes = new Hashtable();

	static {
		addStatusCodeMap(PropertyManager.pm_success, HttpServletResponse.SC_OK);
		// Partial success is reported as 200, the same as full success.
		addStatusCodeMap(PropertyManager.pm_partial_success, HttpServletResponse.SC_OK);
		addStatusCodeMap(PropertyManager.pm_err_general, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		addStatusCodeMap(PropertyManager.pm_err_propnotfound, HttpServletResponse.SC_NOT_FOUND);
		addStatusCodeMap(PropertyManager.pm_err_invalid_input_elem, HttpServletResponse.SC_BAD_REQUEST);
		addStatusCodeMap(PropertyManager.pm_err_setprop, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		addStatusCodeMap(PropertyManager.pm_err_delete, HttpServletResponse.SC_CONFLICT);
		addStatusCodeMap(PropertyManager.pm_err_read_only, HttpServletResponse.SC_CONFLICT);
	}

	private static void addStatusCodeMap(int nStatus, int nHTTPStatus) {
		mapStatusCodes.put( new Integer(nStatus), new Integer(nHTTPStatus) );
	}

	static int getStatusCodeImpl(int nStatus) {
		Integer i = new Integer(nStatus);
		if ( !mapStatusCodes.containsKey( i ) ) {
			// Unknown codes become 500 here, unlike the method classes, which return -1 for them.
			return HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
		} else {
			return ((Integer)mapStatusCodes.get(i)).intValue();
		}
	}
}
