/*
 * Lays out the spec's snippets as a scrolling vertical column, each inflated from the snippet
 * layout with its headline and brief, and passes a tap on a snippet to the operation handler with
 * that snippet's operation.
 */
package com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renbemex.uniplatform.specs.Snippet;
import com.renbemex.uniplatform.specs.SnippetSpecs;

/**
 * The spec's snippets, each a headline over its brief, one under another; a tap runs the
 * snippet's operation.
 */
public class AndroidSnippetView extends AndroidForm {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScrollView scroller = new ScrollView(this);
		LinearLayout column = new LinearLayout(this);
		column.setOrientation(LinearLayout.VERTICAL);
		// The loop variable is final so each click listener captures its own snippet; the whole
		// inflated view, not just its text, takes the tap.
		for (final Snippet snippet : ((SnippetSpecs)getSpecs()).getSnippets()) {
			View view = View.inflate(this, R.layout.snippet, null);
			((TextView)view.findViewById(R.id.headline)).setText(snippet.getHeadline());
			((TextView)view.findViewById(R.id.brief)).setText(snippet.getBrief());
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					getApplicationCore().getOperationHandler().processOperation(snippet.getOp());
				}
			});
			column.addView(view);
		}
		scroller.addView(column);
		mContentFrame.addView(scroller);
	}
}
