/*
 * An immutable drawer menu row holding its title, an icon resource id and an int id that
 * identifies the row.
 */
package zendetec.it.truyenngan.item;

public class ItemMenu {

	private String title;
	private int icon;
	private int id;

	public ItemMenu(String title, int icon, int id) {
		this.title = title;
		this.icon = icon;
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public int getId() {
		return id;
	}
}
