/*
 * Holds the core fields of one lock (principal, resource URI, owner info, type, scope and time
 * settings) and derives a lock token string from them. isValid, getLockTokenString, toString and
 * equals each rebuild the token from the current fields first, so a setter's change shows up in
 * the next token. The string constructor works the other way round, parsing a token back into
 * fields; createLockTokensFromHeader wraps it for LockManRequest. equals matches a lock either
 * against another lock or against a request's held tokens and fields.
 */
package webdav.lockman;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import webdav.common.Principal;
import webdav.common.Uri;

/**
 * class: LockManCore
 * 	<UL>
 * 		<LI>core lock information required by the LockManager to generate each lock.
 * 	</UL>
 *
 */
public class LockManCore
{
	// constructor input includes the lock request info and the resource Uri
	public LockManCore(LockManRequest lm_req, Uri resourceUri)
	{
		// Copies every field from the request. The token starts empty and is built later from
		// these fields.
		this.m_principal = new Principal(lm_req.getPrincipal());
		this.m_uri = new Uri(resourceUri);
		this.m_strOwnerInfo = new String(lm_req.getOwnerInfo());
		this.m_strLockToken = new String("");		// to be filled in later...
		this.m_strLockType = new String(lm_req.getLockType());
		this.m_strLockScope = new String(lm_req.getLockScope());
		this.m_strTimeType = new String(lm_req.getTimeType());
		this.m_strTimeOut =  new String(lm_req.getTimeout());
	}
	// constructor takes a Principal string and a Lock Token string since a lock can actually be specified by just these two things alone
	// Note: if the Principal passed in is different from the Principal stored via the Lock Token, the one passed in overrides.		
	public LockManCore(String pstrPrincipal, String pstrLockToken)
	{
		// If either argument is null or empty, the constructor returns with every field left null.
		// isValid then returns false because the principal is null, which is how
		// createLockTokensFromHeader drops a missing header.
		if ((pstrPrincipal == null) || (pstrPrincipal.equals("")) ||
			(pstrLockToken == null) || (pstrLockToken.equals("")))
		{
			return;
		}
		this.m_strLockToken = new String(pstrLockToken);
		// The sample token "/index.html§.§someuser§write§exclusive§" splits into URI /index.html,
		// principal ".", owner someuser, type write and scope exclusive. StringTokenizer skips
		// empty pieces, so the trailing separator produces no extra token.
		StringTokenizer strTokenize = new StringTokenizer(pstrLockToken, LOCK_TOKEN_SEPARATOR);
		try
		{
			this.m_uri = new Uri(strTokenize.nextToken());
			this.m_principal = new Principal(strTokenize.nextToken());
			this.m_strOwnerInfo = new String(strTokenize.nextToken());
			this.m_strLockType = new String(strTokenize.nextToken());
			this.m_strLockScope = new String(strTokenize.nextToken());
		}
		catch (NoSuchElementException e)
		{
			// With too few tokens, the fields read so far are kept and the rest stay null.
			// Execution then continues to the override check below.
			System.out.println("Lock-Token has bad format: "+pstrLockToken);
		}
		
		// Override the Principal if it is different from that in the Lock Token
		if (!pstrPrincipal.equals(this.m_strOwnerInfo))
		{
			this.m_strOwnerInfo = pstrPrincipal;
			this.m_principal = new Principal(pstrPrincipal);
		}
	}
	// seldom-used constructor
	public LockManCore()
	{
		this.m_principal = null;
		this.m_uri = null;
		this.m_strOwnerInfo = "";
		this.m_strLockToken = "";
		this.m_strLockType = "";
		this.m_strLockScope = "";
		this.m_strTimeType = "";
		this.m_strTimeOut =  "";
	}
	// setters
	public void setPrincipal(Principal pprin)
	{
		// Each setter stores a fresh copy of the value. The token is not updated here, only the
		// next time it is rebuilt.
		this.m_principal = new Principal(pprin);
	}
	public void setResourceUri(Uri puri)
	{
		this.m_uri = new Uri(puri);
	}
	public void setRelocked(boolean prelock)
	{
		// The relock flag is not part of the token and is not compared in equals.
		this.m_bRelocked = prelock;
	}
	public void setOwnerInfo(String pstrOwnerInfo)
	{
		this.m_strOwnerInfo = new String(pstrOwnerInfo);
	}
	public void setLockType(String pstrLockType)
	{
		this.m_strLockType = new String(pstrLockType);
	}
	public void setLockScope(String pstrLockScope)
	{
		this.m_strLockScope = new String(pstrLockScope);
	}
	public void setTimeType(String pstrTimeType)
	{
		this.m_strTimeType = new String(pstrTimeType);
	}
	public void setTimeout(String pstrTimeOut)
	{
		this.m_strTimeOut =  new String(pstrTimeOut);
	}
	// Lock Token creation
	private void generateLockToken()
	{
		// uri, principal, owner info, lock type and lock scope, each followed by the separator
		this.m_strLockToken = new StringBuffer(String.valueOf(this.m_uri))
										.append(LOCK_TOKEN_SEPARATOR)
										.append(this.m_principal)
										.append(LOCK_TOKEN_SEPARATOR)
										.append(this.m_strOwnerInfo)
										.append(LOCK_TOKEN_SEPARATOR)
										.append(this.m_strLockType)
										.append(LOCK_TOKEN_SEPARATOR)
										.append(this.m_strLockScope)
										.append(LOCK_TOKEN_SEPARATOR)
										.toString();
	}
	// copy a lockmancore parameters to this
	public void set(LockManCore lm_core)
	{
		// Unlike the setters, this copies the references themselves and leaves the target's relock
		// flag unchanged.
		this.m_principal = lm_core.m_principal;
		this.m_uri = lm_core.m_uri;
		this.m_strOwnerInfo = lm_core.m_strOwnerInfo;
		this.m_strLockToken = lm_core.m_strLockToken;
		this.m_strLockType = lm_core.m_strLockType;
		this.m_strLockScope = lm_core.m_strLockScope;
		this.m_strTimeType = lm_core.m_strTimeType;
		this.m_strTimeOut =  lm_core.m_strTimeOut;
	}
	//  getters
	public Principal getPrincipal()
	{
		return(this.m_principal);
	}
	public Uri getResourceUri()
	{
		return(this.m_uri);
	}
	public String getOwnerInfo()
	{
		return(this.m_strOwnerInfo);
	}
	public String getLockType()
	{
		return(this.m_strLockType);
	}
	public String getLockScope()
	{
		return(this.m_strLockScope);
	}
	public String getTimeType()
	{
		return(this.m_strTimeType);
	}
	public String getTimeout()
	{
		return(this.m_strTimeOut);
	}
	public boolean isValid()
	{
		// always call generate lock token prior to deciding validity
		generateLockToken();
		// The token is never empty after being rebuilt, since it always holds five separators, so
		// validity rests on principal and owner info. An empty type or scope still passes.
		if ((this.m_principal == null) || (this.m_principal.toString().equals("")) ||
			(this.m_strOwnerInfo.equals("")) ||
			(this.m_strLockToken.equals("")))
		{
			return(false);
		}
		else
			return(true);
	}
	public String getLockTokenString()
	{
		// The token is the URI, principal, owner info, type and scope, each followed by the
		// separator. String.valueOf and StringBuffer.append turn a null field into the text
		// "null".
		generateLockToken();
		return(this.m_strLockToken);
	}
	public boolean isRelock()
	{
		return(this.m_bRelocked);
	}
	public String toString()
	{
		generateLockToken();
		// Lists principal, owner, token, type, scope and relock flag on separate lines. The URI
		// and time fields are not shown, although the URI appears inside the token.
		return(new StringBuffer("Principal  = ")
				.append(this.m_principal.toString())
				.append("\n")
				.append("Owner-Info = ")
				.append(this.m_strOwnerInfo)
				.append("\n")
				.append("Lock-Token = ")
				.append(this.m_strLockToken)
				.append("\n")
				.append("LockType   = ")
				.append(this.m_strLockType)
				.append("\n")
				.append("LockScope  = ")
				.append(this.m_strLockScope)
				.append("\n")
				.append("Relocked?  = ")
				.append(this.m_bRelocked)
				.append("\n")
				.toString());
	}
	// equals function over-ridden to allow comparisions between 
	// LockManCore and LockManRequest objects.
	public boolean equals(Object lockObject) 
	{
		if (this == lockObject)
		{ // Same reference, so same object. 
			return true;
		}
		if (lockObject == null) 
		{   // not initialized 
			return false; 
		}
		if (lockObject instanceof LockManCore) 
		{
			LockManCore lockToCompare = (LockManCore)lockObject;
			generateLockToken(); // make sure lock token is up to date...
			// Because the token already embeds the URI, two locks on different resources never
			// compare equal. Time fields play no part in the comparison.
			if (this.getLockTokenString().equals(lockToCompare.getLockTokenString()) &&
				this.getPrincipal().equals(lockToCompare.getPrincipal()) &&
				this.getOwnerInfo().equals(lockToCompare.getOwnerInfo()) &&
				this.getLockType().equals(lockToCompare.getLockType()) &&
				this.getLockScope().equals(lockToCompare.getLockScope()))
			{
            	return(true);      
			}
			else
				return(false);
		} 
		else if (lockObject instanceof LockManRequest) 
		{
			LockManRequest lockToCompare = (LockManRequest)lockObject;
			// The request is first searched for a held lock that equals this one and whose owner
			// matches the request's owner. A held lock that matches but has a different owner does
			// not end the search.
			Enumeration lock_enum = lockToCompare.getLockTokens().elements();
			while (lock_enum.hasMoreElements())
			{
				LockManCore embeddedLockToken = (LockManCore)lock_enum.nextElement();
				if (this.equals(embeddedLockToken))
				{ 
					if (this.getOwnerInfo().equals(lockToCompare.getOwnerInfo()))
						return(true);      
				}
			}
			// Fallback when no held token matched: principal, owner, type and scope are compared,
			// but the URI is not, so a request can match a lock on any resource with the same
			// fields.
			if (this.getPrincipal().equals(lockToCompare.getPrincipal()) &&
				this.getOwnerInfo().equals(lockToCompare.getOwnerInfo()) &&
				this.getLockType().equals(lockToCompare.getLockType()) &&
				this.getLockScope().equals(lockToCompare.getLockScope()))
			{
            	return(true);      
			}
			else
				return(false);
		} 
		else
		{
			return(false);
		}
	}	
	// Common Lock-Token parsing helper static func. This occurs since a LockManCore object or a 
	// LockManRequest object can be used to hold one or more of the Lock-Tokens found in a
	// "If" header or an "Unlock" header
	public static Vector createLockTokensFromHeader(String pstrOwnerInfo, String pstrLockToken)
	{
		// The whole header string is parsed as one token, so the result holds zero or one lock. It
		// is empty when the header is missing or the parsed lock fails isValid.
		Vector vectLockTokens = new Vector();
		LockManCore lockCore = new LockManCore(pstrOwnerInfo, pstrLockToken);
		if (lockCore.isValid())
			vectLockTokens.addElement(lockCore);
		return(vectLockTokens);
	}
	///////////////////////////////////////////////////////
	////////////// Private Members /////////////////
	///////////////////////////////////////////////////////
	private Principal m_principal;
	private Uri	m_uri;
	private String m_strOwnerInfo;
	private String m_strLockType;
	private String m_strLockScope;
	private String m_strTimeType;
	private String m_strTimeOut;
	private String m_strLockToken;
	private boolean m_bRelocked = false;
		
	///////////////////////////////////////////////////////
	////////////// Local Constants ////////////////////////
	///////////////////////////////////////////////////////
	final static public String LOCK_TOKEN_SEPARATOR = "§";
	
	public static void main(String[] args)
	{
		// Builds a sample token in the layout the string constructor expects; the result is not
		// used.
		new String("/index.html§.§someuser§write§exclusive§");
	}
}
