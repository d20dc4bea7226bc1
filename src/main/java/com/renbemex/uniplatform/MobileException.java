/*
 * Unchecked, so form-factory failures propagate without throws clauses.
 */
package com.renbemex.uniplatform;

public class MobileException extends RuntimeException {

	public MobileException(String message) {
		super(message);
	}
}
