/*
 * Detail of one course as getCourseInfo returns it, including the user's purchase flag and sharing
 * text; Gson fills the fields by name, and missing numbers stay 0.
 */
package com.drabedex.edu.module.main.model;

import java.io.Serializable;

public class CourseInfoEntity implements Serializable {

	int id;
	String title;
	String thumb;
	double price;
	double pre_price;
	String type;
	String subject;
	/**
	 * is_buy arrives as text while is_free is an int, so the two flags are tested differently.
	 */
	String is_buy;
	int is_free;
	int study_num;
	int course_num;
	String dagang;
	/**
	 * The three share_ fields are read-only; nothing here fills them but Gson.
	 */
	String share_title;
	String share_desc;
	String share_url;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setPre_price(double pre_price) {
		this.pre_price = pre_price;
	}

	public String getType() {
		return type;
	}

	public String getSubject() {
		return subject;
	}

	public String getIs_buy() {
		return is_buy;
	}

	public int getIs_free() {
		return is_free;
	}

	public int getStudy_num() {
		return study_num;
	}

	public int getCourse_num() {
		return course_num;
	}

	public String getDagang() {
		return dagang;
	}

	public String getShare_title() {
		return share_title;
	}

	public String getShare_desc() {
		return share_desc;
	}

	public String getShare_url() {
		return share_url;
	}
}
