/*
 * Holds one doctor record as ten string fields behind plain getters and setters, and is
 * Serializable so instances can go through Java object streams. Nothing is validated or defaulted,
 * so every getter returns null until its setter has been called.
 */
package com.drarerix.android.Entity;

import java.io.Serializable;

/**
 * 专家的实体类
 * 
 */
public class ExtersEntity implements Serializable {// 序列化.这样可以让此类的实例写入文件，或者用于通过序列化流在网络上传送此对象。
	/**
	 * 用来标识该对象是不是同一个对象
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * state：该医生是否在线
	 * */
	private String docid, hospitalId, zhicheng, photo, docname, hospitalname,
			kemu, shanChang, intro, state;
	public String getDocid() {
		return docid;
	}

	public void setDocid(String docid) {
		this.docid = docid;
	}

	public String getKemu() {
		return kemu;
	}

	public void setKemu(String kemu) {
		this.kemu = kemu;
	}

	public String getHospitalId() {
		return hospitalId;
	}

	public String getZhicheng() {
		return zhicheng;
	}

	public void setZhicheng(String zhicheng) {
		this.zhicheng = zhicheng;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getDocname() {
		return docname;
	}

	public void setDocname(String docname) {
		this.docname = docname;
	}

	public String getHospitalname() {
		return hospitalname;
	}

	public void setHospitalname(String hospitalname) {
		this.hospitalname = hospitalname;
	}

	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

	public String getShanChang() {
		return shanChang;
	}

	public void setShanChang(String shanChang) {
		this.shanChang = shanChang;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	@Override
	public String toString() {
		// Prints only six of the ten fields: docid is labelled userid and hospitalId is labelled
		// hospital. Null fields print as the text null, so toString never throws on an empty
		// entity.
		return "ExtersEntity [userid=" + docid + ", kemu=" + kemu + ", hospital="
				+ hospitalId + ", zhicheng=" + zhicheng + ", photo=" + photo
				+ ", docname=" + docname + "]";
	}

}
