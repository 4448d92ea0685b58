/*
 * Wraps a BaseResult around a nested object that pairs a total count with a list of
 * CourseStudyEntity.
 */
package com.drabedex.edu.module.main.model;

import java.util.List;

public class GsonCourseHotStudy extends BaseResult {

	GsonCourseHotData data;

	public GsonCourseHotData getData() {
		return data;
	}

	public void setData(GsonCourseHotData data) {
		this.data = data;
	}

	/**
	 * This is a non-static inner class, so each instance needs an enclosing GsonCourseHotStudy.
	 * total is stored apart from the list and is never checked against its size.
	 */
	public class GsonCourseHotData {
		int total;
		List<CourseStudyEntity> data;

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public List<CourseStudyEntity> getData() {
			return data;
		}

		public void setData(List<CourseStudyEntity> data) {
			this.data = data;
		}
	}
}
