/*
 * Wraps one JNDI DirContext to an LDAP server. connect builds the environment and context, and the
 * search, read, add, modify, delete, rename and LDIF-export methods all work through the shared
 * ctx field, so connect must succeed before any of them is used. Read results come back as
 * HashMaps from lower-cased attribute ids to ArrayLists of values. addObject and updateObject take
 * HashMaps from names to Object arrays, the shape LDIF's importer builds. Most methods report
 * failure by returning false, null or a partial result instead of throwing.
 */
package com.brivofen.jndi;

import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.log4j.Logger;

@SuppressWarnings("unchecked")
public class SRCLDAP {

	/**
	 * Shared by every operation; null until connect succeeds and set back to null by disconnect.
	 */
	private DirContext ctx;
    /**
     * Kept across connect calls and cleared only on a failed connect or on disconnect, so
     * credentials from an earlier call stay in place if a later call passes null ones.
     */
    private Properties env = new Properties();
    public static Logger log = Logger.getLogger("");
    private static final String CTX_ENV =
	    "java.naming.ldap.attributes.binary";
    private static final String DEFAULT_CTX =
	    "com.sun.jndi.ldap.LdapCtxFactory";
	
    
    /**
     * Connects to the server, using a simple bind when both
     * user and password are given.
     * @param ldap_version
     * @param host
     * @param user
     * @param pwd
     * @return <code>true</code> if the connection succeeded
     */
    public boolean connect(int ldap_version, String host, String user, String pwd)
    {
    	// Authentication keys are added only when both user and password are non-null.
    	if(user != null && pwd != null)
    	{
    		env.put(Context.SECURITY_AUTHENTICATION, "simple");
    		env.put(Context.SECURITY_PRINCIPAL, user);
            env.put(Context.SECURITY_CREDENTIALS, pwd);
    	}
    	env.put("java.naming.ldap.version",String.valueOf(ldap_version));
    	env.put(Context.INITIAL_CONTEXT_FACTORY,DEFAULT_CTX);
    	env.put(Context.PROVIDER_URL, "ldap://" + host);
    	try
    	{
	    	// The new context is created before the old one is closed, so a failed connect leaves
	    	// the previous context in ctx.
	    	DirContext anterior = ctx;
	    	ctx = new InitialDirContext(env);
	    	// a context from an earlier connect is closed, not left open
	    	if (anterior != null) anterior.close();
	    	return true;
	    } catch (NamingException e)
	    {
	    	System.out.println("Error " + e);
	    	log.error("Error conneting", e);
	    	env.clear();
	    	return false;
	    }
    }
    
    public boolean disconnect()
    {
    	try
    	{
    		if(ctx != null)
    			ctx.close();
    	} catch(NamingException e){log.error("Error disconnect " , e);}
    	// Reset even when close throws, so the object can always be connected again.
    	ctx = null;
    	env.clear();
    	return true;
    }
    
    /**
     * Gets the list of children of a given object.
     * @return the subordinates, if any, of this object.
     */
    public HashMap getListSons(String dn) {
    	
    	// Keys are child names relative to dn, as the search returns them; values are the
    	// numsubordinates count as a string. On any exception the entries gathered so far are
    	// returned.
    	HashMap ret = new HashMap();
    	try
    	{
	    	SearchControls sc = new SearchControls();
	    	sc.setSearchScope(SearchControls.ONELEVEL_SCOPE);
	    	// In JNDI a count limit and time limit of 0 mean no limit.
	    	sc.setCountLimit(0);
	    	sc.setTimeLimit(0);
	    	String[] ra = {"numsubordinates"};
	    	sc.setReturningAttributes(ra);
	    	NamingEnumeration enu = 
	    		ctx.search(dn, "(objectclass=*)", sc);
	    	SearchResult res;
	    	Attributes atrs;
	    	Attribute atr;
	    	while (enu.hasMore()) {
				res = (SearchResult)enu.next();
				atrs = res.getAttributes();
				atr = atrs.get("numsubordinates");
				if (atr != null)
				{
					// The value stored is the bare count; children lacking it map to "0".
					ret.put(res.getName(),atr.get().toString());
				}
				else{
					ret.put(res.getName(),"0");
				}
			}
    	} 
    	catch(Exception e){log.error("Getting the son list ", e);}
    	return ret;
    }
    
    /**
     * Gets the details of this object.
     * @param dn the name of the object
     * @return a HashMap of the attributes, keyed by lower-case
     * attribute id, or <code>null</code> on failure.
     */
    public synchronized HashMap details(String dn) {
	
    	// Each attribute's values are copied into an ArrayList under its lower-case id; null is
    	// returned when the read throws or gives no attributes.
    	HashMap detail = new HashMap();
    	try {
			BasicAttributes attr = 
	    		(BasicAttributes) ctx.getAttributes(dn);
			if (attr != null) {
			
				NamingEnumeration enu = attr.getAll();
			
				while (enu.hasMoreElements()) {
					BasicAttribute ba = (BasicAttribute)enu.next();
					String keyAttr = ba.getID().toLowerCase();
					ArrayList arrayatt= new ArrayList();
					Enumeration e = ba.getAll();
					while (e.hasMoreElements()) {
						arrayatt.add(e.nextElement());
					}
					detail.put(keyAttr,arrayatt);
				}
				return detail;
				
			}
    	} catch (NamingException e)
    	{log.error("Getting the deatils ", e);}
    	return null;
	
    }

    /**
     * Takes one of a generic object type and converts it into the
     * corresponding type specific for LDAP
     * @param nam the attribute name
     * @param values the attribute values
     */
    private BasicAttribute convertValues(String nam, Object[] values) {
	    // Builds one attribute holding the values in order; they may be Strings or byte[] decoded
	    // from Base64 LDIF values.
	    BasicAttribute attribute =
	    	new BasicAttribute(nam);
	    for (int i = 0; i < values.length; i++) {
		    attribute.add(values[i]);
		}
	    return attribute;
    }
    
    /**
     * Converts the attribute values of a <code>HashMap</code> to 
     * <code>BasicAttributes</code> that JNDI requires.
     */
    private BasicAttributes convertHashMap(HashMap attrs) {
    			
		// Each map key becomes one attribute, so every map value must be an Object[] or the cast
		// fails.
		Attributes ats = new BasicAttributes();
		
		Set keys = attrs.keySet();
		Iterator it = keys.iterator();
	
		while (it.hasNext()) {
			String key = (String)it.next();
			ats.put(convertValues(key, 
					(Object[])attrs.get(key)));
		}
		return (BasicAttributes)ats;
    }

    /**
     * Add a new object with the specified set of attributes
     * @return <code>true</code> if add succeeded, 
     * <code>false</code> otherwise
     */
    public boolean addObject(String dn, HashMap attrs) {
	    // createSubcontext creates the entry with the given attributes; any NamingException gives
	    // false and is not logged.
	    try {
	    	BasicAttributes bas = convertHashMap(attrs);
	    	ctx.createSubcontext(dn, bas);
		    return true;
	    } catch (NamingException ex) {
	    	return false;
	    }
    }
  
    public boolean addAttrib(String dn, String attributeName, Object[] attributeValues) {
    	try {
		    modifyObject(dn, DirContext.ADD_ATTRIBUTE, 
		    		attributeName, attributeValues);
		    return true;
	    } catch(NamingException e) {
	    	return false;
	    }
	}
    
    private void modifyObject(String dn, int op, 
		    String attrName, Object[] attrVal) throws NamingException {
		// A single modification with the given op is sent. With a null value array, the attribute
		// has no values, which in JNDI removes the whole attribute for REMOVE_ATTRIBUTE or
		// REPLACE_ATTRIBUTE.
		ModificationItem[] item = new ModificationItem[1];
		BasicAttribute ba;
		if (attrVal == null) {
			ba = new BasicAttribute(attrName);
		} else {
			ba = convertValues(attrName, attrVal);
		}
		item[0] = new ModificationItem(op,ba);
		ctx.modifyAttributes(dn, item);
    }
    
    public boolean deleteAttrib(String dn, String attributeName, Object[] attributeValues) {
    	try {
		    modifyObject(dn, DirContext.REMOVE_ATTRIBUTE, 
		    		attributeName, attributeValues);
		    return true;
	    } catch(NamingException e) {
	    	return false;
	    }
	}
    
    public boolean updateAttrib(String dn, String attributeName, Object[] attributeValues) {
    	try {
		    modifyObject(dn, DirContext.REPLACE_ATTRIBUTE, 
		    		attributeName, attributeValues);
		    return true;
	    } catch(NamingException e) {
	    	return false;
	    }
	}
    
    public boolean deleteObject(String dn) {
    	try {
			ctx.destroySubcontext(dn);
			return true;
        } catch (NamingException ex) {
        	return false;
		}
    }

    public boolean deleteTree(String dn, boolean deleteRoot) {
    	Vector v = new Vector();
		try {
			// The subtree search returns dn itself and all its descendants, with names relative to
			// dn; requesting only objectclass keeps the results small.
			NamingEnumeration subtree = search(
					dn, "(objectclass=*)", 
					new String[] {"objectclass"},		
					SearchControls.SUBTREE_SCOPE);
			while (subtree != null && subtree.hasMoreElements()) {
					
				SearchResult res = (SearchResult)subtree.next();
				String n = res.getName().trim();
				String name = null;
				// An empty relative name is the base entry; otherwise the full name is rebuilt,
				// e.g. "cn=x" under "ou=A" gives "cn=x, ou=A".
				if (n == null || (n != null && n.length() == 0)) {
					name = dn;
				} else {
					name = n + ", " + dn;
				}
				v.addElement(name);
			}
			
			if (!deleteRoot && v.size() > 0) {
				v.removeElementAt(0);	// don't delete start node
			}
			for (int i = v.size()-1; i >= 0; i--) {		
				// reverse iteration for preserve structure
				String name = (String)v.elementAt(i);
				// Names are destroyed in the reverse of search order; any failure stops the loop
				// and returns false, leaving the entries already removed gone.
				ctx.destroySubcontext(name);
							
			}		
			return true;
		}  catch (NamingException ex) {
			return false;
		}
   }

   /**
    * With null attrs, JNDI returns all user attributes; limits of 0 leave the search unbounded.
    */
   private NamingEnumeration search(String dn, String filter,
			String[] attrs, int scope) throws NamingException {
		
		SearchControls sc = new SearchControls();
		sc.setSearchScope(scope);
		sc.setCountLimit(0);
		sc.setTimeLimit(0);
		// set what to catch
		sc.setReturningAttributes(attrs);	
		
		return ctx.search(dn, filter, sc);		
	}

	/**
	 * Returns only entry names relative to dn; exceptions are swallowed and the names gathered so
	 * far are returned.
	 */
	public ArrayList search(int scope, String dn, String filter) {
		ArrayList result = new ArrayList();
		try
		{
			NamingEnumeration enu = search(dn, filter, (String[])null, scope);
			SearchResult sr;
			while(enu.hasMore())
			{
				sr = (SearchResult) enu.next();
				result.add(sr.getName());
			}
		} catch (Exception e){}
		return result;
	}
	
	/**
	 * Maps each entry name relative to dn to a map from lower-case attribute id to an ArrayList of
	 * values, limited to attribs. Errors are logged, and the entries already read are kept.
	 */
	public HashMap search(int scope, String dn, String filter, String[] attribs) {
		HashMap result = new HashMap();
		try
		{
			NamingEnumeration enu = search(dn, filter, attribs, scope);
			SearchResult sr;
			Attributes atrs;
			while(enu.hasMore())
			{
				sr = (SearchResult) enu.next();
				atrs = sr.getAttributes();
				HashMap detail = new HashMap();
				BasicAttribute ba;
				NamingEnumeration enum2 = atrs.getAll();
				while (enum2.hasMoreElements()) {
					ba = (BasicAttribute)enum2.next();
					String keyAttr = ba.getID().toLowerCase();
					ArrayList arrayatt= new ArrayList();
					Enumeration e = ba.getAll();
					while (e.hasMoreElements()) {
						arrayatt.add(e.nextElement());
					}
					detail.put(keyAttr,arrayatt);
				}
				result.put(sr.getName(),detail);
			}
		} catch (Exception e)
		{log.error("Error in search" , e);}
		return result;
	}
	
    public boolean exportToLDIF(PrintWriter writer, 
    		String startDN, int sc, PropertyChangeSupport listeners) throws IOException {
    	long totalExported = 0;
	    // sc values 0, 1 and 2 select object, one-level and subtree scope; any other value keeps
	    // one-level.
	    int searchScope = SearchControls.ONELEVEL_SCOPE;
	    
	    if (sc == 0) {
	    	searchScope = SearchControls.OBJECT_SCOPE;
	    } else if (sc == 1) {
	    	searchScope = SearchControls.ONELEVEL_SCOPE;
	    } else if (sc == 2) {
	    	searchScope = SearchControls.SUBTREE_SCOPE;
	    }
	    
	    try {
			NamingEnumeration nodes = 
				search(startDN, "(objectclass=*)",(String[])null, searchScope);
			while (nodes != null && nodes.hasMoreElements()) {
				SearchResult sr = (SearchResult)nodes.next();
				// Result names are relative to startDN, so the full dn is rebuilt. For example,
				// "uid=a" under "ou=People" becomes "uid=a, ou=People", and an empty name becomes
				// startDN itself.
				String dn = sr.getName().trim();
				if (dn == null || (dn != null && dn.length() == 0)) {
					dn = startDN;
				} else {
					dn = dn + ", " + startDN;
				}
				writeLDIF(writer, dn, 
						(BasicAttributes)sr.getAttributes());
				// The blank line ends the record, which is what LDIF.importLDIF waits for before
				// importing an entry.
				writer.println();
				listeners.firePropertyChange("export",null,
						"Exporting: " + dn);
				totalExported++;
			}
		} catch (NamingException ex) {
			log.error("Failure during exporting" , ex);
			// A NamingException ends the export here; LDIF.exportLDIF turns this false into an
			// IOException and its failure message.
			return false;
		}
		
		listeners.firePropertyChange("export",null,
			"Done. Exported " + totalExported
						+ " entries.");
		return true;	
	}
    
    /**
     * Writes the dn line, then one folded line per value. byte[] values use the "name:: " Base64
     * form that LDIF.importLDIF decodes, and other values use toString. Nothing is written when
     * attrs is null.
     */
    private boolean writeLDIF(PrintWriter writer, String dn, BasicAttributes attrs) 
    	throws IOException {
    	if (attrs == null) return false;
		try {
			LDIF.writeFormatted(writer, "dn: ", dn.toCharArray());
		
			NamingEnumeration values = attrs.getAll();
			BasicAttribute ba;
			
			while (values.hasMoreElements()) {
				ba = (BasicAttribute)values.nextElement();
				String name = ba.getID();
				
				Enumeration vals = ba.getAll();
				
				Object val;
				while (vals.hasMoreElements()) {
					val = vals.nextElement();
					if (val instanceof byte[]) {
						LDIF.writeFormatted(writer, name + ":: ", 
								Base64.encode((byte[])val));
					} else {
						LDIF.writeFormatted(writer, name + ": ", 
							val.toString().toCharArray());
					}
				}					
			}
			return true;
		} catch (NamingException ex) {
			return false;
		}
    }
    
	public boolean renameTree(String oldName, String newName,
			boolean deleteOld) {

		Vector v = new Vector();
		try {
			NamingEnumeration subtree = search(oldName,
					"(objectclass=*)", (String[]) null,
					SearchControls.SUBTREE_SCOPE);
			while (subtree != null && subtree.hasMoreElements()) {

				SearchResult res = (SearchResult) subtree.next();
				// Names and attribute sets are stored as alternating pairs, so even indexes hold
				// names and the next index holds their attributes.
				v.addElement(res.getName().trim()); // name
				v.addElement(res.getAttributes()); // attribs
			}

			for (int i = 0; i < v.size(); i += 2) {
				String name = (String) v.elementAt(i);
				BasicAttributes attrs = (BasicAttributes) v
						.elementAt(i + 1);
				String on;
				String nn;

				// Relative names are joined to both bases, e.g. "cn=x" with ou=A and ou=B gives
				// "cn=x, ou=A" and "cn=x, ou=B".
				if (name.length() == 0) {
					on = oldName;
					nn = newName;
				} else {
					on = name + ", " + oldName;
					nn = name + ", " + newName;
				}

				attrs = renameAttr(oldName, newName, attrs);
				// Copies are created in search order, so a parent has to be created before its
				// children for createSubcontext to succeed.
				ctx.createSubcontext(nn, attrs);

			}

			if (deleteOld) {
				// Originals are destroyed from the last pair back to the first, reversing the
				// creation order.
				for (int i = v.size() - 2; i >= 0; i -= 2) {
					String name = (String) v.elementAt(i);
					if (name.length() == 0) {
						ctx.destroySubcontext(oldName);
					} else {
						ctx.destroySubcontext(name + ", "
								+ oldName);
					}
				}
			}
			return true;
		} catch (NamingException ex) {
			return false;
		}
	}

	/**
	 * Copies attrs with every String value rewritten by replace, so references to oName inside
	 * values point to nName; byte[] values are copied unchanged.
	 */
	public BasicAttributes renameAttr(String oName, String nName,
			BasicAttributes attrs) throws NamingException {
		BasicAttributes newAttrs = new BasicAttributes();
		NamingEnumeration attrsEnum = attrs.getAll();
		BasicAttribute ba;
		while (attrsEnum.hasMoreElements()) {
			ba = (BasicAttribute) attrsEnum.nextElement();
			String name = ba.getID();
			Enumeration vals = ba.getAll();
			BasicAttribute newBa = new BasicAttribute(name);
			Object val;
			while (vals.hasMoreElements()) {
				val = vals.nextElement();
				if (val instanceof byte[]) {
					newBa.add(val);
				} else {
					newBa.add(replace(oName, nName, val.toString()));
				}
			}
			newAttrs.put(newBa);
		}
		return newAttrs;
	}
	
	public boolean updateObject(String dn, HashMap attrs) {
    	
		try {
			BasicAttributes bas = convertHashMap(attrs);
			// REPLACE_ATTRIBUTE sets each listed attribute to exactly the given values; attributes
			// not in the map are left unchanged.
			ctx.modifyAttributes(dn, DirContext.REPLACE_ATTRIBUTE, bas);
			return true;
		} catch (NamingException ex) {
			return false;
		}
	}
	
	/**
	 * Replaces matches of f case-insensitively from left to right without overlap. Input shorter
	 * than f comes back unchanged. Example: f "ou=a", r "ou=b", input "cn=x, OU=A" gives "cn=x,
	 * ou=b".
	 */
	public static String replace(String f, String r, String inputstr) {
		StringBuffer sb = new StringBuffer();
		int fl = f.length();
		if (fl > inputstr.length()) {
			return inputstr;
		}
		for (int i = 0; i < inputstr.length(); i++) {
			// Once fewer than fl characters remain, the tail is copied as it is and the scan ends.
			if ((i + fl) > inputstr.length()) {
				sb.append(inputstr.substring(i));
				break;
			}
			if (inputstr.substring(i, i + fl).equalsIgnoreCase(f)) {
				sb.append(r);
				// Jumps to the last matched character; the loop's i++ then moves past the match.
				i = i + (fl - 1);
			} else {
				sb.append(inputstr.charAt(i));
			}
		}
		return sb.toString();
	}
	
	public static void main(String[] args) {
	}

}
