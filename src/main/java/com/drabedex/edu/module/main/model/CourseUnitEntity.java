/*
 * One unit group from getCourseUnits, read at data.data, with the keben fields repeated on each
 * entry.
 */
package com.drabedex.edu.module.main.model;

import java.util.List;

public class CourseUnitEntity {

	String title;
	String is_buy;
	int keben_id;
	String keben_name;
	String keben_thumb;
	double price;
	String xueqi;
	String subject;
	/**
	 * Nested list built by Gson from the field's generic type; null when the reply omits it.
	 */
	List<CourseUnitKcEntity> kecheng;

	public String getTitle() {
		return title;
	}

	public String getIs_buy() {
		return is_buy;
	}

	public int getKeben_id() {
		return keben_id;
	}

	public String getKeben_name() {
		return keben_name;
	}

	public String getKeben_thumb() {
		return keben_thumb;
	}

	public double getPrice() {
		return price;
	}

	public String getXueqi() {
		return xueqi;
	}

	public String getSubject() {
		return subject;
	}

	public List<CourseUnitKcEntity> getKecheng() {
		return kecheng;
	}
}
