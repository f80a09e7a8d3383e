/*
 * Shows the result stored in the MD5Entity passed by its caller and offers the system uninstaller
 * for that app. The intent's entity supplies the icon, label and MD5 lines, and its scan map fills
 * a two-column list. Tapping the button starts the uninstaller for a result, and onActivityResult
 * then checks the package manager to decide whether to close with RESULT_OK.
 */
package com.brivanix.antivitus.antivitusapplication.antivirus.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.antivirus.entity.MD5Entity;
import com.brivanix.antivitus.antivitusapplication.antivirus.entity.Scans;
import com.brivanix.antivitus.antivitusapplication.base.UnLockActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One scanned app's result: icon, name, MD5 and each engine's verdict, with an uninstall button.
 * Returns RESULT_OK when the app is gone after the uninstaller, so MD5Activity drops its row.
 */
public class MD5ResultActivity extends UnLockActivity implements View.OnClickListener {
    /**
     * Request code that onActivityResult matches to recognise the uninstaller's return.
     */
    private static final int UNINSTALL_REQUEST = 1;
    private ApplicationInfo mInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_md5_result);
        // The starting intent must carry the parcelled entity under "entity"; it is read without a
        // null check.
        MD5Entity entity = getIntent().getParcelableExtra("entity");
        mInfo = entity.getApplicationInfo();
        PackageManager pm = getPackageManager();
        ((ImageView) findViewById(R.id.iv_icon)).setImageDrawable(pm.getApplicationIcon(mInfo));
        ((TextView) findViewById(R.id.tv_app_name)).setText(pm.getApplicationLabel(mInfo));
        ((TextView) findViewById(R.id.tv_md5)).setText(String.format(getString(R.string.md5_value), entity.getMD5()));

        List<Map<String, String>> rows = new ArrayList<>();
        // A failed lookup leaves a response whose scans map is null, and a missing response is
        // possible too; either way the list is simply empty.
        if (entity.getResponse() != null && entity.getResponse().getScans() != null) {
            // Rows follow HashMap iteration order, so the engines appear in no fixed order.
            for (Map.Entry<String, Scans> scan : entity.getResponse().getScans().entrySet()) {
                Map<String, String> row = new HashMap<>();
                // The keys "name" and "result" must match the from-array given to the
                // SimpleAdapter below.
                row.put("name", scan.getKey());
                row.put("result", scan.getValue().getResult());
                rows.add(row);
            }
        }
        ((ListView) findViewById(R.id.lv)).setAdapter(new SimpleAdapter(this, rows, R.layout.item_md5_result,
                new String[]{"name", "result"}, new int[]{R.id.tv_name, R.id.tv_result}));
        findViewById(R.id.bt_uninstall).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A package: uri with ACTION_DELETE asks the system to uninstall that app.
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + mInfo.packageName));
        startActivityForResult(intent, UNINSTALL_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The uninstaller's own result code says little; whether the package is still there decides.
        if (requestCode == UNINSTALL_REQUEST) {
            try {
                // Throws NameNotFoundException only once the package is gone; if it is still
                // installed nothing happens and this screen stays open.
                getPackageManager().getApplicationInfo(mInfo.packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
