/*
 * Adds a single String field, data, to whatever BaseResult supplies.
 */
package com.drabedex.edu.module.main.model;

public class GsonAgreementV extends BaseResult {

	String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
