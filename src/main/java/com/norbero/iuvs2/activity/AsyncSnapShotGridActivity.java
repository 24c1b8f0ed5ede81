/*
 * Lists the snapshots stored for one device in a grid and opens a tapped one in
 * SnapshotDisplayActivity. onResume rebuilds the parallel lists imageNames and imageChannels from
 * the images table, and the adapter reads both by position, so the two lists must keep the same
 * length and order. getView calls loadThumbnail for every cell. loadThumbnail puts a
 * LoadedDrawable holding the worker on the ImageView, and cancelPotentialWork and
 * getLoadImageWorker read that drawable back to skip or cancel loads when cells are recycled. A
 * worker sets its bitmap only while the cell's drawable still points to it, so a late result never
 * lands in a reused cell.
 */
package com.norbero.iuvs2.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.customwidget.LoadedDrawable;
import com.norbero.iuvs2.db.ApplicationAttr;
import com.norbero.iuvs2.db.DBhelper;
import com.norbero.iuvs2.util.AppUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * A grid of one device's snapshots; the thumbnails are decoded in the background. A tap opens
 * the snapshot full screen at the same position.
 */
public class AsyncSnapShotGridActivity extends AppBaseActivity {
	private static final String TAG = AsyncSnapShotGridActivity.class.getSimpleName();
	/**
	 * Filled from the "devicename" extra; it filters the query and is passed on to the display
	 * screen.
	 */
	private String deviceName = "";
	/**
	 * Names and channels in the order of SnapshotDisplayActivity's query, whose list the
	 * position passed to it indexes.
	 */
	private ArrayList<String> imageNames = new ArrayList<String>();
	/**
	 * Channel of the entry at the same index in imageNames, shown as the cell label.
	 */
	private ArrayList<String> imageChannels = new ArrayList<String>();
	private GridView gridView;
	private SnapshotGridAdapter gridAdapter;
	/**
	 * Shown while a thumbnail decodes; after onCreate it is never null.
	 */
	private Bitmap placeholderBitmap;
	/**
	 * Edge of the square thumbnails in pixels.
	 */
	private int thumbSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.snapshot_grid);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.getString("devicename") != null) {
			deviceName = bundle.getString("devicename");
		}

		mHead = (HeadLayout) findViewById(R.id.snapshot_grid_head);
		mHead.setTitle(R.string.undo, R.string.menu_images_title, 0, 0);
		mHead.undo_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Scales 96 dp by the screen density, e.g. 144 px at density 1.5.
		thumbSize = (int) (96 * getResources().getDisplayMetrics().density);
		placeholderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.defaultimage);
		// decodeResource returns null when the resource can't be decoded; a blank 1x1 bitmap is
		// used instead so the placeholder is never null.
		if (placeholderBitmap == null) {
			placeholderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		}

		gridView = (GridView) findViewById(R.id.snapshot_grid_view);
		gridAdapter = new SnapshotGridAdapter(this);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores a click past the end of the lists, e.g. after a reload made them
				// shorter.
				if (position >= imageNames.size()) {
					return;
				}
				Intent intent = new Intent(AsyncSnapShotGridActivity.this, SnapshotDisplayActivity.class);
				Bundle data = new Bundle();
				data.putString("devicename", deviceName);
				data.putString("imagename", imageNames.get(position));
				data.putInt("position", position);
				intent.putExtras(data);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		// Adds this screen to the application's activity list; onDestroy removes it again.
		application.addActivity(this);
		initBroadcastReceiver();
		// Reloaded on every resume, since the display screen deletes snapshots.
		loadImages();
		// With no snapshots left, for example after the last one was deleted on the display
		// screen, the grid closes itself.
		if (imageNames.size() == 0) {
			finish();
		}
		// Needed because loadImages replaced the lists that the adapter counts and reads.
		gridAdapter.notifyDataSetChanged();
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

	private void loadImages() {
		// Both lists are cleared first so a reload never appends duplicates; on an early return
		// they stay empty and onResume then closes the screen.
		imageNames.clear();
		imageChannels.clear();
		if (ApplicationAttr.getEyehomedbdir() == null
				|| ApplicationAttr.getEyehomedbdir().equalsIgnoreCase("")) {
			// Sets up the database path when the stored folder is not known yet, before the helper
			// opens the database.
			AppUtil.initDBPath(this);
		}
		SQLiteDatabase db = DBhelper.getInstance(this).getSqlDB();
		if (db == null) {
			return;
		}
		// The same query as SnapshotDisplayActivity, so both lists have the same order.
		final String imageSql = "select imagename,channel from images where " + "devicename='"
				+ AppUtil.sqliteEscape(deviceName) + "'";
		Cursor cur = db.rawQuery(imageSql, null);
		if (cur == null) {
			return;
		}
		// Each row adds one entry to both lists, which keeps them the same length.
		while (cur.moveToNext()) {
			imageNames.add(cur.getString(0));
			imageChannels.add(cur.getString(1));
		}
		cur.close();
	}

	/**
	 * Starts a background load of the thumbnail unless the view is already loading the same file.
	 */
	private void loadThumbnail(String imageName, ImageView imageView) {
		// The snapshot folder and the stored name are joined directly; no separator is added here.
		String path = ApplicationAttr.getSnapshotImageDir() + imageName;
		if (cancelPotentialWork(path, imageView)) {
			AsyncLoadImageWorker worker = new AsyncLoadImageWorker(imageView, path, thumbSize);
			// The LoadedDrawable shows the placeholder and links the view to its worker, which is
			// how later calls find the pending load.
			imageView.setImageDrawable(new LoadedDrawable(worker, placeholderBitmap));
			// The thread pool lets several cells decode at the same time instead of one after
			// another.
			worker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path);
		}
	}

	/**
	 * A recycled cell may still be loading another file; that load is cancelled. Returns false
	 * when the cell is already loading this file.
	 */
	private static boolean cancelPotentialWork(String path, ImageView imageView) {
		AsyncLoadImageWorker worker = getLoadImageWorker(imageView);
		if (worker != null) {
			// The cell is already loading this same file, so that load is kept and no second one
			// starts.
			if (path.equals(worker.path)) {
				return false;
			}
			// A cancelled task does not deliver its bitmap, so the old file never appears in the
			// reused cell.
			worker.cancel(true);
		}
		return true;
	}

	private static AsyncLoadImageWorker getLoadImageWorker(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			// Only a LoadedDrawable links to a worker. A finished bitmap or an empty view gives
			// null, so a new load may start.
			if (drawable instanceof LoadedDrawable) {
				return ((LoadedDrawable) drawable).getLoadImageWorker();
			}
		}
		return null;
	}

	/**
	 * Decodes one snapshot file into a square thumbnail off the UI thread; the cell shows it only
	 * if the cell still belongs to this worker.
	 */
	public static class AsyncLoadImageWorker extends AsyncTask<String, Void, Bitmap> {
		/**
		 * Weak, so a pending decode does not keep the view of a closed screen alive.
		 */
		private final WeakReference<ImageView> imageViewReference;
		/**
		 * Compared by cancelPotentialWork to tell whether the cell is already loading this file.
		 */
		private final String path;
		private final int size;

		public AsyncLoadImageWorker(ImageView imageView, String path, int size) {
			imageViewReference = new WeakReference<ImageView>(imageView);
			this.path = path;
			this.size = size;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			String path = params[0];
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions and allocates no pixels; for an unreadable
			// file outWidth is -1, so the loop below leaves sample at 1.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sample = 1;
			// Doubles the sample while the image, halved once more, is still at least size on both
			// edges. Example: 1920x1080 with size 144 goes 1, 2 (960x540), 4 (480x270), then stops
			// because 1080/8 is 135, so the decode is 480x270.
			while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
				sample *= 2;
			}
			// New options so inJustDecodeBounds is off for the real decode.
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			// Skips the full decode when the cell was recycled in the meantime.
			if (isCancelled()) {
				return null;
			}
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			if (bitmap == null) {
				return null;
			}
			// Crops to a centred square of size x size; OPTIONS_RECYCLE_INPUT frees the larger
			// decoded bitmap.
			return ThumbnailUtils.extractThumbnail(bitmap, size, size,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (isCancelled() || bitmap == null) {
				return;
			}
			ImageView imageView = imageViewReference.get();
			// setImageBitmap replaces the LoadedDrawable, so the next getView for this cell finds
			// no worker and loads the file again.
			if (imageView != null && getLoadImageWorker(imageView) == this) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	class SnapshotGridAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		SnapshotGridAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The count follows imageNames, so every position getView receives indexes both lists.
			return imageNames.size();
		}

		@Override
		public Object getItem(int position) {
			// Items are identified only by position; the data itself lives in the activity's
			// lists.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A cell is inflated only when no recycled view is offered; recycled views carry their
			// ViewHolder in the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.snapshot_grid_item, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.snapshot_grid_item_img);
				holder.text = (TextView) convertView.findViewById(R.id.snapshot_grid_item_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Recycled cells also go through loadThumbnail, which keeps or cancels their pending
			// load.
			loadThumbnail(imageNames.get(position), holder.image);
			// The label is the channel string resource followed directly by the channel value.
			holder.text.setText(getString(R.string.channel) + imageChannels.get(position));
			return convertView;
		}

		class ViewHolder {
			ImageView image;
			TextView text;
		}
	}
}
