/*
 * Hosts an X5 web view in a RelativeLayout and ties it to a live-class session run by DBYSDK.
 * start() checks the settings and connects on a worker thread, and the SDK callbacks are routed
 * through sendMessage2Main into mhandler, which calls the LiveMessageCallback, the presenter, the
 * media publishers or the page. Incoming video frames become Bitmaps shown by the presenter, and
 * incoming PCM goes to AudioPlayers keyed by handle; in one-to-one mode the local camera and
 * microphone are published back through the frame and audio callbacks. Status, broadcast and
 * retrieve strings from the page go to the SDK, and the SDK's own strings go into the page as
 * escaped JavaScript calls. setAuth or setPlayInfo must be called before start(), and onDestroy()
 * stops the session before it destroys the web view.
 */
package com.lanberio.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.lanberio.bean.ChatBean;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.bean.WebEntry;
import com.lanberio.callback.ClientCallback;
import com.lanberio.callback.DBCallback;
import com.lanberio.callback.LiveMessageCallback;
import com.lanberio.callback.WebCallback;
import com.lanberio.live.DBYSDK;
import com.lanberio.media.player.AudioPlayer;
import com.lanberio.media.publisher.AudioPublisher;
import com.lanberio.media.publisher.VideoPublisher;
import com.lanberio.type.QuestionType;
import com.lanberio.type.VoteType;
import com.lanberio.util.BitmapUtils;
import com.lanberio.util.ConnectUtils;
import com.lanberio.util.LoggerManager;
import com.lanberio.util.RoomPolicyConfig;
import com.lanberio.widget.JYVideoView;
import com.tencent.smtt.sdk.ValueCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class WebContainer extends RelativeLayout implements DBCallback,VideoPublisher.FrameCallback,AudioPublisher.AudioCallback,ClientCallback,WebCallback,SendServerInterface{

	private DbX5Webview webView;
	private  Context mContext;
	private DBYSDK sdk;
	private int role = -1;
	/**
	 * lessonUrl selects the connection path: when it is set, start() connects by URL and ignores
	 * roomId, userId, role, pid and appkey.
	 */
	private String userId,roomId, appkey,pid,nickname,lessonUrl;
	private LiveMessageCallback cb;
	private int timeout = 5000;
	private VideoPublisher videoPublisher;
	private AudioPublisher audioPublisher;
	private int rateTime = 1;
	private Bitmap bitmap = null;
	/**
	 * Static, so the chat rate limit in sendMessage is shared by every WebContainer in the
	 * process, not kept per view.
	 */
	private static long lastChatTime = 0;
	private static long currentChatTime = 0;
	private boolean canChat = true;
	/**
	 * Running vote totals keyed "0" to "4", which processVoteInfo adds to; a new question
	 * (CLIENT_GOT_QUESTION) replaces it with an empty object.
	 */
	private JSONObject voteResult = new JSONObject();
	WebContainerPresenter presenter;
	/**
	 * Maps a user id to the render handle given by initVideoPlay; role "1" users are stored with
	 * -1.
	 */
	private HashMap<String, Integer> videoInfoMap = new HashMap<>();
	private HashMap<String, Integer> audioInfoMap = new HashMap<>();
	private String uuid;
	/**
	 * Next video handle to hand out; destroyVideoPlayer and clear() reset it to 0, so handles are
	 * reused after a reset.
	 */
	private int videoHandler = 0;
	private int audioHandler = 0;
	private int questionType = 10;
	private boolean isOne2More = true;
	private int currentOnlineStudentCount = 0;
	/**
	 * Each entry holds one AudioPlayer under its handle, so pushPcmData has to scan the whole list
	 * for a match.
	 */
	private List<HashMap<Integer,AudioPlayer>> audioList = new ArrayList<HashMap<Integer,AudioPlayer>>();
	public WebContainer(Context context) {
		super(context);
		init();
	}

	public WebContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WebContainer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	public void setAuth(String pid,String appkey){
		this.pid = pid;
		this.appkey = appkey;
	}
	
	public void setPlayInfo(String url,String nickname,boolean isOne2More,LiveMessageCallback cb){
		this.lessonUrl = url;
		this.nickname = nickname;
		this.cb = cb;
		this.isOne2More = isOne2More;
		
	}

	/**
	 * 更换LiveMessageCallback
	 */
	public void setLiveMessageCallback(LiveMessageCallback cb){
		this.cb = cb;
	}

	public void setPlayInfo(String userId,String roomId,String nickname,int role,boolean isOne2More,LiveMessageCallback cb){
		this.userId = userId;
		this.roomId = roomId;
		this.nickname = nickname;
		this.cb = cb;
		this.isOne2More = isOne2More;
		this.role = role;
	}

	public void setVideoView(JYVideoView teacherView,JYVideoView studentView){
		presenter.setVideoView(teacherView,studentView);
	}

	public void setSurfaceView(SurfaceView surfaceView){
		presenter.setmSurfaceView(surfaceView);
	}




	/**
	 * mhandler is a field initializer, so it already exists when init() runs from any constructor.
	 * The SDK is wired to this view for both its callback interfaces before the web view is added
	 * and given the dcwNativeInterface bridge object.
	 */
	private void init(){
		 mContext = getContext().getApplicationContext();
		 sdk = new DBYSDK();
		 sdk.setUsingUdp(false);
		 sdk.setCallback(this);
		 sdk.setWebCallback(this);
		 presenter = new WebContainerPresenter(this);
		 webView = new DbX5Webview(getContext().getApplicationContext());

		 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		 webView.setLayoutParams(params);
		 addView(webView);

		webView.addJavascriptInterface(new JsCallJava(this), "dcwNativeInterface");

	}

	public void start(){
	 	// With no network the connection is never started and only networkNotConnected is
	 	// reported.
	 	if(!ConnectUtils.CheckNetWork(mContext)){
			if(cb != null){
				cb.networkNotConnected();
			}
			return;
		}
		if(!TextUtils.isEmpty(lessonUrl)){
			Connect();
		}else{
			// On the room path all six values must be present and role must have been set from its
			// -1 default. If any is missing, status code 200000 is reported, or an exception is
			// thrown when there is no callback to report to.
			if(TextUtils.isEmpty(roomId)||role==-1||
					TextUtils.isEmpty(appkey)||TextUtils.isEmpty(pid)||TextUtils.isEmpty(userId)||TextUtils.isEmpty(nickname)){
				if(cb!=null){
					cb.statusCode(200000);
				}else{
					throw new RuntimeException("LiveMessageCallback不能为空");
				}
			}else{
				Connect();
			}

		}
	}
	private void Connect() {
		if(cb!=null){
			cb.loading();
		}
		// The blocking SDK start runs off the calling thread, and its result code comes back to
		// mhandler as CONNECT_CODE, where the same switch that handles statusCode() decides which
		// callback fires.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (sdk != null) {
					int code = -2;
					if(!TextUtils.isEmpty(lessonUrl)){
						code = sdk.startDBYURL(lessonUrl,timeout);
					}else{
						sdk.initPartnerIdAndAppKey(pid, appkey);
						code = sdk.startDBY(userId, nickname, roomId, role, timeout);
					}
					sendMessage2Main(CONNECT_CODE,code,0,null);
				}
			}
		}).start();
	}



	 	@Override
	public void teacherStatus(boolean online, String teacherName) {
		sendMessage2Main(TEACHER_CB,online?1:0,0,teacherName);
	}

	 
	 	@Override
	public void onlineUsers(int count) {
		 	// The count is forwarded only while the policy key is missing or "false", and only
		 	// when it differs from the last count sent, so repeated identical counts make no
		 	// callback.
		 	String denyOnlineNumber = RoomPolicyConfig.configMap.get("denyOnlineNumber");
			if(denyOnlineNumber==null||denyOnlineNumber.equals("false")){
				//false 不屏蔽 true 屏蔽
				if(currentOnlineStudentCount!=count){
					currentOnlineStudentCount = count;
					sendMessage2Main(ONLINE_USERS_CB, count, 0, null);
				}

			}
	}

	 	@Override
	public void showMessage(ArrayList<HashMap<String, String>> list) {

		if(cb!=null){
			// Each row's role is parsed as an int and its timestamp as a double truncated to long,
			// e.g. "1234.9" becomes 1234; a non-numeric value throws. Nothing is parsed when there
			// is no callback.
			ArrayList<ChatBean> chatBeanArrayList = new ArrayList<ChatBean>();
			String username,msg;
			Integer role;
			String timestamp;

			for(HashMap<String,String> map:list){

				username = map.get("username");
				role = Integer.parseInt(map.get("role"));
				msg = map.get("msg");
				timestamp = map.get("timestamp");
				long time = Double.valueOf(timestamp).longValue();
				ChatBean chatBean = new ChatBean(username,role,msg, time);
				chatBeanArrayList.add(chatBean);
			}
			cb.handleContent(chatBeanArrayList);

		}

	}

	 	@Override
	public void initPPT(String currentuuid, int slideCount, int pageID) {



	}

	 	@Override
	public void drawLine(HashMap<String, String> plineInfo) {



	}

	 	@Override
	public void presentationClean() {



	}

	 	@Override
	public void pptSlideChange(int pageID) {

	}

	 	@Override
	public void statusCode(int code) {
		sendMessage2Main(CONNECT_CODE,code,0,null);
	}

	 
	 	@Override
	public void drawText(DrawTextBean bean) {



	}

	 	@Override
	public void initRoomActivityPolicy(HashMap<String, String> roomPolicy) {
		// announceContent goes straight to the callback and is the only key not copied into
		// RoomPolicyConfig.configMap, where onlineUsers and sendMessage read the others.
		Set<String> set = roomPolicy.keySet();
		Iterator<String> it = set.iterator();
		while(it.hasNext()){
			String key = it.next();
			String value = roomPolicy.get(key);
			if("announceContent".equals(key)){
				if(cb!=null){
					cb.handleAnnounceMessage(value);
				}
			}else{
				RoomPolicyConfig.configMap.put(key, value);
			}
			if("denyOnlineNumber".equals(key)){
				if(value.equals("true")){
					sendMessage2Main(UNABLE_ONLINE, 0, 0,null);
				}
			}
		}
	}

	 	@Override
	public void clientkickOff() {
			sendMessage2Main(KICK_OFF, 0, 0,null);
	}

	 
	 	@Override
	public void pushVideoData(int handle, byte[] videodata, int len, int width, int height) {
		 	// The Bitmap is built on the calling thread and handed to mhandler with the stream
		 	// handle in arg1, so the presenter draws it on the handler's thread.
		 	bitmap = BitmapUtils.createMyBitmap(videodata,width,height);
			sendMessage2Main(DRAW_BITMAP_FRAME, handle, 0,bitmap);
	}

	 	@Override
	public void pushPcmData(int handle, byte[] audiodata, int len) {
		 	for(HashMap<Integer,AudioPlayer> map : audioList){
		 		AudioPlayer ap = map.get(handle);
		 		if(ap != null){
					ap.addAudioData(audiodata);
				}
			}

	}

	 	@Override
	public int initVideoPlay(String uid) {
		// Handles come from a counter: the first non-teacher uid gets 0 and the next gets 1. A uid
		// seen before returns its stored value, and a role "1" uid gets -1 both now and on later
		// calls.
		int handle = -1;
		Log.d("ygs",""+uid);
		if(!videoInfoMap.containsKey(uid)){
			HashMap map = (HashMap) sdk.getUserInfoByUid(uid,0);
			String role = (String) map.get("role");
			if("1".equals(role)){
				videoInfoMap.put(uid,-1);
			}else{
				videoInfoMap.put(uid,videoHandler);
				videoHandler++;
				handle = videoHandler -1;
			}

		}else{
			handle = videoInfoMap.get(uid);

		}
		return handle;
	}

	 
	 	@Override
	public int initAudioPcm(String uid) {
		int handle = -1;
		// Mirrors initVideoPlay, but also creates and starts an AudioPlayer under the returned
		// handle, so pushPcmData can route that handle's PCM. Role "1" users share the key -1.
		if(!audioInfoMap.containsKey(uid)){
			HashMap map = (HashMap) sdk.getUserInfoByUid(uid,1);
			String role = (String) map.get("role");
			if("1".equals(role)){
				AudioPlayer ap = new AudioPlayer();
				HashMap<Integer,AudioPlayer> player = new HashMap<Integer,AudioPlayer>();
				player.put(-1,ap);
				audioList.add(player);
				ap.startPlayer();
				audioInfoMap.put(uid,-1);
			}else{
				audioInfoMap.put(uid,audioHandler);
				audioHandler++;
				AudioPlayer ap = new AudioPlayer();
				HashMap<Integer,AudioPlayer> player = new HashMap<Integer,AudioPlayer>();
				player.put(audioHandler -1,ap);
				audioList.add(player);
				ap.startPlayer();
				handle = audioHandler -1;
			}
		}else{
			handle = audioInfoMap.get(uid);
		}
		return handle;
	}

	 	@Override
	public void destroyVideoPlayer(int handle) {
		// The whole uid-to-handle map and the counter are reset whatever handle is passed; only
		// the presenter's hide step uses the handle.
		videoInfoMap.clear();
		videoHandler = 0;
		sendMessage2Main(DESTROY_VIDEO, handle,0,null);
	}

	 
	 	@Override
	public void destroyPcmPlayer(int handle) {
		audioInfoMap.clear();
		audioHandler =0;
		// Every player is stopped and the list emptied, not only the one for the given handle.
		for(HashMap<Integer,AudioPlayer> map : audioList){
			Set<Integer> set = map.keySet();
			Iterator<Integer> it = set.iterator();
			while(it.hasNext()){
				int key = it.next();
				AudioPlayer ap = map.get(key);
				if(ap != null){
					ap.stopPlayer();
				}
			}
		}
		audioList.clear();
	}

	@Override
	public void clientCanChat(boolean clientCanChat) {
		canChat = clientCanChat;
	}

	@Override
	public void presentationSlideScroll(double position) {



	}


	@Override
	public void clientBroadcast(HashMap<String, String> broadcast) {
		String json = broadcast.get("json");
		// "t" selects the vote message kind through VoteType.voteMap, and "json" carries its
		// payload.
		String voteType = broadcast.get("t");
		handleVoteType(voteType,json);
	}

	@Override
	public void myselfOnline() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Camera and microphone are requested only in one-to-one mode, on a worker thread
				// so the SDK calls don't block the callback.
				if(!isOne2More){
					sdk.sendCamReq(true);
					sdk.sendMicReq(true);
				}
			}
		}).start();
	}

	 
	 	@Override
	public void initVideoRecord() {
		if(!isOne2More){
			// The publisher is created once and reused. The actual start is deferred to mhandler
			// (START_RECORD), which needs a SurfaceView from setSurfaceView.
			if(videoPublisher == null){
				videoPublisher = new VideoPublisher(mContext);
			}
			sendMessage2Main(START_RECORD, 0,0,null);
		}
	}

	 	@Override
	public void destoryVideoRecord() {
		if(!isOne2More){
			sendMessage2Main(STOP_RECORD, 0,0,null);
		}
	}

	 	@Override
	public void initRecordPcm() {
		if(!isOne2More){
			if(audioPublisher == null){
				audioPublisher = new AudioPublisher();
			}
			sendMessage2Main(START_RECORD_PCM, 0,0,null);
		}
	}

	 
	 	@Override
	public void destroyRecordPcm() {
		if(!isOne2More){
			sendMessage2Main(STOP_RECORD_PCM, 0,0,null);
		}
	}

	 
	 	@Override
	public void totalTimeCallBack(long totalTimes) {
		
	}

	 	@Override
	public void durationCallBack(long timeStamp) {
		
	}

	 
	 	@Override
	public void playEndCallBack() {
		
	}

	@Override
	public void teacherOnline() {
		sendMessage2Main(START_PLAY,0,0,true);
	}

	private void handleVoteType(String t, String json){
		// 39 is the default kind: when t is not in voteMap, type stays 39 and no message is
		// posted. A payload that fails to parse is replaced by an empty JSONObject, so the handler
		// still gets an object.
		int type = 39;
		JSONObject jsonObject = null;
		if(VoteType.voteMap.get(t)!=null){
			type = VoteType.voteMap.get(t);
		}
		if(type!=39){
			try {
				jsonObject = new JSONObject(json);
			} catch (JSONException e) {
				jsonObject = new JSONObject();
				e.printStackTrace();
			}
			sendMessage2Main(type,0,0,jsonObject);
		}
	}


	public void sendMessage(String msg){

		// Order of checks: a null message is dropped first. Then the public-chat ban reports
		// USER_FORBIDDEN (200005), and only after that is the rate limit applied.
		String denyPublicChat = RoomPolicyConfig.configMap.get("denyPublicChat");
			if(msg==null){
				return;
			}
			if(denyPublicChat!=null&&denyPublicChat.equals("true")){
				//false 是允许 true 是禁止
				Message message = Message.obtain();
				message.what= USER_FORBIDDEN;
				mhandler.sendMessage(message);

			}else{
				currentChatTime = System.currentTimeMillis();
				String chatFreq = RoomPolicyConfig.configMap.get("sendChatRate");
				try{
					// sendChatRate is in seconds; a missing or non-numeric value falls back to 1.
					rateTime = chatFreq==null?1:Integer.parseInt(chatFreq);
				}catch (NumberFormatException e){
					rateTime = 1;
				}
				// With sendChatRate "3", a message 2500 ms after the last accepted one fails 2500
				// > 3000 and is rejected as message 18 (status 200003). One sent 3001 ms after it
				// passes and is cut to at most 256 chars.
				if((currentChatTime-lastChatTime)>rateTime*1000){
					String sendmsg = msg.length()<256?msg:msg.substring(0,256);
					if(sdk!=null){
						int ret = sdk.sendTextMsg(sendmsg);
						Log.d("ygs",""+ret);
						// A return of 0 is the only case echoed locally, as a ChatBean with role 2
						// and the local nickname.
						if(ret==0&&cb!=null){
							cb.handleContent(new ChatBean(nickname,2,sendmsg,System.currentTimeMillis()));
						}
					}
					// The timestamp moves forward whenever the rate check passes, even when sdk is
					// null or the send returns non-zero.
					lastChatTime = currentChatTime;
				}else{
					Message message = Message.obtain();
					message.what= 18;
					mhandler.sendMessage(message);
				}

			}





	}

	public void release() {
		// Callbacks are detached first and the session stopped after that. Clearing mhandler's
		// queue keeps frames, record commands or slide retries that are already posted from
		// running after teardown.
		if (sdk != null) {
			sdk.setCallback(null);
			sdk.setWebCallback(null);
		}
		if (sdk != null) {
			sdk.stopDBY();
		}
		// the streams' players, which the SDK can no longer close once detached
		destroyPcmPlayer(-1);
		if(videoPublisher!=null){
			videoPublisher.stopPublishVideo();
		}
		if(audioPublisher!=null){
			audioPublisher.stopPublishAudio();
		}
		if(mhandler!=null){
			mhandler.removeCallbacksAndMessages(null);
		}
		BitmapUtils.cleanBitmap();
		Runtime.getRuntime().gc();
	}

	/**
	 * 提交投票答案
	 */
	public void vote(int answer){
		if(sdk!=null){
			sdk.sendanswerbroadcast(answer);
		}
	}

	public void clear(){
		// Resets the handle bookkeeping and the presenter, but leaves audioList and its running
		// players alone; destroyPcmPlayer stops those.
		currentOnlineStudentCount = 0;
		videoInfoMap.clear();
		videoHandler = 0;
		audioInfoMap.clear();
		audioHandler = 0;
		presenter.clear();
	}

	public void pause(){
		Runtime.getRuntime().gc();
		sdk.pauseApi();
	}

	public void recovery(){
		sdk.recoveryApi();
	}

	@Override
	public void onPreviewFrame(byte[] data, int size, int degree) {
		// The frame size always comes from VideoPublisher's current width and height constants;
		// only the rotation comes from the camera callback.
		sdk.recordVideoData(data,size, VideoPublisher.CURRENT_WIDTH,VideoPublisher.CURRENT_HEIGHT,degree);
	}


	@Override
	public void onGetPcmFrame(byte[] data, int data_size_per_read) {
		if(sdk!=null){
			sdk.recordAudioData(data, data_size_per_read);
		}

	}

	/**
	 * Every SDK callback that touches the UI or the publishers goes through here, so the work runs
	 * on mhandler's thread in posting order.
	 */
	private void sendMessage2Main(int what,int arg1,int arg2,Object obj){
		Message message = Message.obtain();
		message.what = what;
		message.arg1 = arg1;
		message.arg2 = arg2;
		message.obj = obj;
		mhandler.sendMessage(message);
	}

	private void sendMessage2MainDelayed(int what,int arg1,int arg2,Object obj,int delayTime){
		Message message = Message.obtain();
		message.what = what;
		message.arg1 = arg1;
		message.arg2 = arg2;
		message.obj = obj;
		mhandler.sendMessageDelayed(message,delayTime);
	}

	private void processVoteInfo(JSONObject obj) {
		// Adds the incoming counts to the running totals per option. With voteResult {"0":2} and
		// obj {"0":1,"2":4}, the result is A=3, C=4 and the rest 0; missing keys count as 0
		// through optInt. The totals are stored back under "0" to "4" for the next update.
		JSONObject result = new JSONObject();
		try {
			result.put("A", voteResult.optInt("0") + obj.optInt("0"));
			result.put("B", voteResult.optInt("1") + obj.optInt("1"));
			result.put("C", voteResult.optInt("2") + obj.optInt("2"));
			result.put("D", voteResult.optInt("3") + obj.optInt("3"));
			result.put("E", voteResult.optInt("4") + obj.optInt("4"));
			voteResult = new JSONObject();
			voteResult.put("0", result.optInt("A"));
			voteResult.put("1", result.optInt("B"));
			voteResult.put("2", result.optInt("C"));
			voteResult.put("3", result.optInt("D"));
			voteResult.put("4", result.optInt("E"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(cb!=null){
			cb.voteInfo(result);
		}
	}

	@Override
	public void publicDrawLineMsg(ArrayList<DrawPointBean> data) {

	}

	public void sendMicReq(final boolean request){
	 	// The mic request runs on a new worker thread each call, so repeated calls are not ordered
	 	// against each other.
	 	new Thread(new Runnable() {
			@Override
			public void run() {
				sdk.sendMicReq(request);
			}
		}).start();
	}

	public void starturl(){
		if(webView!=null){
			loadUrl("https://api.example/test/dcw/iframe?roomId="+roomId);
		}
	}

	private void loadUrl(String url){
		if(webView!=null){
			webView.loadUrl(url);
		}
	}

	@JavascriptInterface
	public void callJs(final String url){
		if(webView!=null){
			// Below API 18 the script is run by loading it as a javascript: URL; from API 18 on,
			// evaluateJavascript is used and its result ignored. Either way the work is posted to
			// the web view's thread.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
				webView.post(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl(url);
					}
				});
			} else {
				webView.post(new Runnable() {
					@Override
					public void run() {
						webView.evaluateJavascript(url, new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String value) {
							}
						});
					}
				});
			}
		}
	}

	/**
	 * 转义后可安全放入JS单引号字符串
	 */
	private static String escapeJs(String value){
		// A null value gives the bare text null, which inside the surrounding quotes becomes the
		// string 'null', not a JavaScript null.
		if(value==null){
			return "null";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for(int i=0;i<value.length();i++){
			char c = value.charAt(i);
			// Backslash is escaped before the quote and line-break cases are checked, so each
			// input char maps to one output sequence and nothing is escaped twice, e.g. it's
			// becomes it\'s. U+2028 and U+2029 are escaped as well as \n and \r.
			switch (c) {
				case '\\':
					sb.append("\\\\");
					break;
				case '\'':
					sb.append("\\'");
					break;
				case '\n':
					sb.append("\\n");
					break;
				case '\r':
					sb.append("\\r");
					break;
				case '\u2028':
					sb.append("\\u2028");
					break;
				case '\u2029':
					sb.append("\\u2029");
					break;
				default:
					sb.append(c);
					break;
			}
		}
		return sb.toString();
	}

	/**
	 * One WebEntry is reused for every slide, so a queued OPENDYNAMICSLIDE message reads the uuid
	 * and URL set by the latest loadslideurl call.
	 */
	WebEntry entry = new WebEntry();

	@Override
	public void loadslideurl(String uuid,String slideurl) {
		if(entry!=null){
			entry.setUuid(uuid);
			entry.setSlideUrl(slideurl);
		}
		sendMessage2Main(OPENDYNAMICSLIDE,0,0,entry);
	}

	/**
	 * Set by jsloadSuccess; until then OPENDYNAMICSLIDE keeps re-posting itself every 100 ms.
	 */
	private boolean isloadSuccess = false;

	@Override
	public void sendclientStatusSet(final String statusset) {
		// SDK-to-page direction: each sendclient* method wraps its string as a single-quoted
		// argument to the matching jsInterface function, so it must pass through escapeJs first.
		callJs("javascript:jsInterface.statusSet('"+escapeJs(statusset)+"')");
	}

	@Override
	public void sendclientBroadcastEvent(final String broadcastevent) {
		callJs("javascript:jsInterface.broadcastEvent('"+escapeJs(broadcastevent)+"')");
	}

	@Override
	public void sendclientRetrieveStatus(final String retrievestatus) {
		callJs("javascript:jsInterface.retrieveStatus('"+escapeJs(retrievestatus)+"')");
	}

	@Override
	public void jsloadSuccess() {
		this.isloadSuccess = true;
	}

	public void onDestroy(){
		// The session and media are released before the web view is destroyed and removed from the
		// layout.
		release();
		if (webView != null){
			webView.destory();
			removeView(webView);
		}
	}

	public boolean canGoBack(){
		return webView!=null?webView.canGoBack():false;
	}

	public void goBack(){
		if(webView!=null){
			webView.goBack();
		}
	}


	@Override
	public void statusSet(String statusSet) {
		// Page-to-SDK direction: statusSet, broadcastEvent and retrieveStatus pass the page's
		// string to the SDK unchanged, and do nothing once sdk is null.
		if(sdk!=null){
			LoggerManager.e("statsss",""+statusSet);
			sdk.sendStatusSet(statusSet);
		}
	}

	@Override
	public void broadcastEvent(String broadcastEvent) {
		if(sdk!=null){
			LoggerManager.e("statsss",""+broadcastEvent);
			sdk.sendBroadcastEvent(broadcastEvent);
		}
	}


	@Override
	public void retrieveStatus(String retrieveStatus) {
		if(sdk!=null){
			sdk.sendRetrieveStatus(retrieveStatus);
		}
	}

	/**
	 * The what codes shared by sendMessage2Main and mhandler; each must be unique, including the
	 * bare 18 and 25 used directly.
	 */
	private static final int CONNECT_CODE = 9;
	private static final int TEACHER_CB = 1;
	private static final int ONLINE_USERS_CB = 2;
	private static final int USER_FORBIDDEN = 24;
	private static final int KICK_OFF = 17;
	private static final int DRAW_BITMAP_FRAME = 20;
	private static final int DESTROY_VIDEO = 22;
	private static final int START_RECORD = 40;
	private static final int STOP_RECORD = 41;
	private static final int START_RECORD_PCM = 48;
	private static final int STOP_RECORD_PCM = 49;
	private static final int START_PLAY = 65;
	private static final int UNABLE_ONLINE = 21;
	private static final int OPENDYNAMICSLIDE = 66;

	private static final int CLIENT_GOT_QUESTION=35;
	private static final int REAVEALED_QUESTION = 36;
	private static final int CLOSE_QUESTION=37;
	private static final int REAVEALED_VOTER = 38;



	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that
	 * constructs this view.
	 */
	private Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case OPENDYNAMICSLIDE://打开网页端动态PPT
					final WebEntry entry = (WebEntry)msg.obj;
					if(entry!=null){
						// setWebviewReady is sent before openDynamicSlide on each attempt, and
						// both run on the web view's thread.
						if(isloadSuccess){
							webView.post(new Runnable() {
								@Override
								public void run() {
									webView.loadUrl("javascript:window.setWebviewReady('android')");
									webView.loadUrl("javascript:window.jsInterface.openDynamicSlide('"+escapeJs(entry.getSlideUrl())+"','"+escapeJs(entry.getUuid())+"',2,true)");
								}
							});
						}else{
							// 网页尚未加载完成，稍后重试
							sendMessage2MainDelayed(OPENDYNAMICSLIDE,0,0,entry,100);
						}
					}

					break;
				case START_PLAY:
					if(cb!=null){
						cb.teacherOnline();
					}


					break;
				case CLOSE_QUESTION:
					if(cb!=null){
						cb.voteClose();
					}

					break;
				case REAVEALED_VOTER:
					processVoteInfo((JSONObject)msg.obj);
					break;
				case REAVEALED_QUESTION:
					if(cb!=null){
						cb.voteEnd();
					}

					break;
				case CLIENT_GOT_QUESTION:
					// A new question clears the running totals, so counts from an earlier vote are
					// not carried over. optInt gives 0 when "qt" is missing.
					voteResult = new JSONObject();
					JSONObject jsonObject = (JSONObject)msg.obj;
					int type = jsonObject.optInt("qt");
					if(cb!=null){
						cb.voteStart(QuestionType.questionMap.get(type));
					}

					break;

				case TEACHER_CB:
					if(cb!=null){
						// The online flag arrives as arg1 (1 for online): online is reported as
						// 200001 and offline as 200002.
						if(msg.arg1==1){
							cb.statusCode(200001);
						}else{
							cb.statusCode(200002);
						}
					}
					break;

				case CONNECT_CODE:
					int code = msg.arg1;
					Log.e("codes",""+code);
					switch (code) {
						case 0://连接成功
							// On a successful connect the camera request is sent before
							// connected() is reported.
							sdk.sendCamReq(true);
							if(cb!=null){
								cb.connected();
							}

							break;

						case 12:
							//清除聊天记录
							if(cb!=null){
								cb.handleClearChat();
							}
							break;

						case -1://服务器连接超时
							if(cb!=null){
								cb.connectTimeout();
							}
							break;
						case 1:
							if(cb!=null){
								cb.connectFail("unknown reason");
							}
							break;

						// Any code without its own case, including the SDK's own status codes, is
						// passed through to statusCode unchanged.
						default:
							if(cb!=null){
								cb.statusCode(code);
							}

							break;
					}
					break;
				case ONLINE_USERS_CB:
					if(cb!=null){
						cb.onlineUserCount(msg.arg1);
					}
					break;
				case KICK_OFF:
					if(cb!=null){
						cb.kickoff();
					}
					break;
				case 18:
					if(cb!=null){
						cb.statusCode(200003);
					}
					break;

				case DRAW_BITMAP_FRAME://画视频bitmap
					presenter.showBmpFrame(msg.arg1,(Bitmap)msg.obj);
					break;
				case START_RECORD://开始录制视频
					// Without a SurfaceView set through setSurfaceView, no preview is attached and
					// publishing does not start.
					if(presenter.getmSurfaceView()!= null){
						videoPublisher.setSurfaceView(presenter.getmSurfaceView());
						videoPublisher.setFrameCallback(WebContainer.this);
						videoPublisher.startPublishVideo();
					}
					break;
				case STOP_RECORD://结束录制视频

					videoPublisher.stopPublishVideo();

					break;
				case DESTROY_VIDEO:
					presenter.hideBmpFrame(msg.arg1);

					break;
				case START_RECORD_PCM:
					audioPublisher.setAudioCallback(WebContainer.this);
					audioPublisher.startPublishAudio();
					break;
				case STOP_RECORD_PCM:
					audioPublisher.stopPublishAudio();
					break;
				case USER_FORBIDDEN:
					if(cb!=null){
						cb.statusCode(200005);
					}
					break;
				case 25:
					cb.statusCode(200004);
					break;

			}

		}
	};


}
