/*
 * Adds a single UserEntity payload, data, to the fields BaseResult supplies.
 */
package com.drabedex.edu.module.main.model;

public class GsonUserInfo extends BaseResult {

	UserEntity data;

	public UserEntity getData() {
		return data;
	}

	public void setData(UserEntity data) {
		this.data = data;
	}

}
