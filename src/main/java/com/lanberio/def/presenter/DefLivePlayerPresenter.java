/*
 * Wires the live-class screen's views to a DefLivePlayer and updates them on request. The
 * constructor looks up every widget under the given root and registers the player as the listener
 * for clicks, chat-tab changes, text edits and whiteboard callbacks, so user input flows to the
 * player. The player then calls back into the draw, frame, chat and layout methods here to change
 * what is shown. The teacher and student video views can be swapped in later with setVideoView.
 * Most fields are looked up once and then read by the other methods, so initView must run before
 * any of them.
 */
package com.lanberio.def.presenter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duobei.dbysdk.R;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.def.widget.DefLivePlayer;
import com.lanberio.widget.DuobeiNativeView;
import com.lanberio.widget.JYScrollView;
import com.lanberio.widget.JYVideoView;
import com.lanberio.widget.MySufaceView;

import java.util.ArrayList;

public class DefLivePlayerPresenter {
    private Context mContext;
    private ViewGroup rootView;
    private DuobeiNativeView duobeiNativeView;
    private JYVideoView teacherImg, studentImg;
    private SurfaceView mSurfaceView;
    private JYScrollView jyScrollView;

    private RadioButton allMsgBtn, teacherMsgBtn;
    private RadioGroup chatGroup;
    private RelativeLayout chatLayout;
    private ListView chatList;
    private ImageButton chatSwitchBtn;

    private Button portraitBackBtn;
    private ImageButton portraitFullScreenBtn;
    private RelativeLayout portraitNaviLayout;

    private RelativeLayout landscapeNaviLayout;
    private ImageButton landscapeBackBtn;
    private TextView landscapeCourseTitleText;

    private EditText msgEdit;
    private TextView msgCancelBtn, msgSendBtn;
    private CheckBox inputTypeChangeCB;
    private RelativeLayout messageInputLayout, root;

    private MySufaceView mysufaceview;

    private RelativeLayout rlportraitfullScreen;
    private DefLivePlayer player;

    /**
     * The three fields are assigned before initView because initView passes player to each
     * setOnClickListener and similar call; calling initView first would register a null listener
     * everywhere. rootView must already be inflated with every id used, since no lookup result is
     * null-checked.
     */
    public DefLivePlayerPresenter(Context context, ViewGroup rootView, DefLivePlayer player) {
        this.mContext = context;
        this.rootView = rootView;
        this.player = player;
        initView();
    }

    /**
     * Calling this again repeats every lookup and listener registration and also resets teacherImg
     * to the layout's view, undoing an earlier setVideoView. studentImg is never looked up here
     * and stays null until setVideoView supplies it. The input-type checkbox is always hidden at
     * this point.
     */
    public void initView() {
        portraitNaviLayout = (RelativeLayout) rootView.findViewById(R.id.portrait_navi_layout);

        duobeiNativeView = (DuobeiNativeView) rootView.findViewById(R.id.drawView);
        duobeiNativeView.setClientCallback(player);
        duobeiNativeView.setOnClickListener(player);

        jyScrollView = (JYScrollView) rootView.findViewById(R.id.scrollView);

        portraitBackBtn = (Button) rootView.findViewById(R.id.portrait_back);
        portraitBackBtn.setOnClickListener(player);

        portraitFullScreenBtn = (ImageButton) rootView.findViewById(R.id.portrait_fullScreen);
        portraitFullScreenBtn.setOnClickListener(player);

        landscapeNaviLayout = (RelativeLayout) rootView.findViewById(R.id.landscape_navi_layout);

        landscapeBackBtn = (ImageButton) rootView.findViewById(R.id.landscape_back);
        landscapeBackBtn.setOnClickListener(player);
        landscapeCourseTitleText = (TextView) rootView.findViewById(R.id.landscape_course_title);

        chatLayout = (RelativeLayout) rootView.findViewById(R.id.chat_layout);
        allMsgBtn = (RadioButton) rootView.findViewById(R.id.allMsg);
        teacherMsgBtn = (RadioButton) rootView.findViewById(R.id.teacherMsg);

        chatGroup = (RadioGroup) rootView.findViewById(R.id.chatGroup);
        chatGroup.setOnCheckedChangeListener(player);

        chatList = (ListView) rootView.findViewById(R.id.chatList);

        chatSwitchBtn = (ImageButton) rootView.findViewById(R.id.chatSwitch);
        chatSwitchBtn.setOnClickListener(player);

        teacherImg = (JYVideoView) rootView.findViewById(R.id.teacher);
        mysufaceview = (MySufaceView) rootView.findViewById(R.id.mysufaceview);

        messageInputLayout = (RelativeLayout) rootView.findViewById(R.id.message_input_layout);
        msgEdit = (EditText) rootView.findViewById(R.id.inputMsg);
        msgEdit.addTextChangedListener(player);

        msgCancelBtn = (TextView) rootView.findViewById(R.id.cancel);
        msgCancelBtn.setOnClickListener(player);

        msgSendBtn = (TextView) rootView.findViewById(R.id.sendMsg);
        msgSendBtn.setOnClickListener(player);

        inputTypeChangeCB = (CheckBox) rootView.findViewById(R.id.input_type_change);
        inputTypeChangeCB.setVisibility(View.GONE);

        rlportraitfullScreen = (RelativeLayout) rootView.findViewById(R.id.rl_portrait_fullScreen);
        root = (RelativeLayout) rootView.findViewById(R.id.rl_root);
        root.setOnClickListener(player);
    }

    /**
     * Replaces the teacher view found in initView. Passing null for either view makes
     * showBmpFrame, hideBmpFrame and clear skip that role, because each of them null-checks before
     * use.
     */
    public void setVideoView(JYVideoView teacherView, JYVideoView studentView) {
        teacherImg = teacherView;
        studentImg = studentView;
    }

    /**
     * set teacher SurfaceView
     *
     * @param mSurfaceView
     */
    public void setSurfaceView(SurfaceView mSurfaceView) {
        this.mSurfaceView = mSurfaceView;
    }

    /**
     * 课件画线
     *
     * @param list 点集合
     * @param color
     */
    public void presentationDrawLine(ArrayList list, int color) {
        // Uses the caller's color, whereas drawLine below always draws in Color.RED.
        duobeiNativeView.drawLine(list, color);
    }

    /**
     * 课件写字
     *
     * @param textBean
     */
    public void presentationDrawText(DrawTextBean textBean) {
        duobeiNativeView.drawText(textBean);
    }

    /**
     * 课件翻页
     */
    public void presentationSlideChanged() {
        // A page change and a clean both only clear the strokes on the canvas; the slide image
        // itself is replaced only through imageLoadSuccess.
        duobeiNativeView.clearCanvas();
    }

    /**
     * 数据清屏
     */
    public void presentationClean() {
        duobeiNativeView.clearCanvas();
    }

    /**
     * 显示Bmp格式视频
     *
     * @param handle 句柄
     * @param bmp
     */
    public void showBmpFrame(int handle, Bitmap bmp) {
        // Handle -1 is routed to the teacher view; any other handle, for example 0 or 7, goes to
        // the single student view. If the target view is null, the frame is dropped.
        if (handle == -1) {
            if (teacherImg != null) {
                // Visibility is changed only when needed, so a view hidden by hideBmpFrame
                // reappears on its next frame.
                if (teacherImg.getVisibility() != View.VISIBLE) {
                    teacherImg.setVisibility(View.VISIBLE);
                }
                teacherImg.setImageBitmap(bmp);
            }
        } else {
            if (studentImg != null) {
                if (studentImg.getVisibility() != View.VISIBLE) {
                    studentImg.setVisibility(View.VISIBLE);
                }
                studentImg.setImageBitmap(bmp);
            }
        }
    }

    /**
     * 显示YUV格式视频
     *
     * @param handle
     * @param data1
     * @param data2
     * @param data3
     * @param width
     * @param height
     */
    public void showYUVFrame(int handle, byte[] data1, byte[] data2, byte[] data3,
                             int width, int height) {
        // YUV 数据暂不渲染
    }

    /**
     * 隐藏BMP格式视频
     *
     * @param handle
     */
    public void hideBmpFrame(int handle) {
        // Acts only while the view is visible, so repeated hide calls do nothing. The teacher
        // branch also drops the drawing cache and passes the view to recycleImageView; the student
        // branch only clears the image and hides the view.
        if (handle == -1) {
            if (teacherImg != null) {
                if (teacherImg.getVisibility() == View.VISIBLE) {
                    teacherImg.setImageBitmap(null);
                    teacherImg.setVisibility(View.GONE);
                    teacherImg.destroyDrawingCache();
                    recycleImageView(teacherImg);
                }
            }
        } else {
            if (studentImg != null) {
                if (studentImg.getVisibility() == View.VISIBLE) {
                    studentImg.setImageBitmap(null);
                    studentImg.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 隐藏YUV格式视频
     *
     * @param handle
     */
    public void hideYUVFrame(int handle) {
        // YUV 数据暂不渲染
    }

    /**
     * Acts only on a JYVideoView whose drawable is a BitmapDrawable holding a bitmap that is not
     * yet recycled. Null views, other view types and other drawables are ignored. The view is
     * detached from the bitmap before recycle() so that it cannot draw a recycled bitmap.
     */
    public static void recycleImageView(View view) {
        if (view != null) {
            Drawable drawable;
            if (view instanceof JYVideoView) {
                drawable = ((JYVideoView) view).getDrawable();
                if (drawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        ((JYVideoView) view).setImageBitmap(null);
                        bitmap.recycle();
                    }
                }
            }
        }
    }

    /**
     * 图片加载完成
     *
     * @param bmp
     */
    public void imageLoadSuccess(Bitmap bmp) {
        duobeiNativeView.setImageBitmap(bmp);
    }

    /**
     * ppt滚动
     *
     * @param currentY 当前Y轴位置
     */
    public void pptScroll(double currentY) {
        // The vertical offset is currentY scaled by the scroll view's measured width over 640. For
        // example, a width of 1080 and currentY 320 give 1080 * 320 / 640 = 540 px. Before layout
        // the measured width is 0, so the view scrolls to the top.
        jyScrollView.scrollTo(0, (int) (jyScrollView.getMeasuredWidth() * currentY / 640));
    }

    /**
     * 清空
     */
    public void clear() {
        // Clears the pictures but leaves visibility unchanged, so a visible view shows empty until
        // its next frame arrives.
        if (teacherImg != null) {
            teacherImg.setImageBitmap(null);
        }
        if (studentImg != null) {
            studentImg.setImageBitmap(null);
        }
    }

    public JYVideoView getTeacherImg() {
        return teacherImg;
    }

    public JYVideoView getStudentImg() {
        return studentImg;
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    public void drawLine(ArrayList<DrawPointBean> drawLineList) {
        duobeiNativeView.drawLine(drawLineList, Color.RED);
    }

    public void drawText(DrawTextBean bean) {
        duobeiNativeView.drawText(bean);
    }

    public void setAdapter(BaseAdapter adapter) {
        chatList.setAdapter(adapter);

    }


    /**
     * A null name is ignored, and the previous title stays on screen.
     */
    public void setCouseTitle(String courseName) {
        if (courseName != null) {
            landscapeCourseTitleText.setText(courseName);
        }
    }

    /**
     * 更新聊天数量
     *
     * @param allMsgCount
     * @param teacherMsgCount
     */
    public void updateChatCount(int allMsgCount, int teacherMsgCount) {
        // Each count is placed in its tab label; for example, 12 and 3 give 全部聊天记录(12) and
        // 只看老师(3).
        allMsgBtn.setText(String.format("全部聊天记录(%d)", allMsgCount));
        teacherMsgBtn.setText(String.format("只看老师(%d)", teacherMsgCount));
    }

    /**
     * 横竖屏切换
     *
     * @param newConfig
     */
    public void onConfigurationChanged(Configuration newConfig) {

        // Landscape hides the chat area and the portrait bar and turns the full-screen button into
        // a back icon. Portrait reverses this and also shows the portrait full-screen container,
        // which the landscape branch leaves alone. Any other orientation value changes nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeNaviLayout.setVisibility(View.VISIBLE);
            landscapeCourseTitleText.setVisibility(View.VISIBLE);
            portraitNaviLayout.setVisibility(View.GONE);
            portraitFullScreenBtn.setBackgroundResource(R.mipmap.back);

            chatLayout.setVisibility(View.GONE);
            chatSwitchBtn.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            landscapeNaviLayout.setVisibility(View.GONE);
            landscapeCourseTitleText.setVisibility(View.GONE);
            portraitNaviLayout.setVisibility(View.VISIBLE);
            portraitFullScreenBtn.setBackgroundResource(R.mipmap.fullscreen);

            chatLayout.setVisibility(View.VISIBLE);
            chatSwitchBtn.setVisibility(View.VISIBLE);
            rlportraitfullScreen.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 打开聊天输入框
     */
    public void openChatInput() {
        // The chat list is set INVISIBLE rather than GONE, so it keeps its space in the layout
        // while the input bar is shown.
        chatLayout.setVisibility(View.INVISIBLE);
        messageInputLayout.setVisibility(View.VISIBLE);
        chatSwitchBtn.setVisibility(View.GONE);

    }

    /**
     * 隐藏聊天输入框
     */
    public void hideChatInput() {
        chatSwitchBtn.setVisibility(View.VISIBLE);
        // Any unsent draft is discarded when the input bar closes.
        msgEdit.setText("");
        chatLayout.setVisibility(View.VISIBLE);
        messageInputLayout.setVisibility(View.GONE);
    }


    /**
     * 获取输入框内容
     *
     * @return
     */
    public String getMessage() {
        // Returns "" for empty input; otherwise it removes only plain space characters, so "hi
        // there " becomes "hithere", while tabs and newlines are kept.
        return TextUtils.isEmpty(msgEdit.getText()) ? "" : msgEdit.getText().toString().replace(" ", "");
    }

    /**
     * 设置是否可以发送消息
     *
     * @param isEnable
     */
    public void setSendEnable(boolean isEnable) {
        // Only the background changes; the button stays clickable either way.
        if (isEnable) {
            msgSendBtn.setBackgroundResource(R.drawable.message_send_btn_choose);
        } else {
            msgSendBtn.setBackgroundResource(R.drawable.message_send_btn_default);
        }
    }

    /**
     * 消息发送完成
     */
    public void sendMsgFinish() {
        msgEdit.setText("");
    }

    /**
     * In message state, both the landscape bar and the portrait full-screen container are shown,
     * whatever isfullScreen is. Otherwise the landscape bar is hidden, and the portrait container
     * stays visible only when isfullScreen is false.
     */
    public void hidenCommonStatu(boolean isMessageState, boolean isfullScreen) {
        if (isMessageState) {
            landscapeNaviLayout.setVisibility(View.VISIBLE);
            rlportraitfullScreen.setVisibility(View.VISIBLE);

        } else {
            if (!isfullScreen) {
                landscapeNaviLayout.setVisibility(View.GONE);
                rlportraitfullScreen.setVisibility(View.VISIBLE);
            } else {
                landscapeNaviLayout.setVisibility(View.GONE);
                rlportraitfullScreen.setVisibility(View.GONE);
            }

        }

    }

    public DuobeiNativeView getDuobeiNativeView() {
        return duobeiNativeView;
    }

    /**
     * The new view receives none of the callbacks or click listener that initView attached to the
     * layout's view.
     */
    public void setDuobeiNativeView(DuobeiNativeView duobeiNativeView) {
        this.duobeiNativeView = duobeiNativeView;
    }
}
