/*
 * Floating button that the user drags inside its parent and that half-hides at a screen edge when
 * idle. On release a press shorter than 200 ms opens the "web_ad_url" link, or a default one; if
 * the button was not dragged and sits exactly at a side edge, a popup menu built from setList data
 * opens, otherwise it slides to the nearer side. Two delayed runnables on one Handler drive the
 * half-hide: one fires 5 s after construction, the other 3 s after each snap or menu dismissal.
 * Any touch cancels a pending idle hide by clearing isdown and undoes a half-hide first.
 */
package com.velsavex.floatView;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.velsavex.common.LogUtil;
import com.velsavex.jni.JNIHelper;

import java.util.Calendar;
import java.util.List;

public class MoveView extends FrameLayout {

    private int lastX;
    private int lastY;
    private ViewGroup parent;
    private int parentHeight;
    private int parentWidth;
    private boolean isDrag;

    public boolean isview = false;
    private boolean isMove = false;
    public boolean isdown = false;

    /**
     * Bound to the constructing thread's Looper; both idle runnables are posted and removed here.
     */
    Handler handler = new Handler();
    /**
     * Fires once, 5 s after construction, and sets isdown so a later idle check also counts as
     * untouched.
     */
    Runnable timerun = new Runnable() {
        @Override
        public void run() {
            isview = false;
            isdown=true;
            setAnimats(true);
        }
    };
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // ACTION_DOWN and ACTION_MOVE clear isdown, so a touch after the post cancels this
            // hide.
            if (isdown) {
                setAnimats(true);
            }
        }
    };
    /**
     * Share of the parent's width used for the half-hide slide; recomputed from orientation on
     * every call.
     */
    float remove = 0.06f;

    public void setAnimats(boolean hide) {

        int ori = context.getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            remove = 0.03f;
        } else {
            remove = 0.06f;
        }
        LogUtil.debug("applovin", "hide=" + hide + "#isView=" + isview + "#remove=" + remove + "#x=" + getX());
        if (hide) {
            // isMove records the half-hidden state so the next ACTION_DOWN knows to restore the
            // button.
            isMove = true;
            setAlpha(0.5f);
        } else {
            isMove = false;
            setAlpha(1.0f);
        }
        float x = 0, y = 0;
        // An x of 1 px or less counts as the left edge; any other position is treated as the right
        // edge.
        if (getX() <= 1) {
            // Portrait example at the left edge: hiding slides from 6% to -6% of the parent's
            // width, and restoring slides from -6% back to 0.
            x = remove;
            y = -remove;
        } else {
            x = -remove;
            y = remove;
        }
        //平移
        // Restoring starts where the hide left the button (y) and ends at its place.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
                hide ? x : y, Animation.RELATIVE_TO_PARENT, hide ? y : 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);

        // Both the hide and the restore slides take 500 ms.
        translateAnimation.setDuration(500);

        //将动画放入动画集合
        AnimationSet animationSet = new AnimationSet(true);
        // Keeping the end state only when hiding leaves the button drawn partly off screen; a view
        // animation moves the drawing, not the x property, so getX() still reports the edge.
        animationSet.setFillAfter(hide);
        animationSet.addAnimation(translateAnimation);
        //启动动画
        startAnimation(animationSet);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
    }

    /**
     * Longest press, in milliseconds from down to up, that counts as a tap.
     */
    private static final int MAX_CLICK_DURATION = 200;
    private long startClickTime;

    private Context context;
    private boolean isPopup = false;

    public MoveView(Context context) {
        super(context);
        this.context = context;
        // Starts the first idle countdown as soon as the button exists.
        handler.postDelayed(timerun, 5000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean  onTouchEvent = true;
        // Raw screen coordinates keep the per-move delta independent of the view's own changing
        // position.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        // Masking drops the pointer index bits so multi-touch actions still match the plain cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                startClickTime = Calendar.getInstance().getTimeInMillis();
                isdown = false;
                // A half-hidden button is slid back before the new touch is handled.
                if (isMove) {
                    setAnimats(false);
                }
                setPressed(true);
                isDrag = false;
                // Stops the parent from intercepting the following move events so the drag stays
                // with this view.
                getParent().requestDisallowInterceptTouchEvent(true);
                //记录按下的位置
                lastX = x;
                lastY = y;
                if (getParent() != null) {
                    parent = (ViewGroup) getParent();
                    // Parent size is captured at press time; the move and release branches rely on
                    // these values.
                    parentHeight = parent.getHeight();
                    parentWidth = parent.getWidth();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                isdown = false;
                //如果按下的时候没有得到父视图，则不处理移动
                if (parentHeight <= 0.2 || parentWidth <= 0.2) {
                    // Without a measured parent the move is ignored and no drag is recorded.
                    isDrag = false;
                    break;
                }
                isDrag = true;
                //计算手指移动了多少
                int disX = x - lastX;
                int disY = y - lastY;
                // The integer distance is 0 only when both deltas are 0, since any 1 px change
                // gives at least 1.
                int moveDis = (int) Math.sqrt(disX * disX + disY * disY);
                if (moveDis == 0) {
                    isDrag = false;
                    break;
                }
                float newX = getX() + disX;
                float newY = getY() + disY;
                // Clamps keep the whole button inside the parent, e.g. parentWidth 1080, width 135
                // and newX 1000 become 945.
                if (newX < 0) {
                    newX = 0;
                } else if (newX > parentWidth - getWidth()) {
                    newX = parentWidth - getWidth();
                }
                if (newY < 0) {
                    newY = 0;
                } else if (newY + getHeight() > parentHeight) {
                    newY = parentHeight - getHeight();
                }
                setX(newX);
                setY(newY);

                //记录最后的位置
                lastX = x;
                // Saving the latest point makes the next move apply only the change since this
                // event.
                lastY = y;

                Log.i("play_game_close", "isDrag=" + isDrag + "getX=" + getX() + ";getY=" + getY() + ";parentWidth=" + parentWidth);
                break;
            case MotionEvent.ACTION_UP:
                //点击了按钮
                long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime; //在屏幕中按下的时间
                // The tap test is by duration only, so even a short quick drag also opens the
                // link.
                if (clickDuration < MAX_CLICK_DURATION) {
                    String url = "https://games.example/index.html";
                    if (JNIHelper.isLocalConfigKey("web_ad_url")) {
                        url = JNIHelper.getLocalConfigStr("web_ad_url");
                    }

                    JNIHelper.jumpToBrowserLink(url);
                }
                // Marks the button as released so the idle runnable may hide it later.
                isdown = true;
                //在手指松开时，判断是否靠近屏幕边缘
                if (isNotDrag()) {
                    // isPopup stops a second menu from opening while one is already showing.
                    if (!isPopup) {
                        isPopup = true;
                        // Pending hides are cancelled so the button stays put while the menu is
                        // open; dismissal restarts the idle countdown.
                        handler.removeCallbacks(timerun);
                        handler.removeCallbacks(runnable);
                        MenuViewPopupWindow.getInstance(context).setMenuView(titles, iconIds).setOnPopupClickListener(onclick).setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                LogUtil.debug("applovin", "onDismiss=====");
                                isPopup = false;
                                restartIdleTimer();
                            }
                        });
                        // The menu drops down under the button, shifted 10 px down.
                        MenuViewPopupWindow.getInstance(context).showAsDropDown(MoveView.this, 0, 10);
                    }
                } else {
                    setPressed(false);
                    // The finger's raw x is compared with half the parent's width, e.g. with width
                    // 1080 a release at 600 snaps right.
                    moveHide(x);
                }
                break;
        }
        // Returns false only when the button is at an edge, was not dragged and the base handler
        // declines; super.onTouchEvent runs only in that at-edge case, otherwise the event is
        // consumed.
        return isNotDrag() && !super.onTouchEvent(event) ? false : onTouchEvent;
    }

    private boolean isNotDrag() {
        // Exact float comparison: the button must sit precisely on the left or right edge, as the
        // clamps and snap animations leave it.
        return !isDrag && (getX() == 0 || getX() == parentWidth - getWidth());
    }

    private void moveHide(int screenX) {
        //超过父容器一半时移动到最右边，否则移动到最左边
        if (screenX >= parentWidth / 2) {
            // xBy moves by the remaining distance to the right edge, ending at parentWidth minus
            // width.
            animate().setInterpolator(new DecelerateInterpolator()).setDuration(500)
                    .xBy(parentWidth - getWidth() - getX())
                    .start();
            isview = true;
            // Either snap restarts the 3 s countdown, so an untouched button half-hides after it
            // settles.
            restartIdleTimer();
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "x", getX(), 0);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(500);
            animator.start();
            isview = false;
            restartIdleTimer();
        }
    }

    public void restartIdleTimer() {
        // Removing first keeps at most one pending idle hide.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 3000);
    }

    List<Integer> iconIds;
    List<String> titles;

    public void setList(List<String> titles, List<Integer> iconIds) {
        // Lists are kept by reference and read when the popup menu is built on release.
        this.iconIds = iconIds;
        this.titles = titles;

    }

    private MenuViewPopupWindow.OnPopupClickListener onclick;

    public void OnPopupClick(MenuViewPopupWindow.OnPopupClickListener listener) {
        LogUtil.debug("applovin", "OnPopupClick========...");
        // Stored listener is handed to the popup menu each time it opens.
        this.onclick = listener;
    }

}
