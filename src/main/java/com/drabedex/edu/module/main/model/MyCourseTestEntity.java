/*
 * LitePal record holding the same course fields as CourseTestEntity, but with my_id in place of
 * id, no tiku_list, and create_time and update_time strings. It has setters only, so each field is
 * copied in one by one.
 */
package com.drabedex.edu.module.main.model;

import org.litepal.crud.LitePalSupport;

public class MyCourseTestEntity extends LitePalSupport {

	int my_id;
	String title;
	String thumb;
	String is_buy;
	int is_free;
	double price;
	double pre_price;
	int course_num;
	int danyuan_num;
	String knowledge;
	String grade;
	String subject;
	String type;
	String xueqi;
	/**
	 * Times are plain strings; LitePal stores them as text, so ordering by them compares
	 * characters.
	 */
	String create_time;
	String update_time;

	public void setMy_id(int my_id) {
		this.my_id = my_id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setIs_buy(String is_buy) {
		this.is_buy = is_buy;
	}

	public void setIs_free(int is_free) {
		this.is_free = is_free;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setPre_price(double pre_price) {
		this.pre_price = pre_price;
	}

	public void setCourse_num(int course_num) {
		this.course_num = course_num;
	}

	public void setDanyuan_num(int danyuan_num) {
		this.danyuan_num = danyuan_num;
	}

	public void setKnowledge(String knowledge) {
		this.knowledge = knowledge;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setXueqi(String xueqi) {
		this.xueqi = xueqi;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
}
