/*
 * Draws a horizontal 24-hour timeline for replaying one day of recorded video, with a centre
 * marker whose time is set by mMove, the pixel offset from 00:00. Each draw derives the hour
 * (mValue), minutes and seconds from mMove, then draws the recorded segments as coloured blocks,
 * the hour ticks spreading out from the centre, and the date and time text. Drags and flings
 * (through Scroller and computeScroll) change mMove and pause playback. On release while playing,
 * the position snaps into a recorded segment and RealView is asked to replay that second. Playback
 * progress comes back through a VideoListener and m_handler, and is ignored while a finger is
 * down.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.calneza.R;
import com.tech.struct.StructReplayTimeLine;
import com.tech.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeBarScaleView extends View {

    private float mWidth;
    private float mHeight;


    /**
     * Whole hour under the centre marker, taken from mMove / scaleUnit by truncation;
     * drawScaleLine clamps it to 0..24.
     */
    private int mValue = 12; /* 默认位置 */
    private static final int ITEM_MAX_HEIGHT = 20;  /* 刻度线高度 */
    /**
     * Gap in dp between neighbouring hour ticks at zoom 1; times density it becomes
     * scaleDefaultUnit.
     */
    private static final int ITEM_HALF_DIVIDER = 60; /*两条刻度线之间的间隔宽度*/

    private int mLineDivider = ITEM_HALF_DIVIDER;
    private static final int TEXT_SIZE = 16;

    public static final int MOD_TYPE_HALF = 2;
    public static final int MOD_TYPE_ONE = 10;


    /**
     * Pixel offset of the centre marker from 00:00; drawScaleLine keeps it within
     * 0..mMoveMaxRange.
     */
    private float mMove; /* 偏移量 */
    /**
     * X of the previous touch event or scroller step; each new x is subtracted from it to get the
     * move delta.
     */
    private float mLastX; /* 手指上次位置 */

    private OnValueChangeListener mListener;
    private Paint linePaint;
    private Paint bgColorPaint;

    private TextPaint textPaint;

    private VelocityTracker mVelocityTracker;

    private Scroller mScroller;

    private float mDensity;
    private int mMinVelocity;

    private TextPaint dateAndTimePaint;
    /**
     * Zoom factor, only ever 1 or 2, toggled by setScaleUnit.
     */
    private int mScaleVal = 1;
    private Paint middlePaint;


    private Calendar mCalendar;
    private float lineTop, lineBottom;


    /**
     * Time under the marker, rewritten on every draw from mValue and offsetPercent.
     */
    private int hour, minute, second;


    /**
     * Pixels per hour, scaleDefaultUnit * mScaleVal; at density 2 that is 120 at zoom 1 and 240 at
     * zoom 2.
     */
    private float scaleUnit;
    private float scaleDefaultUnit;

    /**
     * Largest offset, 24 * scaleUnit, which is the position of 24:00.
     */
    private float mMoveMaxRange;
    private float mMoveMin;


    private float offsetPercent;

    private float textWidth = 0;
    private boolean isNeedDrawableLeft, isNeedDrawableRight;

    private int indexWidth = 4;

    /* 中间标尺颜色 */
    private String color = "#FA690C";

    /**
     * 时间轴
     */
    private List<StructReplayTimeLine.StructTime> m_listTime;
    /**
     * Date of the loaded recording, shown as the date text and passed with every replay request.
     */
    private short m_year;
    private byte m_mon;
    private byte m_day;
    /**
     * Set by play and cleared by stop, or when play finds no segment; only when it is set does a
     * touch release seek playback.
     */
    private boolean m_bIsPlay = false;
    /**
     * True from touch down until release; while set, playback callbacks are dropped so they cannot
     * move the marker under the finger.
     */
    private boolean m_bIsMoving = false;
    /**
     * Second of the day (0..86399) of the current playback or seek position.
     */
    private int m_s32TimeNow = 0;
    private float m_fPosOld = 0;
    /**
     * Seconds at the left and right view edges, worked out by calulateDrawPosition for the segment
     * blocks.
     */
    private int leftTimeSecond;
    private int rightTimeSecond;
    private RealView m_videoView;
    private String dateStr;
    private String timeStr;
    public boolean isEnd;

    /**
     * 是否是在内部滑动时间轴,isChangeFromInSide= ture,则外面传送calendar时，不进行初始化动作
     */
    private boolean isChangeFromInSide;

    /**
     * Receives the playback second in arg1 from the video callback, turns it into an offset and
     * redraws, so the marker follows playback.
     */
    Handler m_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            m_s32TimeNow = msg.arg1;
            mMove = getPositionOffset(m_s32TimeNow);
            invalidate();
        }
    };


    /**
     * The marker starts at offset 0, because the calendar's time of day is set to 00:00:00 before
     * initDateAndTime runs.
     */
    public TimeBarScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        linePaint = new Paint();
        linePaint.setStrokeWidth(2);
        linePaint.setColor(Color.parseColor("#464646"));

        bgColorPaint = new Paint();
        bgColorPaint.setStrokeWidth(2);
        bgColorPaint.setColor(Color.parseColor("#00a3dd"));

        mScroller = new Scroller(getContext());

        // Density turns the dp constants (tick height, text sizes, tick gap) into pixels.
        mDensity = getContext().getResources().getDisplayMetrics().density;
        // Release speeds at or below this system threshold end the gesture at once instead of
        // starting a fling.
        mMinVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();


        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(TEXT_SIZE * mDensity);


        dateAndTimePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        dateAndTimePaint.setTextSize(18 * mDensity);

        middlePaint = new Paint();


        this.scaleDefaultUnit = mLineDivider * this.mDensity;
        this.scaleUnit = scaleDefaultUnit;


        mCalendar = Calendar.getInstance();

        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);

        initDateAndTime(mCalendar);

    }

    private void initOffSet() {
        // Pixels per hour is scaleUnit, and the offset counts from 00:00, as drawing subtracts
        // mValue (the hour) * scaleUnit: at 01:30:00 with scaleUnit 120, mMove is 5400 * 120 / 3600
        // = 180. 00:00 stays at offset 0 (mMoveMin). The full scale spans 24 hours.
        this.mMove = (float) (hour * 3600 + minute * 60 + second) * this.scaleUnit / 3600f;
        this.mMoveMin = 0;
        this.mMoveMaxRange = this.scaleUnit * 24;
    }

    /**
     * Stores the given Calendar itself, not a copy, and drawTimeText later writes the hour, minute
     * and second into it, so the caller's object changes as the marker moves.
     */
    private void initDateAndTime(Calendar calendar) {
        this.mCalendar = calendar;

        this.hour = calendar.get(Calendar.HOUR_OF_DAY);
        this.minute = calendar.get(Calendar.MINUTE);
        this.second = calendar.get(Calendar.SECOND);
        this.mValue = hour;
        initOffSet();
    }


    /**
     * Toggles zoom between 1 and 2; any other value falls back to 1. mMove is doubled or halved so
     * the same time stays under the marker: at 120 px/h, 01:30 sits at 180, and after zooming to
     * 240 px/h it sits at 360. The button then shows the other choice. Returns the new factor.
     */
    public int setScaleUnit(View button) {

        if (this.mScaleVal == 1) {
            this.mScaleVal = 2;
        } else if (this.mScaleVal == 2) {
            this.mScaleVal = 1;
        } else {
            this.mScaleVal = 1;
        }

        this.scaleUnit = (this.scaleDefaultUnit * mScaleVal);
        this.mMoveMaxRange = this.scaleUnit * 24;

        if (mScaleVal == 2) {

            mMove = mMove * 2;
            button.setBackgroundResource(R.drawable.replay_x1);
        } else if (mScaleVal == 1) {
            mMove = mMove / 2;
            button.setBackgroundResource(R.drawable.replay_x2);
        }
        this.postInvalidate();
        return this.mScaleVal;
    }

    /**
     * Ignored while a gesture is in progress (isChangeFromInSide is set on touch down and cleared
     * in notifyChangeOver), so an outside time cannot jump the marker away from the finger.
     */
    public void setCalendar(Calendar calendar) {
        if (!isChangeFromInSide) {
            this.initDateAndTime(calendar);
            this.initOffSet();
            this.invalidate();
        }
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
        this.mListener = listener;
    }

    public float getValue() {
        return mValue;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Size is cached here for all drawing; a draw before layout sees width and height 0.
        this.mWidth = this.getWidth();
        this.mHeight = this.getHeight();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Baseline sits one tick height plus 10 px below the vertical centre, less bottom padding;
        // at height 200 and density 2 that gives bottom 150 and top 110.
        this.lineBottom = this.mHeight / 2 + ITEM_MAX_HEIGHT * this.mDensity + 10 - this.getPaddingBottom();
        this.lineTop = (this.lineBottom - ITEM_MAX_HEIGHT * this.mDensity);
        this.drawScaleLine(canvas);
        this.drawMiddleLine(canvas);

    }

    /**
     * Segment blocks are drawn first so the ticks and text land on top of them; the loop then
     * draws ticks outward from the centre until both sides leave the view.
     */
    private void drawScaleLine(Canvas canvas) {

        canvas.save();

        this.isNeedDrawableLeft = true;
        this.isNeedDrawableRight = true;

        float startX = this.mWidth;

        /**
         * 绘制颜色块
         */
        if ((this.m_listTime != null) && (this.m_listTime.size() > 0)) {
            this.calulateDrawPosition(canvas);
        }

        if (this.mValue > 24) {
            this.mValue = 24;
        } else if (this.mValue < 0) {
            this.mValue = 0;
        }

        // mMove is clamped before the minutes and seconds are derived from it, so the shown time
        // never leaves 00:00..24:00.
        if (this.mMove < 0) {
            this.mMove = 0;
        } else if (this.mMove > this.mMoveMaxRange) {
            this.mMove = this.mMoveMaxRange;
        }

        this.hour = this.mValue;

        // Fraction of an hour past mValue: with scaleUnit 120, mMove 180 and mValue 1 this is (180
        // - 120) / 120 = 0.5, which countMinAndSecond turns into 30 min 0 s.
        this.offsetPercent = (this.mMove - this.mValue * this.scaleUnit) / this.scaleUnit;

        this.countMinAndSecond(offsetPercent);

        this.drawTimeText(canvas);

        int leftCount = 0;

        do {

            // X of the tick leftCount hours after mValue. With width 720 and the values above: 360
            // - 60 = 300 for 01:00 and 420 for 02:00.
            float drawRightPos = startX / 2 - (this.mMove - this.mValue * this.scaleUnit) + this.scaleUnit * leftCount;

            /* 绘制右边的线 */
            if (this.isNeedDrawableRight && (drawRightPos + this.getPaddingRight() < this.mWidth)) {

                // Only hours 0..24 get ticks, and the baseline to the previous tick is left out
                // for hour 0, so nothing is drawn before 00:00.
                if ((this.mValue + leftCount >= 0) && (this.mValue + leftCount < 25)) {

                    if (this.mValue + leftCount > 0) {
                        canvas.drawLine(drawRightPos - scaleUnit, this.lineBottom, drawRightPos, this.lineBottom, linePaint); //绘制底部线
                    }

                    canvas.drawLine(drawRightPos, this.lineTop, drawRightPos, this.lineBottom, linePaint); //绘制每个正常刻度线

                    this.textWidth = Layout.getDesiredWidth(this.int2Str(this.mValue + leftCount), this.textPaint);

                    canvas.drawText(this.int2Str(this.mValue + leftCount), drawRightPos - this.textWidth / 2, this.lineTop - 5, this.textPaint); //绘制文本
                }

            } else {
                // Past the right edge, the baseline segment up to that off-screen tick is still
                // drawn so the line reaches the view edge.
                if ((this.mValue + leftCount >= 0) && (this.mValue + leftCount < 25) && (this.mValue + leftCount > 0)) {
                    canvas.drawLine(drawRightPos - scaleUnit, this.lineBottom, drawRightPos, this.lineBottom, linePaint); //绘制底部线
                }
                this.isNeedDrawableRight = false;
            }

            /* 绘制左边的线 */
            if (leftCount > 0) {
                float drawLeftPos = startX / 2 - (this.mMove - this.mValue * this.scaleUnit) - leftCount * this.scaleUnit;

                if (this.isNeedDrawableLeft && drawLeftPos > this.getPaddingLeft()) {

                    if (this.mValue - leftCount >= 0) {
                        if (this.mValue - leftCount > 0) {
                            canvas.drawLine(drawLeftPos - scaleUnit, this.lineBottom, drawLeftPos, this.lineBottom, linePaint); //绘制底部线
                        }
                        canvas.drawLine(drawLeftPos, this.lineTop, drawLeftPos, this.lineBottom, linePaint); //绘制每个正常刻度线
                        this.textWidth = Layout.getDesiredWidth(this.int2Str(this.mValue - leftCount), this.textPaint);
                        canvas.drawText(this.int2Str(this.mValue - leftCount), drawLeftPos - this.textWidth / 2, this.lineTop - 5, this.textPaint); //绘制文本
                    }

                } else {
                    this.isNeedDrawableLeft = false;
                }
            }

            leftCount++;

        } while (this.isNeedDrawableLeft || this.isNeedDrawableRight);


        canvas.restore();
    }

    /**
     * Screen x of a second of the day relative to the marker time. At 01:00 with scaleUnit 120,
     * second 1800 is 1800 s earlier, so it lands at 360 - 60 = 300; later times give negative tmp
     * and land right of the centre.
     */
    public float getPositionByTime(int second) {

        long tmp = (this.hour * 3600 + this.minute * 60 + this.second) - second;
        if (tmp >= 0) {
            return (float) (mWidth / 2 - tmp * 1.0 * this.scaleUnit / 3600);

        } else {

            return (float) (mWidth / 2 - tmp * 1.0 * this.scaleUnit / 3600);
        }
    }

    /**
     * Linear map from seconds to offset; with mMoveMaxRange 2880, 43200 s (12:00) gives 1440.
     */
    public float getPositionOffset(int second) {

        return mMoveMin + (mMoveMaxRange) * second / (24 * 3600f);

    }

    /**
     * Inverse of getPositionOffset, truncated to whole seconds.
     */
    private int getOffsetSeconds(float offset) {

        return (int) ((offset - mMoveMin) / (mMoveMaxRange) * (24 * 3600));

    }

    /**
     * Writing the time into mCalendar keeps the calendar passed to onValueChangeEnd equal to the
     * displayed time. The text starts 15 dp right of the centre at a fixed y of 50 px.
     */
    private void drawTimeText(Canvas canvas) {

        this.mCalendar.set(Calendar.HOUR_OF_DAY, this.hour);
        this.mCalendar.set(Calendar.MINUTE, this.minute);
        this.mCalendar.set(Calendar.SECOND, this.second);

        this.timeStr = date2timeStr(mCalendar.getTime());

        this.textWidth = Layout.getDesiredWidth(this.timeStr, this.textPaint);

        canvas.drawText(this.timeStr, this.mWidth / 2 + 15 * this.mDensity, 50, this.dateAndTimePaint); //绘制文本


        this.drawDateText(canvas);
    }

    private void drawDateText(Canvas canvas) {

        // Parts are not zero-padded, so month 3 prints as 3.
        this.dateStr = String.format("%s-%s-%s", this.m_year, this.m_mon, this.m_day);
        this.textWidth = Layout.getDesiredWidth(dateStr, this.textPaint);
        canvas.drawText(this.dateStr, this.mWidth / 2 - this.textWidth - 35 * this.mDensity, 50, this.dateAndTimePaint); //绘制文本

    }

    /**
     * Splits an hour fraction into minutes and seconds by truncation: 0.25 gives 900 s, which is
     * 15 min 0 s.
     */
    public int[] countMinAndSecond(float percent) {

        float tmp = percent * 3600;
        this.minute = (int) (tmp / 60);
        this.second = (int) (tmp % 60);

        return new int[]{this.minute, this.second};
    }

    private void drawMiddleLine(Canvas canvas) {
        canvas.save();

        this.middlePaint.setStrokeWidth(this.indexWidth);

        this.middlePaint.setColor(Color.parseColor(this.color));

        // The marker runs from the top of the view down to the tick baseline.
        canvas.drawLine(mWidth / 2, 0, mWidth / 2, this.lineBottom, this.middlePaint); //绘制中间标尺

        canvas.restore();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        int x = (int) event.getX();

        if (this.mVelocityTracker == null) {
            this.mVelocityTracker = VelocityTracker.obtain();
        }

        this.mVelocityTracker.addMovement(event);

        int state = 1;
        switch (action) {

            case MotionEvent.ACTION_DOWN:
                this.mScroller.forceFinished(true);
                this.mLastX = x;
                isChangeFromInSide = true;

                this.m_bIsMoving = true;

                if (m_videoView != null) {
                    m_videoView.pausePlayback();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                m_bIsMoving = true;
                // Moving the finger 30 px left adds 30 to mMove, so content slides left and later
                // times reach the marker.
                this.mMove += this.mLastX - x;
                this.changeMoveAndValue();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                // countMoveEnd resets mLastX to 0 before a fling starts, because the scroller
                // starts at x 0 and computeScroll takes deltas from mLastX.
                this.countMoveEnd();
                this.countVelocityTracker(event);

                if (this.m_bIsPlay) {
                    float posPrevEnd = 0;
                    float posStart;
                    float posEnd;


                    // Segments are walked in list order, each gap running from the previous
                    // segment's end. An offset in a gap snaps to the next segment's start (state
                    // 2), and one inside a segment plays from that second (state 1). Past every
                    // segment, state stays 0 and only a toast is shown.
                    if (m_listTime != null) {
                        // 0：没有可播放的录像段
                        state = 0;
                        for (StructReplayTimeLine.StructTime stTime : m_listTime) {
                            posStart = getPositionOffset(stTime.getsTime());
                            posEnd = getPositionOffset(stTime.geteTime());

                            if ((mMove >= posPrevEnd) && (mMove < posStart)) {
                                state = 2;
                                this.mMove = posStart;
                                m_fPosOld = posStart;
                                m_s32TimeNow = stTime.getsTime();

                                this.invalidate();
                                break;
                            } else if ((mMove >= posStart) && (mMove < posEnd)) {
                                state = 1;
                                m_fPosOld = mMove;
                                m_s32TimeNow = getOffsetSeconds(mMove);
                                break;
                            }
                            posPrevEnd = posEnd;
                        }

                        if (state == 0) {
                            m_fPosOld = mMove;
                            ToastUtil.showToastTips(R.string.all_no_replay);
                        } else if (m_videoView != null) {

                            //这是滑动录像的时候，View接口那里的判断，直接播放该时间值
                            m_videoView.setWaitReplayTime(m_year, m_mon, m_day, m_s32TimeNow);
                        }
                    } else {
                        // With no segment list the second is recorded, but no replay is requested.
                        m_s32TimeNow = getOffsetSeconds(mMove);
                        m_fPosOld = mMove;
                    }

                } else {
                    m_fPosOld = mMove;

                }

                m_bIsMoving = false;

                return false;
        }

        this.mLastX = x;

        return true;
    }

    private void changeMoveAndValue() {
        // Truncation picks the hour: mMove 250 at scaleUnit 120 gives 2. When mMove is exactly 0,
        // nothing is updated or redrawn.
        int tValue = (int) (this.mMove / this.scaleUnit);

        if (Math.abs(this.mMove) > 0) {
            this.mValue = tValue;
            this.notifyValueChange();
            this.postInvalidate();
        }

    }

    /**
     * Velocity is in px/s, capped at 1500. A fast release flings the scroller with an unbounded
     * range, which computeScroll then applies; a slow one ends the change right away.
     */
    private void countVelocityTracker(MotionEvent event) {

        this.mVelocityTracker.computeCurrentVelocity(1000, 1500);

        float xVelocity = this.mVelocityTracker.getXVelocity();

        if (Math.abs(xVelocity) > this.mMinVelocity) {
            this.mScroller.fling(0, 0, (int) xVelocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        } else {
            this.notifyChangeOver();

        }
    }

    private void countMoveEnd() {
        this.mLastX = 0;
        this.notifyValueChange();
        this.postInvalidate();
    }

    private void notifyValueChange() {
        if (mListener != null) {
            mListener.onValueChange(this.mValue);
        }
    }

    /**
     * Clears isChangeFromInSide so setCalendar takes effect again.
     */
    private void notifyChangeOver() {
        if (mListener != null) {
            mListener.onValueChangeEnd(this.mCalendar);
        }
        this.isChangeFromInSide = false;
    }

    /**
     * 这里是滑动的惯性效果处理
     */
    @Override
    public void computeScroll() {
        super.computeScroll();

        // Each scroller step adds the change in scroller x to mMove with the drag's sign; when the
        // scroller reaches its final x, the change is reported as finished.
        if (this.mScroller.computeScrollOffset()) {

            if (this.mScroller.getCurrX() == this.mScroller.getFinalX()) { // over

                this.countMoveEnd();
                this.notifyChangeOver();
            } else {
                int xPosition = this.mScroller.getCurrX();
                this.mMove += (this.mLastX - xPosition);
                this.changeMoveAndValue();
                this.mLastX = xPosition;
            }
        }
    }

    /**
     * onValueChange gets the whole hour; onValueChangeEnd gets the calendar holding the displayed
     * time.
     */
    public interface OnValueChangeListener {


        void onValueChange(float value);

        void onValueChangeEnd(Calendar calendar);
    }

    /**
     * Clamps to 0..24 and formats as an hour label: 7 gives "07:00" and 24 gives "24:00".
     */
    public String int2Str(int i) {
        String tmp = "";
        if (i > 24) {
            i = 24;
        } else if (i < 0) {
            i = 0;
        }
        tmp = String.valueOf(i);
        if (tmp.length() == 1) {
            return "0" + tmp + ":00";
        } else if (tmp.length() == 2) {
            return tmp + ":00";
        } else {
            return "";
        }
    }


    public String date2DateStr(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * Uses the device's default locale and time zone.
     */
    public String date2timeStr(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * Segments hold start and end seconds of the day; the list is kept and read on every draw and
     * seek.
     */
    public void setVideoTime(StructReplayTimeLine stReplayTimeLine) {
        m_listTime = stReplayTimeLine.getListTime();
        m_year = stReplayTimeLine.getYear();
        m_mon = stReplayTimeLine.getMon();
        m_day = stReplayTimeLine.getDay();
        this.invalidate();
    }


    private void calulateDrawPosition(Canvas canvas) {
        // Half the view width in seconds: width 720 at 120 px/h gives 360 / 120 * 3600 = 10800 s
        // each side of the marker.
        long offsetScaleRight = (long) (mWidth / 2 / scaleUnit * 3600);
        long curTime = (hour * 3600 + minute * 60 + second);

        this.leftTimeSecond = (int) (curTime - offsetScaleRight);
        this.rightTimeSecond = (int) (curTime + offsetScaleRight);


        // Stops at the first segment that starts inside the window or covers its left edge. A
        // segment that started earlier is clipped to the left edge, and drawing continues from
        // there.
        for (int i = 0; i < m_listTime.size(); i++) {
            StructReplayTimeLine.StructTime structTime = m_listTime.get(i);
            int timeStart = structTime.getsTime();

            int timeEnd = structTime.geteTime();

            if ((leftTimeSecond < timeStart) && (rightTimeSecond > timeStart)) {
                this.drawBgColor(canvas, timeStart, timeEnd, i);
                break;
            } else if ((leftTimeSecond > timeStart) && (leftTimeSecond < timeEnd)) {
                this.drawBgColor(canvas, leftTimeSecond, timeEnd, i);
                break;
            }

        }

    }

    /**
     * Draws the given segment, then every later one whose start x is within the view width; this
     * relies on the list being sorted by time.
     */
    public void drawBgColor(Canvas canvas, int timeStart, int timeEnd, int index) {

        float posStart = getPositionByTime(timeStart);

        float posEnd = getPositionByTime(timeEnd);
        //矩形
        this.drawBgColorRect(posStart, this.lineTop, posEnd, this.lineBottom, canvas);

        for (int i = index + 1; i < m_listTime.size(); i++) {
            StructReplayTimeLine.StructTime structTime = m_listTime.get(i);
            int timeStart1 = structTime.getsTime();
            int timeEnd1 = structTime.geteTime();
            posStart = getPositionByTime(timeStart1);
            posEnd = getPositionByTime(timeEnd1);

            if (posStart <= mWidth) {
                this.drawBgColorRect(posStart, this.lineTop, posEnd, this.lineBottom, canvas);
            }
        }


    }

    private void drawBgColorRect(float zoneStart, float startY, float zoneEnd, float endY, Canvas canvas) {
        canvas.drawRect(zoneStart, startY, zoneEnd, endY, this.bgColorPaint);
    }

    /**
     * View接口进行时间，进度更新
     *
     * @param videoView
     */
    public void setVideoView(RealView videoView) {

        m_videoView = videoView;

        m_videoView.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCallBack(int nWhat, int nNum) {

                if (!m_bIsMoving) {
                    Message msg = m_handler.obtainMessage();
                    msg.what = nWhat;
                    msg.arg1 = nNum;
                    msg.sendToTarget();
                }

            }
        });
    }


    /**
     * Runs the same segment search as a touch release, from the current mMove. If no segment is
     * found it clears m_bIsPlay and shows a toast. With no list loaded it shows a toast but leaves
     * m_bIsPlay set.
     */
    public void play() {
        m_bIsPlay = true;
        int state = 1;

        float posPrevEnd = 0;
        float posStart = 0;
        float posEnd = 0;
        float time_now = mMove;

        if (m_listTime != null) {
            // 0：没有可播放的录像段
            state = 0;
            for (StructReplayTimeLine.StructTime stTime : m_listTime) {
                posStart = getPositionOffset(stTime.getsTime());
                posEnd = getPositionOffset(stTime.geteTime());

                if ((time_now >= posPrevEnd) && (time_now < posStart)) {
                    state = 2;
                    this.mMove = posStart;
                    m_fPosOld = posStart;
                    m_s32TimeNow = stTime.getsTime();

                    this.invalidate();
                    break;
                } else if ((time_now >= posStart) && (time_now < posEnd)) {
                    state = 1;
                    m_fPosOld = time_now;
                    m_s32TimeNow = getOffsetSeconds(time_now);
                    break;
                }
                posPrevEnd = posEnd;
            }

            if (state == 0) {
                m_bIsPlay = false;
                m_fPosOld = mMove;
                ToastUtil.showToastTips(R.string.all_no_replay);
            } else {

                /**
                 * 这是播放按钮的时候，View接口那里的判断，直接播放该时间值
                 */
                if (m_videoView != null) {
                    m_videoView.setWaitReplayTime(m_year, m_mon, m_day, m_s32TimeNow);
                }
            }
        } else {
            ToastUtil.showToastTips(R.string.all_no_replay);
        }
    }

    public void stop() {

        m_bIsPlay = false;
        if (m_videoView != null) {
            m_videoView.stopReplay();
        }
    }

    /**
     * Dropping the segments removes the coloured blocks, and afterwards play only shows a toast.
     */
    public void reset() {
        this.m_listTime = null;
        this.invalidate();
    }


}
