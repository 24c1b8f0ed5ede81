/*
 * Supplies an expandable list with device groups and their channel children from a caller-supplied
 * GroupInfo list, which it holds by reference and updates when a group checkbox toggles. Group
 * rows show the device name and, for non-favorite groups, the address found through the
 * DevicesManager singleton by that name. Login state picks the group icon and enables or disables
 * the checkbox. Child rows show the channel name, an icon chosen by the child's stop flag, and
 * optionally a favorite checkbox and an alarm-out switch, under flags fixed at construction. Both
 * row kinds reuse convertView through view holders stored as tags, and setRequestCode changes
 * which logged-in groups show expand-state arrows.
 */
package com.norbero.iuvs2.customadapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbero.iuvs2.R;
import com.norbero.iuvs2.customwidget.Switch;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.db.EyeHomeDevice;
import com.norbero.iuvs2.viewdata.ChildInfo;
import com.norbero.iuvs2.viewdata.GroupInfo;

import java.util.List;

public class ExpandableAdapter extends BaseExpandableListAdapter {
	 private static final String TAG = ExpandableAdapter.class.getSimpleName();

	private Context mContext;
	 
	private List<GroupInfo> groupList;
	 
    private LayoutInflater mInflater;
     
    /**
     * When true, child rows show the favorite checkbox, and logged-in group rows show arrows that
     * follow the expanded state.
     */
    private boolean mCheakable;
    
    private boolean isShowCheckBox;
    
    private boolean isShowSwitch;
    
    /**
     * Defaults to 0; only the values 2 and 5 make logged-in group arrows follow the expanded
     * state.
     */
    private int requestCode;
    
    private Handler alarmOutHandler;

    private DevicesManager devManager = null;
    
    public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

    public ExpandableAdapter(Context context, List<GroupInfo> ls, Boolean cheakable, boolean isShowCheckBox, boolean isShowSwitch, Handler handler) {
        // The list is held by reference, so the caller and the adapter share the same GroupInfo
        // objects, and checkbox toggles write into them.
        groupList = ls;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // The Boolean argument is auto-unboxed here, so passing null throws NullPointerException.
        this.mCheakable = cheakable;
        this.isShowCheckBox = isShowCheckBox;
        this.isShowSwitch = isShowSwitch;
        this.alarmOutHandler = handler;
        devManager = DevicesManager.getInstance(context);
    }
    
    /**
     * 获取某个分组中的Item
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
    	// Guards against a null list, a null child list, and positions past the end, returning
    	// null in those cases; negative positions are not checked.
    	if( (groupList!=null) &&(groupList.size() > groupPosition) && (groupList.get(groupPosition).getListChilds() != null) && 
    			(groupList.get(groupPosition).getListChilds().size()>childPosition)) {
    		return groupList.get(groupPosition).getListChilds().get(childPosition);
    	}
    	return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is just the position within its group.
        return childPosition;
    }
    
    /**
     * 获取分组中的Item数量
     */
    @Override
    public int getChildrenCount(int groupPosition) {
    	// Assumes groupList is non-null and groupPosition is in range, since neither is checked
    	// here.
    	List<ChildInfo> tepList = groupList.get(groupPosition).getListChilds();
        return (tepList == null) ? 0 : tepList.size();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    	ChildViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.live_expandble_list_item, null);
            holder = new ChildViewHolder();
            holder.channelText = (TextView)convertView.findViewById(R.id.live_devicelist_channel_text);
            holder.channelIconImageView = (ImageView)convertView.findViewById(R.id.channel_icon_view);
            holder.favoriteCheakBox = (CheckBox)convertView.findViewById(R.id.favorite_channel_check);
            holder.alarm_out_channel_switch = (Switch)convertView.findViewById(R.id.alarm_out_channel_switch);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder)convertView.getTag();
        }
        // Rows alternate backgrounds: even positions (0, 2, ...) get the color selector and odd
        // ones get the other.
        if(childPosition%2==0){
            convertView.setBackgroundResource(R.drawable.live_list_selector_color);
        }else{
        	convertView.setBackgroundResource(R.drawable.live_list_selector);
        }
        // The result is dereferenced at once, so positions must be valid or this throws
        // NullPointerException.
        final ChildInfo childInfo = (ChildInfo)getChild(groupPosition, childPosition);
        holder.channelText.setText(childInfo.getName());
        if (childInfo.isStop()) {
        	holder.channelIconImageView.setBackgroundResource(R.drawable.mini_channel_playing);
		} else {
			holder.channelIconImageView.setBackgroundResource(R.drawable.mini_channel);
		}
        // mCheakable is only set in the constructor, so recycled rows stay consistent without an
        // else branch hiding the checkbox.
        if(mCheakable) {
        	holder.favoriteCheakBox.setVisibility(View.VISIBLE);
        	holder.favoriteCheakBox.setChecked(childInfo.getFavoriteFlag() == 1);
        } 
        if(isShowSwitch) {
        	// Only the child position is stored, so the tag alone does not identify the group.
        	holder.alarm_out_channel_switch.setTag(childPosition);
        	holder.alarm_out_channel_switch.setVisibility(View.VISIBLE);
        	// Only an alarmout value of 1 shows the switch on; any other value shows it off.
        	if(childInfo.getAlarmout() == 1) {
        		holder.alarm_out_channel_switch.setChecked(true);
        	} else {
        		holder.alarm_out_channel_switch.setChecked(false);
        	}
		} else {
			holder.alarm_out_channel_switch.setVisibility(View.GONE);
		}
        return convertView;
    }

    /**
     * 获取指定组位置处的组数据
     */
    @Override
    public Object getGroup(int groupPosition) {
        return (groupList!=null)&&(groupList.size() > groupPosition) ? groupList.get(groupPosition) : null;
    }

    @Override
    public int getGroupCount() {
        return (groupList!= null) ? groupList.size():0;
    }

    @Override
	public long getGroupId(int groupPosition) {
        return groupPosition;
    }
    
    //获取组中的View展示
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.multiselect_listview_item, null);
            holder = new ViewHolder();
            holder.devImg = (ImageView)convertView.findViewById(R.id.device_status_img);
            holder.deviceText = (TextView)convertView.findViewById(R.id.multiselect_listview_name_text);
            holder.deviceipText = (TextView)convertView.findViewById(R.id.multiselect_listview_deviceip);
            holder.deviceportText = (TextView)convertView.findViewById(R.id.multiselect_listview_deviceport);
            holder.img = (ImageView)convertView.findViewById(R.id.multiselect_listview_img);
            holder.checkSelect = (CheckBox)convertView.findViewById(R.id.multiselect_listview_checkbox);
            // Runs only when a row is first inflated; the check state is set from the group on each bind.
            holder.checkSelect.setSelected(false);
            convertView.setTag(holder);
        } else {
            holder= (ViewHolder)convertView.getTag();
        }
        // The extra image is hidden on every bind, whatever state the recycled row had.
        holder.img.setVisibility(View.GONE);
        if(isShowCheckBox) {
        	 // The tag is refreshed on every bind, so a recycled row's listener reads the group it
        	 // now shows, not the one it was built for.
        	 holder.checkSelect.setTag(groupPosition);
        	 holder.checkSelect.setVisibility(View.VISIBLE);
        	 // A new listener replaces the old one on each bind. Because the tag is already
        	 // updated, the setChecked call below runs this listener with the current position and
        	 // writes back the value it just read, leaving the group unchanged.
        	 holder.checkSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					int index = (Integer) buttonView.getTag();
					// getGroup returns null for an index past the list end, so the list must not
					// shrink while rows are showing.
					GroupInfo tdata = (GroupInfo)getGroup(index);
					if(isChecked) {
						tdata.setSelect(true);
					} else {
						tdata.setSelect(false);
					}
				}
			});
        	 holder.checkSelect.setChecked(((GroupInfo)getGroup(groupPosition)).isSelect());
        } else {
        	 holder.checkSelect.setVisibility(View.GONE);
		}
        
        // Dereferenced without a null check, so groupPosition must be in range.
        GroupInfo tdata = (GroupInfo)getGroup(groupPosition);
        holder.deviceText.setText(tdata.getDeviceName());
        if(!tdata.isFavorite()) {
        	// The lookup result is used directly, so every non-favorite group's device name must
        	// match a device in the manager.
        	EyeHomeDevice dev = devManager.getEyeHomeDeviceByDevName(tdata.getDeviceName());
        	holder.deviceipText.setVisibility(View.VISIBLE);
        	holder.deviceportText.setVisibility(View.VISIBLE);
	        // A DDNS device shows the DDNS label with its id and a blank port; otherwise the IP
	        // and the numeric port are shown.
	        if(dev.isUseDDNSid()) {
	        	holder.deviceipText.setText(mContext.getString(R.string.login_ddns_id) + ":" +dev.getDdnsid());
	        	holder.deviceportText.setText("");
	        } else {
	        	holder.deviceipText.setText(dev.getDeviceIP());
	        	holder.deviceportText.setText(String.valueOf(dev.getDevicePort()));
	        }
	        if(dev.isLogined()) {
	        	// Arrows follow expansion only when requestCode is 2 or 5 or mCheakable is set.
	        	// For example, with requestCode 0 and mCheakable false, an expanded group still
	        	// shows the right arrow.
	        	if(requestCode == 2 || requestCode == 5 || mCheakable) {
	        		 if(isExpanded) {
		                 holder.devImg.setBackgroundResource(R.drawable.device_arrow_down);
		             }
		             else {
		                 holder.devImg.setBackgroundResource(R.drawable.device_arrow_right);
		             }
	        	} else {
	        		holder.devImg.setBackgroundResource(R.drawable.device_arrow_right);
	        	}
	        	if(isShowCheckBox) {
	        		holder.checkSelect.setEnabled(true);
	        	}
	        	
	        } else {
	        	 // A logged-out device gets a disabled checkbox and the offline icon, so its
	        	 // selection cannot be changed from the row.
	        	 if(isShowCheckBox) {
	        		 holder.checkSelect.setEnabled(false);
	        	}
	            holder.devImg.setBackgroundResource(R.drawable.device_state_off);
	        }
        } else {
        	 // Fields hidden here are made visible again on the non-favorite path.
        	 holder.deviceipText.setVisibility(View.GONE);
         	 holder.deviceipText.setText("");
        	 holder.deviceportText.setVisibility(View.GONE);
        	 holder.deviceportText.setText("");
        	 // Favorite groups hide the checkbox even when isShowCheckBox is set; a recycled row
        	 // shown again for a non-favorite gets it back only through the isShowCheckBox branch.
        	 holder.checkSelect.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }
    
    @Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row can be selected.
		return true;
	}

    @Override
    public boolean hasStableIds() {
        return true;
    }
    
    class ViewHolder {
    	ImageView devImg;
        TextView deviceText;
        TextView deviceipText;
        TextView deviceportText;
        ImageView img;
        CheckBox checkSelect;
    }
      
    class ChildViewHolder {
        TextView  channelText;
        CheckBox favoriteCheakBox;
        ImageView channelIconImageView;
        Switch alarm_out_channel_switch;
    }
    
    
    /**
     * The new value affects arrows only when group rows are next bound, for example after
     * notifyDataSetChanged.
     */
    public void setRequestCode(int i){
    	requestCode = i;
    }
}
