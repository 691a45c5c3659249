/*
 * Simple XML binding for a rootfile entry with its required full-path and media-type attributes.
 */
package com.melvivik.android.gutenberg.epub.model;

import org.simpleframework.xml.Attribute;

public class RootFile {

	// <rootfile full-path="OPS/metadata.opf"
	// media-type="application/oebps-package+xml"/>
	@Attribute(name = "full-path")
	public String full_path;

	@Attribute(name = "media-type")
	public String media_type;

}
