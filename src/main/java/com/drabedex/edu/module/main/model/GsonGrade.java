/*
 * Adds a list of GradeEntity to BaseResult, held directly with no total and no nesting.
 */
package com.drabedex.edu.module.main.model;

import java.util.List;

public class GsonGrade extends BaseResult {

	List<GradeEntity> data;

	public List<GradeEntity> getData() {
		return data;
	}

	public void setData(List<GradeEntity> data) {
		this.data = data;
	}
}
