package com.google.android.gms.plus.model.people;

/*
 * Stand-in for Google Play services (a program of the device that isn't here). It holds only what
 * this app calls: the signed-in person's id, display name and picture (none: an empty URL).
 */
public final class Person {
	private final String id;
	private final String displayName;

	public Person(String id, String displayName) {
		this.id = id;
		this.displayName = displayName;
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Image getImage() {
		return new Image();
	}

	public static final class Image {
		public String getUrl() {
			return "";
		}
	}
}
