/*
 * Builds a per-service sign-in form inside a custom view: the constructor inflates a layout chosen
 * for the service into a ViewStub, wires the login, password, cancel, join and remember controls,
 * then sizes the logo and preview text by device type, orientation and whether the form sits in
 * settings. Credentials and a remember flag are kept in SecurePreferences under keys built per
 * service; they are read when the form opens and written when login is pressed or the checkbox is
 * clicked. Text watchers keep the login button enabled only while both fields hold non-blank text.
 * Presses and Enter in the password field go to a LoginListener set with setLoginListener, while
 * show and hide handle clearing and the soft keyboard.
 */
package com.samsung.roomspeaker.login;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.dzaitsev.AbstractCustomView;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.SecurePreferences;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker3.R;

/**
 * Acts as its own click and key listener, so onClick and onKey tell controls apart by comparing
 * the incoming view with the stored field references rather than by view id.
 */
public class LoginView extends AbstractCustomView implements View.OnClickListener, View.OnKeyListener {

    /**
     * Identifier handed to the base class through resId; it is the resource id login_view.
     */
    public static final int RES_ID = R.id.login_view;
    /**
     * Receiver of cancel, join and login events; while it is null every button press and Enter key
     * is ignored, so callers set it before the form is used.
     */
    private LoginListener mLoginListener;
    private EditText mEtLogin;
    private EditText mEtPassword;
    private Button mBtnLogin;
    private Button mBtnJoin;
    private Button mBtnCancel;
    private ImageView mLogoImage;
    private CheckBox mRememberInfo;
    private RelativeLayout mJoinView;
    private TextView mTextaccount;
    /**
     * These three texts are resolved from LoginInfo string ids in the constructor, so the empty
     * starting values are replaced before any init method reads them.
     */
    private String mTextJoin = "";
    private String mTextMessage = "";
    private String mTextUserName = "";
    /**
     * Display name of the service, compared in show to decide whether the keyboard opens after a
     * reset.
     */
    private final String mServiceName;
    /**
     * Root of the service layout produced by inflating the ViewStub, returned by getContent.
     */
    private final View mContent;
    /**
     * Service the whole view is built for; every switch in this class branches on it, and a
     * constant without a case reaches each switch's default branch.
     */
    private final LoginInfo mCurrentLogin;
    /**
     * True when the form is embedded in settings; it picks the settings margin sets in initLogo
     * and initPreviewText.
     */
    private final boolean mIsInSettings;
    /**
     * One preferences file is shared by all services; each service keeps its own id, password and
     * remember keys in it, and mEditor is the single editor used for every write, committed after
     * each change.
     */
    private SecurePreferences mPref;
    private SecurePreferences.SecureEditor mEditor;

    /**
     * Convenience constructor without XML attributes; it passes through the attribute constructor
     * to the five-argument one.
     */
    public LoginView(final Context context, LoginInfo service, boolean isInSettings) {
        this(context, null, service, isInSettings);
    }

    /**
     * Adds a default style of 0 and delegates to the full constructor.
     */
    public LoginView(final Context context, final AttributeSet attrs, LoginInfo service, boolean isInSettings) {
        this(context, attrs, 0, service, isInSettings);
    }

    /**
     * Step order matters here: the ViewStub must be inflated before any control is looked up, the
     * preferences must exist before initUserInfo reads them, and initForm must run before
     * initUserInfo and initPreviewText because both use the fields initForm assigns.
     */
    public LoginView(final Context context, final AttributeSet attrs, final int defStyle, LoginInfo service, boolean isInSettings) {
        super(context, attrs, defStyle);

        // Chooses between the given service and LoginInfo.UNKNOWN through
        // CommonUtils.firstNonNull; the result is final and fixed for the life of the view.
        mCurrentLogin = CommonUtils.firstNonNull(service, LoginInfo.UNKNOWN);
        mIsInSettings = isInSettings;
        // The LoginInfo accessors supply string resource ids; resolving them here lets initForm
        // apply them as the login hint, the join button label and the message text.
        mTextUserName = getContext().getResources().getString(mCurrentLogin.userName());
        mServiceName = mCurrentLogin.serviceName();
        mTextJoin = getContext().getResources().getString(mCurrentLogin.joinText());
        mTextMessage = getContext().getResources().getString(mCurrentLogin.regMessage());

        // The stub comes from the base layout view_stub; its layout is replaced by the
        // service-specific one before inflate, and inflate swaps the stub out of the hierarchy, so
        // this sequence can run only once per view.
        final ViewStub viewStub = (ViewStub) findViewById(R.id.view_stub);
        viewStub.setLayoutResource(createLayoutResource(mCurrentLogin));
        mContent = viewStub.inflate();

        // Credentials go through this wrapper around a private SharedPreferences file; the editor
        // is created once here and reused by every setter below.
        mPref = new SecurePreferences(getContext(), getContext().getSharedPreferences("com.samsung.roomspeaker3.securePreference", Context.MODE_PRIVATE));
        mEditor = mPref.newEditor();

        // initForm runs first so the text fields and buttons exist when saved credentials are
        // loaded and when initPreviewText relabels the join button or hides the join row.
        initForm(mCurrentLogin);

        // When the remember flag is on this may fill both fields with saved text, which fires the
        // text watchers added by initForm.
        initUserInfo(mCurrentLogin);

        // Logo size depends on mIsInSettings, which is already set at this point.
        initLogo(mCurrentLogin);

        initPreviewText(mCurrentLogin);

        // This repeats the watcher rule because the watchers fire only on text changes; with no
        // saved credentials nothing changes, so without this check the button would keep whatever
        // state the layout declares.
        String login = mEtLogin.getText().toString();
        String password = mEtPassword.getText().toString();

        // Example: saved id "abc" and password "x" are both non-blank, so the button is enabled
        // with the full fill; a login of three spaces trims to length 0, giving a disabled button
        // with the faded _20 fill.
        if ((login.trim().length() > 0) && (password.trim().length() > 0)) {
            mBtnLogin.setEnabled(true);
            mBtnLogin.setBackgroundResource(R.drawable.common_button_33302d_fill);
        } else {
            mBtnLogin.setEnabled(false);
            mBtnLogin.setBackgroundResource(R.drawable.common_button_33302d_fill_20);
        }

    }

    /**
     * Base layout for this view; it must contain the ViewStub with id view_stub that the
     * constructor inflates.
     */
    @Override
    protected int layoutId() {
        return R.layout.view_stub;
    }

    /**
     * No custom XML attributes are read.
     */
    @Override
    protected void setupAttrs(final AttributeSet attrs) {
    }

    /**
     * Controls are looked up in the constructor instead, after the stub has been inflated with the
     * service layout.
     */
    @Override
    protected void setupViews() {

    }

    /**
     * Maps the service to the layout that replaces the ViewStub. Grouped cases share a layout: the
     * first three get the preview-text variant, the next two the join-button variant, and four
     * constants each get a dedicated layout. Any other constant, including those whose credentials
     * are stored below, falls to services_login, the same value assigned before the switch.
     */
    private int createLayoutResource(LoginInfo service) {
        int layoutId = R.layout.services_login;

        switch (service) {
            case MURFIE:
            case NAPSTER:
            case RHAPSODY:
                layoutId = R.layout.services_login_preview_text;
                break;
            case TUNE_IN:
            case PANDORA:
                layoutId = R.layout.services_login_join_button;
                break;
            case DEEZER:
                layoutId = R.layout.deezer_login;
                break;
            case QOBUZ:
                layoutId = R.layout.qobuz_login;
                break;
            case SEVEN_DIGITAL:
                layoutId = R.layout.seven_digital_login;
                break;
            case WEB_VIEW:
                layoutId = R.layout.web_view;
                break;
            default:
                layoutId = R.layout.services_login;
                break;
        }

        return layoutId;
    }

    /**
     * Looks up each control in the inflated layout and wires it only when found, since the layouts
     * from createLayoutResource hold different subsets of controls; a view that is absent leaves
     * its field null. The service parameter is used only by the switch near the end.
     */
    private void initForm(LoginInfo service) {

        mEtLogin = (EditText) findViewById(R.id.login);
        if (mEtLogin != null) {
            // Tapping the login field routes to onClick, which refocuses it and opens the soft
            // keyboard.
            mEtLogin.setOnClickListener(this);
            mEtLogin.setHint(mTextUserName);
            // Recomputes the login button state on each edit from this field's new text and the
            // password field's current text. It reads mEtPassword and mBtnLogin, which are
            // assigned further down in initForm, so it relies on edits arriving only after
            // initForm has finished.
            mEtLogin.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String login = s.toString();
                    String password = mEtPassword.getText().toString();
                    if ((login.trim().length() > 0) && (password.trim().length() > 0)) {
                        mBtnLogin.setEnabled(true);
                        mBtnLogin.setBackgroundResource(R.drawable.common_button_33302d_fill);
                    } else {
                        mBtnLogin.setEnabled(false);
                        mBtnLogin.setBackgroundResource(R.drawable.common_button_33302d_fill_20);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // isVisibleLoginForm returns true for every service, so both fields end up VISIBLE;
            // the INVISIBLE branch would keep their space in the layout instead of collapsing it.
            int visible = isVisibleLoginForm() ? View.VISIBLE : View.INVISIBLE;
            mEtLogin.setVisibility(visible);
            // Keeps the login on a single line and ends an overlong value with an ellipsis rather
            // than wrapping.
            mEtLogin.setMaxLines(1);
            mEtLogin.setEllipsize(TextUtils.TruncateAt.END);
        }

        mEtPassword = (EditText) findViewById(R.id.password);
        if (mEtPassword != null) {
            // Enter pressed in the password field is handled by onKey as a login press.
            mEtPassword.setOnKeyListener(this);
            // Mirror of the login watcher: this field's new text plus the login field's current
            // text decide whether the button is enabled and which fill it shows.
            mEtPassword.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String login = mEtLogin.getText().toString();
                    String password = s.toString();
                    if ((login.trim().length() > 0) && (password.trim().length() > 0)) {
                        mBtnLogin.setEnabled(true);
                        mBtnLogin.setBackgroundResource(R.drawable.common_button_33302d_fill);
                    } else {
                        mBtnLogin.setEnabled(false);
                        mBtnLogin.setBackgroundResource(R.drawable.common_button_33302d_fill_20);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            int visible = isVisibleLoginForm() ? View.VISIBLE : View.INVISIBLE;
            mEtPassword.setVisibility(visible);
        }

        // Login presses go to onClick, which sends the login with one trailing space dropped and
        // the password to the listener.
        mBtnLogin = (Button) findViewById(R.id.login_btn);

        if (mBtnLogin != null) {
            mBtnLogin.setOnClickListener(this);
        }

        // Cancel is optional per layout; when present its press only forwards onCancelPress.
        mBtnCancel = (Button) findViewById(R.id.cancel);

        if (mBtnCancel != null) {
            mBtnCancel.setOnClickListener(this);

        }

        // Visibility comes from the LoginInfo flag and the label from the resolved join text;
        // initPreviewText later replaces the label for two services, and the switch below may
        // override the visibility.
        mBtnJoin = (Button) findViewById(R.id.join_btn);
        if (mBtnJoin != null) {
            mBtnJoin.setVisibility(mCurrentLogin.isJoinButtonVisibility() ? View.VISIBLE : View.GONE);
            mBtnJoin.setText(mTextJoin);
            mBtnJoin.setOnClickListener(this);

        }

        // mJoinView is kept so initPreviewText can hide the whole join row for two services;
        // mTextaccount gates the switch below.
        mJoinView = (RelativeLayout) findViewById(R.id.join_layout);
        mTextaccount = (TextView) findViewById(R.id.join_message);

        // Runs only when the join message, login button and join button all exist. Both branches
        // set the same state, so in such layouts the join button ends up VISIBLE even when the
        // LoginInfo flag above made it GONE, and the login button is labelled sign_in.
        if (mTextaccount != null && mBtnLogin != null && mBtnJoin != null) {
            switch (service) {
                case SIRIUSXM:
                    mBtnLogin.setText(R.string.sign_in);
                    mTextaccount.setVisibility(View.VISIBLE);
                    mBtnJoin.setVisibility(View.VISIBLE);
                    break;
                default: {
                    mBtnLogin.setText(R.string.sign_in);
                    mTextaccount.setVisibility(View.VISIBLE);
                    mBtnJoin.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }

        // Optional message line filled with the registration text resolved from LoginInfo.
        TextView textMessage = (TextView) findViewById(R.id.login_message);

        if (textMessage != null) {
            textMessage.setText(mTextMessage);
        }

        // Present only in some layouts; the press opens a fixed web page through IntentSender and
        // does not pass through the listener.
        Button resetPasswordBtn = (Button) findViewById(R.id.reset_password_btn);
        if (resetPasswordBtn != null) {
            resetPasswordBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentSender.getInstance(getContext()).openUrl("https://xw.7digital.com/resetpasswordsendemail");
                }
            });

        }

        // Same pattern for a terms text view, which opens a second fixed web page when tapped.
        TextView termsAndConditionsMessageBtn = (TextView) findViewById(R.id.terms_and_conditions_message);
        if (termsAndConditionsMessageBtn != null) {
            termsAndConditionsMessageBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentSender.getInstance(getContext()).openUrl("https://xw.7digital.com/terms-and-conditions");
                }
            });

        }
    }

    /**
     * Every path returns true, so both text fields are made visible for all services.
     */
    private boolean isVisibleLoginForm() {
        switch (mCurrentLogin) {
            case SIRIUSXM:
            default:
                return true;
        }
    }

    /**
     * Syncs the remember checkbox with the stored flag and, when the flag is on and both text
     * fields exist, loads the saved id and password. The flag defaults to true when nothing is
     * stored, so on first use the box starts checked and getUserInfoPref finds no values, leaving
     * both fields empty.
     */
    private void initUserInfo(LoginInfo service) {
        mRememberInfo = (CheckBox) findViewById(R.id.remember_info_check);

        if (mRememberInfo != null) {
            // Each click persists the new checked state at once through setRememberInfoPref.
            mRememberInfo.setOnClickListener(this);
            mRememberInfo.setChecked(getRememberInfoPref(service));
            if (getRememberInfoPref(service) && mEtLogin != null && mEtPassword != null) {
                getUserInfoPref();
            }
        }

    }

    /**
     * Sets the service logo drawable and sizes it with resizeLogoImage. Each case picks one of
     * five sets of top margin, bottom margin, width and height: phone or tablet from
     * FeatureFlags.sDeviceType, landscape or portrait for tablets, and in settings or not. Width
     * and height depend only on service and device type; the margins carry the other differences.
     * Services without a case keep the layout's own logo values.
     */
    private void initLogo(LoginInfo service) {
        mLogoImage = (ImageView) findViewById(R.id.service_logo);

        if (mLogoImage != null) {
            switch (service) {
                case MELON:
                    mLogoImage.setBackgroundResource(R.drawable.melon_logo);
                    // Phones ignore orientation; only tablets branch on it below.
                    if (FeatureFlags.sDeviceType == FeatureFlags.Option.PHONE) {
                        if (mIsInSettings) {
                            // In settings the top margin is dimen_148dp against dimen_43dp
                            // outside, moving the logo lower, while the size stays 252 by 93 dp in
                            // both.
                            resizeLogoImage(mLogoImage, R.dimen.dimen_148dp, R.dimen.dimen_40dp,
                                    R.dimen.dimen_252dp, R.dimen.dimen_93dp);
                        } else {
                            resizeLogoImage(mLogoImage, R.dimen.dimen_43dp, R.dimen.dimen_29dp,
                                    R.dimen.dimen_252dp, R.dimen.dimen_93dp);
                        }
                    } else {
                        // Orientation is read once at construction, so after a rotation these
                        // margins hold until a new LoginView is built.
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (mIsInSettings) {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_40dp, R.dimen.tablet_dimen_50dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            } else {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_17dp, R.dimen.tablet_dimen_23dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            }
                        } else {
                            if (mIsInSettings) {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_242dp, R.dimen.tablet_dimen_60dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            } else {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_219dp, R.dimen.tablet_dimen_60dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            }
                        }
                    }
                    break;
                case SIRIUSXM:
                    mLogoImage.setBackgroundResource(R.drawable.siriusxm_logo);
                    if (FeatureFlags.sDeviceType == FeatureFlags.Option.PHONE) {
                        if (mIsInSettings) {
                            // Phone size here is 146 by 120 dp; only the top margin changes
                            // between settings (115dp) and elsewhere (27dp).
                            resizeLogoImage(mLogoImage, R.dimen.dimen_115dp, R.dimen.dimen_18dp,
                                    R.dimen.dimen_146dp, R.dimen.dimen_120dp);
                        } else {
                            resizeLogoImage(mLogoImage, R.dimen.dimen_27dp, R.dimen.dimen_18dp,
                                    R.dimen.dimen_146dp, R.dimen.dimen_120dp);
                        }
                    } else {
                        // Tablet sizes for this service are 219 by 180 dp in both orientations;
                        // landscape uses small margins and portrait large top margins.
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (mIsInSettings) {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_20dp, R.dimen.tablet_dimen_25dp,
                                        R.dimen.tablet_dimen_219dp, R.dimen.tablet_dimen_180dp);
                            } else {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_6dp, R.dimen.tablet_dimen_17dp,
                                        R.dimen.tablet_dimen_219dp, R.dimen.tablet_dimen_180dp);
                            }
                        } else {
                            if (mIsInSettings) {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_257dp, R.dimen.tablet_dimen_27dp,
                                        R.dimen.tablet_dimen_219dp, R.dimen.tablet_dimen_180dp);
                            } else {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_183dp, R.dimen.tablet_dimen_17dp,
                                        R.dimen.tablet_dimen_219dp, R.dimen.tablet_dimen_180dp);
                            }
                        }
                    }
                    break;
                case ANGHAMI:
                    mLogoImage.setBackgroundResource(R.drawable.anghami_logo);
                    if (FeatureFlags.sDeviceType == FeatureFlags.Option.PHONE) {
                        if (mIsInSettings) {
                            resizeLogoImage(mLogoImage, R.dimen.dimen_120dp, R.dimen.dimen_18dp,
                                    R.dimen.dimen_146dp, R.dimen.dimen_120dp);
                        } else {
                            resizeLogoImage(mLogoImage, R.dimen.dimen_27dp, R.dimen.dimen_18dp,
                                    R.dimen.dimen_146dp, R.dimen.dimen_120dp);
                        }
                    } else {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (mIsInSettings) {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_20dp, R.dimen.tablet_dimen_30dp,
                                        R.dimen.tablet_dimen_219dp, R.dimen.tablet_dimen_180dp);
                            } else {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_6dp, R.dimen.tablet_dimen_17dp,
                                        R.dimen.tablet_dimen_219dp, R.dimen.tablet_dimen_180dp);
                            }
                        } else {
                            if (mIsInSettings) {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_249dp, R.dimen.tablet_dimen_27dp,
                                        R.dimen.tablet_dimen_219dp, R.dimen.tablet_dimen_180dp);
                            } else {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_183dp, R.dimen.tablet_dimen_17dp,
                                        R.dimen.tablet_dimen_219dp, R.dimen.tablet_dimen_180dp);
                            }
                        }
                    }
                    break;
                case JUKE:
                    mLogoImage.setBackgroundResource(R.drawable.juke_logo);
                    if (FeatureFlags.sDeviceType == FeatureFlags.Option.PHONE) {
                        if (mIsInSettings) {
                            // This service uses a square logo, 146 by 146 dp on phones and 219 by
                            // 219 dp on tablets.
                            resizeLogoImage(mLogoImage, R.dimen.dimen_89dp, R.dimen.dimen_11dp,
                                    R.dimen.dimen_146dp, R.dimen.dimen_146dp);
                        } else {
                            resizeLogoImage(mLogoImage, R.dimen.dimen_3dp, R.dimen.dimen_11dp,
                                    R.dimen.dimen_146dp, R.dimen.dimen_146dp);
                        }
                    } else {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (mIsInSettings) {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_15dp, R.dimen.tablet_dimen_20dp,
                                        R.dimen.tablet_dimen_219dp, R.dimen.tablet_dimen_219dp);
                            } else {
                                // Tablet landscape outside settings sets both margins to
                                // tablet_dimen_0dp, placing the logo flush against its neighbours.
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_0dp, R.dimen.tablet_dimen_0dp,
                                        R.dimen.tablet_dimen_219dp, R.dimen.tablet_dimen_219dp);
                            }
                        } else {
                            if (mIsInSettings) {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_222dp, R.dimen.tablet_dimen_17dp,
                                        R.dimen.tablet_dimen_219dp, R.dimen.tablet_dimen_219dp);
                            } else {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_183dp, R.dimen.tablet_dimen_17dp,
                                        R.dimen.tablet_dimen_219dp, R.dimen.tablet_dimen_219dp);
                            }
                        }
                    }
                    break;
                case I_HEART:
                    // Square sizes again; on phones outside settings the margins shrink to 10dp
                    // top and 8dp bottom.
                    mLogoImage.setBackgroundResource(R.drawable.iheart_radio);
                    if (FeatureFlags.sDeviceType == FeatureFlags.Option.PHONE) {
                        if (mIsInSettings) {
                            resizeLogoImage(mLogoImage, R.dimen.dimen_94dp, R.dimen.dimen_41dp,
                                    R.dimen.dimen_146dp, R.dimen.dimen_146dp);
                        } else {
                            resizeLogoImage(mLogoImage, R.dimen.dimen_10dp, R.dimen.dimen_8dp,
                                    R.dimen.dimen_146dp, R.dimen.dimen_146dp);
                        }
                    } else {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (mIsInSettings) {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_20dp, R.dimen.tablet_dimen_25dp,
                                        R.dimen.tablet_dimen_219dp, R.dimen.tablet_dimen_219dp);
                            } else {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_0dp, R.dimen.tablet_dimen_0dp,
                                        R.dimen.tablet_dimen_219dp, R.dimen.tablet_dimen_219dp);
                            }
                        } else {
                            if (mIsInSettings) {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_196dp, R.dimen.tablet_dimen_62dp,
                                        R.dimen.tablet_dimen_219dp, R.dimen.tablet_dimen_219dp);
                            } else {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_183dp, R.dimen.tablet_dimen_17dp,
                                        R.dimen.tablet_dimen_219dp, R.dimen.tablet_dimen_219dp);
                            }
                        }
                    }
                    break;

                case EIGHT_TRACKS:
                    // This case sets the image content with setImageResource, while the other
                    // cases set the drawable as the view background, so scaling follows the
                    // ImageView scale type here.
                    mLogoImage.setImageResource(R.drawable.img_8tracks_logo);
                    if (FeatureFlags.sDeviceType == FeatureFlags.Option.PHONE) {
                        if (mIsInSettings) {
                            resizeLogoImage(mLogoImage, R.dimen.dimen_148dp, R.dimen.dimen_40dp,
                                    R.dimen.dimen_252dp, R.dimen.dimen_93dp);
                        } else {
                            resizeLogoImage(mLogoImage, R.dimen.dimen_32dp, R.dimen.dimen_40dp,
                                    R.dimen.dimen_252dp, R.dimen.dimen_93dp);
                        }
                    } else {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (mIsInSettings) {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_30dp, R.dimen.tablet_dimen_50dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            } else {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_17dp, R.dimen.tablet_dimen_23dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            }
                        } else {
                            if (mIsInSettings) {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_261dp, R.dimen.tablet_dimen_60dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            } else {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_219dp, R.dimen.tablet_dimen_60dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            }
                        }
                    }
                    break;

                case BUGS:
                    mLogoImage.setBackgroundResource(R.drawable.bugs_logo);
                    if (FeatureFlags.sDeviceType == FeatureFlags.Option.PHONE) {
                        if (mIsInSettings) {
                            resizeLogoImage(mLogoImage, R.dimen.dimen_148dp, R.dimen.dimen_40dp,
                                    R.dimen.dimen_252dp, R.dimen.dimen_93dp);
                        } else {
                            resizeLogoImage(mLogoImage, R.dimen.dimen_32dp, R.dimen.dimen_40dp,
                                    R.dimen.dimen_252dp, R.dimen.dimen_93dp);
                        }
                    } else {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (mIsInSettings) {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_25dp, R.dimen.tablet_dimen_35dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            } else {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_17dp, R.dimen.tablet_dimen_23dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            }
                        } else {
                            if (mIsInSettings) {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_249dp, R.dimen.tablet_dimen_60dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            } else {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_219dp, R.dimen.tablet_dimen_60dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            }
                        }
                    }
                    break;
                case TIDAL:
                    mLogoImage.setBackgroundResource(R.drawable.tidal_logo);
                    if (FeatureFlags.sDeviceType == FeatureFlags.Option.PHONE) {
                        if (mIsInSettings) {
                            resizeLogoImage(mLogoImage, R.dimen.dimen_148dp, R.dimen.dimen_40dp,
                                    R.dimen.dimen_252dp, R.dimen.dimen_93dp);
                        } else {
                            resizeLogoImage(mLogoImage, R.dimen.dimen_32dp, R.dimen.dimen_40dp,
                                    R.dimen.dimen_252dp, R.dimen.dimen_93dp);
                        }
                    } else {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (mIsInSettings) {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_30dp, R.dimen.tablet_dimen_50dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            } else {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_17dp, R.dimen.tablet_dimen_23dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            }
                        } else {
                            if (mIsInSettings) {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_249dp, R.dimen.tablet_dimen_60dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            } else {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_219dp, R.dimen.tablet_dimen_60dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            }
                        }
                    }
                    break;
                case MURFIE:
                    mLogoImage.setBackgroundResource(R.drawable.murfie_logo);
                    // Same 252 by 93 dp phone size as the wide-logo cases above; the settings top
                    // margin is 92dp against 10dp outside.
                    if (FeatureFlags.sDeviceType == FeatureFlags.Option.PHONE) {
                        if (mIsInSettings) {
                            resizeLogoImage(mLogoImage, R.dimen.dimen_92dp, R.dimen.dimen_12dp,
                                    R.dimen.dimen_252dp, R.dimen.dimen_93dp);
                        } else {
                            resizeLogoImage(mLogoImage, R.dimen.dimen_10dp, R.dimen.dimen_12dp,
                                    R.dimen.dimen_252dp, R.dimen.dimen_93dp);
                        }
                    } else {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (mIsInSettings) {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_20dp, R.dimen.tablet_dimen_23dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            } else {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_6dp, R.dimen.tablet_dimen_10dp, R.dimen.tablet_dimen_378dp,
                                        R.dimen.tablet_dimen_140dp);
                            }
                        } else {
                            if (mIsInSettings) {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_210dp, R.dimen.tablet_dimen_18dp, R.dimen.tablet_dimen_378dp,
                                        R.dimen.tablet_dimen_140dp);
                            } else {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_175dp, R.dimen.tablet_dimen_18dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            }
                        }
                    }
                    break;
                case NAPSTER:
                    mLogoImage.setBackgroundResource(R.drawable.napster_logo);
                    if (FeatureFlags.sDeviceType == FeatureFlags.Option.PHONE) {
                        if (mIsInSettings) {
                            resizeLogoImage(mLogoImage, R.dimen.dimen_101dp, R.dimen.dimen_12dp,
                                    R.dimen.dimen_252dp, R.dimen.dimen_93dp);
                        } else {
                            resizeLogoImage(mLogoImage, R.dimen.dimen_37dp, R.dimen.dimen_12dp,
                                    R.dimen.dimen_252dp, R.dimen.dimen_93dp);
                        }
                    } else {
                        // In tablet landscape outside settings the top margin (34dp) is larger
                        // than in settings (20dp), the reverse of the other cases.
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (mIsInSettings) {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_20dp, R.dimen.tablet_dimen_30dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            } else {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_34dp, R.dimen.tablet_dimen_18dp, R.dimen.tablet_dimen_378dp,
                                        R.dimen.tablet_dimen_140dp);
                            }
                        } else {
                            if (mIsInSettings) {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_267dp, R.dimen.tablet_dimen_18dp, R.dimen.tablet_dimen_378dp,
                                        R.dimen.tablet_dimen_140dp);
                            } else {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_239dp, R.dimen.tablet_dimen_18dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            }
                        }
                    }
                    break;
                case RHAPSODY:
                    mLogoImage.setBackgroundResource(R.drawable.rhapsody_logo);
                    if (FeatureFlags.sDeviceType == FeatureFlags.Option.PHONE) {
                        if (mIsInSettings) {
                            resizeLogoImage(mLogoImage, R.dimen.dimen_101dp, R.dimen.dimen_12dp,
                                    R.dimen.dimen_252dp, R.dimen.dimen_93dp);
                        } else {
                            resizeLogoImage(mLogoImage, R.dimen.dimen_17dp, R.dimen.dimen_12dp,
                                    R.dimen.dimen_252dp, R.dimen.dimen_93dp);
                        }
                    } else {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (mIsInSettings) {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_20dp, R.dimen.tablet_dimen_30dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            } else {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_30dp, R.dimen.tablet_dimen_22dp, R.dimen.tablet_dimen_378dp,
                                        R.dimen.tablet_dimen_140dp);
                            }
                        } else {
                            if (mIsInSettings) {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_267dp, R.dimen.tablet_dimen_18dp, R.dimen.tablet_dimen_378dp,
                                        R.dimen.tablet_dimen_140dp);
                            } else {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_239dp, R.dimen.tablet_dimen_18dp, R.dimen.tablet_dimen_378dp,
                                        R.dimen.tablet_dimen_140dp);
                            }
                        }
                    }
                    break;
                // Outside settings this service keeps the layout's own margins and size, since
                // resizeLogoImage runs only when mIsInSettings is true in every branch.
                case TUNE_IN:
                    mLogoImage.setBackgroundResource(R.drawable.tunein_logo);
                    if (FeatureFlags.sDeviceType == FeatureFlags.Option.PHONE) {
                        if (mIsInSettings) {
                            resizeLogoImage(mLogoImage, R.dimen.dimen_101dp, R.dimen.dimen_20dp,
                                    R.dimen.dimen_252dp, R.dimen.dimen_93dp);
                        }
                    } else {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (mIsInSettings) {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_20dp, R.dimen.tablet_dimen_23dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            }
                        } else {
                            if (mIsInSettings) {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_223dp, R.dimen.tablet_dimen_30dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            }
                        }
                    }
                    break;
                case PANDORA:
                    mLogoImage.setBackgroundResource(R.drawable.pandora_logo);
                    if (FeatureFlags.sDeviceType == FeatureFlags.Option.PHONE) {
                        if (mIsInSettings) {
                            resizeLogoImage(mLogoImage, R.dimen.dimen_101dp, R.dimen.dimen_20dp,
                                    R.dimen.dimen_252dp, R.dimen.dimen_93dp);
                        } else {
                            resizeLogoImage(mLogoImage, R.dimen.dimen_17dp, R.dimen.dimen_12dp,
                                    R.dimen.dimen_252dp, R.dimen.dimen_93dp);
                        }
                    } else {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (mIsInSettings) {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_20dp, R.dimen.tablet_dimen_23dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            } else {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_6dp, R.dimen.tablet_dimen_17dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            }
                        } else {
                            if (mIsInSettings) {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_223dp, R.dimen.tablet_dimen_30dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            } else {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_215dp, R.dimen.tablet_dimen_18dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            }
                        }
                    }
                    break;
                case DEEZER:
                    // Tablet portrait here uses a smaller top margin in settings (218dp) than
                    // outside (239dp).
                    mLogoImage.setBackgroundResource(R.drawable.deezer_logo);
                    if (FeatureFlags.sDeviceType == FeatureFlags.Option.PHONE) {
                        if (mIsInSettings) {
                            resizeLogoImage(mLogoImage, R.dimen.dimen_101dp, R.dimen.dimen_11dp,
                                    R.dimen.dimen_252dp, R.dimen.dimen_93dp);
                        } else {
                            resizeLogoImage(mLogoImage, R.dimen.dimen_10dp, R.dimen.dimen_12dp,
                                    R.dimen.dimen_252dp, R.dimen.dimen_93dp);
                        }
                    } else {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (mIsInSettings) {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_27dp, R.dimen.tablet_dimen_19dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            } else {
                                // Tablet landscape outside settings again zeroes both margins
                                // while keeping the 378 by 140 dp size.
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_0dp, R.dimen.tablet_dimen_0dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            }
                        } else {
                            if (mIsInSettings) {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_218dp, R.dimen.tablet_dimen_17dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            } else {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_239dp, R.dimen.tablet_dimen_18dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            }
                        }
                    }
                    break;
                case QOBUZ:
                    mLogoImage.setBackgroundResource(R.drawable.qobuz_logo);
                    if (FeatureFlags.sDeviceType == FeatureFlags.Option.PHONE) {
                        if (mIsInSettings) {
                            resizeLogoImage(mLogoImage, R.dimen.dimen_96dp, R.dimen.dimen_15dp,
                                    R.dimen.dimen_252dp, R.dimen.dimen_93dp);
                        } else {
                            resizeLogoImage(mLogoImage, R.dimen.dimen_8dp, R.dimen.dimen_7dp,
                                    R.dimen.dimen_252dp, R.dimen.dimen_93dp);
                        }
                    } else {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (mIsInSettings) {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_19dp, R.dimen.tablet_dimen_20dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            } else {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_0dp, R.dimen.tablet_dimen_0dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            }
                        } else {
                            if (mIsInSettings) {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_231dp, R.dimen.tablet_dimen_22dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            } else {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_162dp, R.dimen.tablet_dimen_18dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            }
                        }
                    }
                    break;
                case SEVEN_DIGITAL:
                    // Settings and tablet portrait use the largest bottom margins in this method,
                    // 43dp on phones and 63dp on tablets.
                    mLogoImage.setBackgroundResource(R.drawable.img_7digital_logo);
                    if (FeatureFlags.sDeviceType == FeatureFlags.Option.PHONE) {
                        if (mIsInSettings) {
                            resizeLogoImage(mLogoImage, R.dimen.dimen_112dp, R.dimen.dimen_43dp,
                                    R.dimen.dimen_252dp, R.dimen.dimen_93dp);
                        } else {
                            resizeLogoImage(mLogoImage, R.dimen.dimen_8dp, R.dimen.dimen_10dp,
                                    R.dimen.dimen_252dp, R.dimen.dimen_93dp);
                        }
                    } else {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (mIsInSettings) {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_23dp, R.dimen.tablet_dimen_23dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            } else {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_0dp, R.dimen.tablet_dimen_0dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            }
                        } else {
                            if (mIsInSettings) {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_209dp, R.dimen.tablet_dimen_63dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            } else {
                                resizeLogoImage(mLogoImage, R.dimen.tablet_dimen_137dp, R.dimen.tablet_dimen_63dp,
                                        R.dimen.tablet_dimen_378dp, R.dimen.tablet_dimen_140dp);
                            }
                        }
                    }
                    break;
                // Services with no case keep the logo drawable and layout params from the inflated
                // layout.
                default: {
                    break;
                }
            }
        }

    }

    /**
     * Shows the preview message, then sets its text and size per service; the default case hides
     * it again with INVISIBLE, so it still takes its place in the layout. Two cases relabel the
     * join button and two hide the join row, which is why initForm must have run first.
     */
    private void initPreviewText(LoginInfo service) {
        TextView previewText = (TextView) findViewById(R.id.preview_message);

        // Made visible before the switch so every case except default leaves it shown.
        if (previewText != null) {
            previewText.setVisibility(View.VISIBLE);
        }

        if (previewText != null) {
            switch (service) {
                case MURFIE:
                    previewText.setText(R.string.murfie_previev_text);
                    // Only this case branches on device type and orientation; tablet landscape
                    // widens the text to tablet_dimen_646dp, while tablet portrait reuses the
                    // phone sizes.
                    if (FeatureFlags.sDeviceType == FeatureFlags.Option.PHONE) {
                        if (mIsInSettings) {
                            resizePriveText(previewText, R.dimen.dimen_16dp, R.dimen.dimen_252dp);
                        } else {
                            resizePriveText(previewText, R.dimen.dimen_12dp, R.dimen.dimen_280dp);
                        }
                    } else {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (mIsInSettings) {
                                resizePriveText(previewText, R.dimen.dimen_16dp, R.dimen.tablet_dimen_646dp);
                            } else {
                                resizePriveText(previewText, R.dimen.dimen_12dp, R.dimen.tablet_dimen_646dp);
                            }
                        } else {
                            if (mIsInSettings) {
                                resizePriveText(previewText, R.dimen.dimen_16dp, R.dimen.dimen_252dp);
                            } else {
                                resizePriveText(previewText, R.dimen.dimen_12dp, R.dimen.dimen_280dp);
                            }
                        }
                    }

                    break;
                case RHAPSODY:
                    previewText.setText(R.string.rhapsody_login_message);
                    // This case sizes only by settings or not, with a 36dp bottom margin in
                    // settings and 18dp outside and the same 252dp width in both.
                    if (mIsInSettings) {
                        resizePriveText(previewText, R.dimen.dimen_36dp, R.dimen.dimen_252dp);
                    } else {
                        resizePriveText(previewText, R.dimen.dimen_18dp, R.dimen.dimen_252dp);
                    }
                    // The join row is hidden for this service, leaving only the sign-in controls
                    // visible.
                    if (mJoinView != null) {
                        mJoinView.setVisibility(View.GONE);
                    }
                    break;
                case NAPSTER:
                    previewText.setText(R.string.rhapsody_login_message);
                    // One size for every setup: 36dp bottom margin and 252dp width, with the join
                    // row hidden as in the case above.
                    resizePriveText(previewText, R.dimen.dimen_36dp, R.dimen.dimen_252dp);
                    if (mJoinView != null) {
                        mJoinView.setVisibility(View.GONE);
                    }
                    break;
                case TUNE_IN:
                    previewText.setText(R.string.tunein_login_message);
                    resizePriveText(previewText, R.dimen.dimen_43dp, R.dimen.dimen_252dp);
                    // Uses mBtnJoin directly, so it relies on initForm having found join_btn in
                    // the join-button layout this service gets from createLayoutResource.
                    mBtnJoin.setText(R.string.tunein_connect);
                    break;
                case PANDORA:
                    previewText.setText(R.string.pandora_login_message);
                    if (mIsInSettings) {
                        resizePriveText(previewText, R.dimen.dimen_43dp, R.dimen.dimen_252dp);
                    } else {
                        resizePriveText(previewText, R.dimen.dimen_17dp, R.dimen.dimen_252dp);
                    }
                    // Same reliance on mBtnJoin as above; the label replaces the join text set in
                    // initForm.
                    mBtnJoin.setText(R.string.register_for_free);
                    break;
                case QOBUZ:
                    previewText.setText(R.string.qobuz_login_slogan_message);
                    // Only a tablet outside settings in landscape gets a resize; every other setup
                    // keeps the values from this service's dedicated layout.
                    if (mIsInSettings == false && FeatureFlags.sDeviceType == FeatureFlags.Option.TABLET) {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            resizePriveText(previewText, R.dimen.dimen_10dp, R.dimen.tablet_dimen_710dp);
                        }
                    }
                    break;
                default: {
                    previewText.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Resolves four dimension resources to pixels and applies them as margins and size.
     * getDimension returns a float already scaled by screen density and the cast truncates it:
     * 93dp at density 1.5 gives 139.5, stored as 139. The cast requires the logo's parent to be a
     * RelativeLayout; setLayoutParams is called so the changed values request a new layout pass.
     */
    private void resizeLogoImage(View view, int topMargin, int bottomMargin, int widthDimen, int heightDimen) {
        RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        mlp.topMargin = (int) getResources().getDimension(topMargin);
        mlp.bottomMargin = (int) getResources().getDimension(bottomMargin);
        mlp.width = (int) getResources().getDimension(widthDimen);
        mlp.height = (int) getResources().getDimension(heightDimen);
        view.setLayoutParams(mlp);
    }

    /**
     * Same approach for the preview text, changing only the bottom margin and width; top margin
     * and height stay as the layout set them.
     */
    private void resizePriveText(TextView textView, int bottomMargin, int widthDimen) {
        RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        mlp.bottomMargin = (int) getResources().getDimension(bottomMargin);
        mlp.width = (int) getResources().getDimension(widthDimen);
        textView.setLayoutParams(mlp);
    }

    /**
     * Treats Enter pressed down in the password field like the login button, but only if a
     * listener is set and the button is enabled, meaning both fields hold non-blank text. The
     * key-up of the same press is ignored, so one Enter sends one login. Returning false leaves
     * the event unconsumed for the field's own handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((v == mEtPassword) && (event.getAction() == KeyEvent.ACTION_DOWN)
                && (keyCode == KeyEvent.KEYCODE_ENTER)) {
            if (mLoginListener != null && mBtnLogin.isEnabled()) {
                String login = mEtLogin.getText().toString();
                // Only one trailing space is dropped: "user  " becomes "user " and "user" is
                // unchanged. The password is passed exactly as typed.
                if (login.endsWith(" ")) {
                    login = login.substring(0, login.length() - 1);
                }
                mLoginListener.onLoginPress(login, (mEtPassword == null) ? "" : mEtPassword.getText().toString());
                // The remember flag decides whether the field texts are saved or the stored pair
                // is removed; the saved id is read from the field again, so it keeps any trailing
                // space dropped from the value sent to the listener.
                if (getRememberInfoPref(mCurrentLogin)) {
                    setUserInfoPref(true);
                } else {
                    setUserInfoPref(false);
                }
            }
        }
        return false;
    }

    /**
     * Dispatches by identity against the stored controls; a view matching none of them does
     * nothing. The login branch does not test isEnabled itself, relying on a disabled button not
     * delivering clicks.
     */
    @Override
    public void onClick(final View view) {
        if (view == mEtLogin) {
            showKeyboard();
        } else if (view == mBtnLogin) {
            if (mLoginListener != null) {
                // Starts empty so a layout without a login field still sends an empty string
                // rather than null; the password gets the same treatment below.
                String login = "";
                if (mEtLogin != null) {
                    login = mEtLogin.getText().toString();
                    if (login.endsWith(" ")) {
                        login = login.substring(0, login.length() - 1);
                    }
                }

                mLoginListener.onLoginPress(login, (mEtPassword == null) ? "" : mEtPassword.getText().toString());
                if (getRememberInfoPref(mCurrentLogin)) {
                    setUserInfoPref(true);
                } else {
                    setUserInfoPref(false);
                }
            }
        } else if (view == mBtnCancel) {
            if (mLoginListener != null) {
                mLoginListener.onCancelPress();
            }
        } else if (view == mBtnJoin) {
            if (mLoginListener != null) {
                mLoginListener.onJoinPress();
            }
        } else if (view == mRememberInfo) {
            setRememberInfoPref();
        }
    }

    /**
     * Root of the service layout inflated in the constructor, for callers that need its views.
     */
    public View getContent() {
        return mContent;
    }

    /**
     * Supplies RES_ID to the base class.
     */
    @Override
    protected int resId() {
        return RES_ID;
    }

    /**
     * Hides through the base class and closes the keyboard only for a cancel; any other hide
     * leaves the keyboard as it is.
     */
    public void hide(boolean isCancelled) {
        super.hide();
        if (isCancelled) {
            hideKeyboard();
        }
    }

    /**
     * Asks the input method to hide using each existing field's window token; a null field is
     * skipped.
     */
    public void hideKeyboard() {
        InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mEtLogin != null) {
            im.hideSoftInputFromWindow(mEtLogin.getWindowToken(), 0);
        }
        if (mEtPassword != null) {
            im.hideSoftInputFromWindow(mEtPassword.getWindowToken(), 0);
        }
    }

    /**
     * Clears both fields only when remember is off for this service; with remember on, the loaded
     * or last typed text stays. Setting empty text fires the watchers, which disable the login
     * button and switch it to the faded fill.
     */
    public void resetValues() {
        if (null != mCurrentLogin && !getRememberInfoPref(mCurrentLogin)) {
            if (mEtLogin != null) {
                mEtLogin.setText("");
            }

            if (mEtPassword != null) {
                mEtPassword.setText("");
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null turns all presses into no-ops.
     */
    public void setLoginListener(final LoginListener loginListener) {
        mLoginListener = loginListener;
    }

    /**
     * Shows through the base class; with isReset it clears the fields as resetValues allows and
     * opens the keyboard on the login field, unless the service name is null or equals the display
     * name of the MusicService constant checked here. Without isReset the fields and keyboard are
     * left untouched.
     */
    public void show(boolean isReset) {
        super.show();
        if (isReset) {
            resetValues();
            if ((mServiceName != null) && (!MusicService.RHAPSODY.getDisplayName().equals(mServiceName))) {
                showKeyboard();
            }
        }
    }

    /**
     * Clearing and then requesting focus forces a fresh focus change on the login field even if it
     * already had focus, before showSoftInput asks for the keyboard; nothing happens when the
     * layout has no login field.
     */
    public void showKeyboard() {
        if (mEtLogin != null) {
            mEtLogin.clearFocus();
            mEtLogin.requestFocus();
            InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.showSoftInput(mEtLogin, 0);
        }
    }

    /**
     * Callbacks for the three actions; onLoginPress receives the login with at most one trailing
     * space removed and the password as typed.
     */
    public interface LoginListener {
        public void onCancelPress();

        public void onJoinPress();

        public void onLoginPress(String login, String password);
    }

    /**
     * Reads the saved id and password for the current service from keys named
     * pref_key_<service>_id and pref_key_<service>_pw. A missing key yields null and leaves that
     * field untouched, and services without a case read nothing. Setting text fires the watchers,
     * so loading a full non-blank pair enables the login button. The only caller checks that both
     * fields exist first.
     */
    private void getUserInfoPref() {
        String id = null;
        String pw = null;
        // The key names here must match those in setUserInfoPref; a LoginInfo constant needs a
        // case in this switch, setUserInfoPref, getRememberInfoPref and setRememberInfoPref for
        // its credentials and flag to persist.
        switch (mCurrentLogin) {
            case SIRIUSXM:
                id = mPref.getString("pref_key_siriusxm_id", null);
                pw = mPref.getString("pref_key_siriusxm_pw", null);
                break;
            case ANGHAMI:
                id = mPref.getString("pref_key_anghami_id", null);
                pw = mPref.getString("pref_key_anghami_pw", null);
                break;
            case JUKE:
                id = mPref.getString("pref_key_juke_id", null);
                pw = mPref.getString("pref_key_juke_pw", null);
                break;
            case MELON:
                id = mPref.getString("pref_key_melon_id", null);
                pw = mPref.getString("pref_key_melon_pw", null);
                break;
            case I_HEART:
                id = mPref.getString("pref_key_iheart_id", null);
                pw = mPref.getString("pref_key_iheart_pw", null);
                break;
            case EIGHT_TRACKS:
                id = mPref.getString("pref_key_eight_tracks_id", null);
                pw = mPref.getString("pref_key_eight_tracks_pw", null);
                break;
            case BUGS:
                id = mPref.getString("pref_key_bugs_id", null);
                pw = mPref.getString("pref_key_bugs_pw", null);
                break;
            case TIDAL:
                id = mPref.getString("pref_key_tidal_id", null);
                pw = mPref.getString("pref_key_tidal_pw", null);
                break;
            case MURFIE:
                id = mPref.getString("pref_key_murfie_id", null);
                pw = mPref.getString("pref_key_murfie_pw", null);
                break;
            case NAPSTER:
                id = mPref.getString("pref_key_napster_id", null);
                pw = mPref.getString("pref_key_napster_pw", null);
                break;
            case RHAPSODY:
                id = mPref.getString("pref_key_rhapsody_id", null);
                pw = mPref.getString("pref_key_rhapsody_pw", null);
                break;
            case TUNE_IN:
                id = mPref.getString("pref_key_tunein_id", null);
                pw = mPref.getString("pref_key_tunein_pw", null);
                break;
            case PANDORA:
                id = mPref.getString("pref_key_pandora_id", null);
                pw = mPref.getString("pref_key_pandora_pw", null);
                break;
            case DEEZER:
                id = mPref.getString("pref_key_deezer_id", null);
                pw = mPref.getString("pref_key_deezer_pw", null);
                break;
            case QOBUZ:
                id = mPref.getString("pref_key_qobuz_id", null);
                pw = mPref.getString("pref_key_qobuz_pw", null);
                break;
            case SEVEN_DIGITAL:
                id = mPref.getString("pref_key_seven_digital_id", null);
                pw = mPref.getString("pref_key_seven_digital_pw", null);
                break;
            default:
                break;
        }
        // Null means nothing stored; a stored empty string still replaces the field text.
        if (id != null) {
            mEtLogin.setText(id, TextView.BufferType.EDITABLE);
        }
        if (pw != null) {
            mEtPassword.setText(pw, TextView.BufferType.EDITABLE);
        }

    }

    /**
     * With remember true, writes the current field texts for this service under its id and pw keys
     * through putEncryptedString; with false, removes both keys. The editor is committed once at
     * the end, also when no case matched and nothing was queued. Called after each login press and
     * after every checkbox click.
     */
    private void setUserInfoPref(boolean remember) {
        switch (mCurrentLogin) {
            case SIRIUSXM:
                if (remember) {
                    // Stores whatever the fields hold at this moment, including empty text, so a
                    // checkbox click before typing saves empty values.
                    mEditor.putEncryptedString("pref_key_siriusxm_id", mEtLogin.getText().toString());
                    mEditor.putEncryptedString("pref_key_siriusxm_pw", mEtPassword.getText().toString());
                } else {
                    mEditor.removeKey("pref_key_siriusxm_id");
                    mEditor.removeKey("pref_key_siriusxm_pw");
                }
                break;
            case ANGHAMI:
                if (remember) {
                    mEditor.putEncryptedString("pref_key_anghami_id", mEtLogin.getText().toString());
                    mEditor.putEncryptedString("pref_key_anghami_pw", mEtPassword.getText().toString());
                } else {
                    mEditor.removeKey("pref_key_anghami_id");
                    mEditor.removeKey("pref_key_anghami_pw");
                }
                break;
            case JUKE:
                if (remember) {
                    mEditor.putEncryptedString("pref_key_juke_id", mEtLogin.getText().toString());
                    mEditor.putEncryptedString("pref_key_juke_pw", mEtPassword.getText().toString());
                } else {
                    mEditor.removeKey("pref_key_juke_id");
                    mEditor.removeKey("pref_key_juke_pw");
                }
                break;
            case MELON:
                if (remember) {
                    mEditor.putEncryptedString("pref_key_melon_id", mEtLogin.getText().toString());
                    mEditor.putEncryptedString("pref_key_melon_pw", mEtPassword.getText().toString());
                } else {
                    mEditor.removeKey("pref_key_melon_id");
                    mEditor.removeKey("pref_key_melon_pw");
                }
                break;
            case I_HEART:
                if (remember) {
                    mEditor.putEncryptedString("pref_key_iheart_id", mEtLogin.getText().toString());
                    mEditor.putEncryptedString("pref_key_iheart_pw", mEtPassword.getText().toString());
                } else {
                    mEditor.removeKey("pref_key_iheart_id");
                    mEditor.removeKey("pref_key_iheart_pw");
                }
                break;
            case EIGHT_TRACKS:
                if (remember) {
                    mEditor.putEncryptedString("pref_key_eight_tracks_id", mEtLogin.getText().toString());
                    mEditor.putEncryptedString("pref_key_eight_tracks_pw", mEtPassword.getText().toString());
                } else {
                    mEditor.removeKey("pref_key_eight_tracks_id");
                    mEditor.removeKey("pref_key_eight_tracks_pw");
                }
                break;
            case BUGS:
                if (remember) {
                    mEditor.putEncryptedString("pref_key_bugs_id", mEtLogin.getText().toString());
                    mEditor.putEncryptedString("pref_key_bugs_pw", mEtPassword.getText().toString());
                } else {
                    mEditor.removeKey("pref_key_bugs_id");
                    mEditor.removeKey("pref_key_bugs_pw");
                }
                break;
            case TIDAL:
                if (remember) {
                    mEditor.putEncryptedString("pref_key_tidal_id", mEtLogin.getText().toString());
                    mEditor.putEncryptedString("pref_key_tidal_pw", mEtPassword.getText().toString());
                } else {
                    mEditor.removeKey("pref_key_tidal_id");
                    mEditor.removeKey("pref_key_tidal_pw");
                }
                break;
            case MURFIE:
                if (remember) {
                    mEditor.putEncryptedString("pref_key_murfie_id", mEtLogin.getText().toString());
                    mEditor.putEncryptedString("pref_key_murfie_pw", mEtPassword.getText().toString());
                } else {
                    mEditor.removeKey("pref_key_murfie_id");
                    mEditor.removeKey("pref_key_murfie_pw");
                }
                break;
            case NAPSTER:
                if (remember) {
                    mEditor.putEncryptedString("pref_key_napster_id", mEtLogin.getText().toString());
                    mEditor.putEncryptedString("pref_key_napster_pw", mEtPassword.getText().toString());
                } else {
                    mEditor.removeKey("pref_key_napster_id");
                    mEditor.removeKey("pref_key_napster_pw");
                }
                break;
            case RHAPSODY:
                if (remember) {
                    mEditor.putEncryptedString("pref_key_rhapsody_id", mEtLogin.getText().toString());
                    mEditor.putEncryptedString("pref_key_rhapsody_pw", mEtPassword.getText().toString());
                } else {
                    mEditor.removeKey("pref_key_rhapsody_id");
                    mEditor.removeKey("pref_key_rhapsody_pw");
                }
                break;
            case TUNE_IN:
                if (remember) {
                    mEditor.putEncryptedString("pref_key_tunein_id", mEtLogin.getText().toString());
                    mEditor.putEncryptedString("pref_key_tunein_pw", mEtPassword.getText().toString());
                } else {
                    mEditor.removeKey("pref_key_tunein_id");
                    mEditor.removeKey("pref_key_tunein_pw");
                }
                break;
            case PANDORA:
                if (remember) {
                    mEditor.putEncryptedString("pref_key_pandora_id", mEtLogin.getText().toString());
                    mEditor.putEncryptedString("pref_key_pandora_pw", mEtPassword.getText().toString());
                } else {
                    mEditor.removeKey("pref_key_pandora_id");
                    mEditor.removeKey("pref_key_pandora_pw");
                }
                break;
            case DEEZER:
                if (remember) {
                    mEditor.putEncryptedString("pref_key_deezer_id", mEtLogin.getText().toString());
                    mEditor.putEncryptedString("pref_key_deezer_pw", mEtPassword.getText().toString());
                } else {
                    mEditor.removeKey("pref_key_deezer_id");
                    mEditor.removeKey("pref_key_deezer_pw");
                }
                break;
            case QOBUZ:
                if (remember) {
                    mEditor.putEncryptedString("pref_key_qobuz_id", mEtLogin.getText().toString());
                    mEditor.putEncryptedString("pref_key_qobuz_pw", mEtPassword.getText().toString());
                } else {
                    mEditor.removeKey("pref_key_qobuz_id");
                    mEditor.removeKey("pref_key_qobuz_pw");
                }
                break;
            case SEVEN_DIGITAL:
                if (remember) {
                    mEditor.putEncryptedString("pref_key_seven_digital_id", mEtLogin.getText().toString());
                    mEditor.putEncryptedString("pref_key_seven_digital_pw", mEtPassword.getText().toString());
                } else {
                    mEditor.removeKey("pref_key_seven_digital_id");
                    mEditor.removeKey("pref_key_seven_digital_pw");
                }
                break;
            default:
                break;
        }
        // One commit covers both keys written or removed in the matched case.
        mEditor.commit();
    }

    /**
     * Returns the stored remember flag for the service, defaulting to true when the
     * pref_key_<service>_on key is absent; constants with no case, such as LoginInfo.UNKNOWN, get
     * false. Example: on first launch for a listed service this gives true, so the box starts
     * checked and the first login saves the credentials.
     */
    private boolean getRememberInfoPref(LoginInfo service) {
        boolean rememberInfo = false;

        switch (service) {
            case SIRIUSXM:
                rememberInfo = mPref.getBoolean("pref_key_siriusxm_on", true);
                break;
            case ANGHAMI:
                rememberInfo = mPref.getBoolean("pref_key_anghami_on", true);
                break;
            case JUKE:
                rememberInfo = mPref.getBoolean("pref_key_juke_on", true);
                break;
            case MELON:
                rememberInfo = mPref.getBoolean("pref_key_melon_on", true);
                break;
            case I_HEART:
                rememberInfo = mPref.getBoolean("pref_key_iheart_on", true);
                break;
            case EIGHT_TRACKS:
                rememberInfo = mPref.getBoolean("pref_key_eight_tracks_on", true);
                break;
            case BUGS:
                rememberInfo = mPref.getBoolean("pref_key_bugs_on", true);
                break;
            case TIDAL:
                rememberInfo = mPref.getBoolean("pref_key_tidal_on", true);
                break;
            case MURFIE:
                rememberInfo = mPref.getBoolean("pref_key_murfie_on", true);
                break;
            case NAPSTER:
                rememberInfo = mPref.getBoolean("pref_key_napster_on", true);
                break;
            case RHAPSODY:
                rememberInfo = mPref.getBoolean("pref_key_rhapsody_on", true);
                break;
            case TUNE_IN:
                rememberInfo = mPref.getBoolean("pref_key_tunein_on", true);
                break;
            case PANDORA:
                rememberInfo = mPref.getBoolean("pref_key_pandora_on", true);
                break;
            case DEEZER:
                rememberInfo = mPref.getBoolean("pref_key_deezer_on", true);
                break;
            case QOBUZ:
                rememberInfo = mPref.getBoolean("pref_key_qobuz_on", true);
                break;
            case SEVEN_DIGITAL:
                rememberInfo = mPref.getBoolean("pref_key_seven_digital_on", true);
                break;
            default:
                break;
        }
        return rememberInfo;

    }

    /**
     * Persists the checkbox state under the service's _on key and commits, then calls
     * setUserInfoPref with the same state. Unchecking therefore deletes the saved id and password
     * at once, and checking saves whatever the fields hold right then, before any login press.
     */
    private void setRememberInfoPref() {
        // The key names must match those read in getRememberInfoPref; constants without a case
        // write nothing, and their flag keeps reading as false.
        switch (mCurrentLogin) {
            case SIRIUSXM:
                mEditor.putEncryptedBoolean("pref_key_siriusxm_on", mRememberInfo.isChecked());
                break;
            case ANGHAMI:
                mEditor.putEncryptedBoolean("pref_key_anghami_on", mRememberInfo.isChecked());
                break;
            case JUKE:
                mEditor.putEncryptedBoolean("pref_key_juke_on", mRememberInfo.isChecked());
                break;
            case MELON:
                mEditor.putEncryptedBoolean("pref_key_melon_on", mRememberInfo.isChecked());
                break;
            case I_HEART:
                mEditor.putEncryptedBoolean("pref_key_iheart_on", mRememberInfo.isChecked());
                break;
            case EIGHT_TRACKS:
                mEditor.putEncryptedBoolean("pref_key_eight_tracks_on", mRememberInfo.isChecked());
                break;
            case BUGS:
                mEditor.putEncryptedBoolean("pref_key_bugs_on", mRememberInfo.isChecked());
                break;
            case TIDAL:
                mEditor.putEncryptedBoolean("pref_key_tidal_on", mRememberInfo.isChecked());
                break;
            case MURFIE:
                mEditor.putEncryptedBoolean("pref_key_murfie_on", mRememberInfo.isChecked());
                break;
            case NAPSTER:
                mEditor.putEncryptedBoolean("pref_key_napster_on", mRememberInfo.isChecked());
                break;
            case RHAPSODY:
                mEditor.putEncryptedBoolean("pref_key_rhapsody_on", mRememberInfo.isChecked());
                break;
            case TUNE_IN:
                mEditor.putEncryptedBoolean("pref_key_tunein_on", mRememberInfo.isChecked());
                break;
            case PANDORA:
                mEditor.putEncryptedBoolean("pref_key_pandora_on", mRememberInfo.isChecked());
                break;
            case DEEZER:
                mEditor.putEncryptedBoolean("pref_key_deezer_on", mRememberInfo.isChecked());
                break;
            case QOBUZ:
                mEditor.putEncryptedBoolean("pref_key_qobuz_on", mRememberInfo.isChecked());
                break;
            case SEVEN_DIGITAL:
                mEditor.putEncryptedBoolean("pref_key_seven_digital_on", mRememberInfo.isChecked());
                break;
            default:
                break;
        }
        // Committing the flag here means it is stored even though setUserInfoPref then queues and
        // commits its own changes separately.
        mEditor.commit();
        setUserInfoPref(mRememberInfo.isChecked());
    }

}
