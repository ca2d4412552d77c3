/*
 * Stores each resource's lock tokens as an XML property reached through property commands.
 * SimpleLockManager's lock and unlock call getLocksImpl to read the current token list, change
 * that list, and then call setLocksImpl to write it back. Reading runs GetPropCmd for the
 * "_internal_locks" property and has element2tokens turn each lock child into a LockManCore.
 * Writing has tokens2element build the same shape and stores it with SetPropCmd, or removes the
 * property with DeletePropCmd when no tokens remain.
 */
package webdav.lockman;

import com.ms.xml.om.Document;
import com.ms.xml.om.Element;
import com.ms.xml.om.ElementImpl;
import com.ms.xml.util.Name;
import com.ms.xml.util.XMLOutputStream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import webdav.common.Principal;
import webdav.common.SubsystemRegistry;
import webdav.common.Uri;
import webdav.common.WebDavRequest;
import webdav.common.WebdavXML;
import webdav.executive.DeletePropCmd;
import webdav.executive.GetPropCmd;
import webdav.executive.SetPropCmd;
import webdav.propman.PropertyManager;

public class SimpleLockManagerImpl
extends SimpleLockManager
{
    //-------------------------------------------------------------------------
    protected int
    getLocksImpl(Uri uri, Vector tokens)
    {
        // Both arguments are required; the sizes are printed before the internal error is
        // returned.
        if (uri == null
            ||
            tokens == null)
        {
            System.out.println("uri=" + ((uri == null) ? "null" : uri.toString()) + 
                                   " vec=" + ((tokens == null) ? "null" : Integer.toString(tokens.size())));
            return LOCKMAN_INTERNAL_ERROR;
        }
        
        // Cleared first so that, on any failure below, the caller's vector holds no entries from
        // an earlier call.
        tokens.removeAllElements();
        
        // Requests only the locks property, so the output is expected to hold a "_internal_locks"
        // child for findElementOnce to locate.
        GetPropCmd cmdGetLockProp = new GetPropCmd(uri, ELEM_LOCKS);
        
        int ret;
        // a missing property (-2) is not an error
        if (((ret = cmdGetLockProp.Do()) < 0)
            &&
            ret != PropertyManager.pm_err_propnotfound)
        {
            System.out.println("cmdGetLockProp.Do() returned " + ret);
            return LOCKMAN_FAILURE;
        }
        
        // The conversion result becomes the return value: 0 with tokens filled,
        // LOCKMAN_LOCK_NOT_FOUND when no lock is stored, or a negative code.
        return element2tokens(cmdGetLockProp.getOutput(), uri, tokens);
    }
    
    //-------------------------------------------------------------------------
    protected int
    setLocksImpl(Uri uri, Vector tokens)
    {
        if (uri == null
            ||
            tokens == null)
            return LOCKMAN_INTERNAL_ERROR;
            
        // Wrapper element that tokens2element fills with a single locks child, giving the property
        // shape that getLocksImpl reads back.
        ElementImpl elem_props = new ElementImpl(WebdavXML.ELEM_PROP, Element.ELEMENT);
        
        int         ret;
        if ((ret = tokens2element(tokens, elem_props)) < 0)
            return ret;

        // now write it out!
        if (tokens.size() > 0)
        {
            // A non-empty list replaces the stored property with the full current list, so callers
            // must pass every token to keep, not just a new one.
            SetPropCmd cmdSetLockProp = new SetPropCmd(uri, elem_props);
            if ((ret = cmdSetLockProp.Do()) < 0)
            {
                System.out.println("Error returned by SetPropCmd=" + ret);
                return LOCKMAN_FAILURE;
            }
        }
        else
        {
            // An empty list, for example after unlock removes the last token, deletes the
            // property; a later getLocksImpl then reports LOCKMAN_LOCK_NOT_FOUND rather than an
            // empty success.
            DeletePropCmd cmdDeleteLockProp = new DeletePropCmd(uri, elem_props);
            if ((ret = cmdDeleteLockProp.Do()) < 0)
            {
                System.out.println("Error returned by DeletePropCmd=" + ret);
                return LOCKMAN_FAILURE;
            }
        }
                        
        return 0;
    }
    
    //---------------------------------------------------------------------------
    // Reads the lock stored in the internal locks property into a lock token.
    // Returns 2001 if no lock is stored.
    //---------------------------------------------------------------------------
    private static int 
    element2tokens(Element elem_tokens, Uri resource_uri, Vector cored_tokens)
    {
        if (cored_tokens == null
            ||
            resource_uri == null
            ||
            elem_tokens == null)
        {
            System.out.println("uri=" + ((resource_uri == null) ? "null" : resource_uri.toString()) + 
                                   " vec=" + ((cored_tokens == null) ? "null" : Integer.toString(cored_tokens.size())) + 
                                   " elem=" + ((elem_tokens == null) ? "null" : "non-null"));
            return LOCKMAN_INTERNAL_ERROR;
        }

        // Cleared again because this method is private and may be given a vector that still holds
        // entries.
        cored_tokens.removeAllElements();

        // Only the first locks element is read; each lock element below it gives one entry.
        Element elem_locks = findElementOnce(elem_tokens, ELEM_LOCKS);
        // With no locks element in the output, the result is the same as a resource that was never
        // locked.
        if (elem_locks == null)
             return LOCKMAN_LOCK_NOT_FOUND;

        Enumeration enum_locks = elem_locks.getElements();
        while (enum_locks.hasMoreElements())
        {
        Element elem_lock = (Element)enum_locks.nextElement();
        // Children of the locks element that are not lock elements are skipped rather than treated
        // as errors.
        if (!ELEM_LOCK.equals(elem_lock.getTagName()))
            continue;

        String      value;
        LockManCore core = new LockManCore();
        // The URI comes from the caller, not from the stored XML, which holds only principal,
        // owner info, type and scope.
        core.setResourceUri(resource_uri);
        
        Name tag_name;
        Element ele;
        Enumeration e = elem_lock.getElements();
        
        while (e.hasMoreElements())
        {
            ele = (Element)e.nextElement();
            // Children without a tag name, such as text nodes, carry no lock field and are
            // skipped.
            if ((tag_name = ele.getTagName()) == null)
                continue;

            //
            // look for the pre-requisite tags and assign corresponding values
            // form the lock-info element
            //
            value = ele.getText();
            System.out.println("    " + tag_name + " = " + value);
            // Fields are matched by tag name, so the child order written by tokens2element does
            // not matter; unknown tags are only logged.
            if (tag_name.equals(ELEM_OWNER_INFO))
                core.setOwnerInfo(value);
            else if (tag_name.equals(ELEM_PRINCIPAL))
                core.setPrincipal(new Principal(value));
            else if (tag_name.equals(ELEM_LOCK_TYPE))
                core.setLockType(value);
            else if (tag_name.equals(ELEM_LOCK_SCOPE))
                core.setLockScope(value);
            else
                System.out.println("  Unrecognized lock property: " + tag_name);
        }
        
        // A single incomplete lock entry discards all entries already collected and fails the
        // whole read.
        if (! core.isValid())
        {
            System.out.println("Lock Token is invalid: " + core);
            cored_tokens.removeAllElements();
            return LOCKMAN_INTERNAL_ERROR;
        }
        
        cored_tokens.addElement(core);
        }
        
        // A locks element with no valid lock children, e.g. an empty one, also counts as not
        // found.
        if (cored_tokens.size() == 0)
            return LOCKMAN_LOCK_NOT_FOUND;
        return 0;
    }

    //------------------------------------------------------------------------------
    private static int  // assume token to be non-null
    tokens2element(Vector cored_tokens, Element elem_to_be_filled)
    {
        if (cored_tokens == null
            ||
            elem_to_be_filled == null)
            return LOCKMAN_INTERNAL_ERROR;
    
        // Each token becomes a lock element with principal, owner-info, lock-type and lock-scope
        // children, each holding one text node.
        ElementImpl elem_locks = new ElementImpl(ELEM_LOCKS, Element.ELEMENT);
    
        Enumeration e = cored_tokens.elements();
        LockManCore token;
        while (e.hasMoreElements())
        {
            token = (LockManCore)e.nextElement();
            
            ElementImpl elem_principal  = new ElementImpl(ELEM_PRINCIPAL, Element.ELEMENT);
            ElementImpl elem_text       = new ElementImpl(null, Element.PCDATA);
            // The principal is written as its string form, and element2tokens reads it back by
            // passing that text to the Principal constructor.
            elem_text.setText(token.getPrincipal().toString());
            elem_principal.addChild(elem_text, null);
            
            ElementImpl elem_ownerinfo  = new ElementImpl(ELEM_OWNER_INFO, Element.ELEMENT);
            elem_text                   = new ElementImpl(null, Element.PCDATA);
            elem_text.setText(token.getOwnerInfo());
            elem_ownerinfo.addChild(elem_text, null);
            
            ElementImpl elem_locktype   = new ElementImpl(ELEM_LOCK_TYPE, Element.ELEMENT);
            elem_text                   = new ElementImpl(null, Element.PCDATA);
            elem_text.setText(token.getLockType());
            elem_locktype.addChild(elem_text, null);
            
            ElementImpl elem_lockscope  = new ElementImpl(ELEM_LOCK_SCOPE, Element.ELEMENT);
            elem_text                   = new ElementImpl(null, Element.PCDATA);
            elem_text.setText(token.getLockScope());
            elem_lockscope.addChild(elem_text, null);
            
            ElementImpl elem_lock       = new ElementImpl(ELEM_LOCK, Element.ELEMENT);
            elem_lock.addChild(elem_principal, null);
            elem_lock.addChild(elem_ownerinfo, null);
            elem_lock.addChild(elem_locktype, null);
            elem_lock.addChild(elem_lockscope, null);
            elem_locks.addChild(elem_lock, null);
        }
        
        // Appended rather than replacing existing children, so each call adds one more locks
        // element to the target.
        elem_to_be_filled.addChild(elem_locks, null);
        
        return 0;
    }

    //------------------------------------------------------------------------
    private static Element
    findElementOnce(Element parent, Name element_name)
    {
        // Only direct children are searched, and the first match wins; a second element with the
        // same name is ignored.
        Element ele;
        Name tag_name;
        Enumeration e = parent.getElements();
        while (e.hasMoreElements())
        {
            ele = (Element)e.nextElement();
            if ((tag_name = ele.getTagName()) == null)
                continue;

            // Each child tag name visited is printed as a trace.
            System.out.println(tag_name);
            if (tag_name.equals(element_name))
                return ele;
        }
        return null;
    }
    
    //------------------------------------------------------------------------
    public static void main(String args[])
    {
        // Reads the stored locks for "/index.html", prints each token, then turns the list back
        // into XML on standard output so the stored form can be compared with what tokens2element
        // produces.
        Uri           req_uri    = new Uri("/index.html");
        
        System.out.println("Uri=" + req_uri.getFullPath());
        
        SubsystemRegistry  registry = new SubsystemRegistry();

        Vector tokens = new Vector();
        
        LockManIntf locker = new SimpleLockManagerImpl();
        locker.getLocks(req_uri, tokens);

        Enumeration e = tokens.elements();
        while (e.hasMoreElements())
        {
            LockManCore token = (LockManCore)e.nextElement();
            System.out.println(token);
        }
        
        ElementImpl elem_props = new ElementImpl(WebdavXML.ELEM_PROP, Element.ELEMENT);
        
        // An empty vector still yields a prop element holding one empty locks element.
        tokens2element(tokens, elem_props);

        // dump them out!!
        XMLOutputStream xml_output = new XMLOutputStream(System.out);
        try
        {
            Document   xml_document   = new Document();
            xml_document.addChild(elem_props, null);
            xml_document.save(xml_output);
        }
        catch(IOException ex)
        {
        }
    }
    
    /**
     * Name of the property that holds all locks for a resource; it is the property requested on
     * reads and the outer element written by tokens2element.
     */
    private final static Name   ELEM_LOCKS              = Name.create("_internal_locks");
    
    //----------------------------------------------------------------------------------
    private final static Name   ELEM_LOCK              = Name.create("lock");
    private final static Name   ELEM_OWNER_INFO        = Name.create("Owner-Info");
    private final static Name   ELEM_PRINCIPAL         = Name.create("Principal");

    /**
     * The lock type and scope tags reuse the request header names defined by WebDavRequest.
     */
    private final static Name   ELEM_LOCK_TYPE         = Name.create(WebDavRequest.HEADER_LOCK_TYPE);
    private final static Name   ELEM_LOCK_SCOPE        = Name.create(WebDavRequest.HEADER_LOCK_SCOPE);
}
