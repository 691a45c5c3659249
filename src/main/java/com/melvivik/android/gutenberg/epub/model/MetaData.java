/*
 * Simple XML binding for a package's metadata block: identifiers in the dc namespace, titles and
 * meta entries, each read as an inline list.
 */
package com.melvivik.android.gutenberg.epub.model;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(strict = false)
public class MetaData {

	/**
	 * Optional, so it stays null when no identifier element is present.
	 */
	@Namespace(prefix = "dc", reference = "http://purl.org/dc/elements/1.1/")
	@ElementList(inline = true, required = false, entry = "identifier")
	public List<String> identifier;

	/**
	 * A union with a single type, reading inline title elements into a list that starts out empty.
	 */
	@ElementListUnion({ @ElementList(inline = true, type = String.class, entry = "title") })
	public ArrayList<String> title = new ArrayList<String>();

	/**
	 * Required inline list of meta elements.
	 */
	@ElementList(inline = true)
	public List<Meta> metas;

	/**
	 * One meta element: its name, property and content attributes and any text body, every one
	 * optional.
	 */
	@Root(strict = false)
	public static class Meta {

		/*
		 * <meta name="cover" content="cover.jpg" /> or <meta
		 * name="DTBook-Depth" content="6"/>
		 */
		@Attribute(name = "name", required = false)
		public String name;

		@Attribute(name = "property", required = false)
		public String property;

		@Attribute(name = "content", required = false)
		public String content;
		/**
		 * Text between the tags, if any.
		 */
		@Text(required = false)
		public String meta;

	}
}
