/*
 * Wraps a BaseResult around a nested object that pairs a total count with a list of
 * CourseTestEntity. The count is stored apart from the list, and nothing keeps the two in step.
 */
package com.drabedex.edu.module.main.model;

import java.util.List;

public class GsonTest extends BaseResult {

	GsonTestData data;

	public GsonTestData getData() {
		return data;
	}

	public void setData(GsonTestData data) {
		this.data = data;
	}

	public class GsonTestData {
		int total;
		List<CourseTestEntity> data;

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public List<CourseTestEntity> getData() {
			return data;
		}

		public void setData(List<CourseTestEntity> data) {
			this.data = data;
		}
	}
}
