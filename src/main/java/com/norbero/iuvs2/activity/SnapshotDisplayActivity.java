/*
 * Full-screen viewer that pages through the saved snapshots of one device and lets the user share,
 * delete or slideshow them. onCreate reads the device name, image name and start position from the
 * intent extras, then builds the pager adapter, whose constructor queries the images table for
 * that device and fills imageInfoList. That list is the shared state read by the page listener,
 * the share and delete actions and the adapter, and its indexes are the pager positions. The
 * slideshow uses a Timer whose task posts message 701 to ProcessHandler, which advances the pager
 * on the main thread. Taps that barely move sideways show or hide the menu overlay.
 */
package com.norbero.iuvs2.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.customwidget.PhotoView;
import com.norbero.iuvs2.db.ApplicationAttr;
import com.norbero.iuvs2.db.DBhelper;
import com.norbero.iuvs2.util.AppUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SnapshotDisplayActivity extends AppBaseActivity {

    private TextView image_name;
    private TextView image_channel;
    private TextView image_devicename;
    private TextView image_position_text;
    private ViewPager mViewPager;
    private LinearLayout image_del_btn_layout;
    private LinearLayout image_send_btn_layout;
    private LinearLayout image_play_btn_layout;
    private RelativeLayout snapshotMenuLayout;
    private LinearLayout snapshotMenuLayoutBottom;
    private ImagePagerAdapter imagePagerAdapter;
    /**
     * Start index taken from the extras; it picks the first page shown and feeds the "n/total"
     * counter.
     */
    private int imagePostion = 0;
    private String deviceName;
    private String imageName;
    private String imageDIR;
    /**
     * Created last in onCreate; the slideshow task checks it for null before posting.
     */
    private Handler mHanlder;
    /**
     * Non-null only while a slideshow runs; it is cancelled and cleared when play is toggled off
     * and in onDestroy.
     */
    private Timer playTimer;
    private ImageButton image_play_btn;
    private boolean isImagePlaying;
    private float rawX;
    private float rawY;
    /**
     * Ids compared in imageBtnListener: index 0 shares, index 1 toggles the slideshow, index 2
     * deletes.
     */
    private int[] imageButtons = {R.id.image_send_btn_layout, R.id.image_play_btn_layout, R.id.image_del_btn_layout};
    /**
     * Horizontal movement in pixels below which a touch counts as a tap rather than a swipe, e.g.
     * down at x=100 and up at x=103 is a tap (3 < 5), while up at x=110 is not.
     */
    private final int FLING_MIN_DISTANCE = 5;
    /**
     * One entry per image row of the current device, in query order; position i here is page i of
     * the pager.
     */
    private ArrayList<ImageNameChannel> imageInfoList = new ArrayList<ImageNameChannel>();

    View.OnClickListener imageBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == imageButtons[0]) {
                // share the image, with device name and channel in the mail body
                sendImage();
            } else {
                if (v.getId() == imageButtons[1]) {
                    // Stopping drops the timer as well as cancelling it, because a cancelled
                    // java.util.Timer cannot take new tasks and the next start must build a fresh
                    // one.
                    if (isImagePlaying) {
                        isImagePlaying = false;
                        if (playTimer != null) {
                            playTimer.cancel();
                            playTimer = null;
                        }

                        image_play_btn.setBackgroundResource(R.drawable.img_play_1);
                    } else {
                        isImagePlaying = true;
                        image_play_btn.setBackgroundResource(R.drawable.img_play_pause);
                        // The task runs on the timer's own thread, so it only posts message 701
                        // and leaves the page change to the handler on the main thread.
                        TimerTask imgTask = new TimerTask() {
                            @Override
                            public void run() {
                                if (mHanlder != null) {
                                    mHanlder.sendEmptyMessage(701);
                                }
                            }
                        };

                        if (playTimer == null) {
                            playTimer = new Timer();
                        }

                        // First advance comes 500 ms after pressing play, then one every 2500 ms.
                        playTimer.schedule(imgTask, 500, 2500);
                    }
                }
                // The delete runs only after the user confirms in the dialog; cancel does nothing.
                if (v.getId() == imageButtons[2]) {
                    // show dialog to confirm deletion
                    new AlertDialog.Builder(
                            SnapshotDisplayActivity.this)
                            .setTitle(getString(R.string.delete_file))
                            .setPositiveButton(getString(R.string.confirm),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface arg0,
                                                            int arg1) {
                                            // delete image and update database
                                            deleteImage();
                                        }
                                    })
                            .setNegativeButton(getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                        }
                                    }).show();
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.snapshotdisplay);

        // Image paths are built by appending a name straight onto this string, both for files and
        // for loader URLs.
        imageDIR = ApplicationAttr.getSnapshotImageDir();

        image_name = (TextView) findViewById(R.id.image_name_text);
        image_channel = (TextView) findViewById(R.id.image_channel_text);
        image_devicename = (TextView) findViewById(R.id.image_device_text);
        image_position_text = (TextView) findViewById(R.id.image_position_text);
        snapshotMenuLayout = (RelativeLayout) findViewById(R.id.snapshot_menu_layout);
        snapshotMenuLayoutBottom = (LinearLayout) findViewById(R.id.snapshot_menu_bottom_layout);

        initButtons();
        setHeadListener();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras the fields keep their defaults: no device name, and position 0.
        if (bundle != null) {
            deviceName = bundle.getString("devicename");
            imageName = bundle.getString("imagename");
            imagePostion = bundle.getInt("position");

            image_devicename.setText(deviceName);
            image_name.setText(imageName);
        }

        mViewPager = (ViewPager) findViewById(R.id.snapshot_viewpager);

        // The adapter constructor loads imageInfoList using deviceName, so it has to come after
        // the extras are read.
        imagePagerAdapter = new ImagePagerAdapter(this);
        // Keeps up to four pages on each side of the current one alive instead of rebuilding them
        // on every swipe.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setAdapter(imagePagerAdapter);

        // The counter is 1-based, e.g. position 2 of 7 images shows "3/7".
        if (imageInfoList.size() > 0) {
            image_position_text.setText((imagePostion + 1) + "/"
                    + imageInfoList.size());
        }

        mViewPager.setOnPageChangeListener(new ImagePageChangeListener());
        mViewPager.setCurrentItem(imagePostion);
        // The position comes from outside, so it is checked against the loaded list before
        // indexing it.
        if (null != bundle && imageInfoList.size() > imagePostion) {
            image_channel.setText(getString(R.string.channel) + imageInfoList.get(imagePostion).channel);
        }

        mHanlder = new ProcessHandler(this);

    }

    class ImagePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Refreshes name, channel and counter from the list entry at the newly selected page.
         */
        @Override
        public void onPageSelected(int arg0) {
            image_name.setText(imageInfoList.get(arg0).name);
            image_channel.setText(getString(R.string.channel) + imageInfoList.get(arg0).channel);

            image_position_text.setText((arg0 + 1) + "/"
                    + imageInfoList.size());

        }
    }

    @Override
    protected void onResume() {
        application.addActivity(this);
        initBroadcastReceiver();
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        // The slideshow ends with the screen; its timer would go on firing otherwise.
        if (playTimer != null) {
            playTimer.cancel();
            playTimer = null;
        }
        // Counterpart to the addActivity call made in onResume.
        application.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Binds the head bar's back control to closing this screen.
     */
    private void setHeadListener() {
        mHead = (HeadLayout) findViewById(R.id.remoteplayback_head);
        mHead.setTitle(R.string.undo, R.string.menu_images_title, 0, 0);
        mHead.undo_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initButtons() {
        image_play_btn = (ImageButton) findViewById(R.id.image_play_btn);
        image_send_btn_layout = (LinearLayout) findViewById(R.id.image_send_btn_layout);
        image_play_btn_layout = (LinearLayout) findViewById(R.id.image_play_btn_layout);
        image_del_btn_layout = (LinearLayout) findViewById(R.id.image_del_btn_layout);

        image_send_btn_layout.setOnClickListener(imageBtnListener);
        image_play_btn_layout.setOnClickListener(imageBtnListener);
        image_del_btn_layout.setOnClickListener(imageBtnListener);

    }

    /**
     * Every touch passes through here before the child views, so taps on the images also toggle
     * the menu. The event is always passed on afterwards, so paging and the buttons keep working.
     * Only the horizontal distance decides whether the touch was a tap.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                rawX = ev.getX();
                rawY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(ev.getX() - rawX) < FLING_MIN_DISTANCE) {
                    if (!(snapshotMenuLayout.isShown())) {
                        snapshotMenuLayout.setVisibility(View.VISIBLE);
                    } else {
                        Rect frame = new Rect();
                        snapshotMenuLayoutBottom.getHitRect(frame);
                        // The hit test uses the down position. A tap that lands on the bottom
                        // button bar leaves the menu open, and a tap anywhere else hides it.
                        if (!frame.contains((int) rawX, (int) rawY)) {
                            snapshotMenuLayout.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void sendImage() {
        // Acts on the page currently shown, not on imagePostion.
        int locateImage = mViewPager.getCurrentItem();

        if ((locateImage != -1) && (locateImage < imageInfoList.size())) {
            File file = new File(imageDIR
                    + imageInfoList.get(locateImage).name);
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            String subject = getString(R.string.subject);
            String body = "\n";

            // The body carries the device name and the channel of this image, each on its own
            // line.
            body = body + getString(R.string.device) + " : " + deviceName + "\n\n"
                    + getString(R.string.channel) + " : " + imageInfoList.get(locateImage).channel;

            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, body);
            if (file != null) {
                emailIntent.putExtra(Intent.EXTRA_STREAM,
                        Uri.fromFile(file));
                // The generic MIME type lets any sharing app accept the attachment, and the
                // chooser lets the user pick one.
                emailIntent.setType("application/octet-stream");
                startActivity(Intent.createChooser(emailIntent,
                        getString(R.string.choose_email_sender)));
            }
        }
    }

    /**
     * Steps forward one page and wraps from the last to the first, e.g. with 5 images index 4 goes
     * to 0. With an empty list the test 0 < -1 fails, so it stays at 0.
     */
    private void playNextImage() {
        int currItem = mViewPager.getCurrentItem();
        if (currItem < imageInfoList.size() - 1) {
            currItem++;
        } else {
            currItem = 0;
        }

        mViewPager.setCurrentItem(currItem, true);
    }


    /**
     * Removes the database row first, then the file if it exists, then the list entry. When no
     * images remain the screen is left through onBackPressed. Otherwise the counter and the
     * adapter are refreshed, and through POSITION_NONE the pages are rebuilt from the shortened
     * list.
     */
    private void deleteImage() {
        int locateImage = mViewPager.getCurrentItem();

        if ((locateImage != -1) && (locateImage < imageInfoList.size())) {
            String delFilePath = imageDIR
                    + imageInfoList.get(locateImage).name;
            File delFile = new File(delFilePath);
            deleteImageDB(deviceName, imageInfoList.get(locateImage).name);
            if (delFile.exists()) {
                delFile.delete();
            }

            imageInfoList.remove(locateImage);

            // getCount reads imageInfoList directly, so it is already zero after the last image is
            // removed.
            if ((imagePagerAdapter.getCount()) == 0) {
                onBackPressed();
            }

            if (imageInfoList.size() > 0) {
                image_position_text.setText((imagePostion + 1) + "/"
                        + imageInfoList.size());
            }

            imagePagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Deletes every row that matches both the device and the image name; both values go through
     * AppUtil.sqliteEscape before being quoted into the statement. Does nothing when the helper
     * has no database.
     */
    private void deleteImageDB(String deviceName, String fileName) {
        DBhelper dbhelper = DBhelper
                .getInstance(SnapshotDisplayActivity.this);
        SQLiteDatabase db = dbhelper.getSqlDB();

        if (db != null) {
            String delSql = "delete from images where devicename='"
                    + AppUtil.sqliteEscape(deviceName)+ "'"
                    + " AND imagename='"
                    + AppUtil.sqliteEscape(fileName) + "'";

            db.execSQL(delSql);

        }
    }

    /**
     * Holds the activity only weakly, so posted slideshow messages do not keep a finished screen
     * alive; once it is collected, messages are dropped.
     */
    static class ProcessHandler extends Handler {
        WeakReference<SnapshotDisplayActivity> mWeakReference;

        public ProcessHandler(SnapshotDisplayActivity snapshotDisplayActivity) {
            mWeakReference = new WeakReference<SnapshotDisplayActivity>(snapshotDisplayActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            final SnapshotDisplayActivity mSnapshotDisplayActivity = mWeakReference.get();
            if (mSnapshotDisplayActivity != null) {
                switch (msg.what) {
                    case 701:
                        mSnapshotDisplayActivity.playNextImage();
                        break;

                    default:
                        break;
                }
            }
        }
    }


    /**
     * Builds one zoomable page per entry of imageInfoList and loads each image from disk
     * asynchronously.
     */
    class ImagePagerAdapter extends PagerAdapter {

        private ImageLoader imageLoader = ImageLoader.getInstance();
        private DisplayImageOptions options;
        private LayoutInflater inflater;
        private Context mContext;

        public ImagePagerAdapter(Context ctx) {
            mContext = ctx;

            // The list is filled here, once per adapter, before any page is requested.
            getImagesFromDB();

            // A placeholder shows while loading, for an empty URI and on failure. RGB_565 uses 2
            // bytes per pixel instead of 4, EXIF orientation is applied, and images fade in over
            // 300 ms.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.defaultimage)
                    .showImageForEmptyUri(R.drawable.defaultimage)
                    .showImageOnFail(R.drawable.defaultimage).resetViewBeforeLoading(true)
                    .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(300)).build();

            inflater = getLayoutInflater();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged destroy and recreate all
            // live pages, so pages after a deleted one pick up their shifted entries.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return imageInfoList.size();
        }


        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.item_pager_image,
                    view, false);
            assert imageLayout != null;
            PhotoView imageView = (PhotoView) imageLayout
                    .findViewById(R.id.image);
            // Resetting to the placeholder first keeps a reused layout from briefly showing
            // another image.
            imageView.setImageResource(R.drawable.defaultimage);
            String url = "file:///" + imageDIR
                    + imageInfoList.get(position).name;
            imageLoader.displayImage(url, imageView, options,
                    new SimpleImageLoadingListener());
            view.addView(imageLayout, 0);

            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key returned by instantiateItem is the page view itself, so identity comparison
            // is enough.
            return view == object;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * Loads the names and channels of the current device's snapshots.
         */
        private void getImagesFromDB() {
            DBhelper helper = DBhelper.getInstance(mContext);

            // The column order here matches getString(0) for the name and getString(1) for the
            // channel below.
            final String imageSql = "select imagename,channel from images where " + "devicename='"
                    + AppUtil.sqliteEscape(deviceName) + "'";

            Cursor cur = helper.getSqlDB().rawQuery(imageSql, null);

            while (cur.moveToNext()) {
                ImageNameChannel imgInfo = new ImageNameChannel();
                imgInfo.name = cur.getString(0);
                imgInfo.channel = cur.getString(1);
                imageInfoList.add(imgInfo);
            }

            // Closed once every row is copied, since nothing reads the cursor after this.
            cur.close();
        }



    }

    /**
     * Name and channel of one saved image, as read from the images table.
     */
    class ImageNameChannel {
        String name;
        String channel;
    }

}
