/*
 * Defines the storage operations that resources are addressed by, each keyed by a Uri. Every
 * operation reports its outcome as an int code instead of throwing. Negative codes are failures,
 * zero is plain success, and positive codes are successes that also report that something was
 * created, so callers test for failure with a less-than-NAMESPC_SUCCESS comparison.
 */
package webdav.nsman;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import webdav.common.Depth;
import webdav.common.Uri;

public interface NamespaceInterface
{
	static final int NAMESPC_SUCCESS = 0;
	static final int NAMESPC_URI_NOT_FOUND = -1000;
	static final int NAMESPC_UNKNOWN_ERROR = -1001;
	static final int NAMESPC_URI_READ_ERROR = -1002;
	static final int NAMESPC_URI_WRITE_ERROR = -1003;
	static final int NAMESPC_URI_DELETE_ERROR = -1004;
	static final int NAMESPC_COPY_ERROR = -1005;
	static final int NAMESPC_MOVE_ERROR = -1006;
	static final int NAMESPC_URI_ACCESS_DENIED = -1007;
	static final int NAMESPC_COLL_NOT_SUPPORTED = -1008;
	static final int NAMESPC_URI_INVALID = -1009;
	static final int NAMESPC_INTERNAL_ERROR = -1010;
	static final int NAMESPC_NO_OVERWRITE = -1011;
	static final int NAMESPC_URI_NOT_WRITEABLE = -1012;
	static final int NAMESPC_NOT_ENOUGH_SPACE = -1013;
	static final int NAMESPC_PARENT_NOT_FOUND = -1014;
	static final int NAMESPC_COPY_TO_SELF = -1015;
	static final int NAMESPC_URI_NOT_COLLECTION = -1016;
	static final int NAMESPC_COLL_ALREADY_EXISTS = -1017;

	/**
	 * These two codes separate a newly created resource or collection from one that already
	 * existed and was replaced, which returns NAMESPC_SUCCESS.
	 */
	static final int NAMESPC_RESOURCE_CREATED = 1000;
	static final int NAMESPC_COLLECTION_CREATED = 1001;
	
	public int isValid(Uri uri);

	public int getResource(Uri uri, OutputStream os);
	public int putResource(Uri uri, InputStream is, boolean bOverwriteAllowed);
	public int copyResource(Uri uriSrc, Uri uriDest, boolean bOverwriteAllowed, Depth depth);
	public int deleteResource(Uri uri);
	public int moveResource(Uri uriSrc, Uri uriDest, boolean bOverwriteAllowed, Depth depth);

	public int makeCollection(Uri uri);
	/**
	 * The caller supplies the vector, and the implementation fills it.
	 */
	public int listCollection(Uri uri, Vector vecMembers);

} // END OF INTERFACE
