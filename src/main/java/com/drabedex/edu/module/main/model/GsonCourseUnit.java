/*
 * Wraps a BaseResult around a nested object that pairs a total count with a list of
 * CourseUnitEntity.
 */
package com.drabedex.edu.module.main.model;

import java.util.List;

public class GsonCourseUnit extends BaseResult {

	GsonCourseUnitData data;

	public GsonCourseUnitData getData() {
		return data;
	}

	public void setData(GsonCourseUnitData data) {
		this.data = data;
	}

	/**
	 * This is a non-static inner class that needs an enclosing GsonCourseUnit. Nothing keeps total
	 * in step with the list size.
	 */
	public class GsonCourseUnitData {
		int total;
		List<CourseUnitEntity> data;

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public List<CourseUnitEntity> getData() {
			return data;
		}

		public void setData(List<CourseUnitEntity> data) {
			this.data = data;
		}
	}
}
