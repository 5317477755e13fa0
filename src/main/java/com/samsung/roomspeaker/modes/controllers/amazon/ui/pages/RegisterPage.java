/*
 * Builds the registration screen from a normal or settings layout. It holds a code text set
 * through setText and a login button that takes the click listener. It also holds an explanatory
 * line in which the web address becomes a bold, shaded, black, clickable span that opens that
 * address in a browser. The views are found in the inflated layout before setContainer hands it to
 * the wrapper.
 */
package com.samsung.roomspeaker.modes.controllers.amazon.ui.pages;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.CustomizedButton;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.view.ViewWrapper;
import com.samsung.roomspeaker3.R;

public class RegisterPage extends ViewWrapper {

	/**
	 * Used in two ways: as the text searched for in the string resource, and, with an http prefix,
	 * as the address opened on click.
	 */
	private static final String SAMSUNG_MUSIC_URL = "www.amazon.com/SamsungMusic";
	private CustomizedTextView codeText;
	private CustomizedButton loginButton;
	private CustomizedTextView linkText;
	private boolean settings = false;

	public RegisterPage(Activity activity, boolean settings) {
		super(activity);
		this.settings = settings;
		ViewGroup container = null;
		if (this.settings) {
			container = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.amazon_page_register_settings, null,
			        false);
		} else {
			container = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.amazon_page_register, null, false);
		}
		codeText = (CustomizedTextView) container.findViewById(R.id.tv_code);
		loginButton = (CustomizedButton) container.findViewById(R.id.btn_amazon_login_btn_02);
		linkText = (CustomizedTextView) container.findViewById(R.id.textView);
		// setClickableLink sets the same movement method again on this view.
		linkText.setMovementMethod(LinkMovementMethod.getInstance());

		// The to_begin_using_cloud_player string must contain SAMSUNG_MUSIC_URL exactly, or
		// setClickableLink throws.
		setClickableLink(linkText, activity.getResources().getText(R.string.to_begin_using_cloud_player)
		        .toString(), SAMSUNG_MUSIC_URL);

		setContainer(container);
	}

	@Override
	public void setClickListener(View.OnClickListener listener) {
		getLoginButton().setOnClickListener(listener);
	}

	@Override
	public void setText(CharSequence text) {
		getCodeText().setText(text);
	}

	public CustomizedButton getLoginButton() {
		return loginButton;
	}

	public CustomizedTextView getCodeText() {
		return codeText;
	}

	@Override
	public void release() {
		// After release, setClickListener and setText throw because their views are null.
		this.codeText = null;
		this.loginButton = null;
		super.release();
	}

	public void setClickableLink(TextView tv, String text, final String link) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		SpannableString ss = new SpannableString(text);
		// A missing link gives -1 here and an invalid span range; each span covers the same range,
		// from pos to pos plus the link length.
		int pos = text.indexOf(link);
		// Sets the color of the text as black
		ss.setSpan(new ForegroundColorSpan(Color.BLACK), pos, pos + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), pos, pos + link.length(),
		        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(
		        new BackgroundColorSpan(this.getActivity().getResources().getColor(R.color.color_606060_opacity_22)),
		        pos, pos + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Sets the clickable ClickableSpan
		ClickableSpan clickableSpan = new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				// Opens the constant's address whatever link was passed; link only places the
				// span.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + SAMSUNG_MUSIC_URL));
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				RegisterPage.this.getActivity().startActivity(i);
			}

			@Override
			public void updateDrawState(TextPaint ds) {

			}
		};
		ss.setSpan(clickableSpan, pos, pos + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.append(ss);
		tv.setText(ssb);
		tv.setMovementMethod(LinkMovementMethod.getInstance());

	}

}
