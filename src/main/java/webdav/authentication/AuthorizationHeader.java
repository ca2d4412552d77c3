/*
 * Models a client's Digest Authorization header, either built from a server challenge plus
 * credentials or parsed from a received header value. The challenge constructor takes the
 * challenge's parameters through the HeaderWithParameters base, adds username and uri, and
 * computes the response digest. The static verifyPassword and verifySecret recompute that digest
 * from server-side values and compare it with the header's response parameter. Both share the
 * makeResponse pair: the first hashes A1 from username, realm and password and hands it to the
 * second.
 */
package webdav.authentication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.StringTokenizer;

import webdav.common.DigestHelper;
import webdav.common.HeaderWithParameters;

/**
* Class that deals with Authorization headers in HTTP client requests
**/
public class AuthorizationHeader extends HeaderWithParameters
{
	private static final String s_strDefaultAlgorithm = "MD5";
	private static final String s_strPrivateKey = "AuthorizationSecret";
	private static final String s_strHeaderName = "Authorization";
	
	private String strAuthorizationType;
	private String strAlgorithm;
	
	/**
	* Constructor from the substantial parts of the request made by the client
	**/
	public AuthorizationHeader(WWWAuthenticateHeader wwwahSource,
						String strUsername, String strPassword,
						String strRequestMethod, String strRequestURI)
	{
		// Passing the challenge to the base is what supplies realm and nonce, which makeResponse
		// reads back through getParam below.
		super(s_strHeaderName, wwwahSource);
		// TO DO: set strAuthorizationType to the value in wwwa header
		strAuthorizationType = new String("Digest");
		
		// TO DO: set strAlgorithm to the value in wwwa header if it exists
		strAlgorithm = s_strDefaultAlgorithm;
		
		// The hash itself uses the strUsername and strRequestURI arguments directly. The
		// parameters are only what the header carries.
		setParam("username", strUsername);
		setParam("uri", strRequestURI);
		// compute the 'response' parameter based on available details
		String strResponse = makeResponse(strAlgorithm, strUsername, strPassword, getParam("realm"),
											getParam("nonce"), strRequestMethod, strRequestURI);			
		setParam("response", strResponse);
	}
	
	/**
	* Constructor from an authorization string from an HTTP Authorization header.
	**/
	public AuthorizationHeader(String strParameters)
	{
		super(s_strHeaderName, strParameters);
		StringTokenizer stokHeader = new StringTokenizer(strParameters);
		if (!stokHeader.hasMoreElements())
			return;
		
		// The scheme is the first token up to a space or tab; for "Digest username=..." it is
		// Digest. With an empty or blank value the constructor returns early, and type and
		// algorithm both stay null.
		strAuthorizationType = new String(stokHeader.nextToken(" \t"));
		
		// A header without an algorithm parameter is treated as MD5.
		String strHeaderAlgorithm = getParam("algorithm");
		if (strHeaderAlgorithm != null)
			strAlgorithm = new String(strHeaderAlgorithm);
		else strAlgorithm = s_strDefaultAlgorithm;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// Public methods
	///////////////////////////////////////////////////////////////////////////////////////////
	public String getType()
	{
		return strAuthorizationType;
	}
	
	public String getAlgorithm()
	{
		return strAlgorithm;
	}
	
	public String toString()
	{
		return new String(strAuthorizationType + " " + paramsToString());
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// Static variants of some methods for use with other classes
	///////////////////////////////////////////////////////////////////////////////////////////	
	private static String makeResponse(String strAlgorithm, String strUsername, String strPassword,
										String strRealm, String strNonce,
										String strRequestMethod, String strRequestURI)
	{
		// compute the 'response' parameter based on available details	
		MessageDigest md = null;
		try
		{
			// If the JDK has no digest for the named algorithm, the response is null.
			md = MessageDigest.getInstance(strAlgorithm);
		}
		catch (NoSuchAlgorithmException nsae)
		{
			return null;
		}
		
		// A1 is username:realm:password, hashed. For example, alice, my_realm and shhh hash the
		// string alice:my_realm:shhh.
		String strA1 = strUsername + ":" + strRealm + ":" + strPassword;
		strA1 = DigestHelper.Hash(md, strA1);
		return makeResponse(strAlgorithm, strA1, strNonce, strRequestMethod, strRequestURI);
	}
	
	// A variant of the above method that takes an already hashed A1 value
	private static String makeResponse(String strAlgorithm, String strA1,
										String strNonce, String strRequestMethod,
										String strRequestURI)
	{
		MessageDigest md = null;
		try
		{
			md = MessageDigest.getInstance(strAlgorithm);
		}
		catch (NoSuchAlgorithmException nsae)
		{
			return null;
		}
					
		// A2 is method:uri hashed, e.g. GET:/index.htm. The nonce is joined to it, and the hashed
		// A1 goes to DigestHelper.Hash as the extra argument, so the password reaches the response
		// only through A1.
		String strA2 = strRequestMethod + ":" + strRequestURI;
		strA2 = DigestHelper.Hash(md, strA2);
		String strKeyToHash = strNonce + ":" + strA2;
		String strResponse = DigestHelper.Hash(md, strKeyToHash, strA1);
		return strResponse;
	}
	
	public static boolean verifyPassword(AuthorizationHeader ahHeader, String strPassword,
										String strRealm, String strNonce,
										String strRequestMethod, String strRequestURI)
	{		
		// A missing realm, uri or nonce parameter, or one that differs (ignoring case) from the
		// server's value, rejects before any hashing. A null strNonce, as takeNonce returns for an
		// unknown nonce, never matches.
		if ((strPassword == null)
			|| (ahHeader.getParam("realm") == null)
			|| (!ahHeader.getParam("realm").equalsIgnoreCase(strRealm))
			|| (ahHeader.getParam("uri") == null)
			|| (!ahHeader.getParam("uri").equalsIgnoreCase(strRequestURI))
			|| (ahHeader.getParam("nonce") == null)
			|| (!ahHeader.getParam("nonce").equalsIgnoreCase(strNonce)))
		{
			System.out.println("Authorization header was invalid");
			return false;		// authorization invalid
		}
		
		// The digest is recomputed with the stored password and the server's realm, method and
		// URI. It must equal the client's response exactly, case included.
		String strComputedResponse = makeResponse(ahHeader.getAlgorithm(), ahHeader.getParam("username"),
													strPassword, strRealm, ahHeader.getParam("nonce"),
													strRequestMethod, strRequestURI);
		return strComputedResponse.equals(ahHeader.getParam("response"));
	}
	
	public static boolean verifySecret(AuthorizationHeader ahHeader, String strA1,
										String strRequestMethod, String strRequestURI)
	{
		// verifySecret performs none of verifyPassword's realm, uri or nonce checks. It takes an
		// already hashed A1 and compares digests only.
		String strComputedResponse = makeResponse(ahHeader.getAlgorithm(), strA1, ahHeader.getParam("nonce"),
													strRequestMethod, strRequestURI);
		return strComputedResponse.equals(ahHeader.getParam("response"));
	}
	
	// Test entry point
	public static final void main(String[] args)
	{
		WWWAuthenticateHeader wwwh = new WWWAuthenticateHeader("my_realm", "203.0.113.4");
		System.out.println(wwwh);
		// Builds a header from the challenge as a client would, then verifies it with the
		// challenge's nonce passed straight in. The issued-nonce table is therefore not consulted,
		// and both sides hash the same inputs.
		AuthorizationHeader ah = new AuthorizationHeader(wwwh, "alice", "shhh", "GET", "/index.htm");
		System.out.println(ah);
		boolean bAuth = AuthorizationHeader.verifyPassword(ah, "shhh", "my_realm", ah.getParam("nonce"), "GET", "/index.htm");
		System.out.println("Authenticated? " + bAuth);
	}
}
