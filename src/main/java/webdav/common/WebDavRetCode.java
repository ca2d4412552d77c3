/*
 * Integer status codes for server operations: zero means plain success, one means success with
 * extra information, and minus one means failure.
 */
package webdav.common;

/**
--------------------------------------------------------------------------------

Class	WebDavRetCode

Description:

	This class specifies the return codes that are returned from operations inside
	the Web Server.

--------------------------------------------------------------------------------
**/

public class WebDavRetCode
{

	// constants
	public static final int WEBDAV_SUCCESS				= 0;
	public static final int WEBDAV_SUCCESS_W_INFO		= 1;
	public static final int WEBDAV_FAILURE				= -1;

}

/*

<!-----------------------------  end of file  ---------------------------->

*/
