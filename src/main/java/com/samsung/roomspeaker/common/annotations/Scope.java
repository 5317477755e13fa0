/*
 * Declares a field annotation carrying a ScopeKind, DEFAULT unless given; with SOURCE retention it
 * exists only in source and cannot be read at runtime.
 */
package com.samsung.roomspeaker.common.annotations;

import android.text.TextUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The Interface Scope.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.SOURCE)
public @interface Scope {
	/**
	 * The Enum ScopeKind.
	 */
	public enum ScopeKind {
		CPM("CPM"), UIC("UIC"), DEFAULT("DEFAULT");

		private String label = "DEFAULT";

		/**
		 * A null or empty label falls back to "DEFAULT".
		 */
		ScopeKind(String label) {
			if (TextUtils.isEmpty(label)) {
				this.label = "DEFAULT";
			} else {
				this.label = label;
			}
		}

		public String getLabel() {
			return label;
		}
	}

	/**
	 * Kind.
	 * 
	 * @return the scope kind
	 */
	ScopeKind kind() default ScopeKind.DEFAULT;
}
