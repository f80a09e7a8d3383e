/*
 * RecyclerView adapter for HomeFragment's gallery; it loads each path with Glide and, on a tap,
 * either toggles a selection or opens ShowImageActivity. mEnableSelect starts false, so taps open
 * the viewer until setEnableSelect(true) is called. Selection is kept in mSelectMap, keyed by
 * adapter position. addDataRange shifts those keys when items are added at the front, while
 * removeData and removeDataRange leave the keys as they are and notify nothing. The list passed in
 * is changed in place and is also handed out through getList.
 */
package com.brivanix.antivitus.antivitusapplication.photo.lock.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.photo.lock.activity.ShowImageActivity;
import com.brivanix.antivitus.antivitusapplication.photo.lock.fragment.HomeFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder>
{
    private List<String> mDatas;
    private LayoutInflater mInflater;
    private HomeFragment mFragment;
    private boolean mEnableSelect;
    /**
     * Maps position to selected flag; a missing key counts as unselected.
     */
    private HashMap<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();


    public GalleryAdapter(HomeFragment fragment, List<String> datas)
    {
        mFragment = fragment;
        mInflater = LayoutInflater.from(mFragment.getActivity());
        mDatas = datas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new MyViewHolder(mInflater.inflate(R.layout.item_gallery_normal, parent,
                false), viewType);
    }

    @Override
    public int getItemViewType(int position) {
        String s = mDatas.get(position);
        // Returns 1 for "ad", 2 for "admob" and 0 otherwise. The same layout is inflated whatever
        // the type.
        return s.equals("ad") ? 1 : (s.equals("admob") ? 2: 0);
    }

    public void setDatas(List<String> datas){
        // Swaps the list reference without notifying the view or clearing mSelectMap.
        this.mDatas = datas;
    }

    public int  removeData(String path){
        // Removes only the first equal path and returns its old index, or -1 if the path is
        // absent. Nothing is notified here, and mSelectMap keys are left as they are.
        for(int i=0;i<mDatas.size();i++){
            if(mDatas.get(i).equals(path)){
                mDatas.remove(i);
                return i;
            }
        }
        return -1;
    }

    public void addData(String path){
        // Inserts at the front without notifying; addDataRange sends the insert notice.
        mDatas.add(0,path);
    }

    public void removeDataRange(List<String> encryptedFiles){

        // Paths not in the list are ignored, because removeData then only returns -1.
        for(String path : encryptedFiles) {
            removeData(path);
        }

    }

    /**
     * The new paths fill positions 0..n-1 and the existing items shift by n. The select map keys
     * shift with them, so they keep pointing at the same items.
     */
    public void addDataRange(List<String> filterList) {

        // Each insert goes to position 0, so the new items end up in reverse order. For example,
        // [a,b] plus [x,y] becomes [y,x,a,b], and a selection on b moves from key 1 to key 3.
        for(int i=0;i<filterList.size();i++){
            addData(filterList.get(i));
        }
        HashMap<Integer, Boolean> shifted = new HashMap<Integer, Boolean>();
        for (Map.Entry<Integer, Boolean> entry : mSelectMap.entrySet()) {
            shifted.put(entry.getKey() + filterList.size(), entry.getValue());
        }
        mSelectMap = shifted;
        notifyItemRangeInserted(0,filterList.size());

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position)
    {

        getItemViewType(position);
        final String path = mDatas.get(position);
        holder.mImageView.setTag(R.id.imagelock_childe_adapter_image_view_id, path);
        // Glide.with(mFragment) ties the load to the fragment's lifecycle. No placeholder or error
        // image is set here, unlike the other adapters.
        Glide.with(mFragment)
                .load(path)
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
                    // The holder's current position, since items added in front move it without
                    // a new bind; while the grid is rebuilt it has none, and the rebind resets it.
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mSelectMap.put(holder.getAdapterPosition(), newState);
                    }


                } else {

                    Context context = v.getContext();
                    Intent intent = new Intent(context, ShowImageActivity.class);
                    Bundle extras = new Bundle();

                    // The cast requires mDatas to be an ArrayList, otherwise it throws
                    // ClassCastException. The viewer receives the whole list plus the tapped path,
                    // taken from the view tag.
                    extras.putStringArrayList("entities", (ArrayList<String>)mDatas);
                    extras.putString("entity", (String)v.getTag(R.id.imagelock_childe_adapter_image_view_id));
                    intent.putExtras(extras);
                    // The viewer is started from the fragment with request code NORMAL_REQUREST,
                    // so the result comes back to HomeFragment.
                    mFragment.startActivityForResult(intent, HomeFragment.NORMAL_REQUREST);
                }
            }
        });
        // Restores the stored state on every bind, because the holder may have shown another
        // position before.
        holder.mImageView.setSelected(mSelectMap.containsKey(position) ? mSelectMap.get(position) : false);
        if (holder.mImageView.isSelected()){
            holder.mCheckBox.setVisibility(View.VISIBLE);
        }else
            holder.mCheckBox.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount()
    {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView mImageView;
        public ImageView mAdImageView;
        public ImageView mCheckBox;

        public MyViewHolder(View view,int viewType)
        {
            super(view);

            mImageView = (ImageView) view.findViewById(R.id.child_image);
            mCheckBox = (ImageView) view.findViewById(R.id.child_checkbox);

        }
    }

    /**
     * Returns the keys whose value is true, in HashMap iteration order, so they are not sorted.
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
        // A path not in the list selects nothing.
        int index = mDatas.indexOf(path);
        if (index >= 0) {
            mSelectMap.put(index, true);
        }
    }

    public HashMap<Integer, Boolean> getSelectMap() {
        return mSelectMap;
    }

    /**
     * Only "ad" entries are skipped; "admob" entries are selected like images.
     */
    public void selectAll() {
        for (int i = 0 ; i <mDatas.size() ; i++){
            if ("ad".equals(mDatas.get(i))){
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

    public List<String> getList() {
        return mDatas;
    }
}
