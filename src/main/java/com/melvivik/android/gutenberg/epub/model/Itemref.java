package com.melvivik.android.gutenberg.epub.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Itemref {

	// <itemref idref="chapter_1" />
	// idref attribute refers to an ID set in the item element
	@Attribute()
	public String idref;

	/**
	 * Optional, so it is null when the itemref has no linear attribute.
	 */
	@Attribute(required=false)
	public String linear;

}
