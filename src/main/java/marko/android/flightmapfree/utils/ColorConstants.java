/*
 * Returns Android color ints parsed from fixed hex strings. Each is parsed on its first request
 * and kept in a static field for later calls.
 */
package marko.android.flightmapfree.utils;

import android.graphics.Color;

public class ColorConstants {
	/**
	 * 0 marks a color not yet parsed. Six-digit hex parses with full alpha, so even black is
	 * nonzero and stays cached.
	 */
	static int white = 0;
	static int black = 0;
	static int red = 0;
	static int darkred = 0;
	static int gray = 0;
	static int light_chart_outbout = 0;
	static int light_chart_inbout = 0;
	
	public static int getLightChartOutbout() {
		if (light_chart_outbout == 0){
			light_chart_outbout =  Color.parseColor("#444444");
		}
		
		return light_chart_outbout;
	}

	public static int getLightChartInbout() {
		if (light_chart_inbout == 0){
			light_chart_inbout =  Color.parseColor("#8C8C8C");
		}
		
		return light_chart_inbout;
	}
	
	public static int getWhite(){
		if (white == 0){
			white =  Color.parseColor("#FFFFFF");
		}
		
		return white;
	}
	
	public static int getBlack(){
		if (black == 0){
			black =  Color.parseColor("#000000");
		}
		
		return black;
	}
	
	public static int getRed(){
		if (red == 0){
			red =  Color.parseColor("#E72125");
		}
		
		return red;
	}
	
	public static int getDarkRed(){
		if (darkred == 0){
			darkred =  Color.parseColor("#AE000B");
		}
		
		return darkred;
	}
	
	public static int getGray(){
		if (gray == 0){
			gray =  Color.parseColor("#333333");
		}
		
		return gray;
	}
}
