package com.renbemex.uniplatform.specs;

/**
 * A headline with its brief and the operation a tap runs.
 */
public class Snippet {

	private String headline;
	private String brief;
	private String op;

	public Snippet(String headline, String brief, String op) {
		this.headline = headline;
		this.brief = brief;
		this.op = op;
	}

	public String getHeadline() {
		return headline;
	}

	public String getBrief() {
		return brief;
	}

	public String getOp() {
		return op;
	}
}
