/*
 * Opens the Help tab at index 2 and turns its ViewPager, checking the page dots, an image on page
 * 3 and the links on the last page through the drawable resource or started intent each view
 * produces.
 */
package org.caltavio.mounter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import org.junit.Test;

public class HelpActivityTest extends AppTest {
	private HelpActivity helpTab() {
		return (HelpActivity) openTab(2);
	}

	/**
	 * Compares resource ids rather than pixels by asking the shadow which resource created the
	 * drawable.
	 */
	private static int image(HelpActivity tab, int id) {
		return shadowOf(((ImageView) tab.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void turningThePageMovesTheDotAndFillsThePage() {
		HelpActivity tab = helpTab();
		assertEquals(R.drawable.selected2, image(tab, R.id.helpPageIndicator00));
		ViewPager pager = (ViewPager) tab.findViewById(R.id.helpPager);
		assertEquals(8, pager.getAdapter().getCount());
		// Steps through pages 1 to 3, then runs the looper so the dots update: dot 0 becomes
		// selected0 and dot 3 selected2.
		pager.setCurrentItem(1);
		pager.setCurrentItem(2);
		pager.setCurrentItem(3);
		Host.run(50);
		assertEquals(R.drawable.selected0, image(tab, R.id.helpPageIndicator00));
		assertEquals(R.drawable.selected2, image(tab, R.id.helpPageIndicator03));
		assertEquals(R.drawable.disk_mounter_en, image(tab, R.id.imageView31));
	}

	@Test
	public void pageSevenIconsAndLabelsOpenTheirPages() {
		HelpActivity tab = helpTab();
		ViewPager pager = (ViewPager) tab.findViewById(R.id.helpPager);
		// Page 7 is the last of the eight. Each of the four views must start a view intent whose
		// data is the matching address, read in click order from getNextStartedActivity.
		for (int page = 1; page <= 7; page++)
			pager.setCurrentItem(page);
		Host.run(50);
		int[] views = {R.id.visitHomePage, R.id.visitFacebookText, R.id.visitYoutube, R.id.visitReviewText};
		String[] urls = {"http://www.vendor-home.example/en", "https://www.facebook.com/vendorpage",
			"https://www.youtube.com/vendorvideo", "https://play.google.com/store/apps/details?id=com.example.diskapp"};
		for (int i = 0; i < views.length; i++) {
			tab.findViewById(views[i]).performClick();
			Intent web = shadowOf(Host.app()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, web.getAction());
			assertEquals(urls[i], web.getDataString());
		}
	}
}
