/*
 * Builds the PROPFIND command queue and answers it as a multistatus. The constructor reads Depth
 * and the propfind header, and parses an optional XML body that names the wanted properties. It
 * then expands the resource set with addResources before queuing anything. Only ValidateUriCmd is
 * queued with rollback. Property commands are queued with false, so one failed property neither
 * stops nor undoes the rest, and its own propstat reports the failure. loadRequestBody and
 * findChild are also used by PropPatchMethod.
 */
package webdav.executive;

import com.ms.xml.om.Document;
import com.ms.xml.om.Element;
import com.ms.xml.parser.ParseException;
import com.ms.xml.util.Name;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import webdav.common.Depth;
import webdav.common.Principal;
import webdav.common.SubsystemRegistry;
import webdav.common.Uri;
import webdav.common.WebDavRequest;
import webdav.common.WebdavXML;
import webdav.nsman.CollectionMember;
import webdav.nsman.NamespaceInterface;

/**
 * Handles PROPFIND. The queue validates the resource, then runs one property command for each
 * resource within the Depth: GetAllPropsCmd for allprop, GetAllNamesCmd for propname, or a
 * GetPropCmd for each property named in the request body. Their outputs are answered as a
 * multistatus.
 */
public class PropFindMethod extends Method
{
	public PropFindMethod(Uri uri, Principal principal, HttpServletRequest req, HttpServletResponse res)
	{
		// read-only: no lock, no authentication
		super(uri, principal, req, res, DO_NOT_ENFORCE_LOCKS);

		Depth depth = new Depth( req.getHeader(WebDavRequest.HEADER_DEPTH) );
		String strPropfind = req.getHeader(WebDavRequest.HEADER_PROPFIND);
		// equals is called on the constant, so a missing header gives false for both flags instead
		// of a NullPointerException.
		boolean bAllProps = WebDavRequest.HEADER_PROPFIND_ALL.equals(strPropfind);
		boolean bNamesOnly = WebDavRequest.HEADER_PROPFIND_NAME.equals(strPropfind);

		//without allprop or propname, a body may name the properties; no body means allprop
		Element elemProp = null;
		// An invalid depth is remembered but the body is still read; either problem ends the
		// request at the check below.
		boolean bBadRequest = !depth.isValid();
		if ( !bAllProps && !bNamesOnly ) {
			try {
				Element elemRoot = loadRequestBody(req);
				// An empty body leaves elemProp null, which falls through to the allprop branch.
				if ( elemRoot != null ) {
					elemProp = findChild(elemRoot, WebdavXML.ELEM_PROP);
					// A body whose root has no prop child, such as one holding only an allprop
					// element, is rejected.
					bBadRequest |= (elemProp == null);
				}
			} catch (IOException e) {
				bBadRequest = true;
			} catch (ParseException e) {
				bBadRequest = true;
			}
		}
		if ( bBadRequest ) {
			_bExecute = false;
			return;
		}

		Vector vecUris = new Vector();
		// The collection is listed now, at construction time, before ValidateUriCmd has run.
		addResources(uri, depth.getValue(), vecUris);

		queueCommands.add(new ValidateUriCmd(uri), true);
		Enumeration enumUris = vecUris.elements();
		while ( enumUris.hasMoreElements() ) {
			Uri uriResource = (Uri) enumUris.nextElement();

			// There is one GetPropCmd per named property per resource; two properties on a Depth 1
			// collection with three members make eight commands.
			if ( elemProp != null ) {
				Enumeration enumProps = elemProp.getElements();
				while ( enumProps.hasMoreElements() ) {
					Element elemName = (Element) enumProps.nextElement();
					// Text nodes between property elements have a null tag name and are skipped.
					if ( elemName.getTagName() != null ) {
						queueCommands.add(new GetPropCmd(uriResource, elemName.getTagName()), false);
					}
				}
			} else if ( bNamesOnly ) {
				queueCommands.add(new GetAllNamesCmd(uriResource), false);
			} else {
				queueCommands.add(new GetAllPropsCmd(uriResource), false);
			}
		}
	}

	//adds uri and, for Depth 1 its members, for infinity everything below it
	private static void addResources(Uri uri, int nDepth, Vector vecUris)
	{
		// The starting uri is always included, whether or not it is a collection.
		vecUris.addElement(uri);

		Vector vecMembers = new Vector();
		NamespaceInterface ifaceNamespace = (NamespaceInterface) SubsystemRegistry.lookup("Namespace", uri);
		// A negative listing result ends the walk, so a plain file contributes only itself; the
		// namespace is looked up again for each uri.
		if ( nDepth == Depth.ZERO || ifaceNamespace.listCollection(uri, vecMembers) < 0 ) {
			return;
		}

		// the first member is the collection itself
		for ( int i = 1; i < vecMembers.size(); i++ ) {
			Uri uriMember = ((CollectionMember) vecMembers.elementAt(i)).uri();
			if ( nDepth == Depth.INFINITY ) {
				// Each member is added, then everything below it, giving depth-first order.
				addResources(uriMember, nDepth, vecUris);
			} else {
				vecUris.addElement(uriMember);
			}
		}
	}

	/**
	 * Parses the request body; returns its root element, or null when there is no body.
	 */
	static Element loadRequestBody(HttpServletRequest req) throws IOException, ParseException
	{
		// The whole body is read into memory before parsing.
		byte[] body = req.getInputStream().readAllBytes();
		if ( body.length == 0 ) {
			return null;
		}

		Document doc = new Document();
		doc.load(new ByteArrayInputStream(body));
		return doc.getRoot();
	}

	static Element findChild(Element elemParent, Name tagName)
	{
		Enumeration enumChildren = elemParent.getElements();
		while ( enumChildren.hasMoreElements() ) {
			Element elemChild = (Element) enumChildren.nextElement();
			// equals is called on the wanted name, so text children with a null tag name simply do
			// not match.
			if ( tagName.equals(elemChild.getTagName()) ) {
				return elemChild;
			}
		}
		return null;
	}

///////////////////////////////////////////////////////////////////////////////
//
// Mapping from status codes to HTTP status codes
//
	private static Hashtable        // <nStatus, nHTTPStatus>
		mapStatusCodes = new Hashtable();

	static {
		// Only the validation failures are mapped; every other code falls through to the
		// multistatus.
		addStatusCodeMap(NamespaceInterface.NAMESPC_URI_NOT_FOUND, HttpServletResponse.SC_NOT_FOUND);
		addStatusCodeMap(NamespaceInterface.NAMESPC_URI_INVALID, HttpServletResponse.SC_BAD_REQUEST);
	}

	private static void addStatusCodeMap(int nStatus, int nHTTPStatus) {
		mapStatusCodes.put( new Integer(nStatus), new Integer(nHTTPStatus) );
	}

	private static int getStatusCodeImpl(int nStatus) {
		Integer i = new Integer(nStatus);
		if ( !mapStatusCodes.containsKey( i ) ) {
			return -1;
		} else {
			return ((Integer)mapStatusCodes.get(i)).intValue();
		}
	}

	/**
	 * Only a failed ValidateUriCmd stops the queue, and its status is mapped here. Any other
	 * status is the last property command's own, which its propstat reports like every other.
	 */
	protected int getStatusCode(int nStatus) {
		int nHTTPStatus = getStatusCodeImpl(nStatus);
		if ( nHTTPStatus != -1 ) {
			return nHTTPStatus;
		}
		// This writes the whole response and returns 207, or 500 if writing failed.
		return MultiStatusElement.sendPropStats(queueCommands, _res);
	}
}
