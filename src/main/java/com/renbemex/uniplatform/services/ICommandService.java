/*
 * Device actions that operations run: calendar and contact entries, browsing, dialling, email,
 * maps and showing a version string.
 */
package com.renbemex.uniplatform.services;

import com.renbemex.uniplatform.cmd.PIMAddressData;
import com.renbemex.uniplatform.cmd.PIMCalendarData;

/**
 * The device commands that operations run.
 */
public interface ICommandService {

	void addCalendarItem(PIMCalendarData calData);

	void addContact(PIMAddressData address);

	void browse(String url);

	void dialNumber(String number);

	void sendEmail(String to, String subject, String body);

	/**
	 * One overload places the map by coordinates and scale, the other by address text.
	 */
	void showMap(double lat, double lon, int scale);

	void showMap(String address);

	void showVersion(String ver);
}
