/*
 * Builds the server's Digest challenge and tracks the nonces it hands out. The (realm, host)
 * constructor makes a new MD5 nonce and records it in a static table shared by every instance and
 * thread. takeNonce later removes it, so each issued nonce can pass at most one verification. The
 * string constructor parses a received challenge back into parameters without touching the table.
 */
package webdav.authentication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import webdav.common.DigestHelper;
import webdav.common.HeaderWithParameters;

/**
* Class that deals with WWW-Authenticate response headers send from the
*	server to prompt the user to authenticate
**/
public class WWWAuthenticateHeader extends HeaderWithParameters
{
	private static final String s_strDefaultAlgorithm = "MD5";
	private static final String s_strPrivateKey = "WWWAuthSecret";
	private static final String s_strHeaderName = "WWW-Authenticate";
	
	private String strAuthenticationType;
	private String strAlgorithm;
	
	// the nonces this server has issued and that no request has used yet
	private static Hashtable s_tableIssuedNonces = new Hashtable();
	
	/**
	* Constructor from the substrings required to fetch the details
	**/
	public WWWAuthenticateHeader(String strRealm, String strHost)
	{
		super(s_strHeaderName);
		strAuthenticationType = new String("Digest");
		strAlgorithm = s_strDefaultAlgorithm;
		// The nonce hashes host, current time in milliseconds and a fixed key, so challenges for
		// one host change as the clock advances. It is null if MD5 is unavailable.
		String strNonce = makeNonce(strAlgorithm, strHost, s_strPrivateKey);
		
		setParam("realm", new String(strRealm));
		setParam("domain", null);
		setParam("nonce", strNonce);
		// Recording the nonce here is what later makes takeNonce accept it. The host is stored as
		// the value, but only the key is ever looked up.
		s_tableIssuedNonces.put(strNonce, strHost);
		setParam("digest-opaque", null);
		setParam("stale", null);
		setParam("algorithm", s_strDefaultAlgorithm);
	}
	
	/**
	* Constructor from the WWW-Authenticate header string that is sent along with
	*	401 HTTP responses in the server requesting an Authorization header.
	**/
	public WWWAuthenticateHeader(String strParameters)
	{
		super(s_strHeaderName);
		
		// Known parameters are cleared before parsing, so any the string does not supply read back
		// as null.
		setParam("realm", null);
		setParam("domain", null);
		setParam("nonce", null);
		setParam("digest-opaque", null);
		setParam("stale", null);
		setParam("algorithm", null);
		
		parseHeaderProperties(strParameters);
		
		StringTokenizer stokHeader = new StringTokenizer(strParameters);
		if (!stokHeader.hasMoreElements())
			return;
		
		// As in AuthorizationHeader, the scheme is the first space- or tab-delimited token. With a
		// blank string, type and algorithm stay null.
		strAuthenticationType = new String(stokHeader.nextToken(" \t"));
		strAlgorithm = getParam("algorithm");
		if (strAlgorithm == null)
			strAlgorithm = s_strDefaultAlgorithm;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// Public methods
	///////////////////////////////////////////////////////////////////////////////////////////
	public String getType() {return strAuthenticationType;}
	public String getAlgorithm() {return strAlgorithm;}
	
	/**
	* Returns the nonce if this server issued it and no request has used it yet, else null.
	* A nonce is taken once, so an old Authorization header can't be sent again.
	**/
	public static String takeNonce(String strNonce)
	{
		// Hashtable.remove is synchronized and returns the stored host or null. When two requests
		// present the same nonce, only one of them gets it back.
		if (strNonce == null || s_tableIssuedNonces.remove(strNonce) == null)
			return null;
		return strNonce;
	}
	
	public String toString()
	{
		return (new String(strAuthenticationType + " " + paramsToString()));
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// Helper & Misc Methods
	///////////////////////////////////////////////////////////////////////////////////////////
	private static String makeNonce(String algorithm, String host, String key)
	{
		MessageDigest md = null;
		try
		{
			md = MessageDigest.getInstance(algorithm);
		}
		catch (NoSuchAlgorithmException nsae)
		{
			return null;
		}
		String strTimestamp = Long.toString(System.currentTimeMillis());
		String strNonce = host + ":" + strTimestamp + ":" + key;
		return DigestHelper.Hash(md, strNonce);
	}
	
	public static final void main(String[] args)
	{
		// Round trip that formats a fresh challenge, parses it back and prints both. Only wwwa1
		// registers a nonce in the table.
		WWWAuthenticateHeader wwwa1 = new WWWAuthenticateHeader("my_realm", "203.0.113.4");
		String strWWWAuth = wwwa1.toString();
		System.out.println(strWWWAuth);
		WWWAuthenticateHeader wwwa2 = new WWWAuthenticateHeader(strWWWAuth);
		String strWWWAuth2 = wwwa2.toString();
		System.out.println(strWWWAuth2);
		if (!wwwa2.equals(wwwa1))
			System.out.println("Not equal!");
	}
}
