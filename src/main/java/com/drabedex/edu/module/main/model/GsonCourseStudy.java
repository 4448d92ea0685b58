/*
 * Adds a single CourseStudyEntity payload, data, to the fields BaseResult supplies.
 */
package com.drabedex.edu.module.main.model;

public class GsonCourseStudy extends BaseResult {

	CourseStudyEntity data;

	public CourseStudyEntity getData() {
		return data;
	}

	public void setData(CourseStudyEntity data) {
		this.data = data;
	}

}
