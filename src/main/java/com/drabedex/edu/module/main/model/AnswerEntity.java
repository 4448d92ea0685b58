/*
 * Read-only title and icon pair; Serializable so it can travel in a Bundle.
 */
package com.drabedex.edu.module.main.model;

import java.io.Serializable;

public class AnswerEntity implements Serializable {

	String title;
	String icon;

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}
}
