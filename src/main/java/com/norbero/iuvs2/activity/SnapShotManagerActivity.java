/*
 * Shows one row for each device that has snapshots in the images table, with a thumbnail of one of
 * its pictures and its picture count. Tapping a row opens a grid of that device's snapshots.
 * onResume queries the database through imagesDevices, which fills imagesLocation along with the
 * parallel imagesName and imagesCount arrays that SnapshotInfoAdapter reads by position. If a
 * later resume finds no snapshots, the activity finishes.
 */
package com.norbero.iuvs2.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.db.ApplicationAttr;
import com.norbero.iuvs2.db.DBhelper;
import com.norbero.iuvs2.util.AppUtil;

public class SnapShotManagerActivity extends AppBaseActivity {
    /**
     * names of the devices that have snapshots
     */
    private String[] imagesLocation = null;
    /**
     * Both arrays are indexed in step with imagesLocation. They start with room for 80 devices and
     * are enlarged when the query returns more.
     */
    private String imagesName[] = new String[80];
    private int imagesCount[] = new int[80];
    private SnapshotInfoAdapter snapshotInfoAdapter = null;
    private ListView listView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.recordmanager);
        setHeadListener();
        listView = (ListView) findViewById(R.id.recordmainlistview);
        // The position indexes imagesLocation, which is replaced on each onResume; the chosen name
        // is passed as the "devicename" extra.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int groupPosition, long arg3) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("devicename", imagesLocation[groupPosition]);
                intent.setClass(SnapShotManagerActivity.this,
                        AsyncSnapShotGridActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
    }

    private void setHeadListener() {
        mHead = (HeadLayout) this.findViewById(R.id.remoteplayback_head);
        mHead.setTitle(R.string.home, R.string.menu_images_title, 0, 0);
        mHead.undo_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SnapShotManagerActivity.this.finish();
            }
        });
    }

    /**
     * Returns device names in the order the grouped query yields them. It returns null when the
     * database is unavailable, the cursor is null or there are no image rows. As a side effect it
     * fills imagesName and imagesCount at the same indexes.
     */
    private String[] imagesDevices() {
        // Sets up the database path before DBhelper is used, when it has not been set yet.
        if (ApplicationAttr.getEyehomedbdir() == null
                || ApplicationAttr.getEyehomedbdir().equalsIgnoreCase(""))
            AppUtil.initDBPath(this);
        DBhelper helper = DBhelper.getInstance(this);
        final SQLiteDatabase db = helper.getSqlDB();
        if (db != null) {
            // Grouping by devicename yields one row per device. imagename comes from one of that
            // device's rows and is later used for the thumbnail.
            final String querySQL = "select devicename,imagename from images group by devicename";
            String[] names = null;
            Cursor cur = db.rawQuery(querySQL, null);
            if (cur == null) {
                return null;
            }
            // No rows gives null, which onResume treats as having no devices.
            if (cur.getCount() == 0) {
                cur.close();
                return null;
            }
            names = new String[cur.getCount()];
            // For example, 100 devices against arrays of 80 replaces both with arrays of 100. The
            // arrays are never shrunk, but slots past names.length are never read because getCount
            // uses imagesLocation.length.
            if (imagesName.length < names.length) {
                imagesName = new String[names.length];
                imagesCount = new int[names.length];
            }
            int dn = cur.getColumnIndex("devicename");
            int imgname = cur.getColumnIndex("imagename");
            String queryCountSQL = "select count(*) from images where devicename='";
            for (int i = 0; i < names.length; i++) {
                // If the cursor runs out early, names[i] stays null for the remaining slots.
                if (cur.moveToNext()) {
                    names[i] = cur.getString(dn);
                    // The name is passed through AppUtil.sqliteEscape before it is placed between
                    // the quotes of the count query.
                    String dname = AppUtil.sqliteEscape(names[i]);
                    imagesName[i] = cur.getString(imgname);
                    Cursor countsCur = db.rawQuery(queryCountSQL
                            + dname + "'", null);
                    // A null or empty count cursor records zero images for this device.
                    if (countsCur == null || countsCur.getCount() <= 0) {
                        imagesCount[i] = 0;
                    } else {
                        countsCur.moveToNext();
                        int count = countsCur.getInt(0);
                        if (count > 0) {
                            imagesCount[i] = count;
                        }
                    }
                    if (countsCur != null)
                        countsCur.close();

                }
            }
            cur.close();
            return names;
        } else {
            return null;
        }
    }

    @Override
    protected void onResume() {
        application.addActivity(this);
        initBroadcastReceiver();
        imagesLocation = imagesDevices();
        // A first resume with results creates the adapter; a first resume without results leaves
        // the list with no adapter. A later resume with no snapshots finishes the activity, and
        // notify still runs, so getCount returns 0 and the list empties.
        if (snapshotInfoAdapter == null && imagesLocation != null) {
            snapshotInfoAdapter = new SnapshotInfoAdapter(this);
            listView.setAdapter(snapshotInfoAdapter);
        } else if (snapshotInfoAdapter != null) {
            if (imagesLocation == null)
                finish();
            snapshotInfoAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        application.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    class SnapshotInfoAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        SnapshotInfoAdapter(Context ctx) {
            mInflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {
            // A null imagesLocation gives zero rows instead of failing.
            return imagesLocation != null ? imagesLocation.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.image_info,
                        null);
                holder = new ViewHolder();
                holder.infoIMG = (ImageView) convertView
                        .findViewById(R.id.info_img);
                holder.infoNameText = (TextView) convertView
                        .findViewById(R.id.info_name_text);
                holder.infoCountText = (TextView) convertView
                        .findViewById(R.id.info_counts_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The full image is decoded from SnapshotImageDir plus the stored file name each time
            // a row is drawn. A failed decode returns null and leaves the image view unchanged.
            Bitmap bit = BitmapFactory
                    .decodeFile(ApplicationAttr.SnapshotImageDir
                            + imagesName[position]);
            if (bit != null) {
                // Crops and scales the image to 80 by 80. OPTIONS_RECYCLE_INPUT recycles the
                // full-size bitmap, so only the thumbnail stays in memory.
                Bitmap thumb = ThumbnailUtils.extractThumbnail(bit, 80, 80,
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                holder.infoIMG.setImageBitmap(thumb);
            }
            holder.infoNameText.setText(imagesLocation[position]);
            // For example, a count of 12 shows as "12 " followed by the images string.
            holder.infoCountText.setText(String.valueOf(imagesCount[position])
                    + " " + getString(R.string.images));
            return convertView;
        }

        class ViewHolder {
            ImageView infoIMG;
            TextView infoNameText;
            TextView infoCountText;
        }
    }

}
