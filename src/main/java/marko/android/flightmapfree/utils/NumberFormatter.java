/*
 * Holds two shared number formats, built once on the first getInstance call: coordinates with four
 * decimals, and whole numbers.
 */
package marko.android.flightmapfree.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

public class NumberFormatter {
	
	private static DecimalFormat s_lonlatFormatter;
	
	private static NumberFormat s_integerFormatter;
	
	static NumberFormatter NumberFormatter;
	
	public static NumberFormatter getInstance(){
		if (NumberFormatter == null){
			NumberFormatter = new NumberFormatter();
			
			// Starts from the default locale's format, then forces comma decimals and apostrophe
			// grouping, so 12.34567 prints as 12,3457.
			s_lonlatFormatter = (DecimalFormat)DecimalFormat.getInstance();
			
			DecimalFormatSymbols otherSymbols = s_lonlatFormatter.getDecimalFormatSymbols();
			otherSymbols.setDecimalSeparator(',');
			otherSymbols.setGroupingSeparator('\''); 
			s_lonlatFormatter.setDecimalFormatSymbols(otherSymbols);
			s_lonlatFormatter.setMaximumFractionDigits(4);
			s_lonlatFormatter.setMinimumFractionDigits(4);
			
			// No decimals, no grouping and half-to-even rounding: 2.5 prints 2, 3.5 prints 4, and
			// 1000 prints 1000.
			s_integerFormatter = NumberFormat.getInstance();
			s_integerFormatter.setMaximumFractionDigits(0);
			s_integerFormatter.setMinimumFractionDigits(0);
			s_integerFormatter.setGroupingUsed(false);
		}
		
		return NumberFormatter;
	}
	
	public String formatLonLat(double value){
		return s_lonlatFormatter.format(value);
	}
	
	public String formatIntegerNumber(double value){
		return s_integerFormatter.format(value);
	}
}
