/*
 * Feeds a GridView with image thumbnails that Glide loads from file paths, and tracks which
 * positions the user has tapped. Selection lives in mSelectMap, keyed by list position. Taps in
 * getView, selectAll and setSelect fill it, and getSelectItems and getSelectMap read it back.
 * Because the keys are positions, any change to the list changes which item a key refers to;
 * ListImageActivity replaces the adapter after removing items. getView reapplies each position's
 * stored selection to recycled cells.
 */
package com.brivanix.antivitus.antivitusapplication.photo.lock.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChildAdapter extends BaseAdapter {
    private List<String> list;
    protected LayoutInflater mInflater;
    private Activity mActivity;
    /**
     * Starts true; when false, taps on a thumbnail do nothing.
     */
    private boolean mEnableSelect;
    /**
     * Maps position to selected flag. A missing key counts as not selected, and a second tap keeps
     * the key with the value false.
     */
    private HashMap<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();
    private GridView mGridView;



    public ChildAdapter(Activity activity, List<String> list, GridView gridView) {
        this.list = list;
        mActivity = activity;
        mGridView = gridView;
        mInflater = LayoutInflater.from(mActivity);
        mEnableSelect = true;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The literal path "ad" is type 0 and every other item is type 1.
        if ("ad".equals(list.get(position)))
            return 0;
        return 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final String path = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent. The holder is stored as the view's tag, so recycled cells
            // skip the findViewById calls.
            convertView = mInflater.inflate(R.layout.grid_child_item, null);
            holder = new ViewHolder();
            holder.mImageView = (ImageView)convertView.findViewById(R.id.child_image);
            holder.mCheckBox = (ImageView) convertView.findViewById(R.id.child_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.mImageView.setTag(R.id.imagelock_childe_adapter_image_view_id, path);
        // skipMemoryCache together with DiskCacheStrategy.ALL keeps thumbnails out of Glide's
        // memory cache but cached on disk. lock_white is shown while loading and on error.
        Glide.with(mActivity)
                .load(path)
                .placeholder(R.drawable.lock_white)
                .error(R.drawable.lock_white)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.mImageView);
        final ViewHolder holder2 = holder;
        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mEnableSelect) {
                    // Toggles the view's own selected state and records it in the map under the
                    // position captured when this cell was bound.
                    boolean newState = !v.isSelected();
                    v.setSelected(newState);
                    if (newState) {
                        holder2.mCheckBox.setVisibility(View.VISIBLE);
                    } else {
                        holder2.mCheckBox.setVisibility(View.INVISIBLE);
                    }
                    mSelectMap.put(position, newState);
                }
            }
        });
        // Reapplies the stored state, because a recycled cell may still show the previous
        // position's selection and checkbox.
        holder.mImageView.setSelected(mSelectMap.containsKey(position) ? mSelectMap.get(position) : false);
        if (!holder.mImageView.isSelected()) {
            holder.mCheckBox.setVisibility(View.INVISIBLE);
        }else {
            holder.mCheckBox.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Returns the keys whose value is true, in HashMap iteration order, so they are not
     * necessarily ascending.
     */
    public List<Integer> getSelectItems() {
        List<Integer> result = new ArrayList<Integer>();
        final Set<Map.Entry<Integer, Boolean>> entries = mSelectMap.entrySet();

        for (Map.Entry<Integer, Boolean> entry : entries) {
            if (entry.getValue()) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    public void setSelect(String path) {
        // indexOf returns -1 for a path that is not in the list, and that -1 becomes the key.
        mSelectMap.put(list.indexOf(path), true);
    }

    public HashMap<Integer, Boolean> getSelectMap() {
        return mSelectMap;
    }

    /**
     * Entries equal to "ad" are skipped, so they stay unselected.
     */
    public void selectAll() {
        for (int i = 0 ; i <list.size() ; i++){
            if ("ad".equals(list.get(i))){
               continue;
            }
            mSelectMap.put(i, true);
        }
    }

    public void unselectAll() {
        mSelectMap.clear();
    }

    public void setEnableSelect(boolean enable) {
        mEnableSelect = enable;
    }

    public boolean isEnableSelect() {
        return mEnableSelect;
    }

    public static class ViewHolder {
        public ImageView mAdImageView;
        public ImageView mImageView;
        public ImageView mCheckBox;
    }

    public List<String> getList() {
        return list;
    }
}
