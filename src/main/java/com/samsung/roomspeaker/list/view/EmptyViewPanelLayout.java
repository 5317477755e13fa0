/*
 * Builds a LinearLayout whose content is inflated from a layout resource chosen through a chained
 * builder, and attaches one click listener to the view with id empty_view_img_btn when that view
 * exists. Callers create an EmptyViewPanelBuilderImpl, set layoutRes and optionally clickListener,
 * then call build, which passes the builder to the builder-taking constructor.
 */
package com.samsung.roomspeaker.list.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.samsung.roomspeaker3.R;

public class EmptyViewPanelLayout extends LinearLayout {

	private Context panelContext;

	/**
	 * -1 marks the resource as not yet chosen; the builder constructor overwrites it with the
	 * builder's value.
	 */
	private int layoutRes = -1;
	private OnClickListener clickListener;

	private View imageButton;

	@SuppressLint("NewApi")
	public EmptyViewPanelLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Copies the builder's settings, inflates layoutRes into this view, and only then looks up the
	 * image button, because findViewById searches only the children that inflation has just added.
	 */
	public EmptyViewPanelLayout(EmptyViewPanelBuilder<?> builder) {
		super(builder.context, null);
		panelContext = builder.context;

		layoutRes = builder.layoutRes;
		clickListener = builder.clickListener;

		inflate(getContext(), layoutRes, this);

		imageButton = findViewById(R.id.empty_view_img_btn);
		// A layout without this id is accepted; the listener is then not attached anywhere.
		if(imageButton != null){
			imageButton.setOnClickListener(clickListener);
		}
	}

	public EmptyViewPanelLayout(Context context) {
		this(context, (AttributeSet) null);
	}

	/**
	 *
	 * A constructor.
	 *
	 * @param context
	 *            A context
	 * @param attrs
	 *            Set of attributes
	 */
	public EmptyViewPanelLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Self-typed builder: T is the concrete subclass, so returnSelf lets every setter return that
	 * subclass and keeps chained calls typed to it.
	 */
	public static abstract class EmptyViewPanelBuilder<T extends EmptyViewPanelBuilder<T>> {

		private final Context context;
		private int layoutRes = -1;
		private OnClickListener clickListener;

		/**
		 *
		 * A constructor.
		 *
		 * @param context
		 *            A context
		 */
		public EmptyViewPanelBuilder(Context context) {
			this.context = context;
		}

		/**
		 *
		 * Sets the resource ID of the view panel
		 *
		 * @param layoutRes
		 *            Resource ID
		 * @return Builder instance
		 */
		public T layoutRes(int layoutRes) {
			this.layoutRes = layoutRes;
			return returnSelf();
		}
		
		public T clickListener(OnClickListener clickListener){
			this.clickListener = clickListener;
			return returnSelf();
		}
		

		/**
		 *
		 * Creates view panel
		 *
		 * @return The created view panel
		 */
		public EmptyViewPanelLayout build() {
			return new EmptyViewPanelLayout(this);
		}

		protected abstract T returnSelf();
	}

	/**
	 * Concrete builder that closes the self-type by returning this from returnSelf.
	 */
	public static class EmptyViewPanelBuilderImpl extends
			EmptyViewPanelBuilder<EmptyViewPanelBuilderImpl> {

		/**
		 * A constructor
		 *
		 * @param context
		 *            A context
		 */
		public EmptyViewPanelBuilderImpl(Context context) {
			super(context);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected EmptyViewPanelBuilderImpl returnSelf() {
			return this;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public EmptyViewPanelLayout build() {
			return super.build();
		}
	}
}
