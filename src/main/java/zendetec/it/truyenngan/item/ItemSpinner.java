/*
 * An immutable spinner entry pairing a display name with an icon resource id.
 */
package zendetec.it.truyenngan.item;

public class ItemSpinner {

	private String name;
	private int icon;

	public ItemSpinner(String name, int icon) {
		this.name = name;
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	// ArrayAdapter draws the spinner's closed view from toString().
	@Override
	public String toString() {
		return name;
	}
}
