/*
 * Shows a two-row menu, built from string resource ids, that opens either the device manager or
 * the favorites manager. The adapter stores each row's string id as that row view's id, and the
 * click listener switches on the clicked view's id to pick the screen to start. The header back
 * button finishes the activity. onResume and onDestroy add and remove the activity in the shared
 * application object and register the base class broadcast receiver.
 */
package com.norbero.iuvs2.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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

import java.util.ArrayList;
import java.util.List;

public class FavoriteDeviceSelActivity extends AppBaseActivity {

    private static final String TAG = FavoriteDeviceSelActivity.class.getSimpleName();

    /**
     * String resource ids of the menu rows, in display order; each id is both the row's text and
     * its view id.
     */
    private List<Integer> listText = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.help);

        ListView listView = (ListView) findViewById(R.id.helpmenulistview);
        listView.setAdapter(new MainMenuAdapter(this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int group, long id) {
                // 动态添加,根据每一项的id进行分别处理
                switch (v.getId()) {
                    case R.string.menu_device_title:
                        startActivity(new Intent(FavoriteDeviceSelActivity.this, DeviceManagerActivity.class));
                        break;
                    case R.string.setting_favorites:
                        startActivity(new Intent(FavoriteDeviceSelActivity.this, FavoriteManagerActivity.class));
                        break;
                    default:
                        break;
                }
            }
        });

        mHead = (HeadLayout) findViewById(R.id.help_head);
        mHead.setTitle(R.string.home, R.string.menu_help_title, 0, 0);
        mHead.undo_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 菜单项
    class MainMenuAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        /**
         * Clears listText before adding entries, so creating a new adapter does not duplicate the
         * two rows.
         */
        public MainMenuAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            listText.clear();
            listText.add(R.string.menu_device_title);
            listText.add(R.string.setting_favorites);
        }

        @Override
        public int getCount() {
            return listText.size();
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
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.menulist, null);
                holder = new ViewHolder();
                holder.menuIcon = (ImageView) convertView.findViewById(R.id.icon);
                holder.menuText = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A recycled view is given the current row's id, so its id always matches the text it
            // shows.
            convertView.setId(listText.get(position));
            holder.menuIcon.setVisibility(View.GONE);
            holder.menuText.setText(listText.get(position));
            return convertView;
        }

        class ViewHolder {
            ImageView menuIcon;
            TextView menuText;
        }
    }

    @Override
    protected void onResume() {
        application.addActivity(this);
        // Uses the base class initBroadcastReceiver, since this class defines no receiver of its
        // own.
        initBroadcastReceiver();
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

}
