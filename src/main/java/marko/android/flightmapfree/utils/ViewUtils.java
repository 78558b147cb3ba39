/*
 * Renders a detached RelativeLayout into an ARGB bitmap by measuring, laying out and drawing it by
 * hand, since no window does this for it.
 */
package marko.android.flightmapfree.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ViewUtils {

	/**
	 * Draws an inflated layout that is not attached to any window into a bitmap of its own
	 * measured size.
	 */
	public static Bitmap getBitmapFromView(RelativeLayout view) {
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// UNSPECIFIED with size 0 lets the layout take whatever size its content needs.
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(unspecified, unspecified);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		// A layout that measures 0 wide or high makes createBitmap throw IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);

		return bitmap;
	}
}
