/*
 * Declares the contract between request handling and an authentication subsystem: one call checks
 * a request's Authorization header value and fills a caller-supplied vector with any challenge
 * headers to send back, returning one of the int codes below.
 */
package webdav.authentication;

import java.util.Vector;

/**
* Interface to an authentication subsystem
**/
public interface AuthenticationInterface
{
	public static final int AUTH_SUCCESS = 0;
	/**
	 * Failure codes are negative and distinct from AUTH_SUCCESS (0). The manager returns
	 * AUTH_INTERNAL_ERROR when its realm cannot be loaded.
	 */
	public static final int AUTH_FAILURE = -3000;
	public static final int AUTH_INTERNAL_ERROR = -3001;
	public static final int AUTH_BAD_REQUEST = -3002;
	
	/**
	* Called to authenticate the user on the given request
	* @param strAuthorizationHeaderValue This is the value of the Authorization header from the client, or
	*		null if there was no Authorization header
	* @param strHost The name of the host being authenticated for, to be used as the basis for the nonce value
	* in the WWW-Authenticate header
	* @param strRealm The realm to use in the WWW-Authenticate header (e.g. "default_realm") if the user failed
	*		authentication
	* @param strRequestMethod The method of the request being made, "GET", "HEAD", "PUT", "POST" etc.
	* @param strRequestURI The requested URI
	* @param av A vector that WWW-Authenticate headers can be added to.
	* @return AuthenticationInterface.AUTH_SUCCESS if the user was authenticated, and AuthenticationInterface.AUTH_FAILURE
	*		if they failed to authenticate.
	**/
	public int authenticate(String strAuthorizationHeaderValue, String strHost, String strRealm, String strRequestMethod,
							String strRequestURI, java.util.Vector av);
}
