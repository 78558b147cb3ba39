/*
 * Blocks some horizontal drags in a ViewPager. onTouchEvent drops leftward finger motion on page 1
 * and rightward motion on page 0, comparing each event's x with the last x seen on that page.
 * onScrollChanged clears both stored x values so the next drag starts fresh.
 */
package marko.android.flightmapfree.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class NonSwipeableViewPager extends ViewPager {

	float lastX = -1, lastXMainScreen = -1;

	public NonSwipeableViewPager(Context context) {
		super(context);
	}

	public NonSwipeableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Swallows leftward drags on page 1 and rightward drags on page 0
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (getCurrentItem() == 1) {
			if (lastX < 0)
				lastX = ev.getX();
			float currentX = ev.getX();
			// Example: with lastX 300 and current x 280, the difference is 20 > 0, so the event is
			// consumed and the pager stays on page 1. A stored -1 means no sample yet, which makes
			// the first event a zero difference.
			if (lastX - currentX > 0) {

				setCurrentItem(1);
				return true;

			}
			lastX = ev.getX();

		} else if (getCurrentItem() == 0) {

			if (lastXMainScreen < 0)
				lastXMainScreen = ev.getX();
			float currentX = ev.getX();
			if (lastXMainScreen - currentX < 0) {
				return true;
			}
			lastXMainScreen = ev.getX();

		}

		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		lastX = -1;
		lastXMainScreen = -1;
	}

	// Lets map views keep their own horizontal drags
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {

		if (v.getClass().getName().contains("MapView")) {

			return true;
		} else
			return super.canScroll(v, checkV, dx, x, y);

	}

}
