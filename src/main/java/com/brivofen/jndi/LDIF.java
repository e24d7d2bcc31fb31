package com.brivofen.jndi;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Reads and writes LDIF files through an SRCLDAP connection, reporting progress to a per-call
 * listener and failures to the error listeners.
 */
public class LDIF {

	private PropertyChangeSupport listeners =
			new PropertyChangeSupport(this);
	
	private SRCLDAP ldap = null;
	
	public LDIF(SRCLDAP ldap) {
		this.ldap = ldap;
	}
	
	public void addErrorListener(PropertyChangeListener l) {
        this.listeners.addPropertyChangeListener(l);
    }
    public void removeErrorListener(PropertyChangeListener l) {
    	this.listeners.removePropertyChangeListener(l);
    }
    
    /**
     * Fires with source as old value and msg as new, so listeners see nothing when both are equal
     * and non-null.
     */
    public void error(String source, String msg) {
    	this.listeners.firePropertyChange("error", source, msg);
    }
	
	/**
	 * depth is passed on as the scope code: 0 the entry, 1 its children, 2 the subtree.
	 */
	public boolean exportLDIF(String fileName, String startDN,
			  int depth, PropertyChangeListener l) {
		
		PropertyChangeSupport support = new PropertyChangeSupport(this);
		if (l != null) {
			support.addPropertyChangeListener(l);
		}
		
		try (PrintWriter writer = new PrintWriter(
					new FileOutputStream(fileName))) {
			boolean ok = ldap.exportToLDIF(writer,startDN,depth,support);
			writer.flush();
			writer.close();
			if (!ok) throw new IOException("Failure during exporting " + startDN);
        } catch (Exception ex) {
        	send(support, "LDIF Export failed. Check error log.", true);
        	error("LDIF Export failed!", ex.getMessage());
        	return false;
        }
        return true;
	}
	
	public boolean importLDIF(String fileName, 
			int whenExists, PropertyChangeListener l) {
		
		PropertyChangeSupport support = new PropertyChangeSupport(this);
		if (l != null) {
			support.addPropertyChangeListener(l);
		}
		boolean encoded = false;
		
		HashMap attributes = new HashMap();
		long totalImported = 0;
		long totalFailures = 0;
		
		String name = null;	// attribute name
		StringBuffer value = null;	// attribute value
		
		try (BufferedReader reader = new BufferedReader(
					new FileReader(fileName), 1024)) {
			String line;
			int sep;
			// An entry reaches importEntry when a blank line follows it; the end of the file
			// counts as one for attributes still pending.
			while ((line = reader.readLine()) != null || name != null) {
				if (line == null) line = "";
				// comment lines ("#") are skipped like lines without a colon
				sep = line.startsWith("#") ? -1 : line.indexOf(":");
				if (sep == -1 || line.startsWith(" ")) {
					if (line.startsWith(" ")) {
						// continuation of the previous value
						value.append(line.substring(1));
						continue;
					} else if (line.length() == 0) {
						// blank line
						if (name != null && value != null) {
							add(attributes, name, value.toString(),encoded);
							name = null;
							value = null;
						}
						// importEntry returns 1 on success, -1 on failure and 0 for entries
						// without dn or a skipped whenExists mode; only the first two are counted.
						switch(importEntry(attributes,
								whenExists,support)) {
							
							case 1:
								++totalImported;
								break;
							case -1:
								++totalFailures;
								break;
							default: // do nothing
						}
						attributes.clear();
					}
				} else if (name == null && line.toLowerCase().startsWith("version:")) {
					// the file's version line, before the first dn: not an attribute
					continue;
				} else {
					// start of a new attribute; store the previous one
					if (name != null && value != null)
						add(attributes, name, value.toString(),encoded);
					// The previous attribute was stored above before encoded is reassigned, since
					// add decodes by the current flag.
					int i = line.indexOf(":");
					int j = i + 1;
					// "::" marks a Base64-encoded value
					if (j < line.length() && line.charAt(j) == ':') {
						encoded = true;
						j++;
					} else {
						encoded = false;
					}
					if (j < line.length() && line.charAt(j) == ' ') j++;
					
					// Names are lower-cased so the "dn" lookup in importEntry also matches "DN:"
					// lines.
					name = line.substring(0,i).toLowerCase();
					value = new StringBuffer((line.substring(j)));
				}
			}
			reader.close();
		} catch (Exception ex) {
			send(support, "LDIF Import failed. Check error log.", true);
			error("LDIF Import failed!", ex.getMessage());
			return false;
		}
		
		String msg = "Done. Read " + (totalImported + totalFailures) + " total entries. ";
		
		if (totalFailures == 0 && totalImported > 0) {
			send(support, msg + "All successfully imported.", false);
			return true;
		} else if (totalFailures > 0 && totalImported == 0) {
			send(support, msg + "All failed to import. Check error log.", true);
			return false;
		} else if (totalFailures > 0 && totalImported > 0) {
			send(support, msg + "" + totalImported +" sucessfuly imported, " +
					totalFailures + " failed.", false);
		} else {
			// When no entry was counted at all, success is reported without a final message.
			return true;
		}
		
		return true;	
	}
	
	/**
	 * Errors are told apart by the old value: "" marks an error, null a progress message.
	 */
	private void send(PropertyChangeSupport support, String msg, boolean err) {
		if (err) {
			support.firePropertyChange("","",msg);
		} else {
			support.firePropertyChange("",null,msg);
		}
	}
	
	/**
	 * Repeated names collect into a growing Object[], one slot per value, holding byte[] for
	 * Base64 values and String otherwise.
	 */
	private void add(HashMap hm, String key, String value, boolean base64) {
		Object[] oa = (Object[])hm.get(key);
		if (oa == null) {
			oa = new Object[1];
			if (base64) {
				oa[0] = Base64.decode(value.toCharArray());
			} else {
				oa[0] = value;
			}
			hm.put(key,oa);
		} else {
			Object[] larger = new Object[oa.length + 1];
			System.arraycopy(oa, 0, larger, 0, oa.length);
			if (base64) {
				larger[larger.length - 1] = 
					Base64.decode(value.toCharArray());
			} else {
				larger[larger.length - 1] = value;
			}
			hm.put(key,larger);
		}
	}
	
	/**
	 * replace 0 adds, 1 replaces the listed attributes; other modes skip the entry. Only the first
	 * dn value is used.
	 */
	private int importEntry(HashMap entry, int replace,
			PropertyChangeSupport support) {
		String dn = null;
		boolean value = false;
		
		Object[] oa = (Object[])entry.get("dn");
		// dn is removed so it is not sent to the server as an attribute.
		entry.remove("dn");
		
		if (oa == null) {
			return 0;
		} else {
			// a dn given in Base64 ("dn::") arrives as UTF-8 bytes
			dn = oa[0] instanceof byte[] ? new String((byte[])oa[0], StandardCharsets.UTF_8) : (String)oa[0];
			if (replace == 0) {	// add
				value = ldap.addObject(dn, entry);
			} else if (replace == 1) {	// replace
				value = ldap.updateObject(dn, entry);
			} else {	// ignore entries that exist
				return 0;
			}
			if (value == true) {
				send(support, "Importing: " + dn, false);
				return 1;
			} else {
				send(support, "Failed to import: " + dn, true);
				return -1;
			}
		} 
	}
	
	/**
	 * Writes a line to a PrintWriter, folding to multiple lines 
	 * if the line is longer than 76 characters.
	 * @param writer PrintWriter to write to
	 * @param prefix the prefix of the line to print. If this is a
	 *  multi-line entry, only the first line gets the prefix
	 * @param data the data on the line
	 */
	public static boolean writeFormatted(PrintWriter writer, 
			String prefix, char[] data) throws IOException {
		
		int maxLen = 76;	// max length of a folded line
		// The first line holds prefix plus foldLen chars, 77 in total; with "dn: " foldLen is 73.
		// Later lines hold a space plus up to 76 chars.
		int foldLen = maxLen + 1 - prefix.length();	// fold len 1st line
		writer.print(prefix);
		if ((data.length + prefix.length()) <= maxLen) {
			// simple case, print char array, then line break
			writer.write(data);
			writer.println();
			return true;
		} else {	// folding is necessary
			// print from beginning to fold length
			writer.write(data,0,foldLen);
			writer.println();
			int i = foldLen;
			while (i < data.length) {
				writer.print(" ");
				if ((i + maxLen) > data.length)	{
					writer.write(data, i, data.length - i);
					// that's the last line
				} else {	// next line fill up to max length
					writer.write(data,i,maxLen);
				}
				writer.println();
				i += maxLen;
			}
			return true;
		}		
	}
}
