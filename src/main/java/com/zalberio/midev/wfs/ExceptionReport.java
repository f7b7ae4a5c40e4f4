/*
 * Immutable value holding an exception code, locator, message and HTTP status. It is built only
 * through the with factories, and the isXSet methods report whether a text part is null.
 */
package com.zalberio.midev.wfs;

public class ExceptionReport {

	public static ExceptionReport with(String code, String message) {
		return with(code, null, message);
	}

	public static ExceptionReport with(String code, String locator, String message) {
		// Without an explicit status the report carries 200, and the two-argument form also leaves
		// the locator null.
		return new ExceptionReport(code, locator, message, 200);
	}

	public static ExceptionReport with(String code, String locator, String message, int statusCode) {
		return new ExceptionReport(code, locator, message, statusCode);
	}

	private final String m_code;
	private final String m_locator;
	private final String m_message;
	private final int m_statusCode;

	private ExceptionReport(String code, String locator, String message, int statusCode) {
		m_code = code;
		m_locator = locator;
		m_message = message;
		m_statusCode = statusCode;
	}

	public String getCode() {
		return m_code;
	}

	public String getLocator() {
		return m_locator;
	}

	public String getMessage() {
		return m_message;
	}

	public boolean isCodeSet() {
		return (m_code != null);
	}

	public boolean isLocatorSet() {
		return (m_locator != null);
	}

	public boolean isMessageSet() {
		return (m_message != null);
	}

	public int getStatusCode() {
		return m_statusCode;
	}
}
