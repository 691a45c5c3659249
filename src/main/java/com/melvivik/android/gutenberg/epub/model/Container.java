/*
 * Simple XML binding for a container document listing its rootfile entries; unknown elements are
 * ignored.
 */
package com.melvivik.android.gutenberg.epub.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Container {

	@ElementList
	public List<RootFile> rootfiles;

}
