/*
 * Reads all device images once in onCreate and groups them by bucket in query order. It lists one
 * row per album, with the album's newest image as cover and its image count. A tapped album's
 * name, count and paths go to ListImageActivity for a result. A RESULT_OK coming back is passed on
 * to this activity's caller and the gallery closes. As a side effect, loading refills the static
 * PIC_PATH with every image path.
 */
package com.brivanix.antivitus.antivitusapplication.photo.lock.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.base.LockActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The device's images grouped by album (MediaStore bucket), newest first; an album opens in
 * ListImageActivity, where its photos are picked and locked.
 */
public class ImageGalleryActivity extends LockActivity {

    /**
     * Lets onActivityResult know that a result came from ListImageActivity.
     */
    private static final int LIST_IMAGE_REQUEST = 1;

    /**
     * Every device image; ListImageActivity shows this list when it gets no "data".
     */
    public static List<String> PIC_PATH = new ArrayList<String>();

    /**
     * mAlbumNames and mAlbums are parallel: index i of each describes the same bucket, because
     * loadAlbums fills both from maps keyed in the same order.
     */
    private List<String> mAlbumNames = new ArrayList<String>();
    private List<ArrayList<String>> mAlbums = new ArrayList<ArrayList<String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.imagelock_title_activity_image_gallery);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Must run before the adapter is set so getCount sees filled lists. The query runs on the
        // main thread.
        loadAlbums();

        ListView listView = (ListView) findViewById(R.id.album_list);
        listView.setAdapter(new AlbumAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ImageGalleryActivity.this, ListImageActivity.class);
                // The extras carry the album name, the image count and the album's path list, all
                // at the same index as the tapped row.
                intent.putExtra("toolbar_name", mAlbumNames.get(position));
                intent.putExtra("toolbar_count", mAlbums.get(position).size());
                intent.putStringArrayListExtra("data", mAlbums.get(position));
                startActivityForResult(intent, LIST_IMAGE_REQUEST);
            }
        });
    }

    private void loadAlbums() {
        // A new list replaces the static one instead of clearing it. Any holder of the old list
        // keeps its old contents.
        PIC_PATH = new ArrayList<String>();
        // LinkedHashMap keeps buckets in first-seen order. Because rows arrive newest first,
        // albums are ordered by their newest image, and each album's first path is that newest
        // image.
        LinkedHashMap<String, ArrayList<String>> albums = new LinkedHashMap<String, ArrayList<String>>();
        LinkedHashMap<String, String> names = new LinkedHashMap<String, String>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
        // A null cursor leaves both lists empty, so the list view shows nothing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                String bucket = cursor.getString(1);
                // Only the first row of a bucket records its display name; later rows only append.
                // For example, rows A (bucket 1), B (bucket 2), C (bucket 1) give albums [[A, C],
                // [B]] and names [name1, name2].
                if (!albums.containsKey(bucket)) {
                    albums.put(bucket, new ArrayList<String>());
                    names.put(bucket, cursor.getString(2));
                }
                albums.get(bucket).add(path);
                PIC_PATH.add(path);
            }
            cursor.close();
        }
        // Both values() views iterate in the same key order, which keeps the two lists aligned by
        // index.
        mAlbumNames = new ArrayList<String>(names.values());
        mAlbums = new ArrayList<ArrayList<String>>(albums.values());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photos were locked: the vault reloads (no data means a reload to HomeFragment).
        if (requestCode == LIST_IMAGE_REQUEST && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes without setResult, so the caller receives RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class AlbumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAlbums.size();
        }

        @Override
        public Object getItem(int position) {
            return mAlbums.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, and all three views are reset on every call, so a reused row
            // never shows a stale album.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_image_album, parent, false);
            }
            // get(0) cannot fail: an album is created only on a row that immediately adds a path
            // to it. The error drawable stands in for a cover that fails to load.
            Glide.with(ImageGalleryActivity.this).load(mAlbums.get(position).get(0))
                    .error(R.drawable.lock_white).into((ImageView) convertView.findViewById(R.id.album_cover));
            ((TextView) convertView.findViewById(R.id.album_name)).setText(mAlbumNames.get(position));
            ((TextView) convertView.findViewById(R.id.album_count)).setText(String.valueOf(mAlbums.get(position).size()));
            return convertView;
        }
    }
}
