/*
 * Hosts a three-page ViewPager whose adapter builds each tutorial page by position. getCount
 * limits the positions to 0 through 2, so the default branch serves only the last page.
 */
package com.valmetra.offline.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.valmetra.offline.player.fragment.TutoPartOne;
import com.valmetra.offline.player.fragment.TutoPartThree;
import com.valmetra.offline.player.fragment.TutoPartTwo;

/**
 * The tutorial shown on the first launch: three pages, the last one's button closes it.
 */
public class TutorialActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // FragmentPagerAdapter keeps the fragments it has built in the support FragmentManager and
        // calls getItem only for a position it has no fragment for yet.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new TutoPartOne();
                    case 1:
                        return new TutoPartTwo();
                    default:
                        return new TutoPartThree();
                }
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
    }
}
