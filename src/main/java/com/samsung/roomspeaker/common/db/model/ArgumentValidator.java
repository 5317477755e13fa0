/*
 * Runs argument checks that each record a pass flag and an error message, so after a false result
 * getError describes the check that failed. This state belongs to the instance and is overwritten
 * by every check.
 */
package com.samsung.roomspeaker.common.db.model;

import java.util.List;

public class ArgumentValidator {
	private boolean valid;
	private String lastError;
	
	public boolean validateList(List list, String argument) {
		return isNotNull(list, argument) && hasNoNulls(list, argument);
	}
	
	/**
	 * Stops at the first null or negative element and returns the last check's result; an empty
	 * list returns true. Example: [3, -1] gives false and the error text "ids.get(1) < 0".
	 */
	public boolean validateIds(List<Integer> ids, String argument) {
		if (isNotNull(ids, argument)) {
			for (int i = 0; i < ids.size(); i++) {
				Integer id = ids.get(i);
				String elementName = argument + ".get(" + i + ")";
				if (!isNotNull(id, elementName) || !isNonNegative(id.intValue(), elementName)) {
					break;
				}
			}
		}
		return valid;
	}
	
	public boolean isNonNegative(int value, String argument) {
		lastError = argument + " < 0";
		valid = value >= 0;
		return valid;
	}
	
	public boolean isNotNull(Object arg, String argument) {
		lastError = argument + " == null";
		valid = arg != null;
		return valid;
	}
	
	public boolean hasNoNulls(List list, String argument) {
		lastError = argument + ".contains(null)";
		valid = !list.contains(null);
		return valid;
	}
	
	public String getError() {
		return lastError;
	}
	
	public boolean isValid() {
		return valid;
	}
}
