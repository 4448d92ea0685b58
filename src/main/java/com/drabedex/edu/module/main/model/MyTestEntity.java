/*
 * Extends TestEntity with four stored fields and four fields marked @Column(ignore = true).
 * LitePal leaves the marked fields out of its table, so their values are neither persisted nor
 * restored by a query. They are not transient, so Java serialization still writes them.
 */
package com.drabedex.edu.module.main.model;

import java.io.Serializable;

import org.litepal.annotation.Column;

public class MyTestEntity extends TestEntity implements Serializable{
	int album_id;
	int my_id;
	String create_time;
	String update_time;
    /**
     * isCheck starts at 0 explicitly, and mTotalSize and mDownloadedBytes start at 0 as well. A
     * fresh or freshly loaded object therefore shows no progress.
     */
    @Column(ignore = true)
    int isCheck=0;
    @Column(ignore = true)
    int mStatus;
    @Column(ignore = true)
    private long mTotalSize = 0;
    @Column(ignore = true)
    private long mDownloadedBytes = 0;

	public int getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(int album_id) {
		this.album_id = album_id;
	}

	public int getMy_id() {
		return my_id;
	}

	public void setMy_id(int my_id) {
		this.my_id = my_id;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public int getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(int isCheck) {
		this.isCheck = isCheck;
	}

	/**
	 * The accessor names drop the field's m prefix (getMStatus, getTotalSize, getDownloadedBytes).
	 * Tools that map by bean property see names such as totalSize rather than mTotalSize.
	 */
	public int getMStatus() {
		return mStatus;
	}

	public void setMStatus(int status) {
		this.mStatus = status;
	}

	public long getTotalSize() {
		return mTotalSize;
	}

	public void setTotalSize(long totalSize) {
		this.mTotalSize = totalSize;
	}

	public long getDownloadedBytes() {
		return mDownloadedBytes;
	}

	public void setDownloadedBytes(long downloadedBytes) {
		this.mDownloadedBytes = downloadedBytes;
	}
}
