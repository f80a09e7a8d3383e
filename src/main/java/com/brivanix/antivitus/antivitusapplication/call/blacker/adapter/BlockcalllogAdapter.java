/*
 * Fills a list view from parallel lists of names, numbers and dates, all read by row position, and
 * reuses recycled row views through a ViewHolder kept in each view's tag. Each row gets a letter
 * badge from the first character of the name, drawn over a background from contactImageList, plus
 * a head photo from LoadHeadImg. LoadHeadImg takes the photo from mPhoneCache when the number was
 * loaded before; otherwise it starts a HeadTask, which looks up the contact photo off the main
 * thread, shrinks it and caches it. The image view's tag holds the row's current number, so a
 * photo that arrives late is shown only if the view still belongs to that number.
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

public class BlockcalllogAdapter extends BaseAdapter {

    private final Context context;
    LayoutInflater inflater;
    /**
     * The row count comes from this list, so NumberList and dateList must be at least as long.
     * getView reads them outside any try, so a shorter list throws.
     */
    private ArrayList<String> NameList;
    private ArrayList<String> NumberList;
    private ArrayList<String> dateList;
    private ArrayList<String> AttemptList;
    private final ArrayList<Integer> contactImageList;
    private final ArrayList<String> contactNameColor;
    /**
     * Keyed by phone number and written only in onPostExecute, so reads and writes both happen on
     * the main thread. Once a photo for a number has arrived, later rows with that number skip the
     * lookup.
     */
    private HashMap<String, Bitmap> mPhoneCache = new HashMap<>();

    public BlockcalllogAdapter(Context context, ArrayList<String> NameList, ArrayList<String> NumberList, ArrayList<String> dateList, ArrayList<String> AttemptList, ArrayList<Integer> contactImageList, ArrayList<String> contactNameColor) {
        this.context = context;
        this.NameList = NameList;
        this.NumberList = NumberList;
        this.dateList = dateList;
        this.AttemptList = AttemptList;
        this.contactImageList = contactImageList;
        this.contactNameColor = contactNameColor;
    }

    @Override
    public int getCount() {
        return NameList.size();
    }

    @Override
    public Object getItem(int position) {
        return NameList.get(position);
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
            // The parent is passed with attachToRoot false, so the row gets layout params for the
            // list without being added to it here.
            convertView = inflater.inflate(R.layout.rowview2, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);

        } else {
            // A recycled view already carries its holder, so findViewById runs only once for each
            // inflated row.
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.contactName.setText(NameList.get(position));
        mHolder.contactNumber.setText(NumberList.get(position));
        mHolder.contactDate.setText(dateList.get(position));
        // An empty name makes substring(0, 1) throw. A missing image entry also throws. Both
        // leave the letter badge empty.
        try {
            // The background is set before the letter, so an empty name still gets its background
            // and only the letter is cleared.
            mHolder.contactImage.setBackgroundResource(contactImageList.get(position));
            mHolder.contactImage.setText(NameList.get(position).substring(0, 1).toUpperCase());
        } catch (Exception e) {
            mHolder.contactImage.setText("");
        }
        LoadHeadImg(mHolder.headImage, NumberList.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView contactName;
        TextView contactNumber;
        TextView contactDate;
        TextView contactAttempt;
        TextView contactImage;
        ImageView headImage;

        public ViewHolder(View rowView) {
            contactName = (TextView) rowView.findViewById(R.id.txtName);
            contactNumber = (TextView) rowView.findViewById(R.id.txtNumber);
            contactDate = (TextView) rowView.findViewById(R.id.txtDate);
            contactAttempt = (TextView) rowView.findViewById(R.id.txtAttempt);
            contactImage = (TextView) rowView.findViewById(R.id.txtImage);
            headImage = (ImageView) rowView.findViewById(R.id.head_img);
        }
    }

    private void LoadHeadImg(ImageView headImage, String number) {
        headImage.setTag(number);   // the number this view shows now; a late photo checks it
        // The tag is set before this check, so a row with no number still takes the view away from
        // any task started for an earlier number.
        if (number == null || number.length() <= 0) {
            headImage.setImageResource(R.drawable.ic_face);
            return;
        }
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
            // Without a photo, the default face is decoded and returned, so it is cached and shown
            // just like a real photo.
            boolean hasPhoto = Utils.hasContactPhoto(context, phone);
            if (hasPhoto) {
                return Utils.getBitmap(context, Long.parseLong(contactId));
            } else
                return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_face);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null bitmap is neither cached nor shown, so the next getView for that number
            // starts a new task.
            if (bitmap == null)
                return;
            // 60 dp in pixels. At density 2.0, hw is 120: a 300×200 photo becomes 120×120 (the
            // aspect ratio is not kept), while a 300×100 photo stays as it is because both sides
            // must be larger than hw.
            int hw = (int) (60 * context.getResources().getDisplayMetrics().density);
            if (bitmap.getWidth() > hw && bitmap.getHeight() > hw) {
                bitmap = Bitmap.createScaledBitmap(bitmap, hw, hw, true);
            }
            // Cached even if the view has moved to another row, so the number's row finds it in
            // the cache the next time it is drawn.
            mPhoneCache.put(phone, bitmap);
            // The view may have been recycled to another row by now: then it is left alone.
            if (phone.equals(imageView.getTag()))
                imageView.setImageBitmap(bitmap);
        }
    }
}
