/*
 * Checks Digest MD5 credentials on each request against the users of the realm named defaultRealm,
 * and tells the caller which challenge to send back. The caller's vector is cleared first. On
 * every AUTH_FAILURE path it receives one fresh WWWAuthenticateHeader, and building that header
 * registers a new nonce in that class's table. A request passes only if the header is Digest with
 * MD5, the user exists with a stored password, and AuthorizationHeader.verifyPassword accepts it
 * against a nonce taken once from the issued-nonce table.
 */
package webdav.authentication;

import java.util.Vector;

import sun.server.realm.BadRealmException;
import sun.server.realm.NoSuchRealmException;
import sun.server.realm.NoSuchUserException;
import sun.server.realm.Realm;
import sun.server.realm.User;

import webdav.common.SubsystemInterface;

/**
* Manager of the authentication subsystem - authenticates requests using Digest MD5
* against the users of the default realm
**/
public class AuthenticationManager implements AuthenticationInterface, SubsystemInterface
{
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////
	// AuthenticationInterface methods
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////
	public int authenticate(String strAuthorizationHeaderValue, String strHost, String strRealm, String strRequestMethod,
							String strRequestURI, Vector avReturnHeaders)
	{
		// returns AUTH_SUCCESS or ..._FAILURE, and adds WWW-Authenticate headers to vector as necessary.
		avReturnHeaders.removeAllElements();
		
		// With no header, the client has not tried yet, so it gets a challenge carrying a newly
		// issued nonce.
		if (strAuthorizationHeaderValue == null)
		{
			System.out.println("No Authorization header found");
			// add WWW-Authenticate header to elements
			avReturnHeaders.addElement(new WWWAuthenticateHeader(strRealm, strHost));
			return AuthenticationInterface.AUTH_FAILURE;
		}
		
		AuthorizationHeader ahAuthorizationHeader = new AuthorizationHeader(strAuthorizationHeaderValue);
		System.out.println("Auth Header = " + ahAuthorizationHeader);
		
		// Scheme and algorithm compare case-insensitively, so "digest" with "md5" also passes. Any
		// other scheme, such as Basic, falls to the final branch.
		if (ahAuthorizationHeader.getType().equalsIgnoreCase("Digest")
			&& ahAuthorizationHeader.getAlgorithm().equalsIgnoreCase("MD5"))
		{
			String strUserName = ahAuthorizationHeader.getParam("username");
			String strUserPassword = null;
			User purportedUser = null;
			Realm userRealm = null;
			try
			{
				// Find the user details
				userRealm = Realm.get("defaultRealm");		// always uses the default realm
				// A missing user and a null stored password are both turned into
				// NoSuchUserException, so they share one failure path below.
				purportedUser = userRealm.getUser(strUserName);
				
				// If the user wasn't found, throw an exception
				if (purportedUser == null)
					throw new NoSuchUserException(strUserName);
				
				// If password not available, throw an exception
				strUserPassword = (String)(purportedUser.getAuthInfo());
				// getAuthInfo is cast to String, so the realm has to hold the password itself for
				// the digest to be recomputed here.
				if (strUserPassword == null)
					throw new NoSuchUserException(strUserName);
			}
			catch (NoSuchRealmException nsre)
			{
				nsre.printStackTrace();
				// Realm lookup problems return AUTH_INTERNAL_ERROR with no challenge header, so
				// the vector stays empty.
				return AuthenticationInterface.AUTH_INTERNAL_ERROR;
			}
			catch (BadRealmException bre)
			{
				bre.printStackTrace();
				return AuthenticationInterface.AUTH_INTERNAL_ERROR;
			}
			catch (NoSuchUserException nsue)
			{
				System.out.println("Authorization failed: '" + strUserName + "' - Unknown user");
				// add WWW-Authenticate header to elements
				avReturnHeaders.addElement(new WWWAuthenticateHeader(strRealm, strHost));
				// An unknown user returns before takeNonce runs, so the nonce the client sent
				// stays in the issued table.
				return AuthenticationInterface.AUTH_FAILURE;
			}
			
			// Verify the password and return to the user
			if (!AuthorizationHeader.verifyPassword(ahAuthorizationHeader, strUserPassword, strRealm,
													  WWWAuthenticateHeader.takeNonce(ahAuthorizationHeader.getParam("nonce")),
													  strRequestMethod, strRequestURI))
			{
				// takeNonce runs while the arguments are built, so the client's nonce is removed
				// whether or not the digest matches. An unissued or reused nonce comes back null,
				// which verifyPassword treats as a mismatch.
				System.out.println("Failed to authenticate user");
				// add WWW-Authenticate header to elements in avReturnHeaders
				avReturnHeaders.addElement(new WWWAuthenticateHeader(strRealm, strHost));
				return AuthenticationInterface.AUTH_FAILURE;
			}
			else return AuthenticationInterface.AUTH_SUCCESS;
		}
		else 
		{
			System.out.println("Authorization header is wrong type");
			// add WWW-Authenticate header to elements in avReturnHeaders
			avReturnHeaders.addElement(new WWWAuthenticateHeader(strRealm, strHost));
			return AuthenticationInterface.AUTH_FAILURE;
		}
	}
}
