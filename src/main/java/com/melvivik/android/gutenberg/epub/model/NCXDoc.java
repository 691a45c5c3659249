/*
 * Simple XML binding for an NCX table of contents: a navMap of navPoint entries, each with a
 * label, a content source, an id and nested navPoints that form a tree.
 */
package com.melvivik.android.gutenberg.epub.model;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "ncx", strict = false)
public class NCXDoc {

	/**
	 * Has no annotation, so it is not bound from the XML.
	 */
	public String path;
	
	@ElementList(inline = true)
	@Path("navMap")
	public List<Nav> list;

	@Root(name = "navPoint", strict = false)
	public static class Nav {

		/**
		 * Read from the text element inside navLabel; stays empty when absent.
		 */
		@Element(required = false)
		@Path("navLabel")
		public String text = "";

		/**
		 * Required src attribute of the content child.
		 */
		@Attribute
		@Path("content")
		public String src;

		@Attribute(required = false)
		public String id;

		@ElementList(inline = true, name = "navPoint", required = false)
		public List<Nav> sublist;

	}

}
