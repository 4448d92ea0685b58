/*
 * Gson envelope for getHome: the reply's data object holds four lists, each typed by one of the
 * static nested classes here. XxktApi.getHome returns only the inner GsonHomeData, so callers
 * never see code or msg from this class.
 */
package com.drabedex.edu.module.main.model;

import java.util.List;

public class GsonHome extends BaseResult {

	GsonHomeData data;

	public GsonHomeData getData() {
		return data;
	}

	/**
	 * Any of the four lists absent from the reply stays null rather than empty, so callers check
	 * before iterating.
	 */
	public static class GsonHomeData {
		List<HomeBannerEntity> ppt_list;
		List<HomeStudyEntity> jiaofu_list;
		List<HomeCourseEntity> jingpin_keben_list;
		List<HomeCourseHotDyEntity> jingpin_danyuan_list;

		public List<HomeBannerEntity> getPpt_list() {
			return ppt_list;
		}

		public List<HomeStudyEntity> getJiaofu_list() {
			return jiaofu_list;
		}

		public List<HomeCourseEntity> getJingpin_keben_list() {
			return jingpin_keben_list;
		}

		public List<HomeCourseHotDyEntity> getJingpin_danyuan_list() {
			return jingpin_danyuan_list;
		}
	}

	/**
	 * Static like the other nested types, which lets Gson create it without an enclosing GsonHome;
	 * all banner fields are kept as text.
	 */
	public static class HomeBannerEntity {
		String type;
		String jump;
		String title;
		String grade;
		String photo;

		public String getType() {
			return type;
		}

		public String getJump() {
			return jump;
		}

		public String getTitle() {
			return title;
		}

		public String getGrade() {
			return grade;
		}

		public String getPhoto() {
			return photo;
		}
	}

	public static class HomeStudyEntity {
		String value;
		String alias;

		public String getValue() {
			return value;
		}

		public String getAlias() {
			return alias;
		}
	}

	/**
	 * study_num is an int here, so a missing count reads as 0.
	 */
	public static class HomeCourseEntity {
		int id;
		String title;
		String title2;
		String thumb;
		int study_num;

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getTitle2() {
			return title2;
		}

		public String getThumb() {
			return thumb;
		}

		public int getStudy_num() {
			return study_num;
		}
	}

	/**
	 * Carries keben_id and keben_name where HomeCourseEntity has id, so the two list types are not
	 * interchangeable.
	 */
	public static class HomeCourseHotDyEntity {
		int keben_id;
		String keben_name;
		String title;
		String title2;
		String thumb;
		int study_num;
		String xueqi;
		String subject;
		String grade;

		public int getKeben_id() {
			return keben_id;
		}

		public String getKeben_name() {
			return keben_name;
		}

		public String getTitle() {
			return title;
		}

		public String getTitle2() {
			return title2;
		}

		public String getThumb() {
			return thumb;
		}

		public int getStudy_num() {
			return study_num;
		}

		public String getXueqi() {
			return xueqi;
		}

		public String getSubject() {
			return subject;
		}

		public String getGrade() {
			return grade;
		}
	}
}
