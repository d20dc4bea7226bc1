/*
 * Two-level log; OperationHandler reports unknown operations through error.
 */
package com.renbemex.uniplatform;

public interface ILog {

	void debug(String message);

	void error(String message);
}
