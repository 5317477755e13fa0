/*
 * Empty-state view for Amazon Prime lists that inflates its own layout and, for searches, puts a
 * search-specific message in the inherited text view. Any other case falls back to EmptyView's
 * handling.
 */
package com.samsung.roomspeaker.modes.controllers.services.amazonPrime;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.dzaitsev.EmptyView;
import com.samsung.roomspeaker3.R;

public class AmazonPrimeEmptyView extends EmptyView {
	
	public AmazonPrimeEmptyView(Context context) {
		this(context, null);
	}
	
	public AmazonPrimeEmptyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public AmazonPrimeEmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected int layoutId() {
		return R.layout.amazon_prime_empty_view;
	}

	@Override
	public void clearView(String theEmptyText, String type) {
		if ("Search".equals(type) && type != null) {
			getTextView().setText(R.string.no_result);
		} else {
			super.clearView(theEmptyText, type);
		}
	}
	
	TextView divider;
	
	@Override
	public void clearContent(String theEmptyText, String type, String searchQuery) {
		// A null or empty query falls through to the base class. For query jazz, the text reads:
		// Sorry, there are no results for "jazz".
		if ("Search".equals(type) && type != null && searchQuery != null && !searchQuery.equals("")) {
			getTextView().setText("Sorry, there are no results for \"" + searchQuery + "\".");
		} else {
			super.clearContent(theEmptyText, type, searchQuery);
		}
	}
	
	@Override
	protected void setupViews() {
		super.setupViews();
		// Looked up only after the inherited setup has run.
		divider = (TextView) findViewById(R.id.tv_divider);
	}
}
