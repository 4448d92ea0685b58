/*
 * Wraps a BaseResult around a nested object whose only field is avater, read as
 * getData().getAvater().
 */
package com.drabedex.edu.module.main.model;

public class GsonUserImg extends BaseResult {

	GsonUserImgData data;

	public GsonUserImgData getData() {
		return data;
	}

	public void setData(GsonUserImgData data) {
		this.data = data;
	}

	/**
	 * getData() returns null when no payload was set, so check it before reading avater.
	 */
	public class GsonUserImgData {
		String avater;

		public String getAvater() {
			return avater;
		}

		public void setAvater(String avater) {
			this.avater = avater;
		}
	}
}
