/*
 * Builds a vertically scrolling column from the spec's image paths, adding one inflated image view
 * per path whose stream can be opened, then puts the scroll view in the form's content frame.
 */
package com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.renbemex.uniplatform.specs.ImageScrollSpecs;

import java.io.InputStream;

/**
 * The spec's images, one under another, in a vertical scroll view.
 */
public class AndroidImageScrollView extends AndroidForm {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScrollView scroller = new ScrollView(this);
		LinearLayout column = new LinearLayout(this);
		column.setOrientation(LinearLayout.VERTICAL);
		for (String path : ((ImageScrollSpecs)getSpecs()).getImages()) {
			InputStream stream = getImageStream(path);
			// A path with no stream is skipped, so the column can hold fewer images than the spec
			// lists.
			if (stream != null) {
				ImageView image = (ImageView)View.inflate(this, R.layout.image, null);
				image.setImageBitmap(BitmapFactory.decodeStream(stream));
				column.addView(image);
			}
		}
		scroller.addView(column);
		mContentFrame.addView(scroller);
	}
}
