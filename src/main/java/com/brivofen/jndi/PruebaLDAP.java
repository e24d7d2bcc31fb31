/*
 * Binds with a simple login, searches one level below a people branch for a single uid, and prints
 * the first core-id and cn values as "coreid - cn". If several entries match, later ones overwrite
 * res, and if none match, both parts print as null.
 */
package com.brivofen.jndi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.naming.directory.SearchControls;

public class PruebaLDAP {

	@SuppressWarnings("unchecked")
	public static void main(String[] args) {
		SRCLDAP s = new SRCLDAP();
		s.connect(2, System.getProperty("ldap.host", "203.0.113.10:389"), "cn=Directory Manager", "PASSWORD");
		String[] as = {"core-id","cn"};
		// The scope is passed straight to SearchControls: one level below the base.
		HashMap hmapa = s.search(SearchControls.ONELEVEL_SCOPE, "ou=People,o=example.com,o=jes", "(uid=test.user)", as);
		Iterator ia = hmapa.keySet().iterator();
		HashMap hmapb;
		String[] res =  new String[2];
		while(ia.hasNext())
		{
			hmapb = (HashMap) hmapa.get((String)ia.next());
			// search keys each entry's attributes by lower-case id, each mapped to an ArrayList of
			// values, so the requested names are looked up in that form.
			if(hmapb.get("core-id") != null && !((ArrayList<String>) hmapb.get("core-id")).isEmpty())
					res[0] = ((ArrayList<String>) hmapb.get("core-id")).get(0).toString();
			if(hmapb.get("cn") != null && !((ArrayList<String>) hmapb.get("cn")).isEmpty())
				res[1] = ((ArrayList<String>) hmapb.get("cn")).get(0).toString();
		}
		
		System.out.println(res[0] + " - " + res[1]);
	}

}
