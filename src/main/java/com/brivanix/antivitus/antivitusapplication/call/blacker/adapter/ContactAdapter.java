/*
 * Shows contacts in a list from two parallel lists, names and numbers, read by row position, with
 * the count taken from the names. Each row view is inflated once and then recycled with its
 * ViewHolder in the tag. getView sets the name, the number and a first-letter badge, then
 * LoadHeadImg fills the head image. The photo comes from mPhoneCache when the number is known, or
 * else from a HeadTask that reads the contact photo in the background. On the main thread the task
 * scales, caches and shows the photo, but only if the view still carries the same number in its
 * tag.
 */
package com.brivanix.antivitus.antivitusapplication.call.blacker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.call.blacker.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactAdapter extends BaseAdapter {

    private final Context context;
    LayoutInflater inflater;
    /**
     * Sets the row count, so contactNumberList must be at least as long. The number is read
     * outside any try in getView.
     */
    private ArrayList<String> contactNameList;
    private final ArrayList<String> contactNumberList;
    private final ArrayList<Integer> contactImageList;
    private final ArrayList<String> contactNameColor;
    /**
     * Keyed by number and filled only in onPostExecute, on the main thread, where getView also
     * reads it.
     */
    private HashMap<String, Bitmap> mPhoneCache = new HashMap<>();

    public ContactAdapter(Context context, ArrayList<String> contactNameList, ArrayList<String> contactNumberList, ArrayList<Integer> contactImageList, ArrayList<String> contactNameColor) {
        this.context = context;
        this.contactNameList = contactNameList;
        this.contactNumberList = contactNumberList;
        this.contactImageList = contactImageList;
        this.contactNameColor = contactNameColor;
    }

    @Override
    public int getCount() {
        return contactNameList.size();
    }

    @Override
    public Object getItem(int position) {
        return contactNameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get LayoutInflater object.
        if (inflater == null)
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder mHolder;
        if (convertView == null) {
            // Inflated with the list as parent but not attached, so the row gets list layout
            // params and the list adds it itself.
            convertView = inflater.inflate(R.layout.rowview, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else
            mHolder = (ViewHolder) convertView.getTag();

        mHolder.contactName.setText(contactNameList.get(position));
        mHolder.contactNumber.setText(contactNumberList.get(position));
        // An empty name or a missing image entry throws. The exception is ignored and the badge
        // is left empty.
        try {
            // The letter is set before the background, so an empty name throws before the
            // background changes, and a recycled row keeps its earlier background.
            mHolder.contactImage.setText(contactNameList.get(position).substring(0, 1).toUpperCase());
            mHolder.contactImage.setBackgroundResource(contactImageList.get(position));
        } catch (Exception e) {
            mHolder.contactImage.setText("");
        }

        LoadHeadImg(mHolder.headImage, contactNumberList.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView contactName;
        TextView contactNumber;
        TextView contactImage;
        ImageView headImage;

        public ViewHolder(View ConvertView) {
            contactName = (TextView) ConvertView.findViewById(R.id.txtName);
            contactNumber = (TextView) ConvertView.findViewById(R.id.txtNumber);
            contactImage = (TextView) ConvertView.findViewById(R.id.txt_img);
            headImage = (ImageView) ConvertView.findViewById(R.id.head_img);
        }
    }

    private void LoadHeadImg(ImageView headImage, String number) {
        headImage.setTag(number);   // the number this view shows now; a late photo checks it
        // The tag was set before this check, so a row with no number still makes any photo task
        // for an earlier number leave this view alone.
        if (number == null || number.length() <= 0) {
            headImage.setImageResource(R.drawable.ic_face);
            return;
        }
        // A cache hit is shown at once. A miss starts a new task every time, even while one for
        // the same number is still running.
        if (mPhoneCache.containsKey(number)) {
            headImage.setImageBitmap(mPhoneCache.get(number));
        } else {
            Utils.executeAsyncTask(new HeadTask(headImage, number));
        }
    }

    class HeadTask extends AsyncTask<Void, Void, Bitmap> {
        private ImageView imageView;
        private String phone;

        public HeadTask(ImageView imageView, String phone) {
            this.imageView = imageView;
            this.phone = phone;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Utils.getContactName(context, phone);
            String contactId = Utils.getContactIdFromPhoneNumber(context, phone);
            boolean hasPhoto = Utils.hasContactPhoto(context, phone);
            // Without a photo, the default face is decoded and returned, so it is cached and shown
            // the same way as a real photo.
            if (hasPhoto) {
                return Utils.getBitmap(context, Long.parseLong(contactId));
            } else
                return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_face);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // 60 dp in pixels. At density 1.5, hw is 90: a 200×120 photo is scaled to 90×90, but a
            // 200×80 photo is kept because both sides must be larger than hw.
            int hw = (int) (60 * context.getResources().getDisplayMetrics().density);
            // A null bitmap leaves the view and the cache unchanged, so the number is looked up
            // again the next time its row is drawn.
            if (bitmap == null)
                return;

            if (bitmap.getWidth() > hw && bitmap.getHeight() > hw) {
                bitmap = Bitmap.createScaledBitmap(bitmap, hw, hw, true);
            }
            // Cached whether or not the view still shows this number, so the row finds the photo
            // in the cache when it is drawn again.
            mPhoneCache.put(phone, bitmap);
            // imageView is the view captured when the task started. A recycled row now showing a
            // different number keeps its own photo.
            if (phone.equals(imageView.getTag()))
                imageView.setImageBitmap(bitmap);
        }
    }
}
