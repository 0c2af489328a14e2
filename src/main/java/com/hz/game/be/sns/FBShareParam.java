/*
 * Carries the name, caption, description, picture and link of a share as five public strings, set
 * by the one constructor and writable afterward.
 */
package com.hz.game.be.sns;

class FBShareParam {
	public FBShareParam(String name, String caption, String description,
			String picture, String link) {
		super();
		this.name = name;
		this.caption = caption;
		this.description = description;
		this.picture = picture;
		this.link = link;
	}
	public String name;
	public String caption;
	public String description;
	public String picture;
	public String link;
}
