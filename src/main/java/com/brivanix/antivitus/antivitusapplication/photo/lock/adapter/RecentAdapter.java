/*
 * RecyclerView adapter for RecentFragment that shows thumbnails of recent image paths and lets the
 * user toggle a selection by tapping. Selection is kept in mSelectMap, keyed by position; taps and
 * selectAll fill it, and getSelectItems reads it. removeData and removeDataRange delete paths from
 * the list in place, without notifying the view or shifting the map keys. setDatas swaps the list
 * in the same way, without notifying.
 */
package com.brivanix.antivitus.antivitusapplication.photo.lock.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.photo.lock.fragment.RecentFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RecentAdapter extends RecyclerView.Adapter<RecentAdapter.MyViewHolder>{

    private List<String> list;

    private RecentFragment mFragment;
    protected LayoutInflater mInflater;
    /**
     * Set true in the constructor; when false, taps do nothing, since there is no other tap action
     * here.
     */
    private boolean mEnableSelect;
    /**
     * Maps position to selected flag; a missing key counts as unselected.
     */
    private HashMap<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();


    public RecentAdapter(RecentFragment fragment, List<String> list) {
        this.mFragment = fragment;
        this.list = list;
        mInflater = LayoutInflater.from(mFragment.getActivity());
        mEnableSelect = true;
    }

    public void setDatas (List<String> datas){
        // Replaces the list reference only; the view is not notified and old selection keys
        // remain.
        this.list = datas;
    }

    public HashMap<Integer, Boolean> getSelectMap() {
        return mSelectMap;
    }

    public void selectAll() {
        // Entries equal to "ad" are skipped and stay unselected.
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

    public List<Integer> getSelectItems() {
        // Returns the keys whose value is true, in HashMap iteration order, so they are not
        // necessarily ascending.
        List<Integer> result = new ArrayList<Integer>();
        final Set<Map.Entry<Integer, Boolean>> entries = mSelectMap.entrySet();

        for (Map.Entry<Integer, Boolean> entry : entries) {
            if (entry.getValue()) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    public int  removeData(String path){
        // Removes only the first equal path and returns its old index, or -1 if it is absent.
        for(int i=0;i<list.size();i++){
            if(list.get(i).equals(path)){
                list.remove(i);
                return i;
            }
        }
        return -1;
    }

    public void removeDataRange(List<String> recentDatas) {

        for (String path : recentDatas) {
            removeData(path);
        }

    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        public ImageView mImageView;
        public ImageView mCheckBox;
        public MyViewHolder(View view) {
            super(view);
            mImageView = (ImageView)view.findViewById(R.id.child_image);

            mCheckBox = (ImageView) view.findViewById(R.id.child_checkbox);

        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same grid_child_item layout as ChildAdapter, so the holder finds child_image
        // and child_checkbox in it.
        return new MyViewHolder(mInflater.inflate(R.layout.grid_child_item, parent,
                false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final String path = list.get(position);

        holder.mImageView.setTag(R.id.imagelock_childe_adapter_image_view_id, path);
        // Bound to the fragment's lifecycle. Thumbnails skip the memory cache but are kept on
        // disk, with lock_white shown while loading and on error.
        Glide.with(mFragment)
                .load(path)
                .placeholder(R.drawable.lock_white)
                .error(R.drawable.lock_white)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.mImageView);


        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mEnableSelect) {
                    boolean newState = !v.isSelected();
                    v.setSelected(newState);
                    if (newState) {
                        holder.mCheckBox.setVisibility(View.VISIBLE);
                    } else {
                        holder.mCheckBox.setVisibility(View.INVISIBLE);
                    }
                    // The key is the position this holder was bound at. If items before it are
                    // removed or added without a rebind, the key refers to a different path.
                    mSelectMap.put(position, newState);
                }
            }
        });
        // Restores the stored state, because a reused holder may still show another position's
        // checkbox.
        holder.mImageView.setSelected(mSelectMap.containsKey(position) ? mSelectMap.get(position) : false);
        if (holder.mImageView.isSelected()) {
            holder.mCheckBox.setVisibility(View.VISIBLE);
        }else {
            holder.mCheckBox.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // A null list gives zero items.
        return list != null ? list.size() : 0;
    }

    public List<String> getList() {
        return list;
    }

}
