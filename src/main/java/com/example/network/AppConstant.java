package com.example.network;

import java.util.regex.Pattern;

public class AppConstant {

	// ERROR MESSAGES
	public static final String BAD_RESPONSE = "Bad response from server.";
	public static final String CONNECTION_ERROR_MSG = "No connection found. Please connect & try again.";
	
	// GENERAL MESSAGES
	public static final CharSequence MSG_WAIT = "Please Wait...";
	
	// URLS
	public static final String MAIN_URL = "http://www.app-backend.example/AppAPI/";
	/**
	 * Built at class initialization from MAIN_URL, so a change to the base URL moves this endpoint
	 * with it.
	 */
	public static final String API_APP = MAIN_URL+"app.html";
	
	// PATTERN
	public final static Pattern EMAIL_ADDRESS_PATTERN = Pattern
			.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}"
					+ "\\@"
					+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}"
					+ "(" + "\\." + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+");

	// --------- Alert Messages
	public static final String ALERT_MSG_TITLE_WARNING = "Warning";
	public static final String ALERT_MSG_TITLE_INFO = "Info";
	/**
	 * Both email texts are kept; which one is shown depends on the caller.
	 */
	public static final String ALERT_MSG_EMAIL = "Provide valid email address";
	public static final String ALERT_MSG_EMAIL_VALID = "Enter valid email address";
	public static final String ALERT_MSG_PASSWORD = "Provide valid password";
	public static final String ALERT_MSG_VALID_DATE = "Select valid date";
	public static final String ALERT_MSG_VALID_ZIPCODE = "Invalid zipcode";
	public static final String ALERT_MSG_VALIDATION = "Validation Alert";
	public static final String ALERT_MSG_SELECT_USER_TYPE = "Select user type";
	public static final String ALERT_MSG_SELECT_GENDER = "Invalid gender";

	public static final String ALERT_MSG_PROFILE_NAME = "Invalid profile name";
	public static final String ALERT_MSG_SELECT_DOB = "Invalid DOB";

}// end class
