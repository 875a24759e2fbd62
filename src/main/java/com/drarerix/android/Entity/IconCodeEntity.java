/*
 * Carries one record of two ints and four strings. It is built through either of two static
 * factories, one reading a JSONObject and one copying an IconcodeBean.IconCode response bean. Both
 * factories set the same six fields in the same order, so either source gives an equal entity.
 */
package com.drarerix.android.Entity;

import com.example.utli.retrofit.Bean.IconcodeBean;

import org.json.JSONException;
import org.json.JSONObject;

public class IconCodeEntity {
	/**
	 * Both ints start at 0 until set, so an entity made with new and never filled reads as id 0
	 * and checkState 0.
	 */
	private int id, checkState;
	
	private String token, path, date, failureTime;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getFailureTime() {
		return failureTime;
	}

	public void setFailureTime(String failureTime) {
		this.failureTime = failureTime;
	}

	public int getCheckState() {
		return checkState;
	}

	public void setCheckState(int checkState) {
		this.checkState = checkState;
	}

	/**
	 * Uses getInt and getString, which throw JSONException when a key is absent, so one missing
	 * key aborts the whole build and no partly filled entity is returned.
	 */
	public static IconCodeEntity getIconCode(JSONObject items)
			throws JSONException {
		IconCodeEntity patientEntity = new IconCodeEntity();
		patientEntity.setCheckState(items.getInt("checkState"));
		patientEntity.setDate(items.getString("date"));
		patientEntity.setFailureTime(items.getString("failureTime"));
		patientEntity.setId(items.getInt("id"));
		patientEntity.setPath(items.getString("path"));
		patientEntity.setToken(items.getString("token"));
		return patientEntity;
	}

	/**
	 * Copies each field straight from the bean with no checks; a null bean throws
	 * NullPointerException on the first getter call.
	 */
	public static IconCodeEntity getIconCode(
			IconcodeBean.IconCode bean) {
		IconCodeEntity patientEntity = new IconCodeEntity();
		patientEntity.setCheckState(bean.getCheckState());
		patientEntity.setDate(bean.getDate());
		patientEntity.setFailureTime(bean.getFailureTime());
		patientEntity.setId(bean.getId());
		patientEntity.setPath(bean.getPath());
		patientEntity.setToken(bean.getToken());
		return patientEntity;
	
	}

}
