/*
 * Shows the text from TextViewSpecs as HTML in a WebView inside a ScrollView, which is added to
 * the inherited content frame. Newlines become <br /> tags. Text without an <html> tag is wrapped
 * in a minimal page with an Arial font.
 */
package com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.renbemex.uniplatform.specs.TextViewSpecs;

public class AndroidTextView extends AndroidForm {    
    
	private ScrollView mScroller;
	private WebView mText;	

	private TextViewSpecs getTextViewSpecs(){
		return (TextViewSpecs)this.getSpecs();
	}	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		TextViewSpecs textViewSpecs = this.getTextViewSpecs();		
		
		// Inflated without a parent; it is attached to mContentFrame at the end of onCreate.
		mScroller = (ScrollView)View.inflate(this, R.layout.text_view, null);
		mText = (WebView)mScroller.findViewById(R.id.text);
		String text = textViewSpecs.getText();
		text = text.replaceAll("\n", "<br />");
		// The check is case-sensitive, so text containing only "<HTML>" is still wrapped.
		if(!text.contains("<html>")){
			text = "<html><head><body><font face=\"arial\">"+text+"</font></html>";
		}
		// loadData would read the text as a URL, cutting it at '#' and decoding '%'.
		mText.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
        this.mContentFrame.addView(mScroller);
    }	
}
