/*
 * Shows an image sized from its drawable and draws remote strokes and text over it, plus strokes
 * the user draws by touch. Remote items arrive through drawLine, drawText or draw as DrawObj
 * entries in a 640 by 480 coordinate space, and onDraw scales them to the measured width with a
 * 4:3 height. Touch strokes go onto a separate bitmap that is made after setCanDrawable(true) and
 * drawn on top. Their points are scaled back into 640 by 480 and handed to the ClientCallback when
 * the finger lifts. clearCanvas empties both layers.
 */
package com.lanberio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lanberio.bean.DrawObj;
import com.lanberio.bean.DrawPointBean;
import com.lanberio.bean.DrawTextBean;
import com.lanberio.callback.ClientCallback;
import com.lanberio.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class DuobeiNativeView extends ImageView {

    private static final String TAG = DuobeiNativeView.class.getSimpleName();

    private int height, width;
    private Context mContext;
    private Paint drawPaint;

    /**
     * Remote items in drawing order; each holds either a DrawTextBean or a point list, which
     * onDraw tells apart with instanceof.
     */
    private List<DrawObj> list = new ArrayList<>();

    /**
     * Lock taken by drawLine, drawText and clearCanvas around their changes to list.
     */
    private Object drawToken = new Object();
    private Path path = new Path();
    ArrayList<DrawPointBean> linePoints;

    public DuobeiNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;

        drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        drawPaint.setStyle(Paint.Style.FILL);
        drawPaint.setStrokeWidth(2f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getDrawable() == null) { //没有设置资源
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            width = getMeasuredWidth();
            height = getMeasuredHeight();
            return;
        }

        //获取到一张图片的原始高和宽
        int h = getDrawable().getIntrinsicHeight();
        int w = getDrawable().getIntrinsicWidth();

        // A drawable wider than 4:3 keeps the default measure: 800 by 300 gives 600 > 300.
        // Otherwise the height follows the spec width at the drawable's own ratio: 400 by 300
        // fails the test, since 300 > 300 is false.
        if ((w * 3/4) > h) { //采用默认测量
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            width = getMeasuredWidth();
            height = getMeasuredHeight();
        } else {
            width = MeasureSpec.getSize(widthMeasureSpec);
            height = width * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth();
            setMeasuredDimension(width, height); //设置View的宽高
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sizes scale with width against a 480-high base: a 640-wide view gives text size 14 and
        // stroke 2, a 1280-wide one gives 28 and 4.
        drawPaint.setTextSize(14f * getMeasuredWidth() * 3 / 4 / 480f);
        drawPaint.setStrokeWidth(2f * getMeasuredWidth() * 3 / 4 / 480f);
        if (list.size() > 0) {
            for (DrawObj obj : list) {
                if (obj.getObj() instanceof DrawTextBean) {
                    DrawTextBean bean = ((DrawTextBean) obj.getObj());
                    drawPaint.setColor(obj.getColor());
                    drawPaint.setStyle(Paint.Style.FILL);
                    // Text positions map 640 by 480 onto width by width*3/4; at width 1280, fromY
                    // 240 lands at y 480.
                    canvas.drawText(bean.text, (float) (bean.fromX * getMeasuredWidth() / 640.0),
                            (float) (bean.fromY * getMeasuredWidth() * 3.0 / 4.0 / 480.0), drawPaint); //画出文本内容
                } else {
                    linePoints = ((ArrayList<DrawPointBean>) obj.getObj());
                    path.reset();
                    drawPaint.setColor(obj.getColor());
                    drawPaint.setStyle(Paint.Style.STROKE);
                    // The height passed is width*3/4 in integer math, so point lists get the same
                    // 4:3 scaling as text.
                    path = CommonUtils.getPath(path, linePoints, getMeasuredWidth(), (getMeasuredWidth() * 3 / 4));
                    canvas.drawPath(path, drawPaint);
                }
            }
        }

        // The local stroke layer is drawn last, so it covers remote items. It is skipped until the
        // posted setup creates it, and after a detach recycles it.
        if (clientBitmap != null && !clientBitmap.isRecycled()) {
            canvas.drawBitmap(clientBitmap, 0, 0, null);
        }
    }

    public void drawLine(ArrayList<DrawPointBean> points, int color) {
        synchronized (drawToken) {
            list.add(new DrawObj(color, points));
            invalidate();
        }
    }

    public void drawText(DrawTextBean bean) {
        synchronized (drawToken) {
            // Text items are always added in red, whatever the bean carries.
            list.add(new DrawObj(Color.RED, bean));
            invalidate();
        }
    }

    public void clearCanvas() {
        synchronized (drawToken) {
            list.clear();
        }

        // Wipes the local stroke bitmap to transparent, if it exists, and drops the points of the
        // stroke in progress.
        if (paintCanvas != null) {
            paintCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }
        pointList.clear();
        postInvalidate();
    }

    /**
     * Appends every given item without taking drawToken, then asks for one redraw.
     */
    public void draw(List<DrawObj> objList) {
        for (DrawObj object : objList) {
            list.add(object);
        }
        invalidate();
    }

    private boolean canDrawable = false;

    public void setCanDrawable(boolean canDrawable) {
        this.canDrawable = canDrawable;
        if (canDrawable) {
            // Posted, so the bitmap is sized from getWidth and getHeight when the queued runnable
            // runs rather than at call time; until then paintCanvas stays null.
            post(new Runnable() {
                @Override
                public void run() {
                    clientBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                    paintCanvas = new Canvas(clientBitmap);
                }
            });

            // The stroke paint is set only when enabling; passing false leaves any existing bitmap
            // and paint in place.
            clientPaint = new Paint();
            clientPaint.setColor(Color.parseColor("#0F8CE8"));
            clientPaint.setStyle(Paint.Style.STROKE);
            clientPaint.setStrokeWidth(4);
        }
    }

    private ArrayList<DrawPointBean> pointList = new ArrayList<>();
    private Path clientPath;
    private float startx, starty, endx, endy;
    private DrawPointBean bean;
    private Canvas paintCanvas;
    private Paint clientPaint;
    private Bitmap clientBitmap;
    private ClientCallback cb;

    public void setClientCallback(ClientCallback cb) {
        this.cb = cb;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (canDrawable) {
                    clientPath = new Path();
                    startx = event.getX();
                    starty = event.getY();
                    clientPath.moveTo(startx, starty);
                    // Stores points in the 640 by 480 space: at width 1280 the height base is 960,
                    // so a touch at (640, 480) becomes (320, 240).
                    bean = new DrawPointBean(startx * 640 / getMeasuredWidth(), starty * 480 / (getMeasuredWidth() * 3 / 4));
                    // Each new stroke restarts the point list. The list object handed to the
                    // callback is the same one cleared here.
                    pointList.clear();
                    pointList.add(bean);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (canDrawable) { //自己可以画
                    endx = event.getX();
                    endy = event.getY();
                    // The control point is the previous point, so each piece is drawn straight.
                    // The whole path is drawn again onto the bitmap on every move, once the posted
                    // setup has made it (it is gone again after a detach).
                    clientPath.quadTo(startx, starty, endx, endy);
                    if (paintCanvas != null) {
                        paintCanvas.drawPath(clientPath, clientPaint);
                    }
                    startx = endx;
                    starty = endy;
                    postInvalidate();
                    bean = new DrawPointBean(endx * 640 / getMeasuredWidth(), endy * 480 / (getMeasuredWidth() * 3 / 4));
                    pointList.add(bean);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (canDrawable) {
                    // The last point is appended a second time before the list is sent; with no
                    // move in between, the list holds the down point twice.
                    pointList.add(bean);
                    if (cb != null) cb.publicDrawLineMsg(pointList);
                }
                break;
        }
        // Returning true for every action keeps move and up events coming to this view.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (clientBitmap != null) {
            // The bitmap is recycled and nulled so the checks in onDraw skip it after detach.
            // Another setCanDrawable(true) is needed to make a new one.
            if (!clientBitmap.isRecycled()) clientBitmap.recycle();
            clientBitmap = null;
        }

        if (paintCanvas != null) {
            paintCanvas = null;
        }
    }
}
