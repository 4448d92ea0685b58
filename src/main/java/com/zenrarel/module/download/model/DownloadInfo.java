/*
 * Holds one download task's record and converts it between three forms: a database Cursor row,
 * ContentValues and an Android Parcel. The ContentValues constructor, the Cursor constructor and
 * toContentValues all use the same eighteen column keys. A record written with toContentValues and
 * read back with either constructor therefore keeps every field. The Parcel constructor and
 * writeToParcel form a second pair that must read and write the fields in one fixed order. Apart
 * from these converters, the class is getters and setters plus three aliases that expose existing
 * fields under other names.
 */
package com.zenrarel.module.download.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下载信息
 */
public class DownloadInfo implements Parcelable {

    /**
     * Id of a record that has no row id yet. A new instance starts with it, and toContentValues
     * still writes it under _id.
     */
    public static final int ID_INVALID = 0;

    /**
     * Rebuilds instances by delegating to the Parcel constructor, so fields are read in exactly
     * the order writeToParcel writes them.
     */
    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return newDownloadInfoArray(size);
        }

        // Helpers that createFromParcel and newArray delegate to; newDownloadInfoArray returns an
        // array whose slots are all null.
        public DownloadInfo fromParcel(Parcel source) {
            return new DownloadInfo(source);
        }

        public DownloadInfo[] newDownloadInfoArray(int size) {
            return new DownloadInfo[size];
        }
    };
    private long mId = ID_INVALID;
    private String mUrl;//下载地址
    private String mTag;//实例Tag
    private String mPath;//下载保存路径
    /**
     * A new task defaults to priority 10 and status 1; the three data constructors overwrite both
     * with stored values.
     */
    private int mPriority = 10;//执行优先级
    private int mStatus = 1;//执行状态
    private long mTotalSize = 0;//总大小（Byte）
    private long mDownloadedBytes = 0;//已下载大小（Byte）
    private int mErrorCode = 0;//错误码
    private long mAddTime = 0;//添加时间
    private long mModifyTime = 0;//最近修改时间
    private String mTaskName;//任务名称
    private String mFileName;//下载时的文件名
    private int mHttpStatus;
    private String mMD5;
    /**
     * 以下字段为扩展字段
     */
    private String mExtra1;
    private String mExtra2;
    private String mExtra3;

    public DownloadInfo() {
    }

    /**
     * Reads every field under the same keys toContentValues writes. The numeric fields are
     * primitives, so every numeric key must be present with a non-null value; otherwise getAsLong
     * or getAsInteger returns null and unboxing it throws NullPointerException. Absent string keys
     * simply leave their field null.
     */
    public DownloadInfo(ContentValues values) {
        mId = values.getAsLong("_id");
        mUrl = values.getAsString("task_url");
        mTag = values.getAsString("task_id");
        mPath = values.getAsString("file_path");
        mPriority = values.getAsInteger("task_priority");
        mStatus = values.getAsInteger("task_status");
        mTotalSize = values.getAsLong("total_bytes");
        mDownloadedBytes = values.getAsLong("downloaded_bytes");
        mErrorCode = values.getAsInteger("error_code");
        mAddTime = values.getAsLong("task_timestamp");
        mModifyTime = values.getAsLong("task_modify_time");
        mTaskName = values.getAsString("target_name");
        mFileName = values.getAsString("task_filename");
        mHttpStatus = values.getAsInteger("http_status");
        mMD5 = values.getAsString("_md5");
        mExtra1 = values.getAsString("extra_info_1");
        mExtra2 = values.getAsString("extra_info_2");
        mExtra3 = values.getAsString("extra_info_3");
    }

    /**
     * Reads the row at the cursor's current position, so the cursor must already be moved onto a
     * row. getColumnIndexOrThrow throws IllegalArgumentException if any of the eighteen columns is
     * missing, so the query must select them all.
     */
    public DownloadInfo(Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));//ID
        mUrl = cursor.getString(cursor.getColumnIndexOrThrow("task_url"));//文件URL
        mTag = cursor.getString(cursor.getColumnIndexOrThrow("task_id"));//任务ID
        mPath = cursor.getString(cursor.getColumnIndexOrThrow("file_path"));
        mPriority = cursor.getInt(cursor.getColumnIndexOrThrow("task_priority"));//下载优先级
        mStatus = cursor.getInt(cursor.getColumnIndexOrThrow("task_status"));//任务状态
        mTotalSize = cursor.getLong(cursor.getColumnIndexOrThrow("total_bytes")); //文件总长度
        mDownloadedBytes = cursor.getLong(cursor.getColumnIndexOrThrow("downloaded_bytes"));//已经下载的文件长度
        mErrorCode = cursor.getInt(cursor.getColumnIndexOrThrow("error_code"));//错误码
        mAddTime = cursor.getLong(cursor.getColumnIndexOrThrow("task_timestamp"));//任务添加时间
        mModifyTime = cursor.getLong(cursor.getColumnIndexOrThrow("task_modify_time"));//任务修改时间
        mTaskName = cursor.getString(cursor.getColumnIndexOrThrow("target_name"));//显示的名字
        mFileName = cursor.getString(cursor.getColumnIndexOrThrow("task_filename"));//文件名
        mHttpStatus = cursor.getInt(cursor.getColumnIndexOrThrow("http_status"));//http返回状态码
        mMD5 = cursor.getString(cursor.getColumnIndexOrThrow("_md5"));//MD5值
        mExtra1 = cursor.getString(cursor.getColumnIndexOrThrow("extra_info_1"));//扩展位1
        mExtra2 = cursor.getString(cursor.getColumnIndexOrThrow("extra_info_2"));//扩展位2
        mExtra3 = cursor.getString(cursor.getColumnIndexOrThrow("extra_info_3"));//扩展位3
    }

    /**
     * Reads in exactly the order writeToParcel writes: a long, three strings, two ints, two longs,
     * an int, two longs, two strings, an int, then four strings. Adding, removing or reordering a
     * field must change both methods together, or every later value is read from the wrong
     * position.
     */
    public DownloadInfo(Parcel source) {
        mId = source.readLong();
        mUrl = source.readString();
        mTag = source.readString();
        mPath = source.readString();
        mPriority = source.readInt();
        mStatus = source.readInt();
        mTotalSize = source.readLong();
        mDownloadedBytes = source.readLong();
        mErrorCode = source.readInt();
        mAddTime = source.readLong();
        mModifyTime = source.readLong();
        mTaskName = source.readString();
        mFileName = source.readString();
        mHttpStatus = source.readInt();
        mMD5 = source.readString();
        mExtra1 = source.readString();
        mExtra2 = source.readString();
        mExtra3 = source.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the layout the Parcel constructor reads back, so keep the two lists
        // aligned field by field.
        dest.writeLong(mId);
        dest.writeString(mUrl);
        dest.writeString(mTag);
        dest.writeString(mPath);
        dest.writeInt(mPriority);
        dest.writeInt(mStatus);
        dest.writeLong(mTotalSize);
        dest.writeLong(mDownloadedBytes);
        dest.writeInt(mErrorCode);
        dest.writeLong(mAddTime);
        dest.writeLong(mModifyTime);
        dest.writeString(mTaskName);
        dest.writeString(mFileName);
        dest.writeInt(mHttpStatus);
        dest.writeString(mMD5);
        dest.writeString(mExtra1);
        dest.writeString(mExtra2);
        dest.writeString(mExtra3);
    }

    /**
     * Builds a new ContentValues with all eighteen fields under the column names the data
     * constructors read, so fromContentValues(info.toContentValues()) reproduces every field of
     * info.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // _id is always included, even while mId is still ID_INVALID.
        values.put("_id", mId);
        values.put("task_url", mUrl);
        values.put("task_id", mTag);
        values.put("file_path", mPath);
        values.put("task_priority", mPriority);
        values.put("task_status", mStatus);
        values.put("total_bytes", mTotalSize);
        values.put("downloaded_bytes", mDownloadedBytes);
        values.put("error_code", mErrorCode);
        values.put("task_timestamp", mAddTime);
        values.put("task_modify_time", mModifyTime);
        values.put("target_name", mTaskName);
        values.put("task_filename", mFileName);
        values.put("http_status", mHttpStatus);
        values.put("_md5", mMD5);
        values.put("extra_info_1", mExtra1);
        values.put("extra_info_2", mExtra2);
        values.put("extra_info_3", mExtra3);
        return values;
    }

    /**
     * Same as the ContentValues constructor, including its need for every numeric key to be
     * present.
     */
    public static DownloadInfo fromContentValues(ContentValues values) {
        return new DownloadInfo(values);
    }

    public long getId() {
        return mId;
    }

    public void setId(long mId) {
        this.mId = mId;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String mTag) {
        this.mTag = mTag;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String mPath) {
        this.mPath = mPath;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int mPriority) {
        this.mPriority = mPriority;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    public void setTotalSize(long mTotalSize) {
        this.mTotalSize = mTotalSize;
    }

    public long getDownloadedBytes() {
        return mDownloadedBytes;
    }

    public void setDownloadedBytes(long mDownloadedBytes) {
        this.mDownloadedBytes = mDownloadedBytes;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int mErrorCode) {
        this.mErrorCode = mErrorCode;
    }

    public long getAddTime() {
        return mAddTime;
    }

    public void setAddTime(long mAddTime) {
        this.mAddTime = mAddTime;
    }

    public long getModifyTime() {
        return mModifyTime;
    }

    public void setModifyTime(long mModifyTime) {
        this.mModifyTime = mModifyTime;
    }

    public String getTaskName() {
        return mTaskName;
    }

    public void setTaskName(String mTaskName) {
        this.mTaskName = mTaskName;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    public int getHttpStatus() {
        return mHttpStatus;
    }

    public void setHttpStatus(int mHttpStatus) {
        this.mHttpStatus = mHttpStatus;
    }

    public String getMd5() {
        return mMD5;
    }

    public void setMd5(String mMD5) {
        this.mMD5 = mMD5;
    }

    public String getExtra1() {
        return mExtra1;
    }

    public void setExtra1(String mExtra1) {
        this.mExtra1 = mExtra1;
    }

    public String getExtra2() {
        return mExtra2;
    }

    public void setExtra2(String mExtra2) {
        this.mExtra2 = mExtra2;
    }

    public String getExtra3() {
        return mExtra3;
    }

    public void setExtra3(String mExtra3) {
        this.mExtra3 = mExtra3;
    }

    /**
     * Alias of getExtra1: the first extension field carries the data id, so setExtra1 changes what
     * this returns.
     */
    public String getDataId() {
        return mExtra1;
    }

    /**
     * Alias of getPath; both read the same field.
     */
    public String getFilePath() {
        return mPath;
    }

    /**
     * Alias of getTag, the value stored in the task_id column.
     */
    public String getTaskId() {
        return mTag;
    }
}
