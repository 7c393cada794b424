/*
 * Shows an eight-page help screen in a ViewPager with a row of indicator dots. The inner adapter
 * inflates each page from its own layout. When a page is selected, the listener calls
 * setPageIndicator, which fills language-specific images on pages 3 to 5, wires the link icons on
 * page 7 and highlights the matching dot. The back key is routed by MountService state, and alerts
 * appear only while the activity is started.
 */
package org.caltavio.mounter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.caltavio.cloud.MountService;

public class HelpActivity extends Activity {

    /**
     * True only between onStart and onStop; alert reads it so a dialog is never shown on a stopped
     * activity.
     */
    private boolean isStartedActivity = false;

    @Override
    public void onStart() {
        super.onStart();
        isStartedActivity = true;
    }

    @Override
    public void onStop() {
        isStartedActivity = false;
        super.onStop();
    }
    
    
    /**
     * Must equal the number of indicator views looked up in onCreate and the number of cases in
     * instantiateItem; a larger value would leave null array entries and null pages.
     */
    private static int helpPageCount = 8;
    private ViewPager mPager;
    private ImageView helpPageIndicator[];
    
    /**
     * Hands the URL to whatever app handles ACTION_VIEW; if no such app is installed,
     * startActivity throws.
     */
    private void openWeb(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);       
    }
    
    /**
     * Picks the image from the app_lang string resource: "ko" and "jp" get their own drawables,
     * and any other value falls back to English. This runs when page 3 is selected and relies on
     * that page's view already being in the pager, because findViewById searches the whole
     * activity view tree.
     */
    private void initPage3() {
        ImageView imageView1 = (ImageView) findViewById(R.id.imageView31);
        if(getString(R.string.app_lang).equals("ko"))
            imageView1.setImageResource(R.drawable.disk_mounter_ko);
        else if(getString(R.string.app_lang).equals("jp"))
            imageView1.setImageResource(R.drawable.disk_mounter_jp);
        else 
            imageView1.setImageResource(R.drawable.disk_mounter_en);
    }
    
    /**
     * Same language choice as initPage3, for the first screenshot on page 4.
     */
    private void initPage4() {
        ImageView imageView1 = (ImageView) findViewById(R.id.ImageView41);
        if(getString(R.string.app_lang).equals("ko"))
            imageView1.setImageResource(R.drawable.android_screen_ko_0);
        else if(getString(R.string.app_lang).equals("jp"))
            imageView1.setImageResource(R.drawable.android_screen_jp_0);
        else
            imageView1.setImageResource(R.drawable.android_screen_en_0);
    }
    
    /**
     * Same language choice, for the second screenshot on page 5.
     */
    private void initPage5() {
        ImageView imageView1 = (ImageView) findViewById(R.id.ImageView51);
        if(getString(R.string.app_lang).equals("ko"))
            imageView1.setImageResource(R.drawable.android_screen_ko_1);
        else if(getString(R.string.app_lang).equals("jp"))
            imageView1.setImageResource(R.drawable.android_screen_jp_1);
        else
            imageView1.setImageResource(R.drawable.android_screen_en_1);
    }
 
    private ImageView visitHomePage;
    private TextView visitHomePageText;
    private ImageView visitFacebook;
    private TextView visitFacebookText;
    private ImageView visitYoutube;
    private TextView visitYoutubeText;
    private ImageView visitReview;
    private TextView visitReviewText;
    
    /**
     * Runs every time page 7 is selected and replaces the earlier listeners, so repeat visits do
     * no harm. Each link has an icon and a label wired to the same URL, so either can be tapped.
     * The home-page URL gets the app_lang value appended as its last path segment.
     */
    private void initPage7() {
        visitHomePage = (ImageView) findViewById(R.id.visitHomePage);
        visitHomePage.setClickable(true);
        visitHomePage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openWeb("http://www.vendor-home.example/" + getString(R.string.app_lang));
            }
        });

        visitHomePageText = (TextView) findViewById(R.id.visitHomePageText);
        visitHomePageText.setClickable(true);
        visitHomePageText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openWeb("http://www.vendor-home.example/" + getString(R.string.app_lang));
            }
        });
        
        visitFacebook = (ImageView) findViewById(R.id.visitFacebook);
        visitFacebook.setClickable(true);
        visitFacebook.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openWeb("https://www.facebook.com/vendorpage");
            }
        });
        visitFacebookText = (TextView) findViewById(R.id.visitFacebookText);
        visitFacebookText.setClickable(true);
        visitFacebookText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openWeb("https://www.facebook.com/vendorpage");
            }
        });

        visitYoutube = (ImageView) findViewById(R.id.visitYoutube);
        visitYoutube.setClickable(true);
        visitYoutube.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openWeb("https://www.youtube.com/vendorvideo");
            }
        });
        visitYoutubeText = (TextView) findViewById(R.id.visitYoutubeText);
        visitYoutubeText.setClickable(true);
        visitYoutubeText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openWeb("https://www.youtube.com/vendorvideo");
            }
        });

        visitReview = (ImageView) findViewById(R.id.visitReview);
        visitReview.setClickable(true);
        visitReview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openWeb("https://play.google.com/store/apps/details?id=com.example.diskapp");
            }
        });
        visitReviewText = (TextView) findViewById(R.id.visitReviewText);
        visitReviewText.setClickable(true);
        visitReviewText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openWeb("https://play.google.com/store/apps/details?id=com.example.diskapp");
            }
        });
    }
    
    /**
     * The indicator views must be looked up before setCurrentPage(0) at the end, because it loops
     * over every one of them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helppage);

        helpPageIndicator = new ImageView[helpPageCount];
        helpPageIndicator[0] = (ImageView) findViewById(R.id.helpPageIndicator00);
        helpPageIndicator[1] = (ImageView) findViewById(R.id.helpPageIndicator01);
        helpPageIndicator[2] = (ImageView) findViewById(R.id.helpPageIndicator02);
        helpPageIndicator[3] = (ImageView) findViewById(R.id.helpPageIndicator03);
        helpPageIndicator[4] = (ImageView) findViewById(R.id.helpPageIndicator04);
        helpPageIndicator[5] = (ImageView) findViewById(R.id.helpPageIndicator05);
        helpPageIndicator[6] = (ImageView) findViewById(R.id.helpPageIndicator06);
        helpPageIndicator[7] = (ImageView) findViewById(R.id.helpPageIndicator07);
        
        mPager = (ViewPager) findViewById(R.id.helpPager);
        mPager.setAdapter(new PagerAdapterClass(getApplicationContext()));
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                setPageIndicator(position);
            }
        };
        mPager.setOnPageChangeListener(pageChangeListener);
        setCurrentPage(0);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // ret stays true in the two handled back cases, so the event is consumed and the activity
        // stays open.
        boolean ret = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // If the mount service cannot run in the background, back only shows a warning and the
            // activity stays.
            if(!MountService.canBackground()) {
                alert(getString(R.string.alert_msg_cannot_background), getString(R.string.alert_btn_ok));
                break;
            }
            // While mounted, back sends the user home through MountService.goHome instead of
            // closing this activity.
            if(MountService.isMounted()) {
                MountService.goHome(this);
                break;
            }
            // not mounted: fall through to the default back handling

        default:
            // Reached for other keys, and for back when nothing is mounted, so the default
            // handling closes the activity as usual.
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
    
    
    
    private void alert(String msg, String btn) {
        alert(msg, btn, null);
    }
    
    /**
     * Builds a one-button dialog. Without btnfunc, the button just dismisses it. With btnfunc, the
     * code dismisses explicitly only when call throws, and the result of call is ignored.
     */
    private synchronized <T> void alert(String msg, String btn, final Callable<T> btnfunc)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setPositiveButton(btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(btnfunc == null)
                    dialog.dismiss();
                else
                {
                    try {
                        btnfunc.call();
                    } catch(Exception e) {
                        dialog.dismiss();
                    }
                }

            }
        });
        // When the activity is stopped, the dialog is not shown and the message is dropped with no
        // retry.
        if(isStartedActivity) {
            alert.setMessage(msg);
            alert.show();
        }
    }
    

    /**
     * Called from onPageSelected and from setCurrentPage. The page-specific setup runs on the
     * calling thread, while the dot update is posted with runOnUiThread, which runs it at once if
     * already on the UI thread.
     */
    private void setPageIndicator(final int page) {
        if(page == 3)
            initPage3();
        if(page == 4)
            initPage4();
        if(page == 5)
            initPage5();
        if(page == 7)
            initPage7();
        
        runOnUiThread(new Runnable() {
            public void run() {
                // Every dot is reset on each call, so exactly one (the selected page) shows
                // selected2; for example, page 2 lights the third dot.
                for(int i=0; i<helpPageCount; i++)
                    helpPageIndicator[i].setImageResource(i == page ? R.drawable.selected2 : R.drawable.selected0);
            }
        });
    }
    
    /**
     * Sets the dots directly and then moves the pager; after that, the listener updates the dots
     * whenever the selected page changes.
     */
    private void setCurrentPage(int page) {
        setPageIndicator(page);
        mPager.setCurrentItem(page);
    }

    /**
     * Uses the View-based PagerAdapter callbacks and keeps no page cache: pages are inflated on
     * demand and removed when the pager destroys them.
     */
    private class PagerAdapterClass extends PagerAdapter {

        private LayoutInflater mInflater; 
        
        public PagerAdapterClass(Context c) {
            mInflater = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            return helpPageCount;
        }

        /**
         * Inflates the layout for this position and adds it at child index 0. Positions run from 0
         * to helpPageCount-1 as bounded by getCount; any other position would leave v null.
         */
        @Override
        public Object instantiateItem(View pager, int position) {
            View v = null;
            switch(position) {
            case 0:
                v = mInflater.inflate(R.layout.help_00, null);
                break;
            case 1:
                v = mInflater.inflate(R.layout.help_01, null);
                break;
            case 2:
                v = mInflater.inflate(R.layout.help_02, null);
                break;
            case 3:
                v = mInflater.inflate(R.layout.help_03, null);
                break;
            case 4:
                v = mInflater.inflate(R.layout.help_04, null);
                break;
            case 5:
                v = mInflater.inflate(R.layout.help_05, null);
                break;
            case 6:
                v = mInflater.inflate(R.layout.help_06, null);
                break;
            case 7:
                v = mInflater.inflate(R.layout.help_07, null);
                break;
            }

            ((ViewPager)pager).addView(v, 0);
            return v;
        }

        /**
         * Removing the view means a page the pager drops is inflated again from its layout when
         * revisited, and the initPage setup is redone when it is next selected.
         */
        @Override
        public void destroyItem(View pager, int position, Object view) {
            ((ViewPager)pager).removeView((View)view);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // This identity check works because instantiateItem returns the view itself.
            return view == obj;
        }

        /**
         * No page state is saved or restored, so after recreation the pager starts from its
         * defaults.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

    }
}
