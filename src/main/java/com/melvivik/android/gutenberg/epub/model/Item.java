/*
 * Simple XML binding for one manifest item, with its href, id and media type, plus optional
 * media-overlay and properties attributes.
 */
package com.melvivik.android.gutenberg.epub.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Item {
	
	/**
	 * Known values for the properties and media-type attributes; these fields are static but not
	 * final.
	 */
	public static String EPUB_NAV_PROPERTIES = "nav";
	public static String EPUB_PAGES_MIMETYPES = "application/xhtml+xml";
	public static String EPUB_SMIL_MIMETYPES = "application/smil+xml";
	

	

	// <item id="css1" href="Text/style.css" media-type="text/css"/>
	@Attribute()
	public String href;

	@Attribute()
	public String id;

	@Attribute(name="media-overlay", required=false)
	public String mediaoverlay;
	
	@Attribute(name="media-type")
	public String mediatype;
	
	@Attribute(required=false)
	public String properties;


		
	 
	/**
	 * Equality compares ids alone; id is a required attribute, so parsed items carry one.
	 */
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (o instanceof Item) {
			Item t = (Item) o;
			return id.equals(t.id);
		}
		return false;
	}

	/**
	 * Hashes the id alone to match equals, with 0 for a null id.
	 */
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

}
