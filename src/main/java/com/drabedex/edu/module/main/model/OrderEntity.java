/*
 * Order row returned by createOrder (through GsonPayKb) and by getOrders (through the generic data
 * reader); Serializable so it can travel in a Bundle.
 */
package com.drabedex.edu.module.main.model;

import java.io.Serializable;

public class OrderEntity implements Serializable {

	String ordersn;
	int keben_id;
	String keben_name;
	String title2;
	String thumb;
	String xueqi;
	String subject;
	String grade;
	String type;
	int course_num;
	int study_num;
	/**
	 * real_price is text, unlike the double prices in the course models, so arithmetic needs
	 * parsing first, e.g. "9.90" to 9.9.
	 */
	String real_price;
	String pay_type;
	String exchange_code;
	/**
	 * create_at is the server's text as sent; no date parsing happens here.
	 */
	String create_at;

	public String getOrdersn() {
		return ordersn;
	}

	public int getKeben_id() {
		return keben_id;
	}

	public String getKeben_name() {
		return keben_name;
	}

	public String getTitle2() {
		return title2;
	}

	public String getThumb() {
		return thumb;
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

	public String getType() {
		return type;
	}

	public int getCourse_num() {
		return course_num;
	}

	public int getStudy_num() {
		return study_num;
	}

	public String getReal_price() {
		return real_price;
	}

	public String getPay_type() {
		return pay_type;
	}

	public String getExchange_code() {
		return exchange_code;
	}

	public String getCreate_at() {
		return create_at;
	}
}
