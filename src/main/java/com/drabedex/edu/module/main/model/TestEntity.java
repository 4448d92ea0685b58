/*
 * One test entry, nested in CourseTestEntity.tiku_list and filled by Gson from that array; it is
 * also a LitePal table and Serializable. Every field has both a getter and a setter.
 */
package com.drabedex.edu.module.main.model;

import java.io.Serializable;
import org.litepal.crud.LitePalSupport;

public class TestEntity extends LitePalSupport implements Serializable {

	int id;
	String title;
	String thumb;
	String pdf;
	/**
	 * Size is kept as the server's text, not a number, so comparing sizes needs parsing first.
	 */
	String pdf_filesize;
	String create_at;
	/**
	 * is_free is an int but is_tiku a string, so the two flags are tested in different ways.
	 */
	int is_free;
	String is_tiku;
	/**
	 * keben_id and danyuan_id are ints, while their names arrive as separate strings beside them.
	 */
	int keben_id;
	String keben_name;
	int danyuan_id;
	String danyuan_name;
	String grade;
	String subject;
	String xueqi;
	/**
	 * listorder is a string, so sorting by it compares characters: "10" comes before "9".
	 */
	String listorder;
	/**
	 * max_time is also text; convert it before doing arithmetic with it.
	 */
	String max_time;
	/**
	 * status is free text as well; nothing here checks its values.
	 */
	String status;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getPdf() {
		return pdf;
	}

	public void setPdf(String pdf) {
		this.pdf = pdf;
	}

	public String getPdf_filesize() {
		return pdf_filesize;
	}

	public void setPdf_filesize(String pdf_filesize) {
		this.pdf_filesize = pdf_filesize;
	}

	public String getCreate_at() {
		return create_at;
	}

	public void setCreate_at(String create_at) {
		this.create_at = create_at;
	}

	public int getIs_free() {
		return is_free;
	}

	public void setIs_free(int is_free) {
		this.is_free = is_free;
	}

	public String getIs_tiku() {
		return is_tiku;
	}

	public void setIs_tiku(String is_tiku) {
		this.is_tiku = is_tiku;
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

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getXueqi() {
		return xueqi;
	}

	public void setXueqi(String xueqi) {
		this.xueqi = xueqi;
	}

	public String getListorder() {
		return listorder;
	}

	public void setListorder(String listorder) {
		this.listorder = listorder;
	}

	public String getMax_time() {
		return max_time;
	}

	public void setMax_time(String max_time) {
		this.max_time = max_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
