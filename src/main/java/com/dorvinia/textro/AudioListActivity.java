/*
 * Full-screen screen with two audio tabs, backed by DefaultAudioFragment and LocalAudioFragment in
 * a ViewPager, that can be chosen by swiping or by tapping two header texts. onCreate builds the
 * pager adapter, routes the tab texts and the back button to onClick, and restyles the tab
 * backgrounds whenever a page is selected. A shared preference flag and network availability
 * decide whether the ad layout stays visible, and onResume checks the flag again. On the local
 * tab, back first closes that fragment's detail view before leaving the activity.
 */
package com.dorvinia.textro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.premium.AppUtils;
import app.premium.audio.DefaultAudioFragment;
import app.premium.audio.LocalAudioFragment;

import com.videos.selvolor.R;

public class AudioListActivity extends AppCompatActivity implements View.OnClickListener {
    public ViewPager viewPager;
    public AudioPagerAdapter pagerAdapter;
    public TextView defaultAudioText, localAudioText, adLoadingText;
    public SharedPreferences preferences;
    public RelativeLayout adViewLayout;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_audio_list);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.adViewLayout = (RelativeLayout) findViewById(R.id.adView_layout);

        this.adLoadingText = findViewById(R.id.adView_loading_text);

        // The ad area is hidden when the flag disables ads or when no network is available;
        // otherwise its visibility is left as the layout sets it.
        if (!this.preferences.getBoolean("isAdsDisabled", false)) {
            if (!AppUtils.isNetworkAvailable(this)) {
                this.adViewLayout.setVisibility(View.GONE);
            }
        } else {
            this.adViewLayout.setVisibility(View.GONE);
        }
        this.viewPager = (ViewPager) findViewById(R.id.audio_viewpager);
        this.pagerAdapter = new AudioPagerAdapter(getSupportFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);
        this.defaultAudioText = (TextView) findViewById(R.id.txt_default_audio);
        this.localAudioText = (TextView) findViewById(R.id.txt_local_audio);
        this.defaultAudioText.setOnClickListener(this);
        this.localAudioText.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        // Only onPageSelected acts. ViewPager.setCurrentItem also fires it when the page changes,
        // so the tab highlight follows both swipes and taps.
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int arg0) {
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageSelected(int position) {
                // Page 0 gets the left rounded background and page 1 the right one; resource id 0
                // clears the other tab's background.
                if (position == 0) {
                    AudioListActivity.this.defaultAudioText.setBackgroundResource(R.drawable.rounded_corner_left_button);
                    AudioListActivity.this.localAudioText.setBackgroundResource(0);
                    return;
                }
                AudioListActivity.this.defaultAudioText.setBackgroundResource(0);
                AudioListActivity.this.localAudioText.setBackgroundResource(R.drawable.rounded_corner_right_button);
            }
        });
    }

    public void onResume() {
        super.onResume();
        // Only the disabled flag is checked again here, so a change made while paused hides the
        // ads on return; this never makes the layout visible again.
        if (this.preferences.getBoolean("isAdsDisabled", false)) {
            this.adViewLayout.setVisibility(View.GONE);
        }
    }

    public void onBackPressed() {
        int pos = this.viewPager.getCurrentItem();
        boolean flag = false;
        // Only page 1 intercepts back; page 0 falls straight through to the default handling at
        // the end.
        if (pos == 1) {
            // On the local tab, back first closes the open detail view of the attached fragment
            LocalAudioFragment fragment = (LocalAudioFragment) this.pagerAdapter.instantiateItem(this.viewPager, pos);
            // While the detail view is showing, the list is brought back and the press is
            // consumed; otherwise the activity handles back normally.
            if (fragment.detailLayout.getVisibility() == View.VISIBLE) {
                fragment.listLayout.setVisibility(View.VISIBLE);
                fragment.detailLayout.setVisibility(View.GONE);
                flag = true;
            }
            if (!flag) {
                super.onBackPressed();
                return;
            }
            return;
        }
        super.onBackPressed();
    }

    /**
     * Fixed two-page adapter that creates both fragments up front, each with an empty argument
     * bundle, and hands the same instances back from getItem. Positions other than 0 and 1 would
     * give null, but getCount keeps the pager within 0 and 1.
     */
    public class AudioPagerAdapter extends FragmentStatePagerAdapter {
        public DefaultAudioFragment defaultAudioFragment;
        public LocalAudioFragment localAudioFragment;

        public int getCount() {
            return 2;
        }

        public AudioPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            this.defaultAudioFragment = new DefaultAudioFragment();
            this.defaultAudioFragment.setArguments(new Bundle());
            this.localAudioFragment = new LocalAudioFragment();
            this.localAudioFragment.setArguments(new Bundle());
        }

        public Fragment getItem(int i) {
            if (i == 0) {
                return this.defaultAudioFragment;
            }
            if (i == 1) {
                return this.localAudioFragment;
            }
            return null;
        }
    }

    /**
     * Tab texts select pages 1 and 0. The back button goes through onBackPressed, so it gets the
     * same detail-closing behaviour as the hardware key.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_local_audio:
                this.viewPager.setCurrentItem(1);
                return;
            case R.id.txt_default_audio:
                this.viewPager.setCurrentItem(0);
                return;
            case R.id.btn_back:
                onBackPressed();
                return;
            default:
                return;
        }
    }
}
