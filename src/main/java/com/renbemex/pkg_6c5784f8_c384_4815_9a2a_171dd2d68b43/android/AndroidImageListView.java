/*
 * Shows a form's list items as a styled list, with an optional image ahead of it, inside the
 * content frame that the base form's onCreate sets up. onCreate stores the spec's list items and
 * passes their labels to an adapter. The adapter builds each row with a background picked by
 * position and tinted with the spec's background colour, and adds an optional icon. Clicking a row
 * hands that item's operation to the operation handler. Selecting a row recolours its label and
 * restores the previous row's colour.
 */
package com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renbemex.uniplatform.specs.ImageListSpecs;
import com.renbemex.uniplatform.specs.ListItem;

import java.io.InputStream;
import java.util.Vector;

public class AndroidImageListView extends AndroidForm {

	private ListView		mListView;
	private ImageView		mImageView;
	
	private int				mTextColor;
	private int				mSelectedColor;
	private int				mBGColor;
	
	private Vector<ListItem>   mListItems;

	
	public ImageListSpecs getImageListSpecs()
	{
		return (ImageListSpecs)(getSpecs());
	}

	public Vector<ListItem> getListItems() 
	{
		return mListItems;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The base onCreate must run first, because it sets the content view and mContentFrame
		// that this method adds views to.
		super.onCreate(savedInstanceState);
		
		ImageListSpecs specs = getImageListSpecs();

		mListView = ((ListView)(View.inflate(this, R.layout.list, null)));

		mImageView = ((ImageView)(View.inflate(this, R.layout.image, null)));
		
		LinearLayout ll = (LinearLayout)(View.inflate(this, R.layout.group_ctr, null));
		LinearLayout groupContainer = ((LinearLayout)(ll.findViewById(R.id.group_container)));
		
		// ORing with 0xff000000 makes the text colours fully opaque. The background instead gets
		// alpha 0xB0, so it stays partly transparent: for example, 0x336699 becomes 0xB0336699.
		mSelectedColor = 0xff000000 | specs.getSelTextColor();
		mTextColor = 0xff000000 | specs.getTextColor();
		mBGColor = 0xB0000000 | specs.getBgColor();

		Vector<ListItem>   listItems = specs.getListItems();
		
		// The stored list and the titles array share the same order, so the index given to the
		// click listener points at the matching ListItem.
		this.setListItems(listItems);
		
		String [] titles = new String[listItems.size()];
		int i = 0;
		for(ListItem  listItem: listItems)
		{
			titles[i] = listItem.getLabel();
			i++;
		}
		ArrayAdapter<String> adapter = new AndroidArrayAdapter(this,android.R.layout.simple_list_item_1,titles);
		mListView.setAdapter(adapter);
		
		// The image is added only when a path is set and its stream opens. It is added to the
		// frame before the list group, so it comes ahead of the list.
		if (specs.getImagePath() != null)
		{
		
			InputStream inputStream = getImageStream(specs.getImagePath());

			if (inputStream != null)
			{
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				mImageView.setImageBitmap(bitmap);
		        mContentFrame.addView(mImageView); 
			}
	
		}
				
		
		
		mListView.setTextFilterEnabled(false);
		mListView.setOnItemSelectedListener(new AndroidOnItemSelectListener());
        mListView.setOnItemClickListener(new AndroidOnItemClickListener());
        groupContainer.addView(mListView);
        mContentFrame.addView(ll); 

	}

	public void setListItems(Vector<ListItem> listItems) {
		this.mListItems = listItems;
	}

	private class AndroidOnItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> av, View v, int i, long l) 
		{
			// Get the list item for the clicked index and process the operation for the operation handler
			//
			ListItem listItem = getListItems().get(i);
			getApplicationCore().getOperationHandler().processOperation(listItem.getOp());
		}
	}
	
	private class AndroidOnItemSelectListener implements AdapterView.OnItemSelectedListener
	{
		/**
		 * This is the row last given the selected colour. It is reset to the normal colour when
		 * another row, or nothing, is selected.
		 */
		View mLastRowSelected;
		
		@Override
		public void onItemSelected(AdapterView<?> av, View v, int i, long l) 
		{
			// Any exception, such as a null row view, is swallowed. If the first call fails, no
			// colours change.
			try
			{
				// A row is the listitem layout; its label is the textelement view.
				((TextView) v.findViewById(R.id.textelement)).setTextColor(mSelectedColor);
				if (mLastRowSelected != null)
					((TextView) mLastRowSelected.findViewById(R.id.textelement)).setTextColor(mTextColor);
				
				mLastRowSelected = v;
			}
			catch (Exception e)
			{
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> av) 
		{
			if (mLastRowSelected != null)
				((TextView) mLastRowSelected.findViewById(R.id.textelement)).setTextColor(mTextColor);
		}
	}
	
	private class AndroidArrayAdapter extends ArrayAdapter<String>
	{
		private Context mContext;
		private String[] mItems;
		
		public AndroidArrayAdapter(Context context, int textViewResourceId, String listItems[])
		{
			super(context, textViewResourceId, listItems);
			mContext = context;
			mItems = listItems;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    LayoutInflater inflater = LayoutInflater.from(getContext());
		    View v = inflater.inflate(R.layout.listitem, parent, false);
		    // The background depends on the spec's list size, not the adapter count. With a size
		    // of 3, position 0 gets the top background, position 1 gets the center (1 < 2), and
		    // position 2 gets the bottom.
		    if(position == 0)
		    	v.setBackgroundResource(R.drawable.top_background);
		    else if(position < getImageListSpecs().getListSize() - 1 )
		    	v.setBackgroundResource(R.drawable.center_background);
		    else
		    	v.setBackgroundResource(R.drawable.bottom_background);
		    v.getBackground().setColorFilter(mBGColor, PorterDuff.Mode.MULTIPLY);
		    
		    TextView tv = (TextView)v.findViewById(R.id.textelement);
		    tv.setBackgroundColor(mBGColor);
		    
		    
		    ImageView img = (ImageView)v.findViewById(R.id.iconelement);
		    // The icon comes from the spec's item at the same position. A null or empty icon hides
		    // the image view. A stream that does not open leaves the view as inflated.
		    String icon = getImageListSpecs().getListItem(position).getIcon();
		    if(icon == null || icon.length() <= 0)
		    	img.setVisibility(View.GONE);
		    else{
		    	InputStream stream = getImageStream(icon);
		    	if(stream != null){
		    		Bitmap bitmap = BitmapFactory.decodeStream(stream);
		    		img.setImageBitmap(bitmap);
		    	}
		    }
		    tv.setTextSize(18);
		    tv.setText(mItems[position]);
		    tv.setTextColor(mTextColor);

		    return v;

		}
		
	}

}
