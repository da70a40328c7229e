package com.miterio.cgimagerecognitionsdk.ui.detect_preview_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.miterio.cgimagerecognitioncore.control.CGImage;
import com.miterio.cgimagerecognitioncore.exception.CGException;
import com.miterio.cgimagerecognitioncore.model.cgrect.CGRect;
import com.miterio.cgimagerecognitioncore.model.cgrect.LeftDownPoint;
import com.miterio.cgimagerecognitioncore.model.cgrect.LeftUpPoint;
import com.miterio.cgimagerecognitioncore.model.cgrect.RightDownPoint;
import com.miterio.cgimagerecognitioncore.model.cgrect.RightUpPoint;
import com.miterio.cgimagerecognitionsdk.R;
import com.miterio.cgimagerecognitionsdk.model.SDKConfig;
import com.miterio.cgimagerecognitionsdk.ui.detect_activity.HintPanel;
import com.miterio.externals.CGICoreMobile;
import com.miterio.loggercore.CGLogger;
import com.google.gson.GsonBuilder;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;

import sdk.internal.common.ResourceUtil;
import sdk.internal.common.session.DetectSession;
import sdk.internal.common.ui.ClickGuard;
import sdk.internal.common.ui.result.ResultSaver;

public abstract class BaseDetectPreviewActivity extends Activity {
    /**
     * Parsed from the intent's config JSON in onCreate; supplies the colours, sizes, messages and
     * failure limits used throughout.
     */
    public SDKConfig sdkConfig;
    /**
     * Taken from the session's result holder; holds the bitmap and the detected corners that the
     * finish paths overwrite.
     */
    public CGImage cgImage;
    /**
     * Static, so the value set by the layout task is shared by every instance and kept between
     * launches of the screen. A move that would put a point within this many pixels of an edge of
     * hintPanel is refused.
     */
    public static float edgeMargin = 10.0f; // 可拖曳範圍的邊界距離

    /**
     * Returns the value just stored, so a caller can set and read it in one expression.
     */
    public static float setEdgeMargin(float edgeMargin) {
        BaseDetectPreviewActivity.edgeMargin = edgeMargin;
        return edgeMargin;
    }

    public static float getEdgeMargin() {
        return edgeMargin;
    }

    /**
     * Debounces button taps: each of the three handlers returns early while isBlocked reports
     * true.
     */
    public ClickGuard uiHelper;
    public Bitmap detectBitmap;
    /**
     * Overlay drawn over the image; created once at view size by drawOverlay and recycled in
     * onDestroy.
     */
    public Bitmap resultBitmap;

    public ImageView resultImageView;
    public ImageView adjustBoxView;
    public ImageButton finishButton, reshotButton, cancelButton;


    /**
     * Static, so consecutive verification failures are counted across instances until
     * showFailDialog reaches the configured limit and resets it.
     */
    public static int failCount = 0;
    /**
     * Bitmap pixels per view pixel, set once the overlay view is laid out; dividing by it maps
     * bitmap points into the view, and multiplying maps them back.
     */
    public float scaleX;
    public float scaleY;

    /**
     * Corners in bitmap pixels, filled only by scaleCornersToBitmap from cornerX0 to cornerY3 in
     * that order, and written back as the left-up, right-up, right-down and left-down points.
     */
    public float rectX1, rectY1, rectX2, rectY2, rectX3, rectY3, rectX4, rectY4;

    public Paint borderPaint, pointPaint, pointCorePaint, maskPaint;
    /**
     * Created on the first drawOverlay call and bound to resultBitmap for the rest of the
     * activity's life.
     */
    public Canvas canvas = null;

    /**
     * Set to 50 dp in pixels; selection tests a square of this half-size around each handle, not a
     * circle.
     */
    public int touchRadius; // 觸控半徑
    /**
     * Selected handle: 0 to 3 are corners, 4 to 7 are the edges starting at corners 0 to 3
     * (offered only for type 7), and -1 means the touch hit nothing.
     */
    public int activeCorner = 0;

    /**
     * Order matters: views must be bound before subclass setup and button wiring use them, and
     * setupPaints reads sdkConfig and attaches the touch listener to adjustBoxView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "layout", "activity_detect_preview"));
        ResourceUtil.setupWindow(this);
        Intent intent = getIntent();
        this.sdkConfig = new GsonBuilder().serializeNulls().disableHtmlEscaping().create().fromJson(intent.getStringExtra("config"), SDKConfig.class);
        touchRadius = dpToPx(50); // 設定觸控半徑
        uiHelper = new ClickGuard();

        cgImage = DetectSession.resultHolder.get();
        DetectSession.resultHolder.setMode(1);
        detectBitmap = cgImage.getDetectBitmap();
        findViews();
        setupSubclassViews();
        setupButtons();
        setupPaints();
    }

    /**
     * Only the overlay bitmap created by this class is recycled here; detectBitmap is left
     * untouched.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (resultBitmap != null) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
    }

    /**
     * 在子類別中設定各自的 UI 元件
     */
    public abstract void setupSubclassViews();
    /**
     * Its width and height bound the drag margin checks in the touch listener and the clamp
     * methods.
     */
    public HintPanel hintPanel;
    /**
     * findViewById 方法，抽离出来，此方法主要用于绑定界面中的各个组件。
     */

    public void findViews() {
        // Most ids are resolved by name at runtime through ResourceUtil; the hint panel uses the
        // compiled R id.
        resultImageView = findViewById(ResourceUtil.getResourceId(this, "id", "detectResultImageView"));
        adjustBoxView = findViewById(ResourceUtil.getResourceId(this, "id", "adjustBoxImageView"));
        finishButton = findViewById(ResourceUtil.getResourceId(this, "id", "finish_button"));
        reshotButton = findViewById(ResourceUtil.getResourceId(this, "id", "reshot_button"));
        cancelButton = findViewById(ResourceUtil.getResourceId(this, "id", "cancel_button"));
        hintPanel = findViewById(R.id.hint_panel);
    }

    //setupPaints 方法，设置边框和点的画笔。
    public final void setupPaints() {
        // Colours and widths come from sdkConfig; the mask paint stays black and only its alpha
        // can be configured.
        borderPaint = new Paint(Paint.DITHER_FLAG);
        borderPaint.setColor(ResourceUtil.parseColor(sdkConfig.getEditBorderColor()));
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(sdkConfig.getEditBorderWidth());
        pointPaint = new Paint(Paint.DITHER_FLAG);
        pointPaint.setColor(ResourceUtil.parseColor(sdkConfig.getEditBorderPointColor()));
        pointPaint.setAntiAlias(true);
        pointCorePaint = new Paint(Paint.DITHER_FLAG);
        pointCorePaint.setColor(ResourceUtil.parseColor(sdkConfig.getEditBorderPointCoreColor()));
        pointCorePaint.setAntiAlias(true);
        maskPaint = new Paint(Paint.DITHER_FLAG);
        maskPaint.setColor(Color.BLACK);
        maskPaint.setAntiAlias(true);
        maskPaint.setStrokeWidth(5f);


        // The config gives a percentage; for example 60 becomes 60 * 255 / 100 = 153 with integer
        // division.
        maskPaint.setAlpha((sdkConfig.getBlackScreenTransparency() * 255) / 100);

        adjustBoxView.setClickable(true);
        adjustBoxView.setOnTouchListener(touchListener);

        // Posted to the view's queue so it runs after the pending layout pass, when adjustBoxView
        // has a real width and height for the scale division and the overlay bitmap size.
        adjustBoxView.post(new Runnable() {
            @Override
            public void run() {
                // Example: a 1920 by 1080 bitmap in a 960 by 540 view gives scaleX = scaleY = 2.
                scaleX = (float) cgImage.getDetectBitmap().getWidth() / adjustBoxView.getWidth();
                scaleY = (float) cgImage.getDetectBitmap().getHeight() / adjustBoxView.getHeight();

                //初次設定時允許拖曳的範圍
                setEdgeMargin((float) ((cgImage.getDetectPoints().getLeftUpPoint().y < cgImage
                        .getDetectPoints().getLeftUpPoint().x)
                        ? ((double) cgImage.getDetectPoints().getLeftUpPoint().y / scaleY / 2.0)
                        : ((double) cgImage.getDetectPoints().getLeftUpPoint().x / scaleX / 2.0)));
                // The margin set above is half of the left-up point's smaller raw coordinate,
                // divided by that axis's scale: left-up (200, 100) with scale 2 gives 100 / 2 / 2
                // = 25. Corner 0 comes from the rectangle's x and y, the others from the named
                // points, each divided into view space.
                cornerX0 = (float) cgImage.getDetectPoints().x / scaleX;
                cornerY0 = (float) cgImage.getDetectPoints().y / scaleY;
                cornerX1 = (float) cgImage.getDetectPoints().getRightUpPoint().x / scaleX;
                cornerY1 = (float) cgImage.getDetectPoints().getRightUpPoint().y / scaleY;
                cornerX2 = (float) cgImage.getDetectPoints().getRightDownPoint().x / scaleX;
                cornerY2 = (float) cgImage.getDetectPoints().getRightDownPoint().y / scaleY;
                cornerX3 = (float) cgImage.getDetectPoints().getLeftDownPoint().x / scaleX;
                cornerY3 = (float) cgImage.getDetectPoints().getLeftDownPoint().y / scaleY;

                // The first outline is drawn only now, because resultBitmap is sized from the
                // laid-out view.
                drawOverlay();
            }
        });
    }

    /**
     * Corners in overlay view pixels, indexed 0 to 3 as loaded from the left-up, right-up,
     * right-down and left-down points; the touch handler edits them and drawOverlay paints them.
     */
    public float cornerX0, cornerY0, cornerX1, cornerY1, cornerX2, cornerY2, cornerX3, cornerY3;
    /**
     * dragAnchor is the handle's position at touch-down; every move adds the finger's total offset
     * from downX and downY to it rather than adding up small steps.
     */
    public float downX, downY, dragAnchorX, dragAnchorY;  // 拖拽起點座標和受控點的代表座標
    public float lastDeltaY, lastDeltaX;  // 記錄最後一個有效的劃動座標

    /**
     * Used only for edge drags 4 to 7, where both ends of the edge move by the same delta.
     */
    public float dragSecondX, dragSecondY; // 第二個受控點的 x,y 座標

    // 計算兩點之間距離
    public final double distance(float x1, float y1, float x2, float y2) {
        // Euclidean distance; the abs calls do not change the squares. Example: (0, 0) to (3, 4)
        // gives 5.
        return Math.sqrt(Math.pow(Math.abs(x1 - x2), 2) + Math.pow(Math.abs(y1 - y2), 2));
    }

    // 檢查劃動後的座標是否在四個點之間且未接近任何固定頂點
    public final boolean isValidMove(float deltaX, float deltaY) {
        // The other three indices come from adding 1, 2 and 3 modulo 4; for edge handles 4 to 7
        // this yields the same three as for corner activeCorner - 4, so only the anchor end's new
        // position is tested. Example: activeCorner 2 is tested against corners 3, 0 and 1. A
        // CGException from cornerX or cornerY rejects the move.
        try {
            int previousCorner = (activeCorner + 1) % 4; // 逆時針前一個頂點
            int diagonalCorner = (activeCorner + 2) % 4; // 對角頂點
            int nextCorner = (activeCorner + 3) % 4; // 逆時針後一個頂點

            float newX = dragAnchorX + deltaX;
            float newY = dragAnchorY + deltaY;

            // 前一個頂點的座標
            float previousX = cornerX(previousCorner);
            float previousY = cornerY(previousCorner);

            // 對角頂點的座標
            float diagonalX = cornerX(diagonalCorner);
            float diagonalY = cornerY(diagonalCorner);

            // 後一個頂點的座標
            float nextX = cornerX(nextCorner);
            float nextY = cornerY(nextCorner);

            if (!isPointInQuad(newX, newY, previousX, previousY, diagonalX, diagonalY, nextX, nextY)) {
                return false;
            }
            if (!isFarFromCorners(newX, newY, previousX, previousY, diagonalX, diagonalY, nextX, nextY)) {
                return false;
            }
        } catch (CGException e) {
            return false;
        }
        return true;
    }

    // 判斷一個點是否在四邊形內
    public final boolean isPointInQuad(float x, float y, float x1, float y1, float x2, float y2, float x3, float y3) {
        // Checks the turn at each vertex of the cycle (x, y), (x1, y1), (x2, y2), (x3, y3): b1 at
        // the new point, b2 at x1, b3 at x2 and b4 at x3. All four cross products must be
        // non-negative, so the test passes only while the outline stays convex with one winding;
        // collinear vertices pass.
        boolean b1 = isLeftOf(x1, y1, x, y, x3, y3);
        boolean b2 = isLeftOf(x2, y2, x1, y1, x, y);
        boolean b3 = isLeftOf(x3, y3, x2, y2, x1, y1);
        boolean b4 = isLeftOf(x, y, x3, y3, x2, y2);
        return b1 && b2 && b3 && b4;
    }

    // 判断一个点是否在另外两点构成的直线左边
    public final boolean isLeftOf(float x, float y, float xP1, float yP1, float xP2, float yP2) {
        // Returns whether the 2D cross product of (point - P1) and (P2 - P1) is at least zero, so
        // a point on the line counts. Example: point (1, 0), P1 (0, 0), P2 (0, 1) gives 1 * 1 - 0
        // * 0 = 1, which is true.
        Vector<Float> vector1 = new Vector<>(2);
        vector1.add(x - xP1);
        vector1.add(y - yP1);
        Vector<Float> vector2 = new Vector<>(2);
        vector2.add(xP2 - xP1);
        vector2.add(yP2 - yP1);
        return ((vector1.get(0) * vector2.get(1)) -
                (vector1.get(1) * vector2.get(0))) >= 0;
    }

    // 判斷座標與其他三個頂點的距離是否都不小於兩倍的點半徑
    public final boolean isFarFromCorners(float x, float y, float previousX, float previousY,
                                     float diagonalX, float diagonalY, float nextX, float nextY) {
        // The limit is twice the configured point radius in dp, converted to pixels: radius 10 at
        // density 2 gives dpToPx(20) = 40, so a point closer than 40 px to any of the three is
        // refused.
        if (distance(x, y, previousX, previousY) < dpToPx(sdkConfig.getEditBorderPointRadius() * 2)) {
            return false;
        }
        if (distance(x, y, diagonalX, diagonalY) < dpToPx(sdkConfig.getEditBorderPointRadius() * 2)) {
            return false;
        }
        return !(distance(x, y, nextX, nextY) < dpToPx(sdkConfig.getEditBorderPointRadius() * 2));
    }

    /**
     * Adds 0.5 before truncating, which rounds positive values to the nearest pixel: 50 dp at
     * density 2.75 gives 137.5 + 0.5 = 138.
     */
    public final int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5);
    }

    /**
     * Back is consumed, so it does not close this screen; leaving goes through the finish, retake
     * and cancel buttons.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 禁用返回鍵
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Edits the corner fields from touches on adjustBoxView. DOWN, UP and MOVE return false; any
     * other action returns true.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    // A new drag starts with no accepted delta, so the last drag's one is not reused.
                    lastDeltaX = 0;
                    lastDeltaY = 0;
                    selectCorner();
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Offsets are measured from the touch-down point, so each move places the
                    // handle relative to where the drag began.
                    float deltaX = event.getX() - downX;
                    float deltaY = event.getY() - downY;
                    // Each axis is clamped on its own, so a finger past a side edge still moves
                    // the handle along the other axis.
                    deltaX = clampDeltaX(deltaX);
                    deltaY = clampDeltaY(deltaY);

                    float newX = dragAnchorX + deltaX;
                    float newY = dragAnchorY + deltaY;
                    // 檢查劃動後的座標是否在拖曳範圍內
                    if (newX <= edgeMargin || newX >= hintPanel.getWidth() - edgeMargin ||
                            newY <= edgeMargin || newY >= hintPanel.getHeight() - edgeMargin) {
                        break;
                    }

                    // Both checks test only the anchor's new position; on a rejection no field
                    // changes and nothing is redrawn, so the handle stays where it was last
                    // accepted.
                    if (isValidMove(deltaX, deltaY)) {
                        if (isHorizontalMoveAllowed(deltaX, deltaY)) { // 檢查是否允許水平方向的移動。
                            switch (activeCorner) {
                                case 0:
                                    cornerX0 =  dragAnchorX + deltaX;
                                    cornerY0 =  dragAnchorY + deltaY;
                                    break;
                                case 1:
                                    cornerX1 =  dragAnchorX + deltaX;
                                    cornerY1 =  dragAnchorY + deltaY;
                                    break;
                                case 2:
                                    cornerX2 =  dragAnchorX + deltaX;
                                    cornerY2 =  dragAnchorY + deltaY;
                                    break;
                                case 3:
                                    cornerX3 =  dragAnchorX + deltaX;
                                    cornerY3 =  dragAnchorY + deltaY;
                                    break;
                                // Edge drags shift both ends of the edge by the same delta, which
                                // keeps the edge's direction and length.
                                case 4:
                                    cornerX0 =  dragAnchorX + deltaX;
                                    cornerY0 =  dragAnchorY + deltaY;
                                    cornerX1 =  dragSecondX + deltaX;
                                    cornerY1 =  dragSecondY + deltaY;
                                    break;
                                case 5:
                                    cornerX1 =  dragAnchorX + deltaX;
                                    cornerY1 =  dragAnchorY + deltaY;
                                    cornerX2 =  dragSecondX + deltaX;
                                    cornerY2 =  dragSecondY + deltaY;
                                    break;
                                case 6:
                                    cornerX2 =  dragAnchorX + deltaX;
                                    cornerY2 =  dragAnchorY + deltaY;
                                    cornerX3 =  dragSecondX + deltaX;
                                    cornerY3 =  dragSecondY + deltaY;
                                    break;
                                case 7:
                                    cornerX3 =  dragAnchorX + deltaX;
                                    cornerY3 =  dragAnchorY + deltaY;
                                    cornerX0 =  dragSecondX + deltaX;
                                    cornerY0 =  dragSecondY + deltaY;
                                    break;
                            }
                            drawOverlay();
                        }
                    }
                    break;
                default:
                    return true;
            }
            return false;
        }

        // Tests corners first, in order 0 to 3, and returns on the first hit, so where handles
        // overlap the lower index wins. For detect type 7 the edge midpoints are tried next: with
        // corners (100, 100) and (500, 100) and touchRadius 100 px, a touch at (310, 120) misses
        // both corners but hits midpoint (300, 100) and selects edge 4, if no other corner is
        // within reach.
        public final void selectCorner() {
            // 遍歷每一個頂點，檢查是否在觸控範圍內
            if (Math.abs(downX - cornerX0) <= touchRadius && Math.abs(downY - cornerY0) <= touchRadius) {
                dragAnchorX = cornerX0;
                dragAnchorY = cornerY0;
                activeCorner = 0; // 設置當前點擊的頂點
                return;
            }
            if (Math.abs(downX - cornerX1) <= touchRadius && Math.abs(downY - cornerY1) <= touchRadius) {
                dragAnchorX = cornerX1;
                dragAnchorY = cornerY1;
                activeCorner = 1; // 設置當前點擊的頂點
                return;
            }
            if (Math.abs(downX - cornerX2) <= touchRadius && Math.abs(downY - cornerY2) <= touchRadius) {
                dragAnchorX = cornerX2;
                dragAnchorY = cornerY2;
                activeCorner = 2; // 設置當前點擊的頂點
                return;
            }
            if (Math.abs(downX - cornerX3) <= touchRadius && Math.abs(downY - cornerY3) <= touchRadius) {
                dragAnchorX = cornerX3;
                dragAnchorY = cornerY3;
                activeCorner = 3; // 設置當前點擊的頂點
                return;
            }
            if (cgImage.getDetectType() == 7) {
                // 檢查兩個頂點中間的區域
                if (Math.abs(downX - (cornerX0 + (cornerX1 - cornerX0) / 2.0f)) <= touchRadius &&
                        Math.abs(downY - (cornerY0 + (cornerY1 - cornerY0) / 2.0f)) <= touchRadius) {
                    dragAnchorX = cornerX0;
                    dragAnchorY = cornerY0;
                    dragSecondX = cornerX1;
                    dragSecondY = cornerY1;
                    activeCorner = 4; // 設置為中間區域的編號
                    return;
                }
                if (Math.abs(downX - (cornerX1 + (cornerX2 - cornerX1) / 2.0f)) <= touchRadius &&
                        Math.abs(downY - (cornerY1 + (cornerY2 - cornerY1) / 2.0f)) <= touchRadius) {
                    dragAnchorX = cornerX1;
                    dragAnchorY = cornerY1;
                    dragSecondX = cornerX2;
                    dragSecondY = cornerY2;
                    activeCorner = 5; // 設置為中間區域的編號
                    return;
                }
                if (Math.abs(downX - (cornerX2 + (cornerX3 - cornerX2) / 2.0f)) <= touchRadius &&
                        Math.abs(downY - (cornerY2 + (cornerY3 - cornerY2) / 2.0f)) <= touchRadius) {
                    dragAnchorX = cornerX2;
                    dragAnchorY = cornerY2;
                    dragSecondX = cornerX3;
                    dragSecondY = cornerY3;
                    activeCorner = 6; // 設置為中間區域的編號
                    return;
                }
                if (Math.abs(downX - (cornerX3 + (cornerX0 - cornerX3) / 2.0f)) <= touchRadius &&
                        Math.abs(downY - (cornerY3 + (cornerY0 - cornerY3) / 2.0f)) <= touchRadius) {
                    dragAnchorX = cornerX3;
                    dragAnchorY = cornerY3;
                    dragSecondX = cornerX0;
                    dragSecondY = cornerY0;
                    activeCorner = 7; // 設置為中間區域的編號
                    return;
                }
            }
            // Reached when nothing was hit; the move handler then updates no corner.
            activeCorner = -1; // 無效點擊
        }
    };

    /**
     * For single-corner drags, keeps corners 1 and 2 strictly right of both left corners, and
     * corners 0 and 3 strictly left of both right corners. Edge handles and -1 pass unchecked.
     * Example: with cornerX0 = 100, moving corner 1 to x = 100 is refused.
     */
    public final boolean isHorizontalMoveAllowed(float deltaX, float deltaY) {
        // 在這裡檢查水平方向的移動是否允許。
        float newX = dragAnchorX + deltaX;
        if (activeCorner == 1 || activeCorner == 2) {
            if (newX <= cornerX0 || newX <= cornerX3) {
                return false;
            }
        } else if (activeCorner == 0 || activeCorner == 3) {
            if (newX >= cornerX1 || newX >= cornerX2) {
                return false;
            }
        }
        return true;
    }

    /**
     * An out-of-range position returns the last accepted delta, so the point stays pinned at its
     * last valid x instead of jumping. lastDeltaX persists between the events of one drag.
     */
    public final float clampDeltaX(float deltaX) {
        float newX = dragAnchorX + deltaX;
        if (newX <= edgeMargin || newX >= hintPanel.getWidth() - edgeMargin) {
            return lastDeltaX; // 如果新的X值超出範圍，則返回最後一個合法的deltaX
        }
        lastDeltaX = deltaX; // 記錄最後一個合法的deltaX
        return deltaX; // 如果新的X值在範圍內，則返回原始的deltaX
    }

    /**
     * Same rule as clampDeltaX for the vertical axis, against the hint panel's height; lastDeltaY
     * is likewise reset on each touch-down.
     */
    public final float clampDeltaY(float deltaY) {
        float newY = dragAnchorY + deltaY;
        if (newY <= edgeMargin || newY >= hintPanel.getHeight() - edgeMargin) {
            return lastDeltaY; // 如果新的Y值超出範圍，則返回最後一個合法的deltaY
        }
        lastDeltaY = deltaY; // 記錄最後一個合法的deltaY
        return deltaY; // 如果新的Y值在範圍內，則返回原始的deltaY
    }

    /**
     * Maps 0 to 3 onto the corner fields; any other index throws error 25001, which isValidMove
     * turns into a rejected move.
     */
    public final float cornerX(int pointNumber) throws CGException {
        switch (pointNumber) {
            case 0:
                return cornerX0;
            case 1:
                return cornerX1;
            case 2:
                return cornerX2;
            case 3:
                return cornerX3;
            default:
                throw new CGException(25001, "invalid point number");
        }
    }

    /**
     * Vertical counterpart of cornerX, with the same index rule and error.
     */
    public final float cornerY(int pointNumber) throws CGException {
        switch (pointNumber) {
            case 0:
                return cornerY0;
            case 1:
                return cornerY1;
            case 2:
                return cornerY2;
            case 3:
                return cornerY3;
            default:
                throw new CGException(25001, "invalid point number");
        }
    }

    /**
     * Shows the image, then binds the three buttons; each handler first asks uiHelper whether the
     * tap is blocked.
     */
    public final void setupButtons() {
        resultImageView.setImageBitmap(detectBitmap);

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before the guard check, so the bitmap-space corners are refreshed even when
                // the tap is then ignored; every finish path reads rectX1 to rectY4.
                scaleCornersToBitmap();
                if (uiHelper.isBlocked(v)) {
                    return;
                }
                try {

                    // Types 1, 2, 4, 5 and 6 are verified with keystone correction, 3 and 101 are
                    // accepted as drawn, and 9 adds MRZ recognition; any other type only releases
                    // the guard.
                    switch (cgImage.getDetectType()){
                        case 1:
                        case 2:
                        case 4:
                        case 5:
                        case 6:
                            confirmDetectPoints();
                            break;
                        case 3:
                            finishDetect();
                            break;
                        case 101:
                            finishDetect();
                            break;
                        case 9:
                            confirmMrzPoints();
                            break;

                    }

                    // Reached only when no CGException was thrown; otherwise the error code and
                    // message are shown.
                    uiHelper.release(v);
                } catch (CGException e) {
                    ResourceUtil.showError(BaseDetectPreviewActivity.this, e.getErrorCode(), e.getMessage());
                }
            }
        });

        reshotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uiHelper.isBlocked(v)) {
                    return;
                }
                DetectSession.retake(BaseDetectPreviewActivity.this, 1);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uiHelper.isBlocked(v)) {
                    return;
                }
                DetectSession.cancel(BaseDetectPreviewActivity.this);
            }
        });

        cancelButton.setImageResource(ResourceUtil.getResourceId(this, "drawable", "ic_cancel"));
    }

    /**
     * Writes the bitmap-space corners into the image's rectangle, saves the result to the session
     * holder and completes the session. The origin is the left-up corner, the width is the top
     * edge's x span and the height is the right edge's y span: corners (10, 20), (410, 30), (400,
     * 330) give width 400 and height 300. scaleCornersToBitmap must have run first.
     */
    public final void finishDetect() throws CGException {
        CGLogger.d("DetectPreviewActivity", "onComplete: " + cgImage.getDetectBitmap().getWidth() + "," + cgImage.getDetectBitmap().getHeight());
        CGRect points = cgImage.getDetectPoints();
        points.x = rectX1;
        points.y = rectY1;
        points.width = Math.abs(rectX2 - rectX1);
        points.height = Math.abs(rectY3 - rectY2);

        points.setLeftUpPoint(new LeftUpPoint(rectX1, rectY1));
        points.setRightUpPoint(new RightUpPoint(rectX2, rectY2));
        points.setRightDownPoint(new RightDownPoint(rectX3, rectY3));
        points.setLeftDownPoint(new LeftDownPoint(rectX4, rectY4));
        cgImage.setDetectPoints(points);

        ResultSaver saver = new ResultSaver();
        saver.saveResult(cgImage, DetectSession.resultHolder);
        DetectSession.complete(BaseDetectPreviewActivity.this);
    }

    /**
     * Same corner write as finishDetect, then keystone correction on a copy of the image; result
     * code 1 completes, and any other code goes to showFailDialog, which may still accept after
     * enough failures.
     */
    public final void confirmDetectPoints() throws CGException {
        CGRect points = cgImage.getDetectPoints();
        points.x = rectX1;
        points.y = rectY1;
        points.width = Math.abs(rectX2 - rectX1);
        points.height = Math.abs(rectY3 - rectY2);

        points.setLeftUpPoint(new LeftUpPoint(rectX1, rectY1));
        points.setRightUpPoint(new RightUpPoint(rectX2, rectY2));
        points.setRightDownPoint(new RightDownPoint(rectX3, rectY3));
        points.setLeftDownPoint(new LeftDownPoint(rectX4, rectY4));
        cgImage.setDetectPoints(points);

        CGImage copyImage = new CGImage(cgImage);
        Mat mat = new Mat(copyImage.getDetectBitmap().getHeight(), copyImage.getDetectBitmap().getWidth(), CvType.CV_8UC3);
        Utils.bitmapToMat(copyImage.getDetectBitmap(), mat);
        CGImage ans = DetectSession.getInstance().keystoneCorrection(copyImage);
        if (ans.getResultCode() == 1) {
            finishDetect();
        } else {
            showFailDialog(ans);
        }
    }

    /**
     * Draws a rounded bar centred on the edge's midpoint and turned to the edge's direction. The
     * atan2 angle is truncated to whole degrees: an edge from (0, 0) to (100, 100) gives pi / 4,
     * so 45. save and restore stop the translate and rotate from affecting later drawing on the
     * shared canvas.
     */
    public final void drawEdgeMarker(float x1, float y1, float x2, float y2, Paint paint) {
        int width = 25; // 设置标志的宽度
        int height = 9; // 设置标志的高度
        int widthPx = dpToPx(width);
        int heightPx = dpToPx(height);

        float deltaX = x2 - x1;
        float deltaY = y2 - y1;
        double angle = Math.atan2(deltaY, deltaX);

        float midX = x1 + deltaX / 2;
        float midY = y1 + deltaY / 2;

        canvas.save();
        canvas.translate(midX, midY);
        canvas.rotate((int) (angle * 180.0 / Math.PI));
        // widthPx and heightPx are half-extents, so the marker spans 50 by 18 dp around the edge
        // midpoint.
        RectF rect = new RectF(-widthPx, -heightPx, widthPx, heightPx);
        // The corner radii of 10 are raw pixels, not converted from dp.
        canvas.drawRoundRect(rect, 10, 10, paint);
        canvas.restore();
    }

    /**
     * Repaints the whole overlay from the corner fields and hands it to adjustBoxView; the bitmap
     * and canvas keep the view size from the first call.
     */
    public final void drawOverlay() {
        if (resultBitmap == null) {
            resultBitmap = Bitmap.createBitmap(adjustBoxView.getWidth(), adjustBoxView.getHeight(), Bitmap.Config.ARGB_8888);
        }
        if (canvas == null) {
            canvas = new Canvas(resultBitmap);
        }
        // 清空画布
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // The quad is traced 0, 3, 2, 1 and the full canvas the opposite way round; under the
        // default winding fill rule the quad's inside gets winding zero, so the mask darkens
        // everything except the outlined area. The segments to and from (0, 0) are traced both
        // ways and add no area.
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(cornerX0, cornerY0);
        path.lineTo(cornerX3, cornerY3);
        path.lineTo(cornerX2, cornerY2);
        path.lineTo(cornerX1, cornerY1);
        path.lineTo(cornerX0, cornerY0);

        path.lineTo(0, 0);
        path.lineTo(canvas.getWidth(), 0);
        path.lineTo(canvas.getWidth(), canvas.getHeight());
        path.lineTo(0, canvas.getHeight());
        path.lineTo(0, 0);
        canvas.drawPath(path, maskPaint);

        // 划线
        canvas.drawLine(cornerX0, cornerY0, cornerX1, cornerY1, borderPaint);
        canvas.drawLine(cornerX1, cornerY1, cornerX2, cornerY2, borderPaint);
        canvas.drawLine(cornerX2, cornerY2, cornerX3, cornerY3, borderPaint);
        canvas.drawLine(cornerX3, cornerY3, cornerX0, cornerY0, borderPaint);

        //画点
        canvas.drawCircle(cornerX0, cornerY0, dpToPx(sdkConfig.getEditBorderPointRadius()), pointPaint);
        canvas.drawCircle(cornerX1, cornerY1, dpToPx(sdkConfig.getEditBorderPointRadius()), pointPaint);
        canvas.drawCircle(cornerX2, cornerY2, dpToPx(sdkConfig.getEditBorderPointRadius()), pointPaint);
        canvas.drawCircle(cornerX3, cornerY3, dpToPx(sdkConfig.getEditBorderPointRadius()), pointPaint);
        canvas.drawCircle(cornerX0, cornerY0, dpToPx(sdkConfig.getEditBorderPointCoreRadius()), pointCorePaint);
        canvas.drawCircle(cornerX1, cornerY1, dpToPx(sdkConfig.getEditBorderPointCoreRadius()), pointCorePaint);
        canvas.drawCircle(cornerX2, cornerY2, dpToPx(sdkConfig.getEditBorderPointCoreRadius()), pointCorePaint);
        canvas.drawCircle(cornerX3, cornerY3, dpToPx(sdkConfig.getEditBorderPointCoreRadius()), pointCorePaint);

        // Only type 7 gets midpoint markers, the same type for which selectCorner offers edge
        // handles.
        if (cgImage.getDetectType() == 7) {
            // 劃上中間標記
            drawEdgeMarker(cornerX0, cornerY0, cornerX1, cornerY1, borderPaint);
            drawEdgeMarker(cornerX1, cornerY1, cornerX2, cornerY2, borderPaint);
            drawEdgeMarker(cornerX2, cornerY2, cornerX3, cornerY3, borderPaint);
            drawEdgeMarker(cornerX3, cornerY3, cornerX0, cornerY0, borderPaint);
        }

        adjustBoxView.setImageBitmap(resultBitmap);
    }

    /**
     * Converts view-space corners back into bitmap pixels, the inverse of the division in the
     * layout task: view (480, 270) at scale 2 becomes (960, 540).
     */
    public final void scaleCornersToBitmap() {
        rectX1 = cornerX0 * scaleX;
        rectY1 = cornerY0 * scaleY;
        rectX2 = cornerX1 * scaleX;
        rectY2 = cornerY1 * scaleY;
        rectX3 = cornerX2 * scaleX;
        rectY3 = cornerY2 * scaleY;
        rectX4 = cornerX3 * scaleX;
        rectY4 = cornerY3 * scaleY;
    }

    /**
     * Same corner write as finishDetect. When the copied image's mode is 1, the keystone-corrected
     * result is also read for a resident certificate MRZ; otherwise only the keystone result code
     * decides, as in confirmDetectPoints.
     */
    public final void confirmMrzPoints() throws CGException {
        CGRect points = cgImage.getDetectPoints();
        points.x = rectX1;
        points.y = rectY1;
        points.width = Math.abs(rectX2 - rectX1);
        points.height = Math.abs(rectY3 - rectY2);

        points.setLeftUpPoint(new LeftUpPoint(rectX1, rectY1));
        points.setRightUpPoint(new RightUpPoint(rectX2, rectY2));
        points.setRightDownPoint(new RightDownPoint(rectX3, rectY3));
        points.setLeftDownPoint(new LeftDownPoint(rectX4, rectY4));
        cgImage.setDetectPoints(points);

        CGImage copyImage = new CGImage(cgImage);
        Mat mat = new Mat(copyImage.getDetectBitmap().getHeight(), copyImage.getDetectBitmap().getWidth(), CvType.CV_8UC3);
        Utils.bitmapToMat(copyImage.getDetectBitmap(), mat);
        CGImage ans;
        if(copyImage.getMode() ==1) {
            ans  = DetectSession.getInstance().keystoneCorrection(copyImage);
            // 以影像高度 54 等分計算 MRZ 區域
            double unitHeight = ans.getDetectBitmap().getHeight() / 54.0;
            // The band starts 32.8 units down and spans 16 units across the full width: a 540 px
            // high image gives a unit of 10, so rows 328 to 488.
            Rect roi = new Rect(0, (int) (32.8 * unitHeight), ans.getDetectBitmap().getWidth(), (int) (unitHeight * 16.0));

            Mat ansmat = new Mat(ans.getDetectBitmap().getHeight(), ans.getDetectBitmap().getWidth(), CvType.CV_8UC3);
            Utils.bitmapToMat(ans.getDetectBitmap(), ansmat);
            // The native recognizer receives the address of the sub-matrix for that band and
            // returns a JSON string.
            String mrzresult = CGICoreMobile.MRZRecognizer_ResidentCertificateMRZRecognize(ansmat.submat(roi).getNativeObjAddr());


            try {
                JSONObject mrzobject  = new JSONObject(mrzresult);
                String errorCode = mrzobject.getString("Code");
                boolean checkCode = mrzobject.getBoolean("CheckDigit");
                // Success needs both a Code of "0" and a true CheckDigit; a missing key throws
                // JSONException and is handled like a failed read.
                if ("0".equals(errorCode)&&checkCode) {
                    finishDetect();
                } else {
                    CGLogger.i( "Resident certificate mrz not found");
                    showFailDialog(ans);
                }
            } catch (JSONException e) {
                CGLogger.e("DetectPreviewActivity","can't parse mrz result: "+e.getMessage());
                showFailDialog(ans);
            }
        }else{
            ans = DetectSession.getInstance().keystoneCorrection(copyImage);
            if (ans.getResultCode() == 1) {
                finishDetect();
            } else {
                showFailDialog(ans);
            }
        }
    }
    /**
     * failCount is checked before it is raised: with a limit of 2, the first two failures show the
     * dialog and the third is accepted and resets the count; a limit of 0 accepts every failure at
     * once.
     */
    public final void showFailDialog(CGImage cgimage) throws CGException {
        if (failCount >= sdkConfig.getAlertMessagePassByFailCount()) { // 超過允許的失敗次數直接通過
            failCount = 0;
            finishDetect();
        } else {
            failCount++;
            // 创建 AlertDialog
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CgDialogTheme);
            // Back and outside taps cannot dismiss the dialog.
            builder.setCancelable(false);
            CgDialog cgdialog = new CgDialog(this);

            // Result codes 4, 8 and 10 get their own configured messages; any other code gets the
            // card-type message.
            switch (cgimage.getResultCode()) {
                case 4:
                    cgdialog.setMessage(sdkConfig.getAlertMessageVerifyBlurryFail());
                    break;
                case 8:
                    cgdialog.setMessage(sdkConfig.getAlertMessageVerifyReflectiveLightFail());
                    break;
                case 10:
                    cgdialog.setMessage(sdkConfig.getAlertMessageVerifyShadowFail());
                    break;
                default:
                    cgdialog.setMessage(sdkConfig.getAlertMessageVerifyCardTypeFail());
                    break;
            }

            cgdialog.setDialogBackgroundColor(ResourceUtil.parseColor(sdkConfig.getAlertMessageBackgroundColor()));
            cgdialog.setOkButtonTextColor(ResourceUtil.parseColor(sdkConfig.getAlertMessageButtonTextColor()));
            cgdialog.setMessageColor(ResourceUtil.parseColor(sdkConfig.getAlertMessageTextColor()));
            // Turns the dialog content to match a session rotated by 180 degrees.
            if(DetectSession.resultHolder.getRotation()==180){
                cgdialog.setRotation(180);
            }

            builder.setView(cgdialog);

            // The window background is made transparent so that only the CgDialog view's own
            // configured background shows; getWindow may return null, hence the caught
            // NullPointerException.
            AlertDialog alertDialog = builder.create();
            //透明背景
            try{alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);}
            catch(NullPointerException e){
                CGLogger.e("alert dialog can not set to transparent");
            }
            alertDialog.show();

            cgdialog.setClickListener(alertDialog, () -> {
                        // With stay-preview off, answering the failure sends the user back to
                        // capture; with it on, the screen stays for another adjustment.
                        if (!sdkConfig.isStayPreviewIfVerifyFail()) {
                            DetectSession.retake(BaseDetectPreviewActivity.this, 1);
                        }
                    }
            );
        }
    }


}
