/*
 * Simple XML binding for the package document, with required metadata, manifest and spine
 * elements.
 */
package com.melvivik.android.gutenberg.epub.model;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Package {

	@Element
	public MetaData metadata;

	@Element
	public Manifest manifest;

	@Element
	public Spine spine;

	/**
	 * Manifest with an inline list of item entries.
	 */
	@Root(strict = false)
	public static class Manifest {

		@ElementList(inline = true)
		public List<Item> items;

	}

	/**
	 * Spine with an optional toc attribute and the itemrefs in document order.
	 */
	@Root(strict = false)
	public static class Spine {

		@Attribute(required = false)
		public String toc;
		
		@ElementList(inline = true)
		public List<Itemref> itemrefs;

	}

}
