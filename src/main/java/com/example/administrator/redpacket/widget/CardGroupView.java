/*
 * Stacks the cards added through addView on top of each other, each offset by a margin step. A
 * horizontal drag swipes the top card off to the left or pulls the previous card back from the
 * left. onInterceptTouchEvent claims horizontal gestures, onTouchEvent moves the chosen card, and
 * on release change animates it either off screen or back to its slot. The field current marks the
 * first card still in its slot, and onLayout parks earlier cards left of x = 0. When an animation
 * ends, current is updated and OnpageChangeListener is told.
 */
package com.example.administrator.redpacket.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.example.administrator.redpacket.R;

import java.util.ArrayList;

/**
 * 层叠卡片容器，水平滑动切换卡片
 */

public class CardGroupView extends FrameLayout {
    Context mContext;
    /**
     * Cards in the order they were added; current and index are positions in this list, not in the
     * child drawing order.
     */
    private ArrayList<View> mCardList = new ArrayList<>();
    /**
     * Shared by every instance; the slot helpers use margin steps times (maxViewNumber -
     * position), so with 6 the first card's top sits five steps above the sixth's.
     */
    public static int maxViewNumber = 6;
    /**
     * Position in mCardList of the first card still in its slot; cards before it lie off screen to
     * the left.
     */
    int current = 0;
    /**
     * Card being dragged or animated, chosen on each move; the animation listeners read this field
     * when they run.
     */
    int index;
    int mCardLeft;
    int mCardTop;
    int mCardRight;
    int mCardBottom;
    int mLastY = 0;
    int mLastX = 0;
    int startX;
    int startY;
    /**
     * Set while dragging when the card's right edge is left of two thirds of the screen width; on
     * release it picks out versus reset and decides how current changes afterwards.
     */
    boolean mLeftOut = false;
    /**
     * False while an animation is producing frames, so onTouchEvent swallows events and index is
     * not changed mid-animation.
     */
    boolean mOnTouch = true;
    int mStartY = 0;
    int mStartX = 0;
    OnpageChangeListener mOnpageChangeListener;
    public CardGroupView(Context context) {
        this(context, null);
    }

    public CardGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardGroupView(Context context, AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }
    /**
     * Stores the resting bounds of slot index + 1 (slots count from 1) in the mCard fields that
     * reset and out use.
     */
    private void getLayout() {
        mCardTop = getTop(index + 1);
        mCardBottom = getBottom(index + 1);
        mCardLeft = getLeft(index + 1);
        mCardRight = getRight(index + 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i("tag","onTouchEvent");
        // While a card animates, the gesture is consumed but ignored.
        if (!mOnTouch) {
            return true;
        }
        int count = mCardList.size();
        // With no cards, returning false leaves the press unconsumed.
        if (count == 0) {
            return false;
        }
        switch (event.getAction()) {
            // Also recorded here for presses that reach this method without being intercepted.
            case MotionEvent.ACTION_DOWN:
                Log.i("tag","onTouchEvent ACTION_DOWN");
                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();
                startX = (int) event.getRawX();
                startY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                // disX is the step since the previous move and is what shifts the card; distanceX
                // below only chooses which card moves.
                int disY = y - mLastY;
                int disX = x - mLastX;
                mLastY = y;
                mLastX = x;
                // Net horizontal travel since the press. Moving right, or a previous card still
                // partly on screen, brings back the previous card; otherwise the current card is
                // dragged.
                int distanceX = x - startX;
                Log.i("tag","distance:"+distanceX);
                if (distanceX > 0 || (current > 0 && mCardList.get(current - 1).getRight() > 0)){
                    index=current-1;
                }else{
                    index=current;
                }
                Log.i("tag","index:"+index);
                Log.i("tag","current:"+current);
                // index -1 means pulling right on the first card, which has nothing to bring back.
                if (index < 0) {
                    return true;
                }
                // The last card in the list cannot be dragged.
                if (index == mCardList.size() - 1) {
                    return true;
                }
                // Refresh the slot bounds for this card so that out and reset have them on
                // release.
                getLayout();

                View view = mCardList.get(index);
                // Only the horizontal edges follow the finger; top and bottom stay put.
                int l = view.getLeft() + disX;
                int t = view.getTop();
                int r = view.getRight() + disX;
                int b = view.getBottom();
                view.layout(l, t, r, b);
                // Example: on a 1080 px wide screen the threshold is 720, so a right edge at 700
                // sends the card out on release and one at 800 snaps it back.
                if (mCardList.get(index).getRight() < DensityUtil.getScreenWidth(mContext) * 2 / 3)
                    mLeftOut = true;
                else mLeftOut = false;
                break;
                case MotionEvent.ACTION_UP:
                    // index still holds the value set by the latest move, so these checks repeat
                    // the ones made there.
                    if (index < 0) {
                        return true;
                    }
                    if (index == mCardList.size() - 1) {
                        return true;
                    }
                    //上一层卡片回位动画
                    change(index);
                    break;
                default:
                    break;

        }
        return true;
    }




    /**
     * Ignores the bounds passed in and places every card by its list position: card i goes to slot
     * i + 1, or, if it comes before current, to a box of its present width ending at x = 0. A
     * layout pass therefore returns a partly dragged card to where its position says.
     */
    @Override
    protected void onLayout(boolean changed, int Left, int Top, int Right, int
            Bottom) {
        Log.i("tag","onLayout");
        Log.i("tag","onLayout curret"+current);
        //当前卡片之前的卡片移出到左侧屏幕外
        for (int i = 0; i < mCardList.size(); i++) {
            View child = mCardList.get(i);

            int t = getTop(i + 1);
            int b = getBottom(i + 1);
            int l = getLeft(i + 1);
            int r = getRight(i + 1);
            if (i < current) {
                Log.i("tag","i<current");
                child.layout(-child.getWidth(), t, 0, b);
            } else {
                Log.i("tag","i>current");
                child.layout(l, t, r, b);
            }
        }
    }

    /**
     * Overloads View.getTop() rather than overriding it. Top of a slot is 3% of screen height
     * minus one card_item_margin per step below maxViewNumber: a 2000 px high screen with margin
     * 10 and position 1 gives 60 - 50 = 10.
     */
    public int getTop(int position) {
        int top = (int) (DensityUtil.getScreenHeight(mContext) * 0.03);
        return top - getResources().getDimensionPixelSize(R.dimen
                .card_item_margin) * (maxViewNumber - position);
    }

    /**
     * Mirror of getTop measured up from this view's height, so lower positions end further from
     * the bottom: the same numbers give getHeight() - 110.
     */
    public int getBottom(int position) {
        int bottom = (int) (DensityUtil.getScreenHeight(mContext) * 0.03);
        return getHeight() - (bottom + getResources().getDimensionPixelSize(R.dimen
                .card_item_margin) * (maxViewNumber - position));
    }

    /**
     * Left edge moves right one margin per position: 1000 px wide, margin 10, position 1 gives 30
     * + 10 = 40.
     */
    public int getLeft(int position) {
        int left = (int) (DensityUtil.getScreenWidth(mContext) * 0.03);
        return left + getResources().getDimensionPixelSize(R.dimen
                .card_item_margin) * position;
    }

    /**
     * Calls the no-argument View.getRight(), this view's right edge in its parent, and takes off
     * the 3% inset less one margin per position: the same numbers give getRight() - 20.
     */
    public int getRight(int position) {
        int right = (int) (DensityUtil.getScreenWidth(mContext) * 0.03);
        return getRight() - (right - getResources().getDimensionPixelSize(R.dimen
                .card_item_margin) * position);
    }

    /**
     * Once a gesture is intercepted, later events go to onTouchEvent, which then never sees
     * ACTION_DOWN; that is why the start and last positions are recorded here too.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.i("tag","onInterceptTouchEvent");
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Log.i("tag","onInterceptTouchEvent ACTION_DOWN");
                // 记录按下时的位置
                startX = (int) ev.getRawX();
                startY = (int) ev.getRawY();
                mLastX = (int) ev.getRawX();
                mLastY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("tag","onInterceptTouchEvent ACTION_MOVE");
                int moveX = (int) ev.getRawX();
                int moveY = (int) ev.getRawY();

                // X轴滑动的距离
                int disX = moveX - startX;
                // Y轴滑动的距离
                int disY = moveY - startY;

                // 水平滑动距离大于竖直滑动距离时拦截事件
                if (Math.abs(disX) > Math.abs(disY)) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Called on release with the dragged card; mLeftOut from the last move picks the direction.
     */
    private void change(int index) {
        Log.i("tag","change index:"+index);
        if (mLeftOut) {
            out(index);
        } else {
            reset(index);
        }
    }

    /**
     * Animates the card from where the finger left it back to its slot, as computed by getLayout
     * from the field index; the parameter has the same value, since change passes the field.
     */
    private void reset(int index) {
        getLayout();
        CardIndex postIndex = new CardIndex(mCardLeft, mCardTop, mCardRight,
                mCardBottom);
        CardIndex preIndex = new CardIndex(mCardList.get(index).getLeft(), mCardList.get(index)
                .getTop(), mCardList.get(index).getRight(), mCardList.get(index).getBottom());
        animator(preIndex, postIndex);
    }

    /**
     * Animates the card at the field index between two bounds over 200 ms; both listeners read
     * index when they run, not when the animator is built.
     */
    private void animator(CardIndex preIndex, CardIndex postIndex) {
        ValueAnimator mAnim = ValueAnimator.ofObject(new PointEvaluator(), preIndex,
                postIndex);
        mAnim.setDuration(200);
        mAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOnTouch = false;
                CardIndex p = (CardIndex) animation.getAnimatedValue();
                mCardList.get(index).layout(p.left, p.top, p.right, p.bottom);

            }
        });
        mAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mOnTouch = true;
                // Example: with current 2, swiping card 2 out makes current 3, and pulling card 1
                // back and letting it snap into its slot makes current 1. Swiping card 1 back out
                // again leaves current at 2.
                if (mLeftOut) {
                    if (index == current) {
                        current++;
                        if (mOnpageChangeListener != null) {
                            mOnpageChangeListener.onChange(current);
                        }
                    }
                } else {
                    if (index < current) {
                        current--;
                        if (mOnpageChangeListener != null) {
                            mOnpageChangeListener.onChange(current);
                        }
                    }
                }
            }
        });
        mAnim.start();
    }

    public void setOnpageChangeListener(OnpageChangeListener listener) {
        mOnpageChangeListener = listener;
    }

    /**
     * Targets a box of the card's present width whose right edge is 0, matching where onLayout
     * puts cards before current; top and bottom come from the slot bounds set during the last
     * move.
     */
    private void out(int index) {
        CardIndex postIndex = new CardIndex(-(mCardList.get(index).getRight() - mCardList.get
                (index).getLeft
                        ()), mCardTop, 0, mCardBottom);
        CardIndex startIndex = new CardIndex(mCardList.get(index).getLeft(),
                mCardList.get(index).getTop(), mCardList.get(index).getRight(), mCardList.get
                (index).getBottom());
        animator(startIndex, postIndex);
    }

    /**
     * The list is filled first so that its size gives the new card's slot number. Each new card is
     * inserted at child index 0, so it is drawn beneath the cards added earlier. The
     * three-argument call goes to ViewGroup's own method, not this override.
     */
    @Override
    public void addView(View child) {
        mCardList.add(child);
        addView(child, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .MATCH_PARENT));
        setLayoutParams(child, mCardList.size());
        requestLayout();
    }

    /**
     * FrameLayout measures MATCH_PARENT children minus their margins, so these margins set each
     * card's size, while onLayout decides its position. Example: width 1000, margin 10 and slot 2
     * give a left margin of 70 and a right margin of 30.
     */
    private void setLayoutParams(View child, int index) {
        LayoutParams layoutParams = new LayoutParams(child.getLayoutParams());
        layoutParams.topMargin = (int) (DensityUtil.getScreenHeight(mContext) * 0.03) -
                getResources().getDimensionPixelSize(R.dimen.card_item_margin) * (maxViewNumber -
                    index);
        layoutParams.bottomMargin = (int) (DensityUtil.getScreenHeight(mContext) * 0.03) +
                getResources().getDimensionPixelSize(R.dimen.card_item_margin) * (maxViewNumber -
                        index);
        layoutParams.leftMargin = (int) (DensityUtil.getScreenWidth(mContext) * 0.05) +
                getResources().getDimensionPixelSize(R.dimen.card_item_margin) * (index);
        layoutParams.rightMargin = (int) (DensityUtil.getScreenWidth(mContext) * 0.05) -
                getResources().getDimensionPixelSize(R.dimen.card_item_margin) * (index);
        child.setLayoutParams(layoutParams);
    }

    /**
     * Interpolates each edge linearly and truncates to int: left going from 100 to -900 is -400 at
     * fraction 0.5.
     */
    class PointEvaluator implements TypeEvaluator {

        @Override
        public Object evaluate(float fraction, Object startValue,
                               Object endValue) {
            CardIndex startPoint = (CardIndex) startValue;
            CardIndex endPoint = (CardIndex) endValue;
            int left = (int) (startPoint.getLeft() + fraction
                    * (endPoint.getLeft() - startPoint.getLeft()));
            int top = (int) (startPoint.getTop() + fraction
                    * (endPoint.getTop() - startPoint.getTop()));
            int right = (int) (startPoint.getRight() + fraction
                    * (endPoint.getRight() - startPoint.getRight()));
            int bottom = (int) (startPoint.getBottom() + fraction
                    * (endPoint.getBottom() - startPoint.getBottom()));
            return new CardIndex(left, top, right, bottom);
        }
    }

    /**
     * Plain bounds holder passed through the animator.
     */
    class CardIndex {
        int left;
        int top;
        int right;
        int bottom;

        CardIndex(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        int getLeft() {
            return left;
        }

        int getTop() {
            return top;
        }

        int getRight() {
            return right;
        }

        int getBottom() {
            return bottom;
        }
    }

    /**
     * Receives the new current after a swipe-out or pull-back animation finishes.
     */
    public interface OnpageChangeListener {
        void onChange(int position);
    }
}
