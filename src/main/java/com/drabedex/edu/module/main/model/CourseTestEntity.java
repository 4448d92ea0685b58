/*
 * One test bundle from getTests, reached at data.data of the reply; unlike most of these models it
 * is not Serializable.
 */
package com.drabedex.edu.module.main.model;

import java.util.List;

public class CourseTestEntity {

	int id;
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
	 * Gson fills this from a nested JSON array into TestEntity items, using the field's generic
	 * type; a missing key leaves it null, not empty.
	 */
	List<TestEntity> tiku_list;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getThumb() {
		return thumb;
	}

	public String getIs_buy() {
		return is_buy;
	}

	public int getIs_free() {
		return is_free;
	}

	public double getPrice() {
		return price;
	}

	public double getPre_price() {
		return pre_price;
	}

	public int getCourse_num() {
		return course_num;
	}

	public int getDanyuan_num() {
		return danyuan_num;
	}

	public String getKnowledge() {
		return knowledge;
	}

	public String getGrade() {
		return grade;
	}

	public String getSubject() {
		return subject;
	}

	public String getType() {
		return type;
	}

	public String getXueqi() {
		return xueqi;
	}

	public List<TestEntity> getTiku_list() {
		return tiku_list;
	}
}
