/*
 * LitePal row linking kb_id, kc_id and user_id with time strings; only kc_id can be read back
 * through a getter, the rest are written only.
 */
package com.drabedex.edu.module.main.model;

import org.litepal.crud.LitePalSupport;

public class StudyCourseRecordEntity extends LitePalSupport {

	int kb_id;
	int kc_id;
	int user_id;
	String create_time;
	String update_time;

	public void setKb_id(int kb_id) {
		this.kb_id = kb_id;
	}

	public int getKc_id() {
		return kc_id;
	}

	public void setKc_id(int kc_id) {
		this.kc_id = kc_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
}
