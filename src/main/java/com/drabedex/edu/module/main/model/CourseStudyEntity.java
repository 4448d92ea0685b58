/*
 * Holds one course-study record as plain fields, with one getter and one setter per field and no
 * logic, so a getter returns exactly what was last stored. The class is Serializable and declares
 * no serialVersionUID, so the JVM derives one from the class shape. Adding, removing or retyping a
 * field therefore stops earlier serialized copies from being read. GsonCourseStudy carries one
 * instance of it, and GsonCourseHotStudy carries a list of them.
 */
package com.drabedex.edu.module.main.model;

import java.io.Serializable;

public class CourseStudyEntity implements Serializable {
	/**
	 * Fields are package-private, so classes in this package can read and write them without the
	 * accessors. Unset ints read as 0 and unset Strings read as null.
	 */
	int id;
	String title;
	String title2;
	String status;
	/**
	 * listorder is a String, so ordering by it without parsing puts "10" before "9". Parse it to a
	 * number before sorting or comparing.
	 */
	String listorder;
	int keben_id;
	String keben_name;
	String subject;
	String grade;
	String xueqi;
	/**
	 * is_tiku is a String here but an int in CourseUnitKcEntity. Copying between the two needs a
	 * conversion, and a null here has no int counterpart.
	 */
	String is_tiku;
	String thumb;
	int danyuan_id;
	String danyuan_name;
	/**
	 * video and pdf are plain strings. Their sizes live apart in pdf_filesize and video_filesize,
	 * also as strings, so any size arithmetic must parse them first.
	 */
	String video;
	String pdf;
	int is_free;
	String memo;
	String pdf_filesize;
	String video_filesize;
	String max_time;
	int is_study;
	int study_num;
	int xiti_count;

	public String getPdf() {
		return pdf;
	}

	public void setPdf(String pdf) {
		this.pdf = pdf;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	/**
	 * star is declared among the accessors but is an ordinary int field like the rest, and it
	 * reads 0 until setStar is called.
	 */
	int star;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getListorder() {
		return listorder;
	}

	public void setListorder(String listorder) {
		this.listorder = listorder;
	}

	public int getKeben_id() {
		return keben_id;
	}

	public void setKeben_id(int keben_id) {
		this.keben_id = keben_id;
	}

	public String getKeben_name() {
		return keben_name;
	}

	public void setKeben_name(String keben_name) {
		this.keben_name = keben_name;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getXueqi() {
		return xueqi;
	}

	public void setXueqi(String xueqi) {
		this.xueqi = xueqi;
	}

	public String getIs_tiku() {
		return is_tiku;
	}

	public void setIs_tiku(String is_tiku) {
		this.is_tiku = is_tiku;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public int getDanyuan_id() {
		return danyuan_id;
	}

	public void setDanyuan_id(int danyuan_id) {
		this.danyuan_id = danyuan_id;
	}

	public String getDanyuan_name() {
		return danyuan_name;
	}

	public void setDanyuan_name(String danyuan_name) {
		this.danyuan_name = danyuan_name;
	}

	public String getMax_time() {
		return max_time;
	}

	public void setMax_time(String max_time) {
		this.max_time = max_time;
	}

	/**
	 * is_free is an int while status is a String, so flag checks on the two need different
	 * comparisons: == for is_free and equals for status.
	 */
	public int getIs_free() {
		return is_free;
	}

	public void setIs_free(int is_free) {
		this.is_free = is_free;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getPdf_filesize() {
		return pdf_filesize;
	}

	public void setPdf_filesize(String pdf_filesize) {
		this.pdf_filesize = pdf_filesize;
	}

	public String getVideo_filesize() {
		return video_filesize;
	}

	public void setVideo_filesize(String video_filesize) {
		this.video_filesize = video_filesize;
	}

	public int getIs_study() {
		return is_study;
	}

	public void setIs_study(int is_study) {
		this.is_study = is_study;
	}

	public int getXiti_count() {
		return xiti_count;
	}

	public void setXiti_count(int xiti_count) {
		this.xiti_count = xiti_count;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public String getTitle2() {
		return title2;
	}

	public void setTitle2(String title2) {
		this.title2 = title2;
	}

	public int getStudy_num() {
		return study_num;
	}

	public void setStudy_num(int study_num) {
		this.study_num = study_num;
	}
}
