/*
 * Takes a list of vault paths ("entities") and the tapped path ("entity"), and pages through them
 * with one Glide-loaded ImageView per page. The delete and unlock buttons end the activity with a
 * result that names the action and the path on screen. This activity changes no files itself.
 */
package com.brivanix.antivitus.antivitusapplication.photo.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Pages through the vault's photos from the tapped one. Delete and unhide are carried out by
 * HomeFragment: they return the action ("delete" / "unlock") and the path shown.
 */
public class ShowImageActivity extends AppCompatActivity {

    private List<String> mEntities;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        // The caller must supply "entities", because getCount reads its size.
        mEntities = getIntent().getStringArrayListExtra("entities");
        mViewPager = (ViewPager) findViewById(R.id.image_pager);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mEntities.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is built fresh and removed in destroyItem. The view itself serves as
                // the page key, which is what isViewFromObject compares.
                ImageView imageView = new ImageView(container.getContext());
                Glide.with(ShowImageActivity.this).load(mEntities.get(position))
                        .error(R.drawable.lock_white).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // A tapped path missing from the list gives -1, which ViewPager clamps to the first page.
        mViewPager.setCurrentItem(mEntities.indexOf(getIntent().getStringExtra("entity")));

        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith("delete");
            }
        });
        findViewById(R.id.unlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith("unlock");
            }
        });
    }

    /**
     * The back key bypasses this method, so the caller receives RESULT_CANCELED and no action.
     */
    private void finishWith(String action) {
        Intent data = new Intent();
        data.putExtra("action", action);
        // The current item is read when the button is pressed, so the result names the page on
        // screen, not the one first tapped.
        data.putExtra("data", mEntities.get(mViewPager.getCurrentItem()));
        setResult(RESULT_OK, data);
        finish();
    }
}
