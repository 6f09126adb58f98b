/*
 * Runs a live view of one networked camera. Credentials and the channel come from the launching
 * intent, the session is built in onCreate, and it is connected at the end of initViews. Camera
 * callbacks arrive on the camera's own threads and are turned into Messages for messageHandler, so
 * the UI reacts on the handler's thread. The screen has four bottom tabs, each a lazily added
 * fragment, plus snapshot, recording and share buttons. Leaving goes through QuitTask, which
 * releases the session and may return the last picture as JPEG bytes in the activity result.
 */
package net.mirato.ipcam.device.babymonitor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.ByteArrayOutputStream;
import java.util.Random;
import java.util.Timer;

import net.mirato.ipcam.BaseActivity;
import net.mirato.ipcam.KCApplication;
import net.mirato.ipcam.R;

import unnamed.HideControlsTask;
import unnamed.MessageHandler;
import unnamed.ShareListener;
import unnamed.TipsTask;
import unnamed.ShareDialogListener;
import unnamed.ConfirmQuitListener;
import unnamed.CancelQuitListener;
import unnamed.ControlFragment;
import unnamed.MusicFragment;
import unnamed.PictureFragment;
import unnamed.VoiceFragment;
import unnamed.RecordingHelper;
import unnamed.CameraSession;
import unnamed.ImageSaver;
import unnamed.AppLog;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.FileNameUtil;
import unnamed.SharePopup;

/**
 * Touch on the video area toggles the overlay controls, clicks drive the tabs and action buttons,
 * and the IOTC listener methods forward camera events to messageHandler.
 */
public class BabyMonitorActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, IRegisterIOTCListener {

	/**
	 * Every callback shares the Message what field, so these two codes sit in the same number
	 * space as the raw session states, channel states and IO control types sent by the other
	 * callbacks.
	 */
	private static final int FRAME_INFO_MSG = 99;
	public static final int FRAME_DATA_MSG = 1234566;

	private LinearLayout controlTabLayout, musicLayout, voiceLayout, pictureLayout;

	private TextView controlTabText, musicText, voiceLabel, pictureLabel;

	private ImageView controlTabIcon, musicIcon, voiceIcon, pictureIcon; // 四个底部tabs的图标

	private TextView tipsText;

	private ImageView loadingAnimationView; // 加载动画

	private ImageView reconnectView; // 重连按钮

	private AnimationDrawable spinnerDrawable; // 播放动画

	private Timer tipsTimer;


	private TextView progressText; // 加载文字

	private FragmentManager fragmentManager;

	private ControlFragment controlFragment;

	private MusicFragment musicFragment;

	private PictureFragment pictureFragment;

	private VoiceFragment voiceFragment;

	private String devUid;

	private String account;

	private String password;

	protected SharePopup shareDialog;

	private ImageView image_back;

	private String cameraName;

	private QuitTask quitTask;

	/**
	 * Written only through setVideoMode and read through getVideoMode; this class itself never
	 * changes it from 1.
	 */
	private int videoMode = 1;

	private boolean audioEnabled = false;

	/**
	 * Zero until the first frame arrives, after which receiveFrameData overwrites both on every
	 * frame; onConfigurationChanged skips the layout while either is zero.
	 */
	private int videoWidth = 0;

	private int videoHeight = 0;

	private boolean isRecording = false; // 表示是否在录像

	private ImageView recordingIndicator;

	private RecordingHelper recordingHelper;

	private int deviceId; // 设备ID

	protected Animation blinkAnimation;

	private RelativeLayout monitorLayout;

	private LinearLayout fourControlLayout;

	private TextView deviceNameText;

	private LinearLayout snapLayout;

	private ImageView snapIcon;

	private ImageView cameraIcon;

	private TextView cameraLabel;

	private LinearLayout cameraLayout;

	private LinearLayout shareLayout;

	/**
	 * 0 is the control tab, 1 music, 2 voice and 3 picture; updateTabs maps each value to its
	 * fragment, and any other value leaves every fragment hidden.
	 */
	private int currentTab = 0; // 控制Tab

	/**
	 * Starts true and gates snapshot and recording, which only act once it is false. It also
	 * decides whether onWindowFocusChanged shows or hides the loading overlay. It is volatile
	 * because setLoading may be called off the UI thread.
	 */
	private volatile boolean isLoading = true;

	/**
	 * Mirrors whether controlLayout is shown, so toggleControls and the setter must keep it in
	 * step with the view's visibility.
	 */
	private boolean controlsVisible = false;

	private LinearLayout controlLayout;

	/**
	 * Volatile because setStopping can be called from other threads; onResume always clears it.
	 */
	private volatile boolean isStopping = false;

	private int streamMode = 2;

	private int listenMode = 1;

	private int talkMode = 0;

	private int audioState = 0; // 是否打开声音，0:不打开，1: 听，2:说；
	private Monitor monitor = null;
	private CameraSession camera = null;
	/**
	 * Read from the intent with a default of 0; every show, listen, speak and snapshot call uses
	 * it.
	 */
	private int avChannel = 0;

	/**
	 * Posted 5000 ms after the controls appear and removed when they are hidden by hand, so at
	 * most one pending hide matters at a time.
	 */
	private Runnable hideControlsTask = new HideControlsTask(this);

	private Handler messageHandler = new MessageHandler(this);

	private SocializeListeners.SnsPostListener shareListener = new ShareListener(this);

	/**
	 * These static accessors let the helper classes reach private state; apart from the volatile
	 * flags they add no synchronisation.
	 */
	public static LinearLayout getControlLayout(BabyMonitorActivity act) {
		return act.controlLayout;
	}

	/**
	 * Writes the flag only; the overlay does not change until onWindowFocusChanged runs again,
	 * which QuitTask does right after calling this.
	 */
	public static void setLoading(BabyMonitorActivity act, boolean value) {
		act.isLoading = value;
	}

	public static TextView getProgressText(BabyMonitorActivity act) {
		return act.progressText;
	}

	public static void setControlsVisible(BabyMonitorActivity act, boolean value) {
		act.controlsVisible = value;
	}

	public static Timer getTipsTimer(BabyMonitorActivity act) {
		return act.tipsTimer;
	}

	public static TextView getTipsText(BabyMonitorActivity act) {
		return act.tipsText;
	}

	public static Monitor getMonitor(BabyMonitorActivity act) {
		return act.monitor;
	}

	public static CameraSession getCamera(BabyMonitorActivity act) {
		return act.camera;
	}

	public static String getDevUid(BabyMonitorActivity act) {
		return act.devUid;
	}

	public static String getAccount(BabyMonitorActivity act) {
		return act.account;
	}

	public static String getPassword(BabyMonitorActivity act) {
		return act.password;
	}

	public static int getAvChannel(BabyMonitorActivity act) {
		return act.avChannel;
	}

	public static void setStreamMode(BabyMonitorActivity act, int mode) {
		act.streamMode = mode;
	}

	public static void setListenMode(BabyMonitorActivity act, int mode) {
		act.listenMode = mode;
	}

	public static void setTalkMode(BabyMonitorActivity act, int mode) {
		act.talkMode = mode;
	}

	public static int getAudioState(BabyMonitorActivity act) {
		return act.audioState;
	}

	public static void setAudioState(BabyMonitorActivity act, int value) {
		act.audioState = value;
	}

	public static void setVideoMode(BabyMonitorActivity act, int value) {
		act.videoMode = value;
	}

	public static int getVideoMode(BabyMonitorActivity act) {
		return act.videoMode;
	}

	public static void setAudioEnabled(BabyMonitorActivity act, boolean value) {
		act.audioEnabled = value;
	}

	public static int getVideoWidth(BabyMonitorActivity act) {
		return act.videoWidth;
	}

	public static int getVideoHeight(BabyMonitorActivity act) {
		return act.videoHeight;
	}

	public static void setRecording(BabyMonitorActivity act, boolean value) {
		act.isRecording = value;
	}

	public static void setRecordingHelper(BabyMonitorActivity act, RecordingHelper rh) {
		act.recordingHelper = rh;
	}

	public static int getDeviceId(BabyMonitorActivity act) {
		return act.deviceId;
	}

	public static void setStopping(BabyMonitorActivity act, boolean value) {
		act.isStopping = value;
	}

	public static boolean isStopping(BabyMonitorActivity act) {
		return act.isStopping;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake for as long as this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.babymonitor);
		initActionBar();
		// Missing string extras come back null and missing int extras as 0.
		devUid = getIntent().getStringExtra("mDevUID");

		avChannel = getIntent().getIntExtra("avChannel", 0);
		account = getIntent().getStringExtra("mAccount");
		password = getIntent().getStringExtra("mPassword");
		cameraName = getIntent().getStringExtra("mCameraName");
		deviceId = getIntent().getIntExtra("mDeviceId", 0);

		// The session is only built here; nothing connects until connectCamera runs at the end of
		// initViews.
		camera = new CameraSession(cameraName, devUid, account, password);
		monitor = (Monitor) findViewById(R.id.babay_monitor);
		// Must come after the session is built, because initViews ends by connecting it.
		initViews();
	}

	/**
	 * Finds and wires every view, then selects tab 0 through updateTabs, which needs
	 * fragmentManager and the tab views already set. After that it starts the tips timer, builds
	 * the share popup, and connects the camera last.
	 */
	private final void initViews() {
		monitorLayout = (RelativeLayout) findViewById(R.id.layout_monitor);
		monitorLayout.setOnTouchListener(this);
		controlLayout = (LinearLayout) findViewById(R.id.layout_control);
		fourControlLayout = (LinearLayout) findViewById(R.id.layout_four_controll);
		deviceNameText = (TextView) findViewById(R.id.text_device_name);
		deviceNameText.setText(cameraName);
		snapLayout = (LinearLayout) findViewById(R.id.lel_viedo_snap);
		snapLayout.setOnClickListener(this);
		snapIcon = (ImageView) findViewById(R.id.img_viedo_snap);
		// Tints the snapshot icon white; toggleRecording swaps the camera icon between white and
		// red the same way.
		snapIcon.setColorFilter(getResources().getColor(R.color.white));

		cameraLabel = (TextView) findViewById(R.id.text_viedo_camera);

		cameraIcon = (ImageView) findViewById(R.id.img_viedo_camera);
		cameraIcon.setColorFilter(getResources().getColor(R.color.white));

		cameraLayout = (LinearLayout) findViewById(R.id.lel_viedo_camera);
		cameraLayout.setOnClickListener(this);

		shareLayout = (LinearLayout) findViewById(R.id.lel_viedo_share);
		shareLayout.setOnClickListener(this);

		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);

		controlTabLayout = (LinearLayout) findViewById(R.id.layout_baby_monitor_controll);
		controlTabLayout.setOnClickListener(this);
		controlTabText = (TextView) findViewById(R.id.text_baby_monitor_controll);
		controlTabIcon = (ImageView) findViewById(R.id.image_baby_monitor_controll);

		musicLayout = (LinearLayout) findViewById(R.id.layout_baby_monitor_music);
		musicLayout.setOnClickListener(this);
		musicText = (TextView) findViewById(R.id.text_baby_monitor_music);
		musicIcon = (ImageView) findViewById(R.id.image_baby_monitor_music);

		voiceLayout = (LinearLayout) findViewById(R.id.layout_baby_monitor_voice);
		voiceLayout.setOnClickListener(this);
		voiceLabel = (TextView) findViewById(R.id.text_baby_monitor_voice);
		voiceIcon = (ImageView) findViewById(R.id.image_baby_monitor_voice);

		pictureLayout = (LinearLayout) findViewById(R.id.layout_baby_monitor_picture);
		pictureLayout.setOnClickListener(this);
		pictureLabel = (TextView) findViewById(R.id.text_baby_monitor_picture);
		pictureIcon = (ImageView) findViewById(R.id.image_baby_monitor_picture);

		recordingIndicator = (ImageView) findViewById(R.id.imageview_recording);
		blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);

		tipsText = (TextView) findViewById(R.id.text_tips);
		loadingAnimationView = (ImageView) findViewById(R.id.imageAnimation);
		reconnectView = (ImageView) findViewById(R.id.re_connect);
		progressText = (TextView) findViewById(R.id.progress_bar_text);
		loadingAnimationView.setBackgroundResource(R.drawable.spinner);
		spinnerDrawable = (AnimationDrawable) loadingAnimationView.getBackground();
		fragmentManager = getSupportFragmentManager();
		updateTabs();
		tipsTimer = new Timer();
		String[] tips = getResources().getStringArray(R.array.text_tips);
		// The first tip runs at once, then another every 2000 ms on the Timer's own thread, not
		// the UI thread.
		tipsTimer.schedule(new TipsTask(this, tips, new Random()), 0, 2000);
		initShareDialog();
		connectCamera();
	}

	/**
	 * Example: controls hidden, a tap shows them and queues a hide for 5000 ms later. A second tap
	 * within those 5 s hides them and removes the queued task, so it cannot fire later.
	 */
	protected void toggleControls() {
		if (controlsVisible) {
			controlLayout.setVisibility(View.GONE);
			messageHandler.removeCallbacks(hideControlsTask);
			controlsVisible = false;
		} else {
			controlLayout.setVisibility(View.VISIBLE);
			messageHandler.postDelayed(hideControlsTask, 5000);
			controlsVisible = true;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			toggleControls();
			break;
		default:
			break;
		}
		return true;
	}

	// 点击动作
	@Override
	public void onClick(View v) {
		// BaseActivity's click handling runs first for every view.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.image_back:
			confirmQuit();
			break;
		case R.id.layout_baby_monitor_controll:
			// Tapping the tab already shown does nothing, so no empty fragment transaction is
			// committed.
			if (currentTab != 0) {
				currentTab = 0;
				updateTabs();
			}

			break;
		case R.id.layout_baby_monitor_music:
			if (currentTab != 1) {
				currentTab = 1;
				updateTabs();
			}

			break;
		case R.id.layout_baby_monitor_voice:
			if (currentTab != 2) {
				currentTab = 2;
				updateTabs();
			}

			break;
		case R.id.layout_baby_monitor_picture:
			if (currentTab != 3) {
				currentTab = 3;
				updateTabs();
			}

			break;
		case R.id.lel_viedo_snap:
			takeSnapshot();
			break;
		case R.id.lel_viedo_camera:
			toggleRecording();
			break;
		case R.id.lel_viedo_share:
			// The popup is shown at the bottom centre of the root view and made focusable first.
			if (shareDialog != null) {
				shareDialog.setFocusable(true);
				shareDialog.showAtLocation((View) findViewById(R.id.babymonitor_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every activity result on to the share popup.
		shareDialog.onActivityResult(requestCode, resultCode, data);
	}

	// 下面是控制覆盖物的变化(比如加载动画)
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// With focus and isLoading true, the spinner and text are shown. When isLoading is
		// false they are hidden whatever the focus. Losing focus while isLoading is true
		// changes nothing. QuitTask calls this directly to bring the overlay back.
		if (hasFocus && isLoading) {
			loadingAnimationView.setVisibility(View.VISIBLE);
			progressText.setVisibility(View.VISIBLE);
			spinnerDrawable.start();
		} else if (!isLoading) {
			spinnerDrawable.stop();
			loadingAnimationView.setVisibility(View.GONE);
			progressText.setVisibility(View.GONE);
		}

	}

	/**
	 * Runs only when both account and password are non-empty; otherwise the session exists but
	 * stays unconnected. The listener is registered before connecting so early callbacks are
	 * delivered. The session is started on channel 0, then seven IO control requests are queued,
	 * and their replies come back through receiveIOCtrlData. Display starts last.
	 */
	private void connectCamera() {
		if (!StringUtils.isEmpty(account) && !StringUtils.isEmpty(password)) {
			camera.registerIOTCListener(this);
			camera.connect(devUid);
			camera.start(0, account, password);
			camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
			camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
			camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_TIMEZONE_REQ, AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent());
			camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
			camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSTREAMCTRL_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetStreamCtrlReq.parseContent(avChannel));
			camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_VIDEOMODE_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetVideoModeReq.parseContent(avChannel));
			camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_ENVIRONMENT_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetEnvironmentReq.parseContent(avChannel));
			camera.startShow(avChannel, true);
		}
	}

	@Override
	public void receiveFrameData(Camera sender, int channel, Bitmap frame) {
		videoWidth = frame.getWidth();
		videoHeight = frame.getHeight();
		Bundle bundle = new Bundle();
		bundle.putInt("videoWidth", frame.getWidth());
		bundle.putInt("videoHeight", frame.getHeight());

		Message msg = messageHandler.obtainMessage();
		msg.what = FRAME_DATA_MSG;
		msg.setData(bundle);
		messageHandler.sendMessage(msg);
	}

	@Override
	public void receiveFrameInfo(Camera sender, int channel, long bitRate, int frameRate, int onlineCount, int frameCount, int incompleteFrameCount) {
		if (camera == sender && channel == avChannel) {
			Bundle bundle = new Bundle();
			bundle.putInt("avChannel", channel);
			Message msg = messageHandler.obtainMessage();
			msg.what = FRAME_INFO_MSG;
			msg.setData(bundle);
			messageHandler.sendMessage(msg);
		}
	}

	@Override
	public void receiveChannelInfo(Camera sender, int channel, int state) {
		if (camera == sender && channel == avChannel) {
			Bundle bundle = new Bundle();
			bundle.putInt("avChannel", channel);
			Message msg = messageHandler.obtainMessage();
			msg.what = state;
			msg.setData(bundle);
			messageHandler.sendMessage(msg);
		}
	}

	@Override
	public void receiveSessionInfo(Camera sender, int state) {
		if (camera == sender) {
			Bundle bundle = new Bundle();
			Message msg = messageHandler.obtainMessage();
			msg.what = state;
			msg.setData(bundle);
			messageHandler.sendMessage(msg);
		}
	}

	@Override
	public void receiveIOCtrlData(Camera sender, int channel, int ioType, byte[] data) {
		if (camera == sender) {
			Bundle bundle = new Bundle();
			bundle.putInt("avChannel", channel);
			bundle.putByteArray("data", data);
			Message msg = messageHandler.obtainMessage();
			msg.what = ioType;
			msg.setData(bundle);
			messageHandler.sendMessage(msg);
		}
	}

	/**
	 * Does nothing unless both camera and monitor are set. Unregistering first stops callbacks
	 * while teardown runs, and audio and display stop before disconnect. Nulling both fields makes
	 * later onResume, onPause and snapshot calls skip the camera.
	 */
	private void releaseCamera() {
		if (camera != null && monitor != null) {
			camera.unregisterIOTCListener(this);
			camera.stopSpeaking(avChannel);
			camera.stopListening(avChannel);
			camera.stopShow(avChannel);
			camera.disconnect();
			monitor.deattachCamera();
			monitor = null;
			camera = null;
		}
	}

	/**
	 * quitTask is never cleared, so only the first call starts the task and any later back press
	 * or confirm does nothing.
	 */
	public void startQuit() {
		if (quitTask == null) {
			quitTask = new QuitTask();
			quitTask.execute();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (monitor != null) {
			// Only detaches the view. The session stays connected, and onResume attaches it again
			// and restarts display on the same camera.
			monitor.deattachCamera();
		}
		// An open share popup is closed whenever the activity pauses.
		if (shareDialog != null && shareDialog.isShowing()) {
			shareDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		// Once QuitTask has released the session, camera is null and nothing here runs.
		super.onResume();
		if (camera != null) {
			// Display restarts and the view attaches again after onPause detached it. Audio is
			// restored from audioState: 1 restarts listening, 2 restarts speaking, 0 leaves audio
			// off.
			camera.startShow(avChannel, true);
			monitor.attachCamera(camera, avChannel);
			setStopping(BabyMonitorActivity.this, false);
			if (audioState == 1) {
				camera.startListening(avChannel);
			}
			if (audioState == 2) {
				camera.startSpeaking(avChannel);
			}
		}
	}

	// 更新标签
	private void updateTabs() {
		// 先重置颜色
		resetTabColors();
		// Every existing fragment is hidden first, so only the chosen one is visible after commit.
		// Example: moving from tab 0 to tab 2 hides the control fragment and, on first use, adds a
		// new voice fragment to R.id.fragment; later visits just show it.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		int kcOrange = getResources().getColor(R.color.mirato_orange);
		switch (currentTab) {
		case 0:
			controlTabIcon.setColorFilter(kcOrange);
			controlTabText.setTextColor(kcOrange);
			if (controlFragment == null) {
				controlFragment = new ControlFragment();
				transaction.add(R.id.fragment, controlFragment);
			} else {
				transaction.show(controlFragment);
			}
			break;
		case 1:
			musicIcon.setColorFilter(kcOrange);
			musicText.setTextColor(kcOrange);
			if (musicFragment == null) {
				musicFragment = new MusicFragment();
				transaction.add(R.id.fragment, musicFragment);
			} else {
				transaction.show(musicFragment);
			}
			break;
		case 2:
			voiceIcon.setColorFilter(kcOrange);
			voiceLabel.setTextColor(kcOrange);
			if (voiceFragment == null) {
				voiceFragment = new VoiceFragment();
				transaction.add(R.id.fragment, voiceFragment);
			} else {
				transaction.show(voiceFragment);
			}
			break;

		case 3:
			pictureIcon.setColorFilter(kcOrange);
			pictureLabel.setTextColor(kcOrange);
			if (pictureFragment == null) {
				pictureFragment = new PictureFragment();
				transaction.add(R.id.fragment, pictureFragment);
			} else {
				transaction.show(pictureFragment);
			}
			break;
		default:
			break;
		}
		transaction.commit();
	}

	private void resetTabColors() {
		// Sets all four icons and labels to the normal colour before updateTabs paints the
		// selected one orange.
		int iconColor = getResources().getColor(R.color.my_device_text_color);
		controlTabIcon.setColorFilter(iconColor);
		musicIcon.setColorFilter(iconColor);
		voiceIcon.setColorFilter(iconColor);
		pictureIcon.setColorFilter(iconColor);
		controlTabText.setTextColor(iconColor);
		musicText.setTextColor(iconColor);
		voiceLabel.setTextColor(iconColor);
		pictureLabel.setTextColor(iconColor);
	}

	/**
	 * Only fragments that have already been created are hidden; untouched tabs have nothing to
	 * hide.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (controlFragment != null) {
			transaction.hide(controlFragment);
		}
		if (musicFragment != null) {
			transaction.hide(musicFragment);
		}
		if (pictureFragment != null) {
			transaction.hide(pictureFragment);
		}
		if (voiceFragment != null) {
			transaction.hide(voiceFragment);
		}

	}

	// 重力感应的配置发生变化时回调
	// 播放视频画面大小
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Orientation is read from the resources, not from newConfig. Landscape hides the bottom
		// controls and the action bar. Portrait shows both again.
		Configuration cfg = getResources().getConfiguration();

		if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			fourControlLayout.setVisibility(View.GONE);
			getSupportActionBar().hide();
		} else if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
			fourControlLayout.setVisibility(View.VISIBLE);
			getSupportActionBar().show();
		}

		// Relayout needs a known frame size, so rotating before the first frame changes only the
		// visibility of the bars.
		if (videoWidth > 0 && videoHeight > 0) {
			adjustLayoutForVideo(videoWidth, videoHeight);
		}
	}

	/**
	 * 调整布局显示
	 * 
	 * @param frameWidth 画面宽度
	 * @param frameHeight 画面高度
	 * @return 宽高有一个不大于0时为false
	 */
	public boolean adjustLayoutForVideo(int frameWidth, int frameHeight) {
		// Returns true even when the orientation is neither landscape nor portrait, though nothing
		// is laid out in that case.
		boolean result = true;
		if ((frameWidth > 0) && (frameHeight > 0)) {
			Configuration cfg = getResources().getConfiguration();
			// The 1.0F factor forces floating division, because with ints 1280 / 720 would give 1.
			// The width comes from the field and the height from the argument.
			double aspectRatio = 1.0F * this.videoWidth / frameHeight;
			if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// In landscape the video area takes the full screen size and is centred.
				int layoutWidth = KCApplication.getScreenWidth();
				int layoutHeight = KCApplication.getScreenHeight();
				RelativeLayout.LayoutParams monitorParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
				monitorParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				this.monitorLayout.setLayoutParams(monitorParams);
			} else {
				if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {

					int layoutWidth = KCApplication.getScreenWidth();
					// Example: ratio 1280/720 ≈ 1.778 and a screen width of 1080 give a height of
					// 1080 / 1.778 = 607.5, cast down to 607.
					int layoutHeight = (int) (KCApplication.getScreenWidth() / aspectRatio);

					RelativeLayout.LayoutParams monitorParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
					this.monitorLayout.setLayoutParams(monitorParams);

					RelativeLayout.LayoutParams controlsParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					// The bottom controls start exactly where the video ends, using the same
					// computed height.
					controlsParams.topMargin = (int) (KCApplication.getScreenWidth() / aspectRatio);
					this.fourControlLayout.setLayoutParams(controlsParams);
				}
			}
		} else {
			result = false;
		}
		return result;
	}

	// 截图
	private void takeSnapshot() {
		// Skipped while loading or after release. The toast appears whenever the save call
		// returns, and the generated name is passed twice.
		if (camera != null && !isLoading) {
			String imageName = FileNameUtil.createFileName();
			ImageSaver.saveImage(getContentResolver(), camera.Snapshot(avChannel), imageName, imageName);
			ToastUtil.showToast(this, R.string.tips_snapshot_ok, true);
		}
	}

	// 录像
	private void toggleRecording() {
		// Acts only with a live session that has finished loading.
		if (camera == null || isLoading) {
			// nothing to do!
			return;
		} else {
			// 这里是已经开始录像了，现在换成正常图标
			if (isRecording) {
				// Stopping resets the indicator and icon at once, then the save runs in
				// SaveRecordingTask, so the UI shows stopped before the file is done.
				recordingIndicator.clearAnimation();
				recordingIndicator.setVisibility(View.GONE);
				cameraIcon.setColorFilter(getResources().getColor(R.color.white));
				new SaveRecordingTask().execute();
				isRecording = false;
			} else {
				// 先将录像图标设置为红色，然后再开始录像
				cameraIcon.setColorFilter(0xFFFF0000);
				recordingIndicator.setVisibility(View.VISIBLE);
				recordingIndicator.setColorFilter(0xFFFF0000);
				recordingIndicator.startAnimation(blinkAnimation);
				// Recording goes through recordingHelper, which this class sets only through
				// setRecordingHelper.
				recordingHelper.startRecording(camera, avChannel);
				isRecording = true;
			}
		}
	}


	private void initShareDialog() {
		shareDialog = new SharePopup(this, new ShareDialogListener(this));
	}

	/**
	 * Lets helper classes grab the current picture through the private method.
	 */
	public static Bitmap getSnapshot(BabyMonitorActivity act) {
		return act.captureSnapshot();
	}

	/**
	 * Needs camera to be non-null; QuitTask checks that before calling it.
	 */
	private Bitmap captureSnapshot() {

		return camera.Snapshot(avChannel);
	}

	public static SocializeListeners.SnsPostListener getShareListener(BabyMonitorActivity act) {
		return act.shareListener;
	}

	/**
	 * Called from SaveRecordingTask.doInBackground, so stopping the recording runs off the UI
	 * thread.
	 */
	private void saveRecording() {
		recordingHelper.stopRecording(camera);
	}

	/**
	 * While recording, a dialog asks first, and its two listeners decide what happens next;
	 * otherwise the quit starts at once.
	 */
	protected void confirmQuit() {
		if (isRecording) {
			new AlertDialog.Builder(this).setTitle(getString(R.string.video_setting_save_record_and_quit)).setPositiveButton(getString(R.string.btn_ok), new ConfirmQuitListener(this))
					.setNegativeButton(getString(R.string.btn_cancel), new CancelQuitListener(this)).create().show();
		} else {
			startQuit();
		}
	}

	// 点击回退
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and sent through confirmQuit, so the activity never finishes without
		// the quit teardown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmQuit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 退出的异步任务
	class QuitTask extends AsyncTask<Void, Void, byte[]> {

		private QuitTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Setting isLoading also blocks snapshot and recording while the quit runs; the direct
			// onWindowFocusChanged(true) call then shows the overlay.
			setLoading(BabyMonitorActivity.this, true);
			onWindowFocusChanged(true);
			getProgressText(BabyMonitorActivity.this).setText(getString(R.string.tips_quitting));
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			// The current picture is taken before the camera teardown, both off the UI thread.
			Bitmap picture = camera == null ? null : captureSnapshot();
			releaseCamera();
			if (picture == null) {
				return null;
			}
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			// Compresses to JPEG at quality 90 into memory; the bytes become the result extra.
			picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
			return jpeg.toByteArray();
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			// With no picture no result is set, so the caller gets the default RESULT_CANCELED.
			if (result != null) {
				Intent data = new Intent();
				data.putExtra("snapshot", result);
				setResult(Activity.RESULT_OK, data);
			}
			finish();
			AppLog.e("chu", "退出成功");
		}

	}

	/**
	 * Shows a progress dialog, stops the recording in the background, and then shows the success
	 * toast and dismisses the dialog on the UI thread.
	 */
	public class SaveRecordingTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog(getString(R.string.progress_text_save_recording));
		}

		@Override
		protected Void doInBackground(Void... params) {
			saveRecording();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The success toast shows whenever doInBackground returns, since the task returns
			// nothing to check.
			ToastUtil.showToast(BabyMonitorActivity.this, R.string.progress_text_save_record_success, true);
			dismissProgressDialog();
		}
	}
}
