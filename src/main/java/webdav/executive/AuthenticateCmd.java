/*
 * Checks a request's credentials as one step of a command queue. The constructor copies the
 * request details and looks up the authentication subsystem registered for the request URI. DoImpl
 * passes those details and the header vector to that subsystem's authenticate call and returns its
 * status. A caller can then copy the WWW-Authenticate headers held in the vector onto the servlet
 * response. Nothing is changed, so there is nothing to roll back.
 */
package webdav.executive;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.servlet.http.HttpServletResponse;

import webdav.authentication.AuthenticationInterface;
import webdav.authentication.WWWAuthenticateHeader;
import webdav.common.SubsystemRegistry;
import webdav.common.Uri;

public class AuthenticateCmd extends Command {

	//---The AuthenticationManager must stick around!
	private AuthenticationInterface		ifaceAuthentication;

	private String						strAuthorizationHeader;
	private String						strRemoteIPAddress;
	private String						strRealm;
	private String						strMethod;
	private Uri							uriRequest;

	private Vector
		vecWWWAuthenticateHeaders = new Vector();

	/**
	 * The remote address, realm and method must not be null, because new String(null) throws a
	 * NullPointerException; only the Authorization header may be absent.
	 */
	public AuthenticateCmd( String strAuthorizationHeader, 
							String strRemoteIPAddress,
							String strRealm,
							String strMethod,
							Uri uriRequest
						  ) throws NoSuchElementException {

		//---Clone parameters in case values change during execution
		if ( strAuthorizationHeader != null ) {
			this.strAuthorizationHeader = new String(strAuthorizationHeader);
		} else {
			this.strAuthorizationHeader = null;
		}
		this.strRemoteIPAddress		= new String(strRemoteIPAddress);
		this.strRealm				= new String(strRealm);
		this.strMethod				= new String(strMethod);
		this.uriRequest				= new Uri(uriRequest);

		//---Find an authentication manager
		ifaceAuthentication = (AuthenticationInterface) SubsystemRegistry.lookup("Authentication", uriRequest);
	}

	protected int DoImpl() {

		//---Authenticate
		return ifaceAuthentication.authenticate( strAuthorizationHeader,
												 strRemoteIPAddress,
												 strRealm,
												 strMethod,
												 uriRequest.toString(),
												 vecWWWAuthenticateHeaders
											   );
	}

	protected int UnDoImpl() {
		return 0;
	}

	//sets each collected WWW-Authenticate header on the response
	public void sendWWWAuthenticateHeaders(HttpServletResponse res) {

		Enumeration enumHeaders = vecWWWAuthenticateHeaders.elements();
		while ( enumHeaders.hasMoreElements() ) {
			WWWAuthenticateHeader hdrWWWAuthenticate = 
				(WWWAuthenticateHeader) enumHeaders.nextElement();

			// setHeader replaces an earlier value with the same header name, so when several
			// collected headers share a name only the last one reaches the response.
			res.setHeader(hdrWWWAuthenticate.getHeaderName(), hdrWWWAuthenticate.toString() );

			System.out.println("Sending WWW-Authenticate header: " + hdrWWWAuthenticate);
		} 
	}
}
