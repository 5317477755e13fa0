/*
 * Describes each music service's sign-in screen as an enum constant. Its labels, logo,
 * registration message, registration link and join-button visibility are attached as runtime
 * annotations on that constant. Every getter calls getValue, which finds the constant's field by
 * name through reflection and returns the annotation's value(). An annotation written without
 * arguments yields the literal default declared in its annotation type. The getter's own fallback
 * applies only when the annotation is absent or reflection fails.
 */
package com.samsung.roomspeaker.login;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker3.R;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

public enum LoginInfo {
	@JoinButtonVisible(true) @JoinText(R.string.register_for_free) @LoginText(R.string.sign_in) @RegMessage(R.string.pandora_login_message)@RegSite(LoginInfo.PANDORA_REG) @Username(R.string.email) PANDORA("Pandora"),
	@JoinButtonVisible(false) @JoinText(R.string.join_rhapsody) @LoginText @RegMessage(R.string.rhapsody_login_message) @RegSite(LoginInfo.RHAPSODY_REG) @Username RHAPSODY("Rhapsody"),
	@JoinButtonVisible(true) @JoinText(R.string.register) @LoginText(R.string.sign_in) @RegMessage(R.string.deezer_login_message) @RegSite(LoginInfo.DEEZER_REG) @Username(R.string.email) DEEZER("Deezer"),
	@JoinButtonVisible(false) @JoinText(R.string.sign_up) @LoginText(R.string.sign_in) @RegMessage(R.string.rhapsody_login_message) @RegSite(LoginInfo.NAPSTER_REG) @Username NAPSTER("Napster"),
	@JoinButtonVisible(true) @JoinText(R.string.join_tunein) @LoginText @RegMessage(R.string.tunein_login_message) @RegSite(LoginInfo.TUNE_IN_REG) @Username(R.string.email) TUNE_IN("TuneIn"),
	@JoinButtonVisible(true) @JoinText @LoginText(R.string.sign_in) @Logo(R.drawable.img_8tracks_logo) @RegMessage @RegSite(LoginInfo.EIGHT_TRACKS_REG) @Username(R.string.username_or_email) EIGHT_TRACKS("8tracks"),
	@JoinButtonVisible(true) @JoinText @LoginText(R.string.log_in) @Logo(R.drawable.iheart_radio) @RegMessage @RegSite(LoginInfo.I_HEART_REG) @Username(R.string.email) I_HEART("iHeartRadio"),
	@JoinButtonVisible(true) @JoinText @LoginText(R.string.sign_in) @Logo(R.drawable.img_7digital_logo) @RegMessage @RegSite(LoginInfo.SEVEN_DIGITAL_REG) @Username(R.string.email) SEVEN_DIGITAL("7digital"),
	@JoinButtonVisible(true) @JoinText @LoginText(R.string.log_in) @Logo(R.drawable.juke_logo) @RegMessage @RegSite(LoginInfo.JUKE_REG) @Username(R.string.email) JUKE("JUKE"),
	@JoinButtonVisible(true) @JoinText @LoginText(R.string.log_in) @Logo(R.drawable.bugs_logo) @RegMessage @RegSite(LoginInfo.BUGS_REG) @Username(R.string.email) BUGS("BugsMusic"),
	@JoinButtonVisible(true) @JoinText @LoginText(R.string.log_in) @Logo(R.drawable.murfie_logo) @RegMessage @RegSite(LoginInfo.MURFIE_REG) @Username(R.string.email) MURFIE("Murfie"),
	@JoinButtonVisible(true) @JoinText @LoginText(R.string.log_in) @Logo(R.drawable.qobuz_logo) @RegMessage @RegSite(LoginInfo.QOBUZ_REG) @Username(R.string.email) QOBUZ("Qobuz"),
	@JoinButtonVisible(true) @JoinText @LoginText(R.string.log_in) @Logo(R.drawable.melon_logo) @RegMessage @RegSite(LoginInfo.MELON_REG) @Username(R.string.id) MELON("MelOn"),
	@JoinButtonVisible(true) @JoinText @LoginText(R.string.log_in) @Logo(R.drawable.tidal_logo) @RegMessage @RegSite(LoginInfo.TIDAL_REG) @Username(R.string.username) TIDAL("Tidal HiFi"),
	@JoinButtonVisible(true) @JoinText @LoginText(R.string.log_in) @Logo(R.drawable.siriusxm_logo) @RegMessage @RegSite("https://care.siriusxm.com") @Username(R.string.email_username) SIRIUSXM("SiriusXM"),
	@JoinButtonVisible(true) @JoinText @LoginText(R.string.log_in) @Logo(R.drawable.anghami_logo) @RegMessage @RegSite(LoginInfo.ANGHAMI_REG) @Username(R.string.email) ANGHAMI("Anghami"),
	@JoinButtonVisible(true) @JoinText @LoginText @Logo @RegMessage @RegSite("") @Username WEB_VIEW("WebView"),
	@JoinButtonVisible(true) @JoinText @LoginText @Logo @RegMessage @RegSite("") @Username UNKNOWN("Unknown");

	public static final String PANDORA_REG = "http://www.pandora.com";
	public static final String ANGHAMI_REG = "https://www.anghami.com/signup/?i&pic=3";

	/**
	 * Indicates resource ID of the username label
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target({ElementType.FIELD})
	public @interface Username {
		// RUNTIME retention and FIELD target are both needed, because enum constants are fields
		// and getValue reads annotations reflectively. This literal is what a bare @Username
		// returns, not userName's fallback.
		int value() default 2131297189;
	}
	
	
	/**
	 * Indicate the site you need to visit to register to the service
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target({ElementType.FIELD})
	public @interface RegSite {
		// A bare @RegSite yields an empty string, the same as regSite()'s fallback, so the two
		// cases return identical results.
		String value() default "";
	}

	public static final String RHAPSODY_REG = "http://www.rhapsody.com/samsungaudio";
	public static final String NAPSTER_REG = "http://www.rhapsody.com/samsungaudio";
	public static final String TUNE_IN_REG = "https://tunein.com/";
	public static final String EIGHT_TRACKS_REG = "https://8tracks.com/signup/";
	public static final String I_HEART_REG = "http://www.iheart.com/";
	public static final String SEVEN_DIGITAL_REG = "https://m.7digital.com/sign-in";
	public static final String DEEZER_REG = "http://www.deezer.com/premium/samsung-audio";
	public static final String JUKE_REG = "https://www.myjuke.com";
	public static final String BUGS_REG = "https://secure.bugs.co.kr/member/mobile/join";
	public static final String QOBUZ_REG = "http://www.qobuz.com/signup";
	public static final String TIDAL_REG = "http://tidal.com/try-now";
	public static final String MURFIE_REG = "https://www.murfie.com/users/sign_up";
	public static final String SIRIUSXM_REG = "https://www.anghami.com/signup/?i&pic=3";
	public static final String MELON_REG = "https://m.melon.com:4554/muid/join/android2/stipulationagreement_inform.htm";

	/**
	 * Indicates resource ID of the login message
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target({ElementType.FIELD})
	public @interface RegMessage {
		int value() default 2131296517;
	}

	/**
	 * Indicates resource ID of the logo
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target({ElementType.FIELD})
	public @interface Logo {
		int value() default 2130837776;
	}

	/**
	 * Indicates resource ID of the login text
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target({ElementType.FIELD})
	public @interface LoginText {
		int value() default 2131297041;
	}

	/**
	 * Indicates resource ID of the join text
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target({ElementType.FIELD})
	public @interface JoinText {
		int value() default 2131297044;
	}
	
	/**
	 * Indicates if the join button is visible
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target({ElementType.FIELD})
	public @interface JoinButtonVisible {
		boolean value() default true;
	}
	
	/**
	 * The display name is kept apart from name(). For TIDAL, name() is "TIDAL" while serviceName()
	 * returns "Tidal HiFi", and getValue relies on name() matching the field.
	 */
	private final String mName;
	
	/**
	 * The argument is passed to CommonUtils.firstNonNull with an empty string as second argument,
	 * and that result is stored.
	 */
	private LoginInfo(String serviceName) {
		mName = CommonUtils.firstNonNull(serviceName, "");
	}
	
	public String regSite() {
		return getValue(RegSite.class, "", String.class);
	}
	
	public String serviceName() {
		return mName;
	}
	
	public int regMessage() {
		return getValue(RegMessage.class, R.string.dont_have_an_account, Integer.class);	
	}
	
	public int userName() {
		return getValue(Username.class, R.string.username, Integer.class);	
	}
	
	public int getLogo() {
		return getValue(Logo.class, R.drawable.icon_default_01, Integer.class);	
	}
	
	public int joinText() {
		return getValue(JoinText.class, R.string.sign_up, Integer.class);
	}
	
	public int loginText() {
		return getValue(LoginText.class, R.string.sign_in, Integer.class);	
	}
	
	/**
	 * The Boolean is unboxed on return. getValue starts from the non-null fallback true, and
	 * value() of a boolean annotation is never null.
	 */
	public boolean isJoinButtonVisibility() {
		return getValue(JoinButtonVisible.class, true, Boolean.class);
	}
	
	/**
	 * getField(name()) returns the public field that backs this constant and carries its
	 * annotations. value() is invoked reflectively because the annotation types share no common
	 * interface, and type.cast checks the boxed result. Any lookup failure or type mismatch lands
	 * in the empty catch and returns the fallback; for example, asking Logo for String.class
	 * returns the given default.
	 */
	private <T> T getValue(Class<? extends Annotation> annotation, T defaultValue, Class<T> type) {
		try {
			Field field = LoginInfo.class.getField(name());
			if (field.isAnnotationPresent(annotation)) {
				Annotation simpleAnnot = field.getAnnotation(annotation);
				T value = type.cast(annotation.getMethod("value").invoke(simpleAnnot));
				if (value != null) {
					defaultValue = value;
				}
			}
		} catch (Exception e) {
			// ignore
		}
		return defaultValue;
	}
	

}
