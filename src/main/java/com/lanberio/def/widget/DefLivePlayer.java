/*
 * A layout view that runs one live classroom session. It connects the DBYSDK on a worker thread
 * and takes its callbacks: chat, slides, whiteboard strokes, remote video, remote audio and status
 * codes. Visual updates are posted to mhandler under a numeric message code and handed to
 * DefLivePlayerPresenter on the main thread, while remote audio goes straight to two AudioPlayers.
 * Callers set credentials or a lesson URL, call start, and later call release. Chat lists and
 * user-to-handle maps are shared between SDK threads and the main thread and are guarded by this
 * view's lock. In one-to-one mode it also publishes the local camera and microphone.
 */
package com.lanberio.def.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.duobei.dbysdk.R;
import com.lanberio.adapter.ChatAdapter;
import com.lanberio.bean.ChatBean;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.callback.ClientCallback;
import com.lanberio.callback.DBCallback;
import com.lanberio.def.callback.DefLiveCallback;
import com.lanberio.def.presenter.DefLivePlayerPresenter;
import com.lanberio.live.DBYSDK;
import com.lanberio.media.player.AudioPlayer;
import com.lanberio.media.publisher.AudioPublisher;
import com.lanberio.media.publisher.VideoPublisher;
import com.lanberio.util.BitmapUtils;
import com.lanberio.util.CommonUtils;
import com.lanberio.util.ConnectUtils;
import com.lanberio.util.ImageLoader;
import com.lanberio.util.LoggerManager;
import com.lanberio.util.RoomPolicyConfig;
import com.lanberio.widget.JYVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Acts as the listener for SDK callbacks, local camera and microphone frames, and view events:
 * clicks, the chat filter radio group and chat input text. init hands this instance to the
 * presenter.
 */
public class DefLivePlayer extends RelativeLayout implements DBCallback, VideoPublisher.FrameCallback, AudioPublisher.AudioCallback, ClientCallback, View.OnClickListener, RadioGroup.OnCheckedChangeListener, TextWatcher {

	private static final String TAG = "LivePlayer";

	/**
	 * A message code, not a time; it is kept distinct from every other code in mhandler's switch.
	 */
	private static final int HIDEN_COMMON_STATU = 30000;
	/**
	 * Delay in milliseconds before full-screen controls are hidden, used both for the delayed
	 * message and for the touch thread's sleep.
	 */
	private static final long HIDEN_TIME = 5000;

	private Context mContext;
	private DBYSDK sdk;
	/**
	 * -1 means no role was given; start refuses the room-credentials path until setPlayInfo sets a
	 * real role.
	 */
	private int role = -1;

	private String nickname;

	private String lessonUrl;

	private String appkey;

	/**
	 * Passed as the timeout argument to both startDBY and startDBYURL.
	 */
	private int timeout = 5000;

	private DefLiveCallback cb;

	private Bitmap bitmap = null;

	private boolean canChat = true;

	private VideoPublisher videoPublisher;
	/**
	 * Maps a remote user id to its video handle: teachers map to -1, and students map to
	 * consecutive handles taken from videoHandler.
	 */
	private HashMap<String, Integer> videoInfoMap = new HashMap<String, Integer>();
	private HashMap<String, Integer> audioInfoMap = new HashMap<String, Integer>();

	/**
	 * Next handle to give a student; it is reset to 0 whenever the maps are cleared.
	 */
	private int videoHandler = 0;
	private int audioHandler = 0;

	private String pid;

	private String uuid;
	private String userId;
	private String roomId;

	private AudioPlayer teacherAudioPlayer;
	private AudioPlayer studentAudioPlayer;

	/**
	 * True by default; only when false does this view request, create or start the local camera
	 * and microphone publishers.
	 */
	private boolean isOne2More = true;

	private AudioPublisher audioPublisher;

	private int currentOnlineStudentCount = 0;

	private int currentPage;

	private String clientDrawColor = "#0F8CE8";

	private DefLivePlayerPresenter livePlayerPresenter;

	private RelativeLayout playerLayout;


	/**
	 * Upper bound for chatList and for teacherList, enforced separately for each in addChatItem.
	 */
	private int chatCapacity = 30;
	// Copy-on-write because SDK threads add chat while the adapter reads these lists on the main
	// thread; changes are made under this view's lock.
	private List<ChatBean> chatList = new CopyOnWriteArrayList<ChatBean>();
	/**
	 * Holds only role 1 messages; its size is reported as the teacher message count after each
	 * chat change.
	 */
	private List<ChatBean> teacherList = new CopyOnWriteArrayList<ChatBean>();
	private ChatAdapter adapter;
	/**
	 * Whether the controls should be visible when the next hide message is handled; volatile
	 * because the touch thread writes it.
	 */
	private volatile boolean isCommonShow = true;
	private boolean isfullScreen = false;

	/**
	 * Created with no Looper argument, so it runs on the thread that builds the view, which is the
	 * main thread when inflated from layout.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Whiteboard stroke: drawLine puts the points in the Bundle and the parsed line
				// color in arg1.
				case 5:
					Bundle bundle = msg.getData();
					if (bundle != null) {
						ArrayList<DrawPointBean> list = bundle.getParcelableArrayList("drawLine");
						livePlayerPresenter.presentationDrawLine(list, msg.arg1);
					}

					break;
				case 8:
					livePlayerPresenter.presentationDrawText((DrawTextBean) msg.obj);
					break;
				// Remote video frame for handle arg1, already decoded to a Bitmap on the SDK
				// thread by pushVideoData.
				case 20:
					livePlayerPresenter.showBmpFrame(msg.arg1, (Bitmap) msg.obj);
					break;
				case 22:
					livePlayerPresenter.hideBmpFrame(msg.arg1);
					break;

				// Code 9 carries both the result from Connect and any statusCode from the SDK, so
				// the same values act the same way from either source.
				case 9:
					int code = msg.arg1;
					Log.e("code", code + "");
					switch (code) {
						// 0 means connected; the camera request is sent before the host is told it
						// is connected.
						case 0:
							sdk.sendCamReq(true);
							if (cb != null) {
								cb.connected();
							}
							break;
						case -1:
							if (cb != null) {
								cb.connectFail("连接超时");
							}
							break;
						case 1:
							if (cb != null) {
								cb.connectFail("unknown reason");
							}
							break;
						// 12 drops all chat and clears the whiteboard; the lock matches
						// addChatItem, so an SDK thread cannot append while the lists are cleared.
						case 12:
							synchronized (DefLivePlayer.this) {
								chatList.clear();
								teacherList.clear();
							}
							adapter.notifyDataSetChanged();
							livePlayerPresenter.presentationClean();
							break;
					}

					break;

				case 32:
					livePlayerPresenter.pptScroll((Double) msg.obj);
					break;
				// Slide setup: the uuid is kept for later page changes, and the image URL is uuid
				// + "/slide-" + page + ".jpg", so uuid "u" and page 3 give "u/slide-3.jpg".
				case 4:
					uuid = (String) msg.obj;
					currentPage = msg.arg2;
					StringBuffer initSB = new StringBuffer();
					ImageLoader.getinstance().setImageAndUrl(livePlayerPresenter.getDuobeiNativeView(),
							initSB.append(uuid).append("/slide-").append(msg.arg2).append(".jpg")
									.toString()).load();
					break;
				// A page change builds the URL the same way, from the uuid saved by code 4.
				case 6:
					currentPage = msg.arg1;
					StringBuffer slideSB = new StringBuffer();
					ImageLoader.getinstance().setImageAndUrl(livePlayerPresenter.getDuobeiNativeView(),
							slideSB.append(uuid).append("/slide-").append(msg.arg1)
									.append(".jpg").toString()).load();
					livePlayerPresenter.presentationSlideChanged();
					break;
				case 7:
					livePlayerPresenter.presentationClean();
					break;
				case 17:
					if (cb != null) {
						cb.kickoff();
					}

					break;
				case 1:
					if (msg.arg1 == 1) {
						Toast.makeText(mContext, "老师在线", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, "老师不在线", Toast.LENGTH_SHORT).show();
					}
					break;
				// Refreshes the list, then reports both totals; this code is posted after every
				// chat change, including clears.
				case 64:
					adapter.notifyDataSetChanged();
					int allMsgCount = chatList.size();
					int teacherMsgCount = teacherList.size();
					livePlayerPresenter.updateChatCount(allMsgCount, teacherMsgCount);
					break;
				case 24:
					Toast.makeText(mContext, "全员禁言", Toast.LENGTH_SHORT).show();
					break;
				case 18:
					Toast.makeText(mContext, "发言太频繁", Toast.LENGTH_SHORT).show();
					break;
				// Camera publishing starts only if a SurfaceView was given through setSurfaceView;
				// otherwise the request does nothing.
				case 40:
					if (livePlayerPresenter.getSurfaceView() != null) {
						videoPublisher.setSurfaceView(livePlayerPresenter.getSurfaceView());
						videoPublisher.setFrameCallback(DefLivePlayer.this);
						videoPublisher.startPublishVideo();
					}
					break;
				case 41:
					videoPublisher.stopPublishVideo();
					break;
				case 48:
					audioPublisher.setAudioCallback(DefLivePlayer.this);
					audioPublisher.startPublishAudio();
					break;
				case 49:
					audioPublisher.stopPublishAudio();
					break;
				// Passes isCommonShow as it is when the message is handled, not when it was
				// posted; once tuchshouldkill is set, pending hide messages are removed first.
				case HIDEN_COMMON_STATU:
					if (tuchshouldkill)
						removeMessages(HIDEN_COMMON_STATU);
					livePlayerPresenter.hidenCommonStatu(isCommonShow, isfullScreen);
					break;
			}
		}
	};

	private int rateTime = 1;

	private static long lastChatTime = 0;
	private static long currentChatTime = 0;

	/**
	 * Only the layout constructor exists, so the view is built from XML and init does all the
	 * setup.
	 */
	public DefLivePlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	public void setCourseTitle(String title) {
		livePlayerPresenter.setCouseTitle(title);
	}

	public void setAuth(String pid, String appkey) {
		this.pid = pid;
		this.appkey = appkey;

	}

	/**
	 * A non-empty lessonUrl makes start take the URL path, which needs no pid, appkey or room
	 * fields.
	 */
	public void setPlayInfo(String lessonUrl, boolean isOne2More) {
		this.lessonUrl = lessonUrl;
		this.isOne2More = isOne2More;
	}

	public void setPlayInfo(String nickname, String lessonUrl, boolean isOne2More) {
		this.nickname = nickname;
		this.lessonUrl = lessonUrl;
		this.isOne2More = isOne2More;
	}

	public void setLiveMessageCallback(DefLiveCallback cb) {
		this.cb = cb;
	}

	/**
	 * Room-credentials path: start connects only when all of these are set and setAuth has
	 * supplied pid and appkey.
	 */
	public void setPlayInfo(String userId, String roomId, String nickname, int role, boolean isOne2More, DefLiveCallback cb) {
		this.userId = userId;
		this.roomId = roomId;
		this.nickname = nickname;
		this.cb = cb;
		this.isOne2More = isOne2More;
		this.role = role;
	}


	public void setVideoView(JYVideoView teacherVideo, JYVideoView studentVideo) {
		livePlayerPresenter.setVideoView(teacherVideo, studentVideo);

	}

	public void setSurfaceView(SurfaceView surfaceView) {
		livePlayerPresenter.setSurfaceView(surfaceView);
	}


	private void init(Context context) {
		mContext = context;
		// inflate with root this attaches the layout to this view and returns this, so playerLayout is
		// this view. The null check keeps init from building the SDK and players twice.
		if (playerLayout == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			playerLayout = (RelativeLayout) inflater.inflate(R.layout.def_live_player, this);
			livePlayerPresenter = new DefLivePlayerPresenter(mContext, playerLayout, this);
			adapter = new ChatAdapter(mContext, chatList);
			livePlayerPresenter.setAdapter(adapter);
			// UDP is switched off and the callback is attached before any connection can start.
			sdk = new DBYSDK();
			sdk.setUsingUdp(false);
			sdk.setCallback(this);
			teacherAudioPlayer = new AudioPlayer();
			studentAudioPlayer = new AudioPlayer();
			LoggerManager.checkMode(mContext);
		}

	}

	/**
	 * Checks the network first, then picks a path. A non-empty lessonUrl wins; otherwise every
	 * room credential and a callback must be present. If neither path applies, only a toast is
	 * shown and nothing connects.
	 */
	public void start() {
		if (!ConnectUtils.CheckNetWork(mContext)) {
			if (cb != null) {
				cb.networkNotConnected();
			}
			return;
		}
		if (!TextUtils.isEmpty(lessonUrl)) {
			Connect();
		} else if (!TextUtils.isEmpty(roomId) && role != -1 && !TextUtils.isEmpty(appkey)
				&& !TextUtils.isEmpty(pid) && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(nickname) && cb != null) {
			Connect();
		} else {
			Toast.makeText(mContext.getApplicationContext(), "参数错误", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Calls loading on the caller's thread, then runs the start call on a new thread and posts its
	 * result code as message 9. With no lessonUrl, the partner id and app key are set just before
	 * startDBY.
	 */
	private void Connect() {
		if (cb != null) {
			cb.loading();
		}
		new Thread(new Runnable() {
			public void run() {
				if (sdk != null) {
					int result = -1;
					if (TextUtils.isEmpty(lessonUrl)) {
						sdk.initPartnerIdAndAppKey(pid, appkey);
						result = sdk.startDBY(userId, nickname, roomId, role, timeout);
					} else {
						result = sdk.startDBYURL(lessonUrl, timeout);
					}

					sendMessage2Main(9, result, 0, null);
				}
			}
		}).start();
	}

	@Override
	public void teacherStatus(boolean isOnLine, String name) {
		sendMessage2Main(1, isOnLine ? 1 : 0, 0, name);

	}

	@Override
	public void onlineUsers(int count) {

	}

	/**
	 * Parses each SDK map into a ChatBean: role as an int, and the timestamp as a decimal cut to a
	 * long, so "1234.9" becomes 1234. One list refresh follows the whole batch, and nothing is
	 * stored when no callback is set.
	 */
	@Override
	public void showMessage(ArrayList<HashMap<String, String>> messages) {
		if (cb != null) {
			for (HashMap<String, String> map : messages) {
				String nickname = map.get("username");
				Integer role = Integer.parseInt(map.get("role"));
				String msg = map.get("msg");
				String timestamp = map.get("timestamp");
				long time = Double.valueOf(timestamp).longValue();
				ChatBean tempChat = new ChatBean(nickname, role, msg, time);
				addChatItem(tempChat);
			}
			sendMessage2Main(64, 0, 0, null);
		}
	}

	/**
	 * Keeps chatList at chatCapacity or fewer by dropping the oldest entry first; if that entry is
	 * a role 1 message it is also removed from teacherList. With 30 entries, adding a 31st removes
	 * entry 0 and then appends. teacherList is capped on its own as well.
	 */
	private synchronized void addChatItem(ChatBean tempChat) {
		if (chatList.size() >= chatCapacity){
			ChatBean bean = chatList.get(0);
			if (chatList.get(0).getRole() == 1){
				teacherList.remove(bean);
			}
			chatList.remove(0);
		}
		chatList.add(tempChat);
		if (tempChat.getRole() == 1){
			if (teacherList.size() >= chatCapacity){
				teacherList.remove(0);
			}
			teacherList.add(tempChat);
		}
	}

	@Override
	public void initPPT(String uuid, int totalSlides, int pageCur) {
		sendMessage2Main(4, totalSlides, pageCur, uuid);
	}

	/**
	 * Clones the map so removing LINECOLOR leaves the SDK's map unchanged. The color is parsed as
	 * "#" + value, and a missing value or a NumberFormatException gives red; the remaining entries
	 * become the point list.
	 */
	@Override
	public void drawLine(HashMap<String, String> plineInfo) {
		Message message = Message.obtain();
		message.what = 5;
		Bundle bundle = new Bundle();
		HashMap<String, String> lineMap = (HashMap<String, String>) plineInfo.clone();
		int color;
		String lineColor = lineMap.get("LINECOLOR");
		if (lineColor != null) {
			try {
				color = Color.parseColor("#" + lineColor);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				color = Color.RED;
			}
			lineMap.remove("LINECOLOR");
		} else {
			color = Color.RED;
		}
		message.arg1 = color;
		ArrayList<DrawPointBean> lineList = CommonUtils.getDrawPoints(lineMap);
		bundle.putParcelableArrayList("drawLine", lineList);
		message.setData(bundle);
		mhandler.sendMessage(message);
	}

	@Override
	public void presentationClean() {
		sendMessage2Main(7, 0, 0, null);
	}

	@Override
	public void pptSlideChange(int slideIndex) {
		sendMessage2Main(6, slideIndex, 0, null);

	}

	@Override
	public void clientBroadcast(HashMap<String, String> broadDicValue) {

	}

	@Override
	public void statusCode(int code) {
		sendMessage2Main(9, code, 0, null);
	}

	@Override
	public void drawText(DrawTextBean bean) {
		sendMessage2Main(8, 0, 0, bean);

	}

	@Override
	public void initRoomActivityPolicy(
			HashMap<String, String> roomActivityPolicy) {

	}

	@Override
	public void clientkickOff() {
		sendMessage2Main(17, 0, 0, null);

	}

	/**
	 * Runs on an SDK thread: the frame is decoded here, and only the Bitmap crosses to the main
	 * thread.
	 */
	@Override
	public void pushVideoData(int handleNum, byte[] videoData,
							  int len, int width, int height) {
		bitmap = BitmapUtils.createMyBitmap(videoData, width, height);
		sendMessage2Main(20, handleNum, 0, bitmap);
	}

	/**
	 * Audio skips the handler: handle -1 (teacher) feeds teacherAudioPlayer, handle 0 feeds
	 * studentAudioPlayer, and other handles are not played.
	 */
	@Override
	public void pushPcmData(int handleNum, byte[] audioData, int len) {
		if (handleNum == -1) {
			if (teacherAudioPlayer != null) {
				teacherAudioPlayer.addAudioData(audioData);
			}
		} else if (handleNum == 0) {
			if (studentAudioPlayer != null) {
				studentAudioPlayer.addAudioData(audioData);
			}
		}
	}

	/**
	 * Creates a handle the first time a uid is seen: a role "1" user gets -1, and others get the
	 * next counter value, so the first two students get 0 and 1. A repeat call returns the stored
	 * handle.
	 */
	@Override
	public synchronized int initVideoPlay(String uid) {
		int handle = -1;
		if (!videoInfoMap.containsKey(uid)) {
			HashMap<String, String> infoMap = (HashMap<String, String>) sdk.getUserInfoByUid(uid, 0);
			String role = infoMap.get("role");
			if (role != null && role.equals("1")) {
				videoInfoMap.put(uid, -1);
			} else {
				videoInfoMap.put(uid, videoHandler);
				videoHandler++;
				handle = (videoHandler - 1);
			}
		} else {
			handle = videoInfoMap.get(uid);
		}
		return handle;
	}

	/**
	 * Like initVideoPlay, but it also starts the matching AudioPlayer the first time a uid is
	 * seen, and a repeat call returns -2 instead of the stored handle.
	 */
	@Override
	public synchronized int initAudioPcm(String uid) {
		int handle = -1;
		if (!audioInfoMap.containsKey(uid)) {
			HashMap<String, String> infoMap = (HashMap<String, String>) sdk.getUserInfoByUid(uid, 1);
			String role = infoMap.get("role");
			if (role != null && role.equals("1")) {
				teacherAudioPlayer.startPlayer();
				audioInfoMap.put(uid, -1);
			} else {
				studentAudioPlayer.startPlayer();
				audioInfoMap.put(uid, audioHandler);
				audioHandler++;
				handle = (audioHandler - 1);
			}
		} else {
			handle = -2;
		}
		return handle;
	}

	/**
	 * Clears every video mapping and resets the counter whatever handleNum is, so handles restart
	 * at 0, then asks the main thread to hide that frame.
	 */
	@Override
	public synchronized void destroyVideoPlayer(int handleNum) {
		videoInfoMap.clear();
		videoHandler = 0;
		sendMessage2Main(22, handleNum, 0, null);
	}

	/**
	 * Clears all audio mappings and stops both players whatever num is.
	 */
	@Override
	public synchronized void destroyPcmPlayer(int num) {
		audioInfoMap.clear();
		audioHandler = 0;
		if (teacherAudioPlayer != null) {
			teacherAudioPlayer.stopPlayer();
		}
		if (studentAudioPlayer != null) {
			studentAudioPlayer.stopPlayer();
		}
	}

	@Override
	public void teacherOnline() {

	}

	@Override
	public void clientCanChat(boolean canChat) {
		this.canChat = canChat;
	}

	@Override
	public void presentationSlideScroll(double newPosition) {
		sendMessage2Main(32, 0, 0, newPosition);
	}

	/**
	 * In one-to-one mode, asks the SDK for camera and microphone on a worker thread once this user
	 * is online.
	 */
	@Override
	public void myselfOnline() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!isOne2More) {
					sdk.sendCamReq(true);
					sdk.sendMicReq(true);
				}
			}
		}).start();
	}

	/**
	 * The publisher is created on the callback thread but started on the main thread through code
	 * 40, where the surface view is read.
	 */
	@Override
	public void initVideoRecord() {
		if (!isOne2More) {
			if (videoPublisher == null) {
				videoPublisher = new VideoPublisher(mContext);
			}
			sendMessage2Main(40, 0, 0, null);
		}
	}

	@Override
	public void destoryVideoRecord() {
		if (!isOne2More) {
			sendMessage2Main(41, 0, 0, null);
		}
	}

	@Override
	public void initRecordPcm() {
		if (!isOne2More) {
			if (audioPublisher == null) {
				audioPublisher = new AudioPublisher();
			}
			sendMessage2Main(48, 0, 0, null);
		}
	}

	@Override
	public void destroyRecordPcm() {
		if (!isOne2More) {
			sendMessage2Main(49, 0, 0, null);
		}
	}

	@Override
	public void totalTimeCallBack(long arg0) {

	}

	@Override
	public void durationCallBack(long duration) {

	}

	@Override
	public void playEndCallBack() {

	}

	@Override
	public void publicDrawLineMsg(ArrayList<DrawPointBean> pointList) {

	}

	/**
	 * Empty content is ignored, because "".endsWith(content) is true only for an empty string. If
	 * the room policy sets denyPublicChat to "true", only a toast appears. Otherwise sendChatRate,
	 * in seconds (default 1, also used for a bad number), limits how often messages go out, and
	 * text is cut to its first 256 chars.
	 */
	public void sendMessage(String content) {
		String denyPublicChat = RoomPolicyConfig.configMap.get("denyPublicChat");
		if (!"".endsWith(content)) {
			if (denyPublicChat != null && denyPublicChat.equals("true")) {
				Message message = Message.obtain();
				message.what = 24;
				mhandler.sendMessage(message);
			} else {
				currentChatTime = System.currentTimeMillis();
				String chatFreq = RoomPolicyConfig.configMap
						.get("sendChatRate");
				try {
					this.rateTime = chatFreq == null ? 1 : Integer
							.parseInt(chatFreq);
				} catch (NumberFormatException e) {
					this.rateTime = 1;
				}
				String chatInfo;
				if (content.length() < 256) {
					chatInfo = content;
				} else {
					chatInfo = content.substring(0, 256);
				}
				// A send is allowed only when more than rateTime seconds have passed since the
				// previous message sent; a rejected attempt leaves lastChatTime as it was. With
				// rate 3, attempts at 10 s, 12 s and 14 s give send, reject, send.
				if ((currentChatTime - lastChatTime) > (rateTime * 1000)) {
					if (sdk != null) {
						sdk.sendTextMsg(chatInfo);
					}

					// Own messages are echoed locally with role 2, so they never enter
					// teacherList.
					addChatItem(new ChatBean(nickname, 2, chatInfo, System.currentTimeMillis()));
					sendMessage2Main(64, 0, 0, null);
					lastChatTime = currentChatTime;
				} else {
					Message chatMessage = Message.obtain();
					chatMessage.what = 18;
					mhandler.sendMessage(chatMessage);
				}
			}
		}
	}

	/**
	 * The callback is detached first, so no further SDK callback reaches this view during
	 * teardown. The players stop on a worker thread, and handler messages are removed only after
	 * the publishers stop.
	 */
	public void release() {
		if (sdk != null) {
			sdk.setCallback(null);
		}
		new Thread(new Runnable() {
			public void run() {
				if (teacherAudioPlayer != null) {
					teacherAudioPlayer.stopPlayer();
				}
				if (studentAudioPlayer != null) {
					studentAudioPlayer.stopPlayer();
				}
			}
		}).start();
		if (sdk != null) {
			sdk.stopDBY();
		}
		// the user's camera and microphone, which the detached SDK can no longer stop
		if (videoPublisher != null) {
			videoPublisher.stopPublishVideo();
		}
		if (audioPublisher != null) {
			audioPublisher.stopPublishAudio();
		}

		if (mhandler != null) {
			mhandler.removeCallbacksAndMessages(null);
		}
		BitmapUtils.cleanBitmap();
		ImageLoader.getinstance().destoryImageLoader();
		Runtime.getRuntime().gc();
	}

	/**
	 * Resets the handle maps and counters under the same lock as initVideoPlay and initAudioPcm,
	 * so handles restart at 0. The list refresh is posted and runs later on the main thread.
	 */
	public synchronized void clear() {
		currentOnlineStudentCount = 0;
		videoInfoMap.clear();
		videoHandler = 0;
		audioInfoMap.clear();
		audioHandler = 0;

		livePlayerPresenter.clear();

		chatList.clear();
		teacherList.clear();
		sendMessage2Main(64, 0, 0, null);
	}

	/**
	 * Pauses the SDK, then wipes the whiteboard and chat, so recovery starts from empty lists and
	 * a clean board.
	 */
	public void pause() {
		Runtime.getRuntime().gc();
		sdk.pauseApi();

		livePlayerPresenter.presentationClean();
		synchronized (this) {
			chatList.clear();
			teacherList.clear();
		}
		sendMessage2Main(64, 0, 0, null);
	}

	public void recovery() {
		sdk.recoveryApi();

	}

	/**
	 * Camera frames go to the SDK tagged with the fixed publisher size and the orientation given
	 * here.
	 */
	@Override
	public void onPreviewFrame(byte[] videoDatas, int len, int orientation) {
		sdk.recordVideoData(videoDatas, len, VideoPublisher.CURRENT_WIDTH, VideoPublisher.CURRENT_HEIGHT, orientation);

	}

	@Override
	public void onGetPcmFrame(byte[] audioDatas, int len) {
		if (sdk != null) {
			sdk.recordAudioData(audioDatas, len);
		}

	}

	/**
	 * Every cross-thread update goes through here; obj is null, a String, Bitmap, Double or
	 * DrawTextBean depending on the code.
	 */
	private void sendMessage2Main(int what, int arg1, int arg2, Object obj) {
		Message message = Message.obtain();
		message.what = what;
		message.arg1 = arg1;
		message.arg2 = arg2;
		message.obj = obj;
		mhandler.sendMessage(message);
	}

	/**
	 * Landscape counts as full screen and schedules the controls to hide; portrait only clears the
	 * flag.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isfullScreen = true;
			sendDeliyMessage();
		} else {
			isfullScreen = false;
		}
		livePlayerPresenter.onConfigurationChanged(newConfig);
	}

	/**
	 * The back buttons call cb.exit, so a callback must be set before they are used.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.portrait_back || view.getId() == R.id.landscape_back) {
			cb.exit();
		} else if (view.getId() == R.id.portrait_fullScreen) {
			changeScreen();
		} else if (view.getId() == R.id.chatSwitch) {
			livePlayerPresenter.openChatInput();
		} else if (view.getId() == R.id.cancel) {
			livePlayerPresenter.hideChatInput();
		} else if (view.getId() == R.id.sendMsg) {
			String msg = livePlayerPresenter.getMessage();
			sendMessage(msg);
			livePlayerPresenter.sendMsgFinish();
		} else if (view.getId() == R.id.rl_root) {
			clickStute();
		}
	}

	/**
	 * cb must be the hosting Activity because it is cast to one. Going landscape schedules a hide;
	 * going portrait cancels any pending hide message.
	 */
	public void changeScreen() {
		Activity context = (Activity) cb;
		if (CommonUtils.getOrientation(context)) {
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			isfullScreen = true;
			sendDeliyMessage();
		} else {
			isfullScreen = false;
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mhandler.removeMessages(HIDEN_COMMON_STATU);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// Only switches the adapter's filter; the lists themselves are unchanged.
		if (checkedId == R.id.allMsg) {
			adapter.setShowAll(true);
		} else if (checkedId == R.id.teacherMsg) {
			adapter.setShowAll(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		// Send is enabled only while the input holds at least one character.
		if (charSequence.length() > 0) {
			livePlayerPresenter.setSendEnable(true);
		} else {
			livePlayerPresenter.setSendEnable(false);
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {

	}

	/**
	 * Posts a hide message HIDEN_TIME later and marks the controls hidden now; the handler reads
	 * the flag when the message fires, so the controls hide. Does nothing outside full screen.
	 */
	private void sendDeliyMessage() {
		if (isfullScreen) {
			Message message = Message.obtain();
			message.what = HIDEN_COMMON_STATU;
			mhandler.sendMessageDelayed(message, HIDEN_TIME);
			isCommonShow = false;
		}
	}

	/**
	 * Set by the touch thread after it posts its hide; while it is true, each handled hide message
	 * first removes any pending ones.
	 */
	boolean tuchshouldkill = false;

	/**
	 * Shows the controls at once, then a worker thread sleeps HIDEN_TIME, clears isCommonShow and
	 * posts a second message that hides them.
	 */
	private void sendTouchMessage() {
		if (isfullScreen) {
			Message message = Message.obtain();
			message.what = HIDEN_COMMON_STATU;
			mhandler.sendMessage(message);
			isCommonShow = true;
			tuchshouldkill = false;
			// hide the controls again after the timeout
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (isfullScreen) {
						try {
							Thread.sleep(HIDEN_TIME);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						isCommonShow = false;
						Message message = Message.obtain();
						message.what = HIDEN_COMMON_STATU;
						mhandler.sendMessage(message);
						tuchshouldkill = true;
					}

				}
			}).start();
		}
	}

	/**
	 * Runs on a tap of the root: visible controls get a delayed hide, and hidden ones are shown
	 * and later hidden again.
	 */
	private void clickStute() {

		if (isCommonShow) {
			sendDeliyMessage();
		} else {
			sendTouchMessage();
		}

	}
}
