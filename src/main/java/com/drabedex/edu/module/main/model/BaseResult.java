/*
 * Gson reads every reply into this first; send trusts only its code.
 */
package com.drabedex.edu.module.main.model;

public class BaseResult {

	int code;
	String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
