package com.norbero.iuvs2.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.norbero.iuvs2.customadapter.DragGridViewAdapter;
import com.norbero.iuvs2.customwidget.DataUpdater;
import com.norbero.iuvs2.customwidget.HeadLayout;
import com.norbero.iuvs2.customwidget.ModePopupWindow;
import com.norbero.iuvs2.customwidget.MultiViewLayout;
import com.norbero.iuvs2.customwidget.RepeatingImageButton;
import com.norbero.iuvs2.customwidget.VideoViewPager;
import com.norbero.iuvs2.db.DBhelper;
import com.norbero.iuvs2.db.DevicesManager;
import com.norbero.iuvs2.layouteffect.LayoutEffectManager;
import com.norbero.iuvs2.mediamanager.LiveVideoViewerManager;
import com.norbero.iuvs2.network.PTZController;
import com.norbero.iuvs2.network.SCDevice;
import com.norbero.iuvs2.util.TimerTaskManager;
import com.norbero.iuvs2.viewdata.PlayVideoData;
import com.norbero.iuvs2.viewpage.PageIndicator;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class LiveActivity extends AppBaseActivity {
	/**
	 * Public constant of 32; other classes can read it without an instance.
	 */
	public static final int MAX_MINIVIEW_COUNT = 32;
	private final static String TAG = LiveActivity.class.getSimpleName();

	HeadLayout mHead;

	/**
	 * Static, so the value is shared by every instance of this activity and outlives any single
	 * one.
	 */
	public static boolean isLiveToStop = true;

	/**
	 * Static and shared across instances, like isLiveToStop; it is not reset when a new instance
	 * is created.
	 */
	public static boolean isOnLive;

	private boolean isPTZDialogInit;

	private boolean isPTZToolInit;

	private boolean isOnSnapShotAll;

	private boolean isFullScreen;

	private boolean isOpenAudio;

	private boolean isPush;

	/**
	 * Static, so whether the PTZ tool is shown carries over to the next instance of this activity.
	 */
	public static boolean isShowPTZTool = false;
	
	/**
	 * Blank final field: Java requires every constructor to assign it exactly once, and it cannot
	 * change afterwards.
	 */
	public final int PLAY_PREVIOUS;

	public final int PLAY_NEXT;

	/**
	 * Blank final as well, so any added constructor must set it or the class will not compile.
	 */
	private final int FLING_MIN_DISTANCE;
	
	private TimerTaskManager timerTaskManager;

	private Timer relayStopTimer;
	
	private List<MultiViewLayout> pageViews;
	private VideoViewPager liveViewPager;
	private FrameLayout liveViewPager_layout;
	private LinearLayout liveViewPager_layout_land;
	

	private LinearLayout liveViewPageIndicator_layout_port;
	private LinearLayout liveViewPageIndicator_layout_land;
	private PageIndicator mIndicator;

	private LinearLayout mLiveAllPlayTypeLayout;
	private LinearLayout mLivePlayTypeLayout;
	private LinearLayout mLiveTooLBarLayout;
	private LinearLayout mLiveGoBackLayout;
	private LinearLayout mLiveListLayout;
	private LinearLayout mLiveViewModeLayout;
	private LinearLayout mCloudLayout;
	private LinearLayout mLivePlayCloudLayout;
	private LinearLayout mLivePlayCloudLandLayout;	

	private LinearLayout mLiveFavoriteLayout;
	private LinearLayout mLiveScreenShottopLayout;

	private LinearLayout mLivePlaySoundLayout;
	private LinearLayout mLivePlayRecordLayout;
	private LinearLayout mLivePlayStopLayout;
	private LinearLayout mLivePlayStopAllLayout;
	
	
	private Button mClearBtn;
	private Button mFluentBtn;
	private Button mBlanceBtn; 

	private Button liveRecordHideBtnButton;
	private Button liveSnapShotHideBtnButton;

	private ImageView liveplaySoundBtn;
	private ImageView liveplayStopAllBtn;
	private ImageView liveplayStopBtn;

	private ImageView toolArrowLeftBtn;
	private ImageView toolArrowRightBtn;
	private RelativeLayout toolbar_explorerLayout;

	private LiveVideoViewerManager mLiveVideoViewerManager;	

	private ProcessHandler mLiveHandler;

	private LayoutEffectManager mLayoutEffectManager;

	private DataUpdater mDataUpdater;

	private DBhelper mDBhelper;

	private DragGridViewAdapter dragGridViewAdapter;

	private ModePopupWindow mModePopupWindow;
	
	private RelativeLayout liveViewMenu_land;
	
	private SeekBar ptzspeexBar;

	private Dialog ptzspeexDialog;

	private PTZController ptzController;

	private int ptzSpeed;

	private RepeatingImageButton cloudaperture_off;
	private RepeatingImageButton cloudaperture_on;
	private RepeatingImageButton cloudarrow_down;
	private RepeatingImageButton cloudarrow_left;
	private RepeatingImageButton cloudarrow_right;
	private RepeatingImageButton cloudarrow_up;
	private RepeatingImageButton cloudfocus_far;
	private RepeatingImageButton cloudfocus_near;
	private RepeatingImageButton cloudscalefocus_far;
	private RepeatingImageButton cloudscalefocus_near;
	private ImageButton cloudset;
	private ImageButton cloudspeex;
	
	public boolean isUserOnQuit;
	
	public SCDevice scDevice;
	private TextView msgText;
	/**
	 * Database access object for devices.
	 */
	private DevicesManager devManager;// 数据库操作对象
	
	
	
	/**
	 * Holds the previous value of currPosition, so both must be updated together when the view
	 * position changes.
	 */
	private int oldCurrPosition;
	private int currPosition;  // 当前视图位置
	private int currPageIndex; // 当前页面序号
	/**
	 * Previous page index, kept apart from currPageIndex so the last viewed page can be restored.
	 */
	private int oldPage; //保存上次看的页面
	
	private int pages; // 总页数
	private int totalViews; // 总视图数
	/**
	 * Number of views shown on one page; oldShowViews keeps the previous value for comparison.
	 */
	private int showViews;// 页面显示视图数

	private int focusView;

	private float rawX;

	private ArrayList<PlayVideoData> mPlayVideoDataList;
	
	private boolean isRegisterObserver;

	private int isGoingToBePlayOrStopNum;
	
	int mViewPageWidthPort;
	int mViewPageHeightPort;
	
	int mViewPageWidthLand;
	int mViewPageHeightLand;
	
	long clicktime;

	View.OnTouchListener onLivePlusImageBtnTouchListener;

	private List<LinearLayout> toolLayoutsList;

	View.OnClickListener toolBarBtnonClickListener;

	boolean isPlayFromNotification;
	
	private PTZCloudListener ptzCloudListener;

	//viewpage适配adapter
	private LiveViewPageAdapter mLiveViewPageAdapter;

	/**
	 * Previous value of showViews.
	 */
	int oldShowViews;
	public MultiViewLayout.OnDragMultiViewListener onDragMultiViewListener;

	/**
	 * The snapshot buttons, record layouts and RecordData entries below are also kept in these
	 * lists; a view added to the individual fields must also be added to its list.
	 */
	private List<ImageButton> snapshotList;
	private List<LinearLayout> recordList;
	private List<RecordData> recordBtnList;
	/**
	 * Plain int arrays with no size given here; they must be allocated before any index is
	 * written.
	 */
	private int[] notRecordViews;
	private int[] onRecordViews;

	private LinearLayout snapshotLayoutTwo;
	private LinearLayout snapshotLayoutThree;
	private LinearLayout snapshotLayoutFour;
	private ImageButton snapshot_all_view;
	private ImageButton snapshot_view1;
	private ImageButton snapshot_view2;
	private ImageButton snapshot_view3;
	private ImageButton snapshot_view4;
	private ImageButton snapshot_view5;
	private ImageButton snapshot_view6;
	private ImageButton snapshot_view7;
	private ImageButton snapshot_view8;
	private ImageButton snapshot_view9;
	private ImageButton snapshot_view10;
	private ImageButton snapshot_view11;
	private ImageButton snapshot_view12;
	private ImageButton snapshot_view13;
	private ImageButton snapshot_view14;
	private ImageButton snapshot_view15;
	private ImageButton snapshot_view16;

	private LinearLayout recordLayoutTwo;
	private LinearLayout recordLayoutThree;
	private LinearLayout recordLayoutFour;
	private ImageView record_view1;
	private LinearLayout record_view1_layout;
	private ImageView record_view2;
	private LinearLayout record_view2_layout;
	private ImageView record_view3;
	private LinearLayout record_view3_layout;
	private ImageView record_view4;
	private LinearLayout record_view4_layout;
	private ImageView record_view5;
	private LinearLayout record_view5_layout;
	private ImageView record_view6;
	private LinearLayout record_view6_layout;
	private ImageView record_view7;
	private LinearLayout record_view7_layout;
	private ImageView record_view8;
	private LinearLayout record_view8_layout;
	private ImageView record_view9;
	private LinearLayout record_view9_layout;
	private ImageView record_view10;
	private LinearLayout record_view10_layout;
	private ImageView record_view11;
	private LinearLayout record_view11_layout;
	private ImageView record_view12;
	private LinearLayout record_view12_layout;
	private ImageView record_view13;
	private LinearLayout record_view13_layout;
	private ImageView record_view14;
	private LinearLayout record_view14_layout;
	private ImageView record_view15;
	private LinearLayout record_view15_layout;
	private ImageView record_view16;
	private LinearLayout record_view16_layout;

	/**
	 * Pairs a record indicator image with the view position it applies to.
	 */
	class RecordData {
		/**
		 * -1 means no view position has been set yet; any real position is assigned after
		 * construction.
		 */
		public int position = -1;
		public ImageView imageView;

		/**
		 * Only the image is set here; position keeps its default of -1.
		 */
		public RecordData(ImageView view) {
			imageView = view;
		}
	}
	
	private PlayTypePopupWindow mPlayTypePopupWindow;
	
	private PlayRecordPopupWindow mPlayRecordPopupWindow;

	private PlaySnapshotPopupWindow mPlaySnapshotPopupWindow;
	
}
