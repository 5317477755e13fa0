/*
 * Wraps the empty-library box of a list page. It finds the message text, the shop button and a
 * link line in the given container. It then turns the web address inside the link text into a
 * bold, shaded, black, clickable span that opens the library page in a browser. Callers attach a
 * shop listener through setClickListener and change the message through setText.
 */
package com.samsung.roomspeaker.modes.controllers.amazon.ui.pages;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.roomspeaker._genwidget.CustomizedButton;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.view.ViewWrapper;
import com.samsung.roomspeaker3.R;

public class AmazonEmptyLibraryBox extends ViewWrapper {

	private CustomizedTextView emptyText;
	private CustomizedButton shopButton;
	private CustomizedTextView linkText;

	public AmazonEmptyLibraryBox(ViewGroup container) {
		super(container);
		emptyText = (CustomizedTextView) container.findViewById(R.id.tv_empty_library);
		shopButton = (CustomizedButton) container.findViewById(R.id.btn_music_shop);
		linkText = (CustomizedTextView) container.findViewById(R.id.textView1);
		// The string resource must contain the address passed here, because setClickableLink finds
		// the span by searching for it.
		setClickableLink(linkText, this.getActivity().getResources()
		        .getString(R.string.amazon_import_your_songs_to_amazon), "www.amazon.com/musiclibrary");
	}

	@Override
	public void setClickListener(View.OnClickListener listener) {
		getShopButton().setOnClickListener(listener);
	}

	@Override
	public void setText(CharSequence text) {
		getEmptyText().setText(text);
	}

	public CustomizedButton getShopButton() {
		return shopButton;
	}

	public CustomizedTextView getEmptyText() {
		return emptyText;
	}

	@Override
	public void release() {
		this.emptyText = null;
		this.shopButton = null;
		super.release();
	}

	public void setClickableLink(CustomizedTextView tv, String testo, final String url) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		SpannableString ss = new SpannableString(testo);
		// indexOf gives -1 when url is absent, and setSpan then throws for the negative start.
		int pos = testo.indexOf(url);
		// Sets the color of the text as black
		ss.setSpan(new ForegroundColorSpan(Color.BLACK), pos, pos + url.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), pos, pos + url.length(),
		        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(
		        new BackgroundColorSpan(this.getActivity().getResources().getColor(R.color.color_606060_opacity_22)),
		        pos, pos + url.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Sets the clickable ClickableSpan
		ClickableSpan clickableSpan = new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				// Opens a fixed http address rather than the url argument; that argument only
				// marks which characters become the link.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/musiclibrary"));
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AmazonEmptyLibraryBox.this.getActivity().startActivity(i);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// no default link styling
			}
		};
		ss.setSpan(clickableSpan, pos, pos + url.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.append(ss);

		tv.setText(ssb);
		// Without LinkMovementMethod the ClickableSpan gets no touch events, so the link cannot be
		// clicked.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
