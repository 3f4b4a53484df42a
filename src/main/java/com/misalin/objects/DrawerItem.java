/*
 * Navigation drawer entry; the position constructor fixes type 4, while the type constructor sets
 * position to -1.
 */
package com.misalin.objects;

public class DrawerItem extends Tag {
	public int type;
	
	public DrawerItem(int position, String title) {
		this.type = 4;
		this.title = title;
		this.position = position;
	}
	public DrawerItem(int type, String title, byte unused) {
		this.type = type;
		this.title = title;
		position = -1;
	}
	public int position;
	public String title;
	/** the key DrawerListAdapter.selectItem finds the item by */
	public String tag;
}
