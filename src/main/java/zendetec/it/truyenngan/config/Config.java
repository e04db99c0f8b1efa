/*
 * Small static helpers over app resources: a shared Random for bounded picks, a style number
 * turned into its display name, and the drawable id of a numbered error image.
 */
package zendetec.it.truyenngan.config;

import android.content.Context;

import java.util.Random;

import zendetec.it.truyennganhay.R;

public class Config {

	private static final Random random = new Random();

	// A random int from min to max, both included.
	public static int getRandomIndex(int min, int max) {
		// For example, min 1 and max 8 give nextInt(8), which returns 0..7, and adding 1 makes
		// 1..8.
		return min + random.nextInt(max - min + 1);
	}

	// style is an index into array_style.
	public static String getStyleFromId(Context context, String style) {
		// style must parse as an int and fall inside the array, or parseInt or the array index
		// throws.
		return context.getResources().getStringArray(R.array.array_style)[Integer
				.parseInt(style)];
	}

	// The error image of palette index 1 to 8.
	public static int getImageError(Context context, int index) {
		return context.getResources().getIdentifier("image_error_" + index,
				"drawable", context.getPackageName());
	}
}
