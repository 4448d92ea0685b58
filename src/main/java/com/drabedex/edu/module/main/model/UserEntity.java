package com.drabedex.edu.module.main.model;

import org.litepal.crud.LitePalSupport;

public class UserEntity extends LitePalSupport {

	int uid;
	String mobile;
	String baby_name;
	String avater;
	String grade;
	String auth;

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
}
