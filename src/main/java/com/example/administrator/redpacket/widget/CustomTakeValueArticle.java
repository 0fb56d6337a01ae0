/*
 * Draws a horizontal value picker: a trunk bitmap stretched to the content width, a deeper fill
 * bitmap from the left edge up to the current value, end labels and boundary bars, and a cursor
 * bitmap with the current value above it. Values and pixels convert through mScaling, which onDraw
 * recomputes on every pass from the view width and the range, so setValueScale and setType must be
 * called before the first draw. Touch events turn pixels back into values, move the cursor, ask
 * the scroll or click listener for the label kept in scrollValue, and then invalidate to repaint.
 * The isProfit flag picks between two color pairs.
 */
package com.example.administrator.redpacket.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.example.administrator.redpacket.R;

import java.math.BigDecimal;

/**
 * 滑动条控件:用于取值
 */
public class CustomTakeValueArticle extends View {
	/**
	 * These colors resolve during field initialization, which runs after the View constructor, so
	 * getResources() is already usable here.
	 */
	private final int COLOR_PROFIT_LINE = getResources().getColor(R.color.scroll_bar_line_red);// 盈利显示线条颜色（默认为红色）
	private final int COLOR_PROFIT_TEXT = getResources().getColor(R.color.scroll_bar_text_red_label);// 盈利显示文字颜色（默认为红色）
	private final int COLOR_LOSS_LINE = getResources().getColor(R.color.scroll_bar_line_bule);// 亏损显示线条颜色（默认为蓝色）
	private final int COLOR_LOSS_TEXT = getResources().getColor(R.color.scroll_bar_text_bule_label);// 亏损显示文字颜色（默认为蓝色）

	private Bitmap mCursorBmp; // 游标图片    	
	private Bitmap mTrunkBmp; // 滑动条
	private Bitmap mTrunkBmpDeep; // 滑动条
	private Paint mPaint; // 画笔
	private float mCursorTextSize = 0.00f; // 字体大小
	private float mTrunkMarginTop = 20.0f; // 滑动条距离顶部的距离
	private float mCursorWidth = 0.00f; // 游标宽度
	private float mTextHight; // 文字高度
	private int mCursorHight = 0; // 游标图片高度
	private int mTrunkHight = 0; // 滑动条高度
	/**
	 * Value in dp, converted in init; onDraw replaces the result with a centered offset while
	 * ISCENTERVERTICALTRUNK is true.
	 */
	private float TRUNKMARGINTOP =15; //最上边滑动条流出的空间
	private boolean ISCENTERVERTICALTRUNK =true; //滑动条垂直居中
	// 控件显示控制变量		
	private double x = 0;// x表示游标所在的位置
	/**
	 * Pixel gap subtracted from the cursor label's baseline so the text sits just above the cursor
	 * image.
	 */
	private int mTextCursorSpace = 0;//文本与游标的间距
	private final float TEXT_CURSOR_SPACE = 0.5f; // 文本与游标的间距 	
	private double mXAxisStart;// x轴起始坐标值
	private double mXAxisEnd;// x轴结束坐标值

	private int TEXTSIZE =10;// 字体大小
	private boolean isProfit = true;
	/**
	 * Pixels per value unit, derived so that both range ends keep half a cursor width inside the
	 * padding.
	 */
	private double mScaling;// 缩放倍数
	/**
	 * Starts true and is cleared only by setXValue; once cleared it never returns to true.
	 */
	private boolean noSetX = true;
	private float mLineWidth = 0;// 坐标轴线粗细
	private final int LINEWIDTH = 1;// 坐标轴线粗细

	private OnScrollListener onScrollListener;// 接口，随滑动回调显示数据
	/**
	 * Numeric value last chosen by a touch or by setXValue; drawCursor rounds it when the type is
	 * integer.
	 */
	private double value;// 时时显示的数据
	/**
	 * Text drawn above the cursor; in decimal mode drawCursor parses it as a BigDecimal, so any
	 * listener result must be a numeric string.
	 */
	private String scrollValue = "0";// 游标上方时时显示的数据
	private CustomTakeValueArticle.OnClickListener onClickListener;	// 点击事件监听器
	private int precision;// x轴数据精确度
	private Boolean isInteger;// x轴数据是否为整数类型

	private Matrix matrix;
	private Matrix matrixDeep;
	/**
	 * Trunk bitmap scaled to the current width, cached for one draw and recycled at the start of
	 * the next onDraw.
	 */
	private Bitmap dstbmp;

	/**
	 * 实现点击事件的接口
	 */
	public interface OnClickListener {
		/**
		 * 接口方法，将x点对应的数据返回
		 * 
		 * @param x
		 * @return 用于接口实现者提供随点击滑动条而显示的固定值
		 */
		public String onClick(double x);
		
	}

	/**
	 * Only the inflation constructors exist, so the view cannot be built from a Context alone;
	 * both run init.
	 */
	public CustomTakeValueArticle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomTakeValueArticle(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * 初始化控件，包括图片、画笔、以及其他常量属性初始化
	 * 
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	private void init(Context context) {
		// Sizes below are read from these default bitmaps, so images passed to the setters later
		// leave mTrunkHight, mCursorWidth and mCursorHight unchanged.
		mTrunkBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.cursor_line_red);
		mTrunkBmpDeep = BitmapFactory.decodeResource(getResources(), R.mipmap.cursor_line_red_deep);
		mCursorBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.red_cursor);
		matrix = new Matrix();
		matrixDeep = new Matrix();
		// 滑动条高度
		mTrunkHight = mTrunkBmp.getHeight();
		mCursorWidth = mCursorBmp.getWidth();
		mCursorHight = mCursorBmp.getHeight();
		mTrunkMarginTop = dip2px(context,TRUNKMARGINTOP);
		mTextCursorSpace = dip2px(context,TEXT_CURSOR_SPACE);
		mCursorTextSize =sp2px(context,TEXTSIZE);
		// The touch slop and tap-based timeout below decide, in onTouchEvent, whether a gesture
		// still counts as a click.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mClickTimeout = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();
		mLineWidth = dip2px(context,LINEWIDTH);
		mPaint = new Paint();
		mPaint.setColor(Color.RED);
		mPaint.setStyle(Style.FILL);
		mPaint.setTextAlign(Align.CENTER);
		mPaint.setTextSize(mCursorTextSize);
		FontMetrics fm = mPaint.getFontMetrics();
		//获取字体高度
		mTextHight = (int) (fm.descent - fm.ascent + 0.5f);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 缩放倍数=（控件的宽度-两边padding-游标宽度）/数据总长度
		mScaling = (getWidth() - getPaddingRight() - getPaddingLeft() - mCursorWidth)
				/ (getXAxisEnd() - getXAxisStart());
		// Centering replaces the dp margin on each draw: a 100 px high view with a 20 px trunk
		// gives a top of 40.
		if (ISCENTERVERTICALTRUNK) {
			mTrunkMarginTop  =(getHeight()-mTrunkHight)/2.0f;
		}
		//清空上次动作中生成的bitmap
		if (dstbmp!=null){
			// Releasing the previous pass's bitmap and nulling the field makes drawTrunk rebuild
			// it for the current width.
			dstbmp.recycle();
		}
		dstbmp=null;

		//绘制滑动条
		drawTrunk(canvas, mTrunkMarginTop);

		//绘制游标
		drawCursor(canvas);
	}

	/**
	 * 绘制滑动条
	 *
	 * @param canvas
	 * @param trunkTop 绘制滑动条的纵坐标
	 */
	private void drawTrunk(Canvas canvas, float trunkTop) {
		int left = getPaddingLeft();
		int top = (int) (trunkTop + 0.5f);

		// Horizontal factor stretching the trunk image across the padded content width; height is
		// kept.
		float scaleWidth = ((getWidth() - getPaddingLeft() - getPaddingRight()) * 1.0f)/mTrunkBmp.getWidth();
		float scaleHeight = 1f;

		matrix.setScale(scaleWidth,scaleHeight);
		if (dstbmp==null){
			dstbmp =Bitmap.createBitmap(mTrunkBmp,0,0,mTrunkBmp.getWidth(),mTrunkBmp.getHeight(),matrix,true);
		}
		canvas.drawBitmap(dstbmp,(float) left,(float) top,null);

		float scaleWidth1 = 0f;
		// Inside the range or past its end, the fill reaches the cursor's pixel; below the start
		// it covers only half a cursor width.
		if (x - mXAxisStart >= 0 && mXAxisEnd - x >= 0) {
			scaleWidth1 = (float) ((getWidthForXValue()*1.0)/mTrunkBmpDeep.getWidth());
		} else if (mXAxisEnd - x < 0) {
			scaleWidth1 = (float) ((getWidthForXValue()*1.0)/mTrunkBmpDeep.getWidth());
		} else {
			scaleWidth1 = mCursorWidth / 2.0f / mTrunkBmpDeep.getWidth();
		}
		// The deep image is scaled vertically to match the trunk's height so both overlap exactly.
		float scaleHeight1 = (mTrunkBmp.getHeight()*1.0f)/mTrunkBmpDeep.getHeight();
		matrixDeep.setScale(scaleWidth1,scaleHeight1);
		// Rebuilt on every draw because its width follows the current value.
		Bitmap dstbmp1 =Bitmap.createBitmap(mTrunkBmpDeep,0,0,mTrunkBmpDeep.getWidth(),mTrunkBmpDeep.getHeight(),matrixDeep,true);
		canvas.drawBitmap(dstbmp1,(float) left,(float) top,null);
		/* 显示数据 */
		// 显示滑动条右端数据：
		double endLabelX = getXForXvalue(mXAxisEnd);
		// 设置将要输出的滑动条右端数据
		String endLabel;
		if (isInteger) {
			// The int cast truncates toward zero, so 9.9 is labelled 9.
			endLabel = String.valueOf((int) mXAxisEnd);
		} else {
			// BigDecimal takes the exact binary value of the double before rounding; with
			// precision 2, 3.14159 becomes 3.14.
			endLabel = String.valueOf(new BigDecimal(mXAxisEnd)// 获取精确值
					.setScale(precision, BigDecimal.ROUND_HALF_DOWN)// 设置精确度
					.doubleValue());
		}
		// 设置滑动条字体颜色
		mPaint.setColor(getTrunkTextColor());
		// Shrinking the paint text size happens before drawing; the smaller size stays in
		// mCursorTextSize and is the starting point for later labels.
		refitText(endLabel, computeMaxStringWidth(endLabel));
		// 输出滑动条右端数据
		canvas.drawText(endLabel, (float) endLabelX, mTrunkHight/2.0f + mCursorHight + mTextHight + mTextHight / 2, mPaint);
		// 显示滑动条左端数据：
		String startLabel;
		if (isInteger) {
			startLabel = String.valueOf((int) mXAxisStart);
		} else {
			startLabel = String
					.valueOf(new BigDecimal(mXAxisStart).setScale(precision, BigDecimal.ROUND_HALF_UP).doubleValue());
		}
		double startLabelX = getXForXvalue(mXAxisStart);
		// 设置滑动条字体颜色
		mPaint.setColor(getTrunkTextColor());
		refitText(startLabel, computeMaxStringWidth(startLabel));
		// The baseline is measured from the view top, not from the trunk top, so mTrunkMarginTop
		// does not move these labels.
		canvas.drawText(startLabel, (float) startLabelX, mTrunkHight/2.0f + mCursorHight + mTextHight +mTextHight / 2, mPaint);
		/* 绘制左右边界 */
		float lineWidth = mLineWidth + 0.5f;
		// 左边界
		float axis1X = (float) getXForXvalue(mXAxisStart);
		// 颜色
		mPaint.setColor(getTrunkTextColor());// 设置颜色
		// 画线
		canvas.drawRect(axis1X, trunkTop, axis1X + lineWidth, trunkTop + mTrunkHight, mPaint);

		// 右边界
		float axis2X = (float) getXForXvalue(mXAxisEnd);
		// 颜色
		mPaint.setColor(getTrunkTextColor());// 设置颜色
		// Each bar is one dp plus half a pixel wide and exactly as tall as the trunk.
		canvas.drawRect(axis2X, trunkTop, axis2X + lineWidth, trunkTop + mTrunkHight, mPaint);
	}

	/**
	 * 用于绘制游标
	 * 
	 * @param canvas
	 */
	private void drawCursor(Canvas canvas) {
		// 绘制游标
		canvas.drawBitmap(mCursorBmp, (int) ((getXLocation() - mCursorWidth / 2) + 0.5), (int) (mTrunkMarginTop + mTrunkHight / 2.0f - mCursorHight / 2.0f + 0.5f), null);

		// 处理游标显示数据
		if (isInteger) {
			// 整数型
			scrollValue = String.valueOf((int) (value + 0.5));
		} else {
			// 小数
			scrollValue = String.valueOf(
					new BigDecimal(scrollValue).setScale(precision, BigDecimal.ROUND_HALF_UP).doubleValue());
		}

		// 设置颜色
		mPaint.setColor(getCursorTextColor());
		// The cursor label is centered on the cursor pixel because the paint aligns text to the
		// center.
		refitText(scrollValue, computeMaxStringWidth(scrollValue));
		// The baseline is the cursor image's top edge minus the text gap.
		canvas.drawText(scrollValue, (int) (getXLocation() + 0.5),
				(int) (mTrunkMarginTop - mCursorHight/2.0f+mTrunkHight / 2.0f + 0.5f - mTextCursorSpace), mPaint);

	}

	/**
	 * 设置游标图标
	 *
	 * @param cursorbmp
	 */
	public void setCursorBmp(Bitmap cursorbmp) {
		this.mCursorBmp = cursorbmp;
	}

	/**
	 * 设置主干背景
	 *
	 * @param trunkbmp
	 */
	public void setTrunkBmp(Bitmap trunkbmp) {
		this.mTrunkBmp = trunkbmp;
	}

	public void setTrunkBmpDeep(Bitmap trunkbmp) {
		this.mTrunkBmpDeep = trunkbmp;
	}

	/**
	 * 判断是否为盈利的数据
	 *
	 * @param isProfit
	 */
	public void setIsProfit(boolean isProfit) {
		this.isProfit = isProfit;
	}

	/**
	 * 获取游标部分文字颜色
	 *
	 * @return 获取游标部分文字颜色
	 */
	public int getCursorTextColor() {
		return isProfit ? COLOR_PROFIT_TEXT : COLOR_LOSS_TEXT;
	}

	/**
	 * 获取滑动条线条及文字颜色
	 *
	 * @return 滑动条线条及文字颜色
	 */
	public int getTrunkTextColor() {
		return isProfit ? COLOR_PROFIT_LINE : COLOR_LOSS_LINE;
	}

	/**
	 * 获取滑动条x轴末端值
	 *
	 * @return x轴终端值
	 */
	public double getXAxisEnd() {
		return mXAxisEnd;
	}

	/**
	 * 获取滑动条x轴起点值
	 *
	 * @return x轴起始值
	 */
	public double getXAxisStart() {
		return mXAxisStart;
	}

	/**
	 * 设置x轴的起始终止点的坐标值必须大于等于起始点坐标
	 *
	 * @param start 起始点
	 * @param max   终端点
	 */
	public void setValueScale(double start, double max) {
		// The end must be greater than the start, or the scaling divisor in onDraw is zero or
		// negative.
		mXAxisStart = start;
		mXAxisEnd = max;
	}

	/**
	 * 设置x对应的值
	 *
	 * @param x
	 */
	public void setXValue(double x) {
		// Any range other than exactly 0 to 1 clears noSetX, including the unset 0 to 0 default,
		// because 0 differs from 1.
		if (mXAxisStart != 0 || mXAxisEnd != 1) {
			noSetX = false;
		}
		this.x = x;
		scrollValue = String.valueOf(x);
		this.value = x;
	}

	/**
	 * 用于设置滑动监听器接口
	 * 
	 * @param onScrollListener
	 */
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	/**
	 * 滑动条的滑动监听接口
	 */
	public interface OnScrollListener {
		/**
		 * 返回x坐标对应的值
		 *
		 * @param x 滑动条触摸点横坐标
		 * @return 游标上方时时显示的值
		 */
		public String onScroll(double x);
	}

	/**
	 * 根据触摸点的x坐标求实际的横坐标值value
	 *
	 * @param x 触摸点的x坐标
	 * @return 返回对应x坐标的值value
	 */
	private double getXValueForPx(double x) {
		// Inverse of getXForXvalue: a 300 px view, no padding, a 20 px cursor and range 0 to 100
		// give a scaling of 2.8, so pixel 150 maps to (150 - 10) / 2.8 = 50.
		return (x - getPaddingLeft() - mCursorWidth / 2) / mScaling + mXAxisStart;
	}

	/**
	 * 根据value得到滑动条上点的位置
	 *
	 * @param value
	 * @return x坐标
	 */
	private double getXForXvalue(double value) {
		// With the same numbers, value 50 maps to (int)(50 * 2.8 + 10 + 0.5) = 150; the result is
		// rounded to whole pixels.
		return (int) ((value - mXAxisStart) * mScaling + mCursorWidth / 2 + 0.5)+getPaddingLeft();
	}

	/**
	 * 根据手机的分辨率从 dip（像素） 的单位 转成为 px(像素)
	 */
	private int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest: 15 dp at density 2 gives 30 px.
		return (int) (dpValue * scale + 0.5f);
	}


	/**
	 * 根据手机的分辨率从 sp（字体大小） 转成 px
	 */
	private int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}


	/**
	 * 获取游标在滑动条的位置
	 * 
	 * @return
	 */
	public double getXLocation() {
		// The alignment is fixed to LEFT, so when noSetX holds the cursor goes to 0 and the clamp
		// below moves it to the left limit.
		Align mCursorTextAlign = Align.LEFT;
		double xlocation = getXForXvalue(x);
		if (noSetX) {
			// 没有给定取值范围
			if (mCursorTextAlign == Align.LEFT) {
				// 当没有给定x的范围，游标放置最左端
				xlocation = 0;
			} else {
				// 当没有给定x的范围，游标放置最右端
				xlocation = getWidth();
			}
		} 
		// 判断游标的位置,只能在滑动条内进行移动
		if (xlocation <= getPaddingLeft() + mCursorWidth / 2) {
			// The clamps keep the whole cursor image inside the padded area, whatever value x
			// holds.
			xlocation = getPaddingLeft() + mCursorWidth / 2;
		}
		if (xlocation >= getWidth() - getPaddingRight() - mCursorWidth / 2) {
			xlocation = getWidth() - getPaddingRight() - mCursorWidth / 2;
		}
		return xlocation;
	}

	/**
	 * 设置游标在滑动条的位置
	 * 
	 * @param x
	 */
	public void setXLocation(double x) {
		// Converts the pixel to a value and stores it through setXValue, which also overwrites
		// scrollValue and value.
		setXValue(getXValueForPx(x));
	}

	/**
	 * 获取字体大小
	 * 
	 * @return
	 */
	public float getTextSize() {
		return mCursorTextSize;
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		// Every branch ends in invalidate and a true return, so this view consumes the whole
		// gesture.
		switch (event.getAction()) {
			// 按下
			case MotionEvent.ACTION_DOWN:
				// 不再拦截点击事件
				getParent().requestDisallowInterceptTouchEvent(true);
				// 点击事件
				if (Math.abs(event.getX() - getXLocation()) <= mCursorWidth) {
					// The cursor jumps to a press only when the press is within one cursor width
					// of it and maps inside the range.
					if (getXValueForPx(event.getX()) <= mXAxisEnd && getXValueForPx(event.getX()) >= mXAxisStart) {
						// 点击位置同样在滑动条有效长度内
						setXLocation(event.getX());
					}

				}
				// 记录位置
				startX = event.getRawX();
				startY = event.getRawY();
				// 记录点击
				isClick = true;
				break;
			// 抬起
			case MotionEvent.ACTION_UP:
				// Releasing near the cursor writes back its clamped pixel, so the stored value
				// snaps to the visible position.
				double x = getXLocation();
				// 移动事件
				if (Math.abs(event.getX() - x) <= mCursorWidth
						&& getXValueForPx(event.getX()) <= mXAxisEnd && getXValueForPx(event.getX()) >= mXAxisStart) {
					// 点击位置同样在滑动条有效长度内
					setXLocation(x);
				} else {
					// 点击事件
					if (isClick && event.getEventTime() - event.getDownTime() < mClickTimeout) {
						// A quick tap elsewhere moves the cursor only when a click listener is
						// set; its returned string becomes the label.
						if (onClickListener != null) {
							setXLocation(event.getX());
							scrollValue = onClickListener.onClick(getXValueForPx(getXLocation()));
							value = getXValueForPx(getXLocation());
						}

					}
				}
				break;
			// 移动
			case MotionEvent.ACTION_MOVE:
				float deltaX = event.getRawX() - startX;
				float deltaY = event.getRawY() - startY;
				// With a scroll listener the cursor follows the finger; without one, movement
				// beyond the touch slop turns the gesture into a non-click.
				if (onScrollListener != null) {
					// 回调
					setXLocation(event.getX());
					scrollValue = onScrollListener.onScroll(getXValueForPx(getXLocation()));
					value = getXValueForPx(getXLocation());
				} else if (Math.abs(deltaX) > mTouchSlop || Math.abs(deltaY) > mTouchSlop) {
					isClick = false;
				}

				break;
		}
		invalidate();
		return true;
	}

	/**
	 * Raw press coordinates and the click flag carry state from ACTION_DOWN to later events of the
	 * same gesture.
	 */
	float startX = 0, startY = 0;
	private int mTouchSlop = 0;
	private int mClickTimeout = 0;
	boolean isClick = true;

	/**
	 * 设置点击监听器
	 * 
	 * @param onClickListener
	 */
	public void setOnClickListener(CustomTakeValueArticle.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	/**
	 * 返回该值对应位置的进度条长度
	 * 
	 * @return
	 */
	private double getWidthForXValue() {
		double width = getXForXvalue(x) - getPaddingLeft();
		// A zero, negative or NaN width becomes 1, keeping the scale factor passed to createBitmap
		// above zero.
		return (width == 0 || !(width > 0)) ? 1 : width;
	}

	/**
	 * 得到控件的value
	 *
	 * @return
	 */
	public double getValue() {
		return value;
	}

	/**
	 * 得到最大控件的value
	 *
	 * @return
	 */
	public double getMaxValue() {
		return mXAxisEnd;
	}

	/**
	 * 得到最小控件的value
	 *
	 * @return
	 */
	public double getMinValue() {
		return mXAxisStart;
	}

	/**
	 * 设置数字精确度
	 * 
	 * @param precision
	 */
	public void setPrecision(int precision) {
		this.precision = precision;
	}

	/**
	 * 数据类型(true:整数<br>
	 * false:小数)
	 * 
	 * @param isInteger
	 */
	public void setType(Boolean isInteger) {
		this.isInteger = isInteger;
	}

	/**
	 * 计算字符串显示宽度
	 * 
	 * @param string
	 * @return
	 */
	private int computeMaxStringWidth(String string) {
		// A fresh TextView supplies a default paint; the width is used only as a test for more
		// than zero, so an empty string skips resizing.
		TextView mTV = new TextView(getContext());
		mTV.setText(string);
		// 设置输出的长度
		return (int) Layout.getDesiredWidth(string, 0, string.length(), mTV.getPaint());
	}

	/**
	 * 缩小字体直到字符串宽度不超过48
	 * 
	 * @param text
	 * @param textFieldWidth
	 */
	private void refitText(String text, int textFieldWidth) {
		if (textFieldWidth > 0) {
			float[] widths = new float[text.length()];
			Rect trect = new Rect();
			mPaint.getTextBounds(text, 0, text.length(), trect);
			int i = trect.width();
			// getTextSize returns this same field, so shrinking begins at the size left by the
			// previous call.
			mCursorTextSize = getTextSize();
			// Each pass lowers the size by one pixel and re-measures until the measured value is
			// no more than 48.
			while (i > 48) {
				mCursorTextSize = mCursorTextSize - 1;
				mPaint.setTextSize(mCursorTextSize);
				i = mPaint.getTextWidths(text, widths);
			}
			mPaint.setTextSize(mCursorTextSize);
		}
		invalidate();
	}
}
