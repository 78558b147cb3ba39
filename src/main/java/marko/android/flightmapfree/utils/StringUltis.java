package marko.android.flightmapfree.utils;

public class StringUltis {

	
	// true for null, empty, or the text "null" in any case
	public static boolean isNullOrEmpty(String str) {
		// Blank text such as "  " returns false; trimming applies only to the "null" check.
		if (str == null || "".equals(str)
				|| "null".equalsIgnoreCase(str.trim())) {
			return true;
		} else {
			return false;
		}
	}
}
