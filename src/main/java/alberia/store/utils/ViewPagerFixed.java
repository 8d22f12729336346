package alberia.store.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager whose page-turn scroll lasts a chosen factor of the usual duration.
 */
public class ViewPagerFixed extends ViewPager {
	private ScaledScroller scroller;

	public ViewPagerFixed(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new ScaledScroller(context);
		// ViewPager keeps its Scroller private, so it is swapped for the scaled one by reflection.
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setScrollDurationFactor(double factor) {
		scroller.factor = factor;
	}

	static class ScaledScroller extends Scroller {
		double factor = 1;

		ScaledScroller(Context context) {
			super(context, new DecelerateInterpolator());
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}
}
