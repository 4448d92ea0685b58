/*
 * Holds a subset of CourseStudyEntity's fields under the same names, with one getter and one
 * setter each and no logic. It has no media, memo, title2, star or count fields. Unlike
 * CourseStudyEntity it does not implement Serializable, so it cannot go where Java serialization
 * is required.
 */
package com.drabedex.edu.module.main.model;

public class CourseUnitKcEntity {
	int id;
	String title;
	String status;
	String listorder;
	int keben_id;
	String keben_name;
	String subject;
	String grade;
	String xueqi;
	/**
	 * is_tiku is an int here, so a missing value reads as 0. In CourseStudyEntity the same field
	 * is a String and reads as null.
	 */
	int is_tiku;
	String thumb;
	int danyuan_id;
	String danyuan_name;
	int is_free;
	/**
	 * max_time is a String in both classes, so it copies across unchanged.
	 */
	String max_time;
	int is_study;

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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getListorder() {
		return listorder;
	}

	public void setListorder(String listorder) {
		this.listorder = listorder;
	}

	public int getKeben_id() {
		return keben_id;
	}

	public void setKeben_id(int keben_id) {
		this.keben_id = keben_id;
	}

	public String getKeben_name() {
		return keben_name;
	}

	public void setKeben_name(String keben_name) {
		this.keben_name = keben_name;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getXueqi() {
		return xueqi;
	}

	public void setXueqi(String xueqi) {
		this.xueqi = xueqi;
	}

	public int getIs_tiku() {
		return is_tiku;
	}

	public void setIs_tiku(int is_tiku) {
		this.is_tiku = is_tiku;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public int getDanyuan_id() {
		return danyuan_id;
	}

	public void setDanyuan_id(int danyuan_id) {
		this.danyuan_id = danyuan_id;
	}

	public String getDanyuan_name() {
		return danyuan_name;
	}

	public void setDanyuan_name(String danyuan_name) {
		this.danyuan_name = danyuan_name;
	}

	public String getMax_time() {
		return max_time;
	}

	public void setMax_time(String max_time) {
		this.max_time = max_time;
	}

	public int getIs_free() {
		return is_free;
	}

	public void setIs_free(int is_free) {
		this.is_free = is_free;
	}

	public int getIs_study() {
		return is_study;
	}

	public void setIs_study(int is_study) {
		this.is_study = is_study;
	}
}
