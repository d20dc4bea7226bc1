package com.renbemex.uniplatform.cmd;

/**
 * A contact, from the fields first name, last name, phone 1, phone 2, address 1 to 3, city, state,
 * postal code, country and email, in that order. A missing field is an empty string.
 */
public class PIMAddressData {

	private String[] fields = new String[12];

	public PIMAddressData(String[] values) {
		for (int i = 0; i < fields.length; i++) {
			fields[i] = i < values.length && values[i] != null ? values[i] : "";
		}
	}

	public String getFirstName() {
		return fields[0];
	}

	public String getLastName() {
		return fields[1];
	}

	public String getPhone1() {
		return fields[2];
	}

	public String getPhone2() {
		return fields[3];
	}

	public String getAddress1() {
		return fields[4];
	}

	public String getAddress2() {
		return fields[5];
	}

	public String getAddress3() {
		return fields[6];
	}

	public String getCity() {
		return fields[7];
	}

	public String getState() {
		return fields[8];
	}

	public String getPostalCode() {
		return fields[9];
	}

	public String getCountry() {
		return fields[10];
	}

	public String getEmail() {
		return fields[11];
	}
}
