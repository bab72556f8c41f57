/*
 * Serializable news record. It holds strings for id, type, title, name, intro, two images, source,
 * category title, comment fields, original flag, two URLs and two times, plus a SubNewsBean list
 * and a hasRead flag. Scalar fields pass through their accessors unchanged, so flag-like values
 * such as is_comment stay strings and any comparison is done by callers.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsBean implements Serializable {

	private String id;
	private String type;
	private String title;
	private String name;
	private String intro;
	private String image;
	private String focus_image;
	private String source;
	private String category_title;
	/**
	 * comment and is_comment are separate strings, and this class does not derive one from the
	 * other.
	 */
	private String comment;
	private String is_comment;
	/**
	 * Kept as a string rather than a boolean, so any test against it is a string comparison made
	 * outside this class.
	 */
	private String is_original;
	/**
	 * url and url_share are stored independently; setting one leaves the other untouched.
	 */
	private String url;
	private String url_share;
	/**
	 * Both times are unparsed strings, and nothing here orders or formats them.
	 */
	private String create_time;
	private String update_time;
	/**
	 * Starts as an empty list, so getSub is non-null until setSub replaces it. setSub keeps the
	 * given reference, and a null argument makes getSub return null.
	 */
	private List<SubNewsBean> sub = new ArrayList<SubNewsBean>();
	/**
	 * False for every new instance. It is a plain boolean with no link to is_comment or any other
	 * field, and within this class only setHasRead changes it.
	 */
	private boolean hasRead;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getFocus_image() {
		return focus_image;
	}

	public void setFocus_image(String focus_image) {
		this.focus_image = focus_image;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getCategory_title() {
		return category_title;
	}

	public void setCategory_title(String category_title) {
		this.category_title = category_title;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getIs_comment() {
		return is_comment;
	}

	public void setIs_comment(String is_comment) {
		this.is_comment = is_comment;
	}

	public String getIs_original() {
		return is_original;
	}

	public void setIs_original(String is_original) {
		this.is_original = is_original;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl_share() {
		return url_share;
	}

	public void setUrl_share(String url_share) {
		this.url_share = url_share;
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

	public List<SubNewsBean> getSub() {
		return sub;
	}

	public void setSub(List<SubNewsBean> sub) {
		this.sub = sub;
	}

	public boolean isHasRead() {
		return hasRead;
	}

	public void setHasRead(boolean hasRead) {
		this.hasRead = hasRead;
	}

}
