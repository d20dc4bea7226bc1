package com.renbemex.uniplatform.cmd;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A calendar event, from the fields subject, body, location, start and end, in that order; the
 * times are written yyyy-MM-dd HH:mm. A missing text field is an empty string.
 */
public class PIMCalendarData {

	private String subject;
	private String body;
	private String location;
	private Date startTime;
	private Date endTime;

	public PIMCalendarData(String[] values) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		subject = values[0];
		body = values.length > 1 ? values[1] : "";
		location = values.length > 2 ? values[2] : "";
		startTime = format.parse(values[3]);
		endTime = format.parse(values[4]);
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	public String getLocation() {
		return location;
	}

	public Date getStartTime() {
		return startTime;
	}

	public Date getEndTime() {
		return endTime;
	}
}
