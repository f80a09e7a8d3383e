/*
 * Fills a list with call log entries. The ArrayAdapter is backed by logName, which sets the row
 * count, and getView fills each row from logName, logNumber and logType at the same position.
 * Recycled rows keep their views in a ViewContainer stored in the tag. The head photo comes from
 * LoadHeadImg: it checks mPhoneCache by number and otherwise starts a HeadTask. The task's bitmap
 * is scaled and cached, then shown only if the image view's tag still holds that number.
 */
package com.brivanix.antivitus.antivitusapplication.call.blacker.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.call.blacker.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class Calllogadapter extends ArrayAdapter<String> {

    /**
     * The constructor replaces these initial lists with the caller's own lists. logNumber and
     * logType must be at least as long as logName, or getView throws.
     */
    public ArrayList<String> logType = new ArrayList<String>();
    public ArrayList<String> logNumber = new ArrayList<String>();
    public ArrayList<String> logName = new ArrayList<String>();
    private Activity context;
    private final ArrayList<Integer> contactImageList;
    private final ArrayList<String> contactNameColor;
    private HashMap<String, Bitmap> mPhoneCache = new HashMap<>();

    public Calllogadapter(Activity context, ArrayList<String> logName, ArrayList<String> logNumber, ArrayList<String> logType, ArrayList<Integer> contactImageList, ArrayList<String> contactNameColor) {
        // ArrayAdapter counts logName and returns its entries from getItem, so logName decides how
        // many rows exist.
        super(context, R.layout.activity_calllog_call, logName);
        this.context = context;
        this.logName = logName;
        this.logNumber = logNumber;
        this.logType = logType;
        this.contactImageList = contactImageList;
        this.contactNameColor = contactNameColor;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        ViewContainer viewContainer;
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            // With a null root the attach flag has no effect, and the row is inflated standalone
            // with no parent layout params.
            rowView = inflater.inflate(R.layout.activity_calllog_call, null, true);
            viewContainer = new ViewContainer();
            viewContainer.logNameText = (TextView) rowView.findViewById(R.id.txtName);
            viewContainer.logNumberText = (TextView) rowView.findViewById(R.id.txtNumber);
            viewContainer.logTypeText = (TextView) rowView.findViewById(R.id.txtType);
            viewContainer.logImageText = (TextView) rowView.findViewById(R.id.txtImage);
            viewContainer.headImage = (ImageView) rowView.findViewById(R.id.head_img);
            rowView.setTag(viewContainer);
        } else {
            // A recycled row already has its container, so the findViewById lookups run only once
            // for each inflated row.
            viewContainer = (ViewContainer) rowView.getTag();
        }
        viewContainer.logNameText.setText(logName.get(position));
        viewContainer.logNumberText.setText(logNumber.get(position));
        viewContainer.logTypeText.setText(logType.get(position));
        try {
            // The text is set before the background. An empty name throws first, so a recycled row
            // keeps the background from the row it showed before.
            viewContainer.logImageText.setText(logName.get(position).substring(0, 1).toUpperCase());
            viewContainer.logImageText.setBackgroundResource(contactImageList.get(position));
        } catch (Exception e) {
            e.printStackTrace();
            viewContainer.logImageText.setText("");
        }
        LoadHeadImg(viewContainer.headImage, logNumber.get(position));
        return rowView;
    }

    static class ViewContainer {
        public TextView logNameText;
        public TextView logNumberText;
        public TextView logTypeText;
        public TextView logImageText;
        public ImageView headImage;
    }

    private void LoadHeadImg(ImageView headImage, String number) {
        headImage.setTag(number);   // the number this view shows now; a late photo checks it
        // The tag is set before this check, so a row with no number still takes the view away from
        // any photo task still running for an earlier number.
        if (number == null || number.length() <= 0) {
            headImage.setImageResource(R.drawable.ic_face);
            return;
        }
        // A cache hit is shown at once. A miss starts a task even if one for the same number is
        // already running.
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
            // Without a photo, the default face is decoded instead, so it is cached and shown like
            // a real photo.
            boolean hasPhoto = Utils.hasContactPhoto(context, phone);
            if (hasPhoto) {
                return Utils.getBitmap(context, Long.parseLong(contactId));
            } else
                return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_face);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null bitmap is not cached, so the next getView for this number starts a new
            // lookup.
            if (bitmap == null)
                return;
            // 60 dp in pixels. At density 3.0, hw is 180: a 400×400 photo is scaled to 180×180,
            // while a 400×150 photo is kept because both sides must be larger than hw.
            int hw = (int) (60 * context.getResources().getDisplayMetrics().density);
            if (bitmap != null && bitmap.getWidth() > hw && bitmap.getHeight() > hw) {
                bitmap = Bitmap.createScaledBitmap(bitmap, hw, hw, true);
            }
            // Stored before the tag check, so the photo is ready in the cache when the row for
            // this number is drawn again.
            mPhoneCache.put(phone, bitmap);
            if (phone.equals(imageView.getTag()))   // not if the view went on to another row
                imageView.setImageBitmap(bitmap);
        }
    }
}
