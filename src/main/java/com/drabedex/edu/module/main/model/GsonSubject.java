/*
 * Wraps a list of SubjectEntity one level down inside GsonSubjectData. Unlike the paged wrappers
 * it carries no total, and the list is read with getData().getData().
 */
package com.drabedex.edu.module.main.model;

import java.util.List;

public class GsonSubject extends BaseResult {

	GsonSubjectData data;

	public GsonSubjectData getData() {
		return data;
	}

	public void setData(GsonSubjectData data) {
		this.data = data;
	}

	public class GsonSubjectData {
		List<SubjectEntity> data;

		public List<SubjectEntity> getData() {
			return data;
		}

		public void setData(List<SubjectEntity> data) {
			this.data = data;
		}
	}
}
