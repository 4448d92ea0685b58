/*
 * Adds a single CourseInfoEntity payload, data, to the fields BaseResult supplies.
 */
package com.drabedex.edu.module.main.model;

public class GsonCourseInfo extends BaseResult {

	CourseInfoEntity data;

	public CourseInfoEntity getData() {
		return data;
	}

	public void setData(CourseInfoEntity data) {
		this.data = data;
	}

}
