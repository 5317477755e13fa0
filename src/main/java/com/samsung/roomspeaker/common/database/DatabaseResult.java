/*
 * Serializable outcome of one store call, carried in a Bundle from the worker thread to
 * CallbackHandler: either success with data, or failure with a DatabaseError.
 */
package com.samsung.roomspeaker.common.database;

import com.samsung.roomspeaker.common.db.model.DatabaseError;

import java.io.Serializable;

public class DatabaseResult<T> implements Serializable {
	private static final long serialVersionUID = 1643256521872183L;
	
	private boolean success;
	private T data;
	private DatabaseError error;
	
	DatabaseResult() {
	}
	
	/**
	 * Only this constructor sets success; the error constructor and the no-argument one leave it
	 * false.
	 */
	DatabaseResult(T data) {
		this.success = true;
		this.data = data;
	}
	
	DatabaseResult(DatabaseError error) {
		this.error = error;
	}

	public boolean isSuccess() {
		return success;
	}

	void setSuccess(boolean success) {
		this.success = success;
	}

	public T getData() {
		return data;
	}

	void setData(T data) {
		this.data = data;
	}

	public DatabaseError getError() {
		return error;
	}

	void setError(DatabaseError error) {
		this.error = error;
	}
}
