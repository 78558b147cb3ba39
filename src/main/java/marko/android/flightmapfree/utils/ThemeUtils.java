/*
 * Maps the two-value Theme to colors from ColorConstants and to a border drawable id; each getter
 * gives the Dark value only for Theme.Dark, so Light and null get the other one.
 */
package marko.android.flightmapfree.utils;

import marko.android.flightmapfree.R;

public class ThemeUtils {
	
	public enum Theme{
		Dark,
		Light
	}

	
	public static int getTextColor(Theme theme){
		
		return theme == Theme.Dark ? ColorConstants.getWhite():ColorConstants.getBlack();
	}
	
	
	public static int getTextBackGroundColor(Theme theme){
		
		return theme == Theme.Dark ? ColorConstants.getBlack():ColorConstants.getWhite();
	}
	
	
	public static int getTextBoxBorderColor(Theme theme){
		
		// Returns a drawable resource id, not a color, so it is meant to be used as a resource
		// rather than as a color value.
		return theme == Theme.Dark ? R.drawable.four_conners_black:R.drawable.four_conners_white;
	}
	
	public static int getScreenBackGroundColor(Theme theme){
		
		return theme == Theme.Dark ? ColorConstants.getBlack():ColorConstants.getWhite();
	}
	
	
	public static int getChartBackgroundColor(Theme theme){
		return theme == Theme.Dark ? ColorConstants.getBlack():ColorConstants.getLightChartOutbout();
	}
	
	public static int getChartGridBackgroundColor(Theme theme){
		return theme == Theme.Dark ? ColorConstants.getBlack():ColorConstants.getLightChartInbout();
	}
}
