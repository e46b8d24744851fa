/*
 * Holds asset-relative font paths that ChangeTextView and CustomFontTextView pass to
 * Typeface.createFromAsset, either directly or through FontCache. The fields are public and not
 * final. Reassigning one changes the font loaded by every view created afterwards, and FontCache
 * keeps any path it has already loaded.
 */
package cn.dalrolix.libui.textview;

public class CustomTypefacesConstant {
	public static String TEXTVIEW_TYPEFACES_ONE = "fonts/Roboto-Light(2).ttf";
	public static String TEXTVIEW_TYPEFACES_TWO = "fonts/Roboto-Light(2).ttf";

	public static String TEXTVIEW_DIN_BLACK = "fonts/RDIN-Black.ttf";
	public static String TEXTVIEW_DIN_BLACK_ALTERNATE = "DIN-BlackAlternate.ttf";
	public static String TEXTVIEW_DIN_BOLD = "fonts/DIN-Bold.ttf";
	public static String TEXTVIEW_DIN_BOLD_ALTERNATE = "fonts/DIN-BoldAlternate.ttf";
	public static String TEXTVIEW_DIN_EURO = "fonts/DIN-Euro.ttf";
	public static String TEXTVIEW_DIN_LIGHT = "fonts/DIN-Light.ttf";
	public static String TEXTVIEW_DIN_LIGHT_ALTERNATE = "fonts/DIN-LightAlternate.ttf";
	public static String TEXTVIEW_DIN_MEDIUM = "fonts/DIN-Medium.ttf";
	public static String TEXTVIEW_DIN_MEDIUMALTERNATE = "fonts/DIN-MediumAlternate.ttf";
	public static String TEXTVIEW_DIN_REGULAR = "fonts/DIN-Regular.ttf";
	public static String TEXTVIEW_DIN_REGULARALTERNATE = "fonts/DIN-RegularAlternate.ttf";


}
