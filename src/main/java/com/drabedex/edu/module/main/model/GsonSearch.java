/*
 * Nests two levels below BaseResult: data holds a total and a GsonSearchResult, which holds two
 * separate CourseEntity lists, jingpin_list and jiaofu_list. Reaching a list takes
 * getData().getData() followed by the list getter. Any level can be null if it was never set, so
 * check each one.
 */
package com.drabedex.edu.module.main.model;

import java.util.List;

public class GsonSearch extends BaseResult {

	GsonSearchData data;

	public GsonSearchData getData() {
		return data;
	}

	public void setData(GsonSearchData data) {
		this.data = data;
	}

	public class GsonSearchData {
		int total;
		GsonSearchResult data;

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public GsonSearchResult getData() {
			return data;
		}

		public void setData(GsonSearchResult data) {
			this.data = data;
		}
	}

	/**
	 * Both inner classes are non-static. Creating one outside a mapper needs an existing enclosing
	 * instance, as in outer.new GsonSearchResult().
	 */
	public class GsonSearchResult {
		List<CourseEntity> jingpin_list;
		List<CourseEntity> jiaofu_list;

		public List<CourseEntity> getJiaofu_list() {
			return jiaofu_list;
		}

		public void setJiaofu_list(List<CourseEntity> jiaofu_list) {
			this.jiaofu_list = jiaofu_list;
		}

		public List<CourseEntity> getJingpin_list() {
			return jingpin_list;
		}

		public void setJingpin_list(List<CourseEntity> jingpin_list) {
			this.jingpin_list = jingpin_list;
		}
	}
}
