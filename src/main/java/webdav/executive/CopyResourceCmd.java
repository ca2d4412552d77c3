package webdav.executive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.NoSuchElementException;

import webdav.common.Depth;
import webdav.common.SubsystemRegistry;
import webdav.common.Uri;
import webdav.nsman.NamespaceInterface;

/**
 *	The CopyResourceCmd command copies one file to another.  The return
 *	value is that of the NamespaceInterface.copyResource call.
 *
 */
public class CopyResourceCmd extends Command {

	private	Uri					uriSrc, uriDest;
	private String				strResource = new String();
	private	NamespaceInterface	ifaceNamespace;
	private boolean				bOverwrite	= true;
	private Depth				depth;
	/**
	 * Holds the destination's entire prior content in memory for rollback.
	 */
	private	ByteArrayOutputStream	streamOriginalFile;
	private	int					nGetReturn;

	/**
	 *	Constructor provides locations of the source and destination
	 *
	 *	@param uriSrc is the location to copy.
	 *	@param uriDest is the destination of the copy operation.
	 *	@param bOverwrite indicates whether the copy operation can overwrite
	 *		an existing resource
	 *	@param depth is the depth of the copy operation
	 */
	public CopyResourceCmd(Uri uriSrc, Uri uriDest, boolean bOverwrite, Depth depth) throws NoSuchElementException {

		this.uriSrc		= new Uri(uriSrc);
		this.uriDest	= new Uri(uriDest);

		this.bOverwrite	= bOverwrite;
		this.depth		= depth;

		//---Find a namespace interface
		ifaceNamespace = (NamespaceInterface) SubsystemRegistry.lookup("Namespace", uriSrc);
	}

	protected int DoImpl() {

		//---Get destination resource in case we need to rollback
		streamOriginalFile = new ByteArrayOutputStream();

		// A destination that is absent (-1000, Not Found in the method tables) is accepted. Any
		// other negative read aborts with -1010 before copying.
		nGetReturn = ifaceNamespace.getResource( uriDest, streamOriginalFile );
		if ( nGetReturn < 0 && nGetReturn != NamespaceInterface.NAMESPC_URI_NOT_FOUND ) {
			return NamespaceInterface.NAMESPC_INTERNAL_ERROR;
		}

		return ifaceNamespace.copyResource(uriSrc, uriDest, bOverwrite, depth);
	}

	protected int UnDoImpl() {

		// If the destination existed, its saved bytes are put back with overwrite on. Otherwise
		// the copy created it, so undo deletes it.
		if ( nGetReturn != NamespaceInterface.NAMESPC_URI_NOT_FOUND ) {

			//---Re-put the original file back
			ByteArrayInputStream streamIn = new ByteArrayInputStream(streamOriginalFile.toByteArray() );

			return ifaceNamespace.putResource( uriDest, streamIn, true );

		} else {

			//---Delete it (it was created)
			return ifaceNamespace.deleteResource( uriDest );
		}
	}
}
