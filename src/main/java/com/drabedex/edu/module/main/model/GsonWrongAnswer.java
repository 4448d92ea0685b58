/*
 * Has the same shape as GsonSubject: a SubjectEntity list one level down with no total, reached
 * through getData().getData().
 */
package com.drabedex.edu.module.main.model;

import java.util.List;

public class GsonWrongAnswer extends BaseResult {

	GsonWrongAnswerData data;

	public GsonWrongAnswerData getData() {
		return data;
	}

	public void setData(GsonWrongAnswerData data) {
		this.data = data;
	}

	public class GsonWrongAnswerData {
		List<SubjectEntity> data;

		public List<SubjectEntity> getData() {
			return data;
		}

		public void setData(List<SubjectEntity> data) {
			this.data = data;
		}
	}
}
