package com.renbemex.uniplatform;

import java.util.logging.Logger;

/**
 * Hands out logs backed by java.util.logging: debug messages go out at FINE, errors at SEVERE.
 */
public class LogFactory {

	public static ILog getLog(String name) {
		final Logger logger = Logger.getLogger(name);
		return new ILog() {
			public void debug(String message) {
				logger.fine(message);
			}

			public void error(String message) {
				logger.severe(message);
			}
		};
	}
}
