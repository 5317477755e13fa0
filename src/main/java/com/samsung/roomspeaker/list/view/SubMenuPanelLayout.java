/*
 * Builds a LinearLayout sub-menu bar from a layout resource and a builder that holds label
 * strings, up to six button label resource IDs plus one add-songs label ID, and their click
 * listeners. The builder constructor inflates the layout and finds the labels, buttons, two
 * select-all images and three menu containers by id. It then applies text and listeners and starts
 * with the default menu. The default, select and add-songs containers share the bar, and
 * setSelectMode and setAddSongsMode each show one of them. setVisibleSelectMenu and
 * setEnableSelectMenu adjust individual buttons afterwards.
 */
package com.samsung.roomspeaker.list.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.roomspeaker3.R;

public class SubMenuPanelLayout extends LinearLayout {

	private Context panelContext;

	private int layoutRes = -1;
	private String leftText;
	private String addSongsLeftText;
	/**
	 * Button label fields hold string resource IDs. -1 means unset, and the constructor applies a
	 * label and listener only when the value is above zero.
	 */
	private int button1Text = -1;
	private int button2Text = -1;
	private int button3Text = -1;
	private int button4Text = -1;
	private int button5Text = -1;
	private int button6Text = -1;
	private int addSongsButton1Text = -1;
	private OnClickListener button1Listener;
	private OnClickListener button2Listener;
	private OnClickListener button3Listener;
	private OnClickListener button4Listener;
	private OnClickListener button5Listener;
	private OnClickListener button6Listener;
	private OnClickListener addSongsButton1Listener;
	private OnClickListener selectAllListener;

	private TextView leftTextView;
	private TextView addSongsLeftTextView;
	private TextView button1;
	private TextView button2;
	private TextView button3;
	private TextView button4;
	private TextView button5;
	private TextView button6;
	private TextView addSongsButton1;
	private ImageView selectAllImage;
	private ImageView addSongsAllImage;
	private View defaultMenu;
	private View selectMenu;
	private View addSongsMenu;

	private boolean selectMode = false;
	private boolean addSongsMode = false;

	/**
	 * This constructor and the two that chain to it only call super. They inflate nothing and
	 * leave every child reference null, so the menu and button methods need a panel created
	 * through the builder.
	 */
	@SuppressLint("NewApi")
	public SubMenuPanelLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Copies every builder setting first, because the lookups and label assignments below read
	 * these fields. Inflation must precede findViewById, which searches only the inflated
	 * children.
	 */
	public SubMenuPanelLayout(SubMenuPanelBuilder<?> builder) {
		super(builder.context, null);
		panelContext = builder.context;

		layoutRes = builder.layoutRes;
		leftText = builder.leftText;
		addSongsLeftText = builder.addSongsLeftText;
		button1Text = builder.button1Text;
		button2Text = builder.button2Text;
		button3Text = builder.button3Text;
		button4Text = builder.button4Text;
		button5Text = builder.button5Text;
		button6Text = builder.button6Text;
		addSongsButton1Text = builder.addSongsButton1Text;

		button1Listener = builder.button1Listener;
		button2Listener = builder.button2Listener;
		button3Listener = builder.button3Listener;
		button4Listener = builder.button4Listener;
		button5Listener = builder.button5Listener;
		button6Listener = builder.button6Listener;
		addSongsButton1Listener = builder.addSongsButton1Listener;
		selectAllListener = builder.selectAllListener;

		inflate(getContext(), layoutRes, this);

		leftTextView = (TextView) findViewById(R.id.lefttext);
		addSongsLeftTextView = (TextView) findViewById(R.id.addsongslefttext);

		button1 = (TextView) findViewById(R.id.button1);
		button2 = (TextView) findViewById(R.id.button2);
		button3 = (TextView) findViewById(R.id.button3);
		button4 = (TextView) findViewById(R.id.button4);
		button5 = (TextView) findViewById(R.id.button5);
		button6 = (TextView) findViewById(R.id.button6);
		addSongsButton1 = (TextView) findViewById(R.id.addsong_button1);
		selectAllImage = (ImageView) findViewById(R.id.select_all_btn);
		addSongsAllImage = (ImageView) findViewById(R.id.addsongs_all_btn);

		// These casts require the three containers to be LinearLayouts in the layout file; any
		// other view type with these ids throws ClassCastException here.
		defaultMenu = (LinearLayout) findViewById(R.id.default_menu);
		selectMenu = (LinearLayout) findViewById(R.id.select_menu);
		addSongsMenu = (LinearLayout)findViewById(R.id.addsongs_menu);

		// The null checks let a layout omit a label; a missing view is simply skipped.
		if(leftTextView != null){
			leftTextView.setText(leftText);
		}

		if(addSongsLeftTextView != null){
			addSongsLeftTextView.setText(addSongsLeftText);
		}

		// A label ID of zero or the -1 default fails the > 0 test, so the button keeps its
		// inflated text and gets no listener. For example, a builder that never calls button3Text
		// leaves button3 exactly as the layout defines it.
		if(button1 != null && button1Text > 0){
			button1.setText(panelContext.getResources().getString(button1Text));
			button1.setOnClickListener(button1Listener);
		}
		if(button2 != null && button2Text > 0){
			button2.setText(panelContext.getResources().getString(button2Text));
			button2.setOnClickListener(button2Listener);
		}

		if(button3 != null && button3Text > 0){
			button3.setText(panelContext.getResources().getString(button3Text));
			button3.setOnClickListener(button3Listener);
		}

		// Buttons 4 and 5 start hidden even when configured; only setVisibleSelectMenu(true)
		// reveals them.
		if(button4 != null && button4Text > 0){
			button4.setText(panelContext.getResources().getString(button4Text));
			button4.setOnClickListener(button4Listener);
			button4.setVisibility(View.GONE);
		}

		if(button5 != null && button5Text > 0){
			button5.setText(panelContext.getResources().getString(button5Text));
			button5.setOnClickListener(button5Listener);
			button5.setVisibility(View.GONE);
		}

		if(button6 != null && button6Text > 0){
			button6.setText(panelContext.getResources().getString(button6Text));
			button6.setOnClickListener(button6Listener);
		}

		if(addSongsButton1 != null && addSongsButton1Text > 0){
			addSongsButton1.setText(panelContext.getResources().getString(addSongsButton1Text));
			addSongsButton1.setOnClickListener(addSongsButton1Listener);

		}

		// Both select-all images share one listener, so either image triggers the same handler
		// whichever menu is showing.
		if(selectAllImage != null){
			selectAllImage.setOnClickListener(selectAllListener);
		}

		if(addSongsAllImage != null){
			addSongsAllImage.setOnClickListener(selectAllListener);
		}

		// This block also hides the add-songs button, so, like buttons 4 and 5, it stays GONE
		// until setVisibleSelectMenu(true).
		if(addSongsButton1 != null && addSongsButton1Text > 0){
			addSongsButton1.setText(panelContext.getResources().getString(addSongsButton1Text));
			addSongsButton1.setOnClickListener(addSongsButton1Listener);
			addSongsButton1.setVisibility(View.GONE);
		}

		// Default Menu
		setSelectMode(false);
		// Both calls end with the default menu visible and the other two containers GONE.
		setAddSongsMode(false);
	}

	public SubMenuPanelLayout(Context context) {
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
	public SubMenuPanelLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Each setter stores one value and returns returnSelf(), typed as the subclass T. build hands
	 * the builder to the panel constructor, which reads these private fields directly because both
	 * classes are nested in the same outer class.
	 */
	public static abstract class SubMenuPanelBuilder<T extends SubMenuPanelBuilder<T>> {

		private final Context context;
		private int layoutRes = -1;
		private String leftText;
		private String addSongsLeftText;
		private int button1Text = -1;
		private int button2Text = -1;
		private int button3Text = -1;
		private int button4Text = -1;
		private int button5Text = -1;
		private int button6Text = -1;
		private int addSongsButton1Text = -1;
		private OnClickListener button1Listener;
		private OnClickListener button2Listener;
		private OnClickListener button3Listener;
		private OnClickListener button4Listener;
		private OnClickListener button5Listener;
		private OnClickListener button6Listener;
		private OnClickListener addSongsButton1Listener;
		private OnClickListener selectAllListener;

		/**
		 *
		 * A constructor.
		 *
		 * @param context
		 *            A context
		 */
		public SubMenuPanelBuilder(Context context) {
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

		public T leftText(String leftText){
			this.leftText = leftText;
			return returnSelf();
		}

		public T addSongsLeftText(String leftText){
			this.addSongsLeftText = leftText;
			return returnSelf();
		}

		/**
		 * Label setters take string resource IDs, not text; the constructor resolves them with
		 * getResources().getString.
		 */
		public T button1Text(int button1Text) {
			this.button1Text = button1Text;
			return returnSelf();
		}

		public T button2Text(int button2Text) {
			this.button2Text = button2Text;
			return returnSelf();
		}

		public T button3Text(int button3Text) {
			this.button3Text = button3Text;
			return returnSelf();
		}

		public T button4Text(int button4Text) {
			this.button4Text = button4Text;
			return returnSelf();
		}

		public T button5Text(int button5Text) {
			this.button5Text = button5Text;
			return returnSelf();
		}

		public T button6Text(int button6Text) {
			this.button6Text = button6Text;
			return returnSelf();
		}

		/**
		 * Despite its parameter name, this sets only the add-songs button's label ID and leaves
		 * button1Text unchanged.
		 */
		public T addSongsButton1Text(int button1Text) {
			this.addSongsButton1Text = button1Text;
			return returnSelf();
		}

		public T button1Listener(OnClickListener button1Listener) {
			this.button1Listener = button1Listener;
			return returnSelf();
		}

		public T button2Listener(OnClickListener button2Listener) {
			this.button2Listener = button2Listener;
			return returnSelf();
		}

		public T button3Listener(OnClickListener button3Listener) {
			this.button3Listener = button3Listener;
			return returnSelf();
		}

		public T button4Listener(OnClickListener button4Listener) {
			this.button4Listener = button4Listener;
			return returnSelf();
		}

		public T button5Listener(OnClickListener button5Listener) {
			this.button5Listener = button5Listener;
			return returnSelf();
		}

		public T button6Listener(OnClickListener button6Listener) {
			this.button6Listener = button6Listener;
			return returnSelf();
		}

		public T addSongsButton1Listener(OnClickListener addSongsButton1Listener) {
			this.addSongsButton1Listener = addSongsButton1Listener;
			return returnSelf();
		}

		public T selectAllListener(OnClickListener selectAllListener) {
			this.selectAllListener = selectAllListener;
			return returnSelf();
		}

		/**
		 *
		 * Creates view panel
		 *
		 * @return The created view panel
		 */
		public SubMenuPanelLayout build() {
			return new SubMenuPanelLayout(this);
		}

		protected abstract T returnSelf();
	}

	/**
	 * Concrete builder for callers: returnSelf returns this, so new
	 * SubMenuPanelBuilderImpl(context).layoutRes(id).build() type-checks without casts.
	 */
	public static class SubMenuPanelBuilderImpl extends
			SubMenuPanelBuilder<SubMenuPanelBuilderImpl> {

		/**
		 * A constructor
		 *
		 * @param context
		 *            A context
		 */
		public SubMenuPanelBuilderImpl(Context context) {
			super(context);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected SubMenuPanelBuilderImpl returnSelf() {
			return this;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public SubMenuPanelLayout build() {
			return super.build();
		}
	}

	/**
	 * Changes the label after construction and does nothing when the layout has no lefttext view.
	 */
	public void setLeftText(String leftText){
		if(leftTextView != null){
			leftTextView.setText(leftText);
		}
	}

	public void setAddSongsLeftText(String leftText){
		if(addSongsLeftTextView != null){
			addSongsLeftTextView.setText(leftText);
		}
	}

	/**
	 * Sets the background, not the image source, of both select-all images, so the select and
	 * add-songs menus always show the same state. A missing image is skipped.
	 */
	public void setSelectAllImage(int resId){
		if(selectAllImage != null){
			selectAllImage.setBackgroundResource(resId);
		}

		if(addSongsAllImage != null){
			addSongsAllImage.setBackgroundResource(resId);
		}
	}

	/**
	 * Shows the select menu when true and the default menu otherwise, and hides the add-songs menu
	 * in both cases. The containers are not null-checked, so the layout must define all three ids.
	 */
	public void setSelectMode(boolean selectMode){
		this.selectMode = selectMode;
		if(selectMode){
			selectMenu.setVisibility(View.VISIBLE);
			defaultMenu.setVisibility(View.GONE);
			addSongsMenu.setVisibility(View.GONE);
		}else{
			defaultMenu.setVisibility(View.VISIBLE);
			selectMenu.setVisibility(View.GONE);
			addSongsMenu.setVisibility(View.GONE);
		}
	}

	/**
	 * Counterpart of setSelectMode for the add-songs menu. Passing false shows the default menu
	 * whichever menu was visible before, and the stored selectMode flag is not touched.
	 */
	public void setAddSongsMode(boolean addSongsMode) {
		this.addSongsMode = addSongsMode;
		if(addSongsMode){
			addSongsMenu.setVisibility(View.VISIBLE);
			defaultMenu.setVisibility(View.GONE);
			selectMenu.setVisibility(View.GONE);
		}else{
			defaultMenu.setVisibility(View.VISIBLE);
			selectMenu.setVisibility(View.GONE);
			addSongsMenu.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows or hides buttons 4 and 5 and the add-songs button together, whichever container is
	 * visible. None are null-checked, so the layout must contain all three.
	 */
	public void setVisibleSelectMenu(boolean createPlaylist){
		if(createPlaylist){
			button4.setVisibility(View.VISIBLE);
			button5.setVisibility(View.VISIBLE);
			addSongsButton1.setVisibility(View.VISIBLE);
		}else{
			button4.setVisibility(View.GONE);
			button5.setVisibility(View.GONE);
			addSongsButton1.setVisibility(View.GONE);
		}
	}

	/**
	 * Only button 5 is toggled and its visibility is unchanged, so disabling it while it is GONE
	 * has no visible effect until it is shown.
	 */
	public void setEnableSelectMenu(boolean enabled){
		button5.setEnabled(enabled);
	}
}
