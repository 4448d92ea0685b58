/*
 * Course row parsed by Gson from getCourseList's data list; field names must match the reply's
 * keys, since Gson maps by name. Serializable so it can travel in a Bundle.
 */
package com.drabedex.edu.module.main.model;

import java.io.Serializable;

public class CourseEntity implements Serializable {

	int id;
	String title;
	String title2;
	String thumb;
	String subject;
	String xueqi;
	String grade;
	String type;
	/**
	 * is_buy is kept as the server's text, not a boolean, so callers compare strings.
	 */
	String is_buy;
	/**
	 * Integer, unlike the other counts: a missing or null study_num stays null rather than 0, so
	 * unboxing it into an int throws.
	 */
	Integer study_num;
	int course_num;
	double price;
	double pre_price;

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

	public String getTitle2() {
		return title2;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getXueqi() {
		return xueqi;
	}

	public void setXueqi(String xueqi) {
		this.xueqi = xueqi;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIs_buy() {
		return is_buy;
	}

	public Integer getStudy_num() {
		return study_num;
	}

	public int getCourse_num() {
		return course_num;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getPre_price() {
		return pre_price;
	}

	public void setPre_price(double pre_price) {
		this.pre_price = pre_price;
	}
}
