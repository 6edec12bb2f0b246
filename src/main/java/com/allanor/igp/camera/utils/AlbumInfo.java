/*
 * Holds one album choice for an upload. The two-argument constructor names an existing album by
 * id; the one-argument form marks an album still to be created, with an empty id.
 */
package com.allanor.igp.camera.utils;

public class AlbumInfo {

	private String id;
	private String name;
	private boolean isCreateNew;
	/**
	 * Stays null until setPrivacy is called; neither constructor sets it.
	 */
	private PrivacyOption privacy;

	public AlbumInfo(String name) {
		this.id = "";
		this.name = name;
		this.isCreateNew = true;
	}

	public AlbumInfo(String id, String name) {
		this.id = id;
		this.name = name;
		this.isCreateNew = false;
	}

	public String getId() {
		return id;
	}

	public void setPrivacy(PrivacyOption p) {
		this.privacy = p;
	}

	public String getName() {
		return name;
	}

	public boolean isCreateNew() {
		return isCreateNew;
	}

	public PrivacyOption getPrivacy() {
		return privacy;
	}

	@Override
	public String toString() {
		return name;
	}

}
