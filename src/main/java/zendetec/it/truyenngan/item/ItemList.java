/*
 * An immutable story row: id keys both tables and the story file's name, and style holds a numeric
 * index as text.
 */
package zendetec.it.truyenngan.item;

public class ItemList {

	private String id;
	private String title;
	private String style;

	public ItemList(String id, String title, String style) {
		this.id = id;
		this.title = title;
		this.style = style;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getStyle() {
		return style;
	}
}
