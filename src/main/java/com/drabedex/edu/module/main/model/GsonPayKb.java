/*
 * Adds a single OrderEntity payload, data, to the fields BaseResult supplies.
 */
package com.drabedex.edu.module.main.model;

public class GsonPayKb extends BaseResult {

	OrderEntity data;

	public OrderEntity getData() {
		return data;
	}

	public void setData(OrderEntity data) {
		this.data = data;
	}

}
