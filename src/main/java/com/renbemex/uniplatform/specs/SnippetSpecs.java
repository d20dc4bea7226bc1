/*
 * Holds the snippets of a SnippetView form in document order, filled through the live vector.
 */
package com.renbemex.uniplatform.specs;

import java.util.Vector;

public class SnippetSpecs extends BaseSpecs {

	private Vector<Snippet> snippets = new Vector<Snippet>();

	public Vector<Snippet> getSnippets() {
		return snippets;
	}
}
