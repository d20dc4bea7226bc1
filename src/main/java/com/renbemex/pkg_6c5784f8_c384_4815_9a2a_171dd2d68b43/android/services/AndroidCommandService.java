/*
 * Carries out platform commands on Android for the shared command interface: it inserts calendar
 * events through a content provider, opens the contacts editor, and hands browsing, dialing, email
 * and maps to the application core. Callers use a single shared instance, and setCore must run
 * before any command, because every command reaches the core or its engine. The engine supplies
 * the context for content resolvers, toasts, package lookups and activity launches. The about
 * screen is a message activity started from the core's top activity.
 */
package com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android.services;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android.AndroidApplicationCore;
import com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android.AndroidEngine;
import com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android.SimpleMsgView;
import com.renbemex.uniplatform.ILog;
import com.renbemex.uniplatform.LogFactory;
import com.renbemex.uniplatform.cmd.PIMAddressData;
import com.renbemex.uniplatform.cmd.PIMCalendarData;
import com.renbemex.uniplatform.services.ICommandService;

public class AndroidCommandService implements ICommandService {		
	
	/**
	 * Shared instance; the private constructor keeps callers on it.
	 */
	public static final AndroidCommandService INSTANCE = new AndroidCommandService();
	
    private AndroidCommandService() {
    }    
    
    private static final ILog LOG = LogFactory.getLog("AndroidCommandService");
        
    /**
     * Set through setCore and null until then, so a command issued earlier fails with a
     * NullPointerException.
     */
    private AndroidApplicationCore core;		
		
	/**
	 * Holds the last text passed to showVersion.
	 */
	private String ver;
		
	public void addCalendarItem(PIMCalendarData calData) {
		// Keys are calendar-provider event columns, and the event always goes into calendar id 1.
		ContentValues value = new ContentValues();
		value.put("calendar_id", 1);
		value.put("title", calData.getSubject());
		value.put("description", calData.getBody());
		value.put("eventLocation", calData.getLocation());
		value.put("dtstart", calData.getStartTime().getTime()); // mills assumed to be since epoch...
		value.put("dtend", calData.getEndTime().getTime());
		
		// The first authority is tried first. If that insert throws, the same values are inserted
		// under the second authority, and a failure there propagates to the caller with no toast
		// shown.
		try {
			Uri uri = Uri.parse("content://calendar/events");
			getEngine().getContentResolver().insert(uri, value);
		} catch (Exception e) {
			Uri uri = Uri.parse("content://com.android.calendar/events");
			getEngine().getContentResolver().insert(uri, value);
		}

		
		// Reached only when one of the two inserts returned without throwing.
		Toast.makeText(getEngine(), "Added event to calendar.", Toast.LENGTH_LONG).show();
	}

	public void addContact(PIMAddressData ad) {
		
		// The contact is not written directly: an insert-or-edit activity opens with the fields
		// prefilled, and the user confirms it.
		Intent i = new Intent(Intent.ACTION_INSERT_OR_EDIT);
		i.setType("vnd.android.cursor.item/person");
		i.putExtra("name", ad.getFirstName() + " " + ad.getLastName());
		i.putExtra("phone", ad.getPhone1());
		i.putExtra("phone_type", 3);
		i.putExtra("secondary_phone", ad.getPhone2());
		i.putExtra("secondary_phone_type", 2);
		
		String addr = null;
		// The address block depends on which extra lines hold more than one character. If line two
		// has at most one, lines two and three are left out; otherwise line three is added only
		// when it is longer than one character. For example, address2 "Apt 4" with an empty
		// address3 gives the street, then Apt 4, then city and state, postal code and country.
		if(ad.getAddress2().length() <=1){
			addr = ad.getAddress1() + "\n" + ad.getCity() + ", " + ad.getState() + "\n "+ ad.getPostalCode() + "\n" + ad.getCountry();
		} else if (ad.getAddress3().length()<=1){
			addr = ad.getAddress1() + "\n" +  ad.getAddress2() + "\n" + ad.getCity() + ", " + ad.getState() + "\n "+ ad.getPostalCode() + "\n" + ad.getCountry();
		}else {
			addr = ad.getAddress1() + "\n" + ad.getAddress2() + "\n" + ad.getAddress3() + "\n" + ad.getCity() + ", " + ad.getState() + "\n "+ ad.getPostalCode() + "\n" + ad.getCountry();			
		}
		i.putExtra("postal", addr);		
		i.putExtra("email", ad.getEmail());
		i.putExtra("email_type", 2);

		// Reads the core field directly, so setCore must have been called.
		core.getEngine().startActivity(i);
	}

	public void browse(String url) {
		getCore().browse(url);
	}	
	
	public void dialNumber(String s) {
		getCore().dial(s);
	}

	public AndroidApplicationCore getCore() {
		return core;
	}

	public AndroidEngine getEngine() {
		return getCore().getEngine();
	}

	/**
	 * Every button value falls to the default branch, so a click causes no action.
	 */
	public void onClick(DialogInterface dialog, int whichButton) {
		switch (whichButton) {
			default:
				return;
		}
	}


	public void sendEmail(String to, String subject, String body) {
		getCore().sendEmail(to, subject, body);
	}

	public void setCore(AndroidApplicationCore core) {
		this.core = core;
	}
	
	/**
	 * Show Map
	 */
	public void showMap(double lat, double lon, int scale) {
		this.getCore().showMap(lat, lon, scale);
	}

	/**
	 * Show Map
	 */
	public void showMap(String address) {
		this.getCore().showMap(address);
	}

	/**
	 * The package's version code is appended after the supplied text, whose line breaks become
	 * HTML breaks for the message view. For example, "App 2.1\nBuild 7" with version code 12
	 * yields "App 2.1<br/>Build 7<br/>Engine: 12".
	 */
	public void showVersion(String ver) {
		String version = "";
		try {
			PackageInfo pinfo = getEngine().getPackageManager().getPackageInfo(getEngine().getPackageName(), 0);
			version = pinfo.versionCode + "";
			this.ver = ver;
			String ver2 = ver.replace("\n", "<br/>");
			String msg = ver2 + "<br/>Engine: " + version;
			Intent intent = new Intent(getCore().getTopActivity(), SimpleMsgView.class);
			intent.putExtra(SimpleMsgView.TITLE, "About");
			intent.putExtra(SimpleMsgView.MESSAGE, msg);
			getCore().getTopActivity().startActivityForResult(intent, 0);
		} catch (Exception e) {
			// Any failure, such as no top activity, is only logged, so no about screen appears.
			Log.e("About", e.toString());
		}
	}

}
