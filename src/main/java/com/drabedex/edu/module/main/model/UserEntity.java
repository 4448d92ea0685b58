/*
 * Signed-in user as returned under data by login, register, resetPassword, changePassword and
 * getUserInfo; auth and uid from it are what the other XxktApi calls send back. Setters exist only
 * for baby_name, sex, birthday and avater.
 */
package com.drabedex.edu.module.main.model;

import org.litepal.crud.LitePalSupport;

public class UserEntity extends LitePalSupport {

	int uid;
	String mobile;
	String baby_name;
	String avater;
	String grade;
	String auth;
	String sex;
	String birthday;

	public int getUid() {
		return uid;
	}

	public String getMobile() {
		return mobile;
	}

	public String getBaby_name() {
		return baby_name;
	}

	public String getAvater() {
		return avater;
	}

	public String getGrade() {
		return grade;
	}

	public String getAuth() {
		return auth;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBaby_name(String baby_name) {
		this.baby_name = baby_name;
	}

	public void setAvater(String avater) {
		this.avater = avater;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
}
