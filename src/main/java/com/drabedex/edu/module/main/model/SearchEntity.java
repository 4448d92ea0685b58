/*
 * Hot-search keyword parsed by getHotSearch's TypeToken reader; as a LitePal table it also takes a
 * keyword and time strings set locally.
 */
package com.drabedex.edu.module.main.model;

import org.litepal.crud.LitePalSupport;

public class SearchEntity extends LitePalSupport {

	int id;
	String keyword;
	String create_time;
	String update_time;

	public int getId() {
		return id;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
}
