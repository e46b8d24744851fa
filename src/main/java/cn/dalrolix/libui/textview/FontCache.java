/*
 * Keeps one Typeface per asset path for the life of the process, so views that reuse a font share
 * a single loaded instance.
 */
package cn.dalrolix.libui.textview;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {

	private static HashMap<String, Typeface> fontCache = new HashMap<>();

	public static Typeface getTypeface(Context context, String fontname) {
		Typeface typeface = fontCache.get(fontname);

		if (typeface == null) {
			try {
				typeface = Typeface.createFromAsset(context.getAssets(), fontname);
			} catch (Exception e) {

				// A failed load is not cached, so the next request for the same path tries again.
				return null;
			}

			fontCache.put(fontname, typeface);

		}
		return typeface;
	}

}
