/*
 * Holds one record as plain Serializable fields, with one getter and one setter each and no logic.
 * The fields fall into two blocks: id through qs_answers, with content strings, daan and a nested
 * list of AnswerEntity, and uid through username, with answer strings and flags. An instance may
 * carry either block or both, and unset fields read as null or 0. GsonSubject and GsonWrongAnswer
 * both deliver lists of it.
 */
package com.drabedex.edu.module.main.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping any field stops copies serialized before the change from being read.
 */
public class SubjectEntity implements Serializable{
    int id;
    String author;
    String title;
    String create_at;
    String status;
    String listorder;
    /**
     * content, content_photo and content_mp3 are independent strings, so any one may be set while
     * the others stay null.
     */
    String content;
    String content_photo;
    String content_mp3;
    String daan;
    int keben_id;
    String keben_name;
    int danyuan_id;
    String danyuan_name;
    int kecheng_id;
    String kecheng_name;
    String subject;
    /**
     * is_del, is_single and the later flag fields are Strings, not booleans or ints. Test them
     * with equals, because == compares references and can fail for equal text.
     */
    String is_del;
    String grade;
    String xueqi;
    String type;
    String is_single;
    /**
     * Serializing this object also writes the list and each element in it. It throws
     * NotSerializableException if the list or any element in it is not Serializable at run time.
     */
    List<AnswerEntity> qs_answers;

    /**
     * The second block lives in the same object as the first, so one record can hold id,
     * kecheng_id, xiti_id and uid together. Nothing checks that xiti_id matches id.
     */
    int uid;
    int xiti_id;
    /**
     * my_answer, answer, my_old_answer and daan are four distinct strings, and setting one never
     * changes another.
     */
    String my_answer;
    String answer;
    /**
     * is_right, is_emend and need_emend are text flags compared by content. A null means the field
     * was never set.
     */
    String is_right;
    String is_emend;
    String need_emend;
    String update_at;
    String my_old_answer;
    String username;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_photo() {
        return content_photo;
    }

    public void setContent_photo(String content_photo) {
        this.content_photo = content_photo;
    }

    public String getDaan() {
        return daan;
    }

    public void setDaan(String daan) {
        this.daan = daan;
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

    public int getKecheng_id() {
        return kecheng_id;
    }

    public void setKecheng_id(int kecheng_id) {
        this.kecheng_id = kecheng_id;
    }

    public String getKecheng_name() {
        return kecheng_name;
    }

    public void setKecheng_name(String kecheng_name) {
        this.kecheng_name = kecheng_name;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getIs_del() {
        return is_del;
    }

    public void setIs_del(String is_del) {
        this.is_del = is_del;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIs_single() {
        return is_single;
    }

    public void setIs_single(String is_single) {
        this.is_single = is_single;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object.
     */
    public List<AnswerEntity> getQs_answers() {
        return qs_answers;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getQs_answers().
     */
    public void setQs_answers(List<AnswerEntity> qs_answers) {
        this.qs_answers = qs_answers;
    }


    public String getContent_mp3() {
        return content_mp3;
    }

    public void setContent_mp3(String content_mp3) {
        this.content_mp3 = content_mp3;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getXiti_id() {
        return xiti_id;
    }

    public void setXiti_id(int xiti_id) {
        this.xiti_id = xiti_id;
    }

    public String getMy_answer() {
        return my_answer;
    }

    /**
     * Overwrites my_answer only. my_old_answer keeps its prior value until setMy_old_answer is
     * called, so code replacing an answer must move the old one across itself.
     */
    public void setMy_answer(String my_answer) {
        this.my_answer = my_answer;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getIs_right() {
        return is_right;
    }

    public void setIs_right(String is_right) {
        this.is_right = is_right;
    }

    public String getIs_emend() {
        return is_emend;
    }

    public void setIs_emend(String is_emend) {
        this.is_emend = is_emend;
    }

    public String getNeed_emend() {
        return need_emend;
    }

    public void setNeed_emend(String need_emend) {
        this.need_emend = need_emend;
    }

    public String getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(String update_at) {
        this.update_at = update_at;
    }

    public String getMy_old_answer() {
        return my_old_answer;
    }

    public void setMy_old_answer(String my_old_answer) {
        this.my_old_answer = my_old_answer;
    }

    public String getUsername() {
        return username;
    }

    /**
     * username is a plain String like the rest of the second block and reads null until set.
     */
    public void setUsername(String username) {
        this.username = username;
    }
}
