package webdav.executive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.NoSuchElementException;

import webdav.common.SubsystemRegistry;
import webdav.common.Uri;
import webdav.nsman.NamespaceInterface;

/**
 *	The DeleteResourceCmd command deletes a resource.
 *
 */
public class DeleteResourceCmd extends Command {

	private	Uri						uri;
	private String					strResource = new String();
	private	NamespaceInterface		ifaceNamespace;
	private	ByteArrayOutputStream	streamOriginalFile;

	/**
	 *	Constructor provides the location of the target
	 *
	 *	@param uri is the uri of the resource.
	 */
	public DeleteResourceCmd(Uri uri) throws NoSuchElementException {

		this.uri = new Uri(uri);

		//---Find a namespace interface
		ifaceNamespace = (NamespaceInterface) SubsystemRegistry.lookup("Namespace", uri);
	}

	protected int DoImpl() {

		//---Save the original file
		System.err.println( "Uri: " + uri + " Path: " + uri.getFullPath() );
		streamOriginalFile = new ByteArrayOutputStream();

		// The whole resource is read into memory before deletion. Any negative read, including a
		// missing resource, returns -1010 and nothing is deleted.
		int nReturn = ifaceNamespace.getResource( uri, streamOriginalFile );
		if ( nReturn < 0 ) {
			System.err.println( "Get Failed: " + nReturn );
			return NamespaceInterface.NAMESPC_INTERNAL_ERROR;
		}

		//---Delete the resource
		nReturn = ifaceNamespace.deleteResource(uri);
		System.err.println( "Delete Failed: " + nReturn );
		return nReturn;
	}

	protected int UnDoImpl() {

		//---Re-put the original file back
		ByteArrayInputStream streamIn = new ByteArrayInputStream(streamOriginalFile.toByteArray() );

		// The saved bytes are written back with overwrite on. Any negative result is reported as
		// -1010.
		int	nReturn = ifaceNamespace.putResource( uri, streamIn, true );
		if ( nReturn < 0 ) {
			return NamespaceInterface.NAMESPC_INTERNAL_ERROR;
		} else {
			return nReturn;
		}
	}
}
