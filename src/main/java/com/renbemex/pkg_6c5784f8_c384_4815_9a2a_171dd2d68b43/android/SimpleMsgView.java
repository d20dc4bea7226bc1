/*
 * Shows a title and an HTML message taken from the launching Intent's extras under TITLE and
 * MESSAGE. The message is rendered in a WebView inside a ScrollView with a white background.
 */
package com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ScrollView;

public class SimpleMsgView extends Activity {
	
	/**
	 * Extra keys that callers put into the Intent; onCreate reads both.
	 */
	public static final String TITLE = "Title";
	public static final String MESSAGE = "Message";
	
	private ScrollView mScroller;
	private WebView mText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	
	   setContentView(R.layout.message_view);	
	   mScroller = (ScrollView)findViewById(R.id.scroller_msg);
	   mScroller.setBackgroundColor(Color.WHITE);
	   mText = (WebView)this.findViewById(R.id.msgview);
	   this.setTitle(this.getIntent().getStringExtra(TITLE));
	   // The message is loaded as UTF-8 HTML with no base URL.
	   mText.loadDataWithBaseURL(null, this.getIntent().getStringExtra(MESSAGE),"text/html", "utf-8", null);
	
	}
}
