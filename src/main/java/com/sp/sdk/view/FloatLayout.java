/*
 * Shows a draggable floating button in its own window and moves that window by writing into a
 * shared WindowManager.LayoutParams, using raw touch coordinates. When a drag is released, the
 * button slides frame by frame to the nearer screen edge. The slide is driven by MOVE_SLOWLY
 * messages that the main-thread handler sends back to itself. A one-shot Timer then posts HIDE,
 * which plays a half-hide animation toward that edge; a touch-down cancels the timer and the end
 * of a slide restarts it. The side and the position are saved through PreferenceManager when a
 * drag ends and read back in the constructor. A tap with no drag goes to the
 * NoDuplicateClickListener only while no slide is running.
 */
package com.sp.sdk.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sp.channel.utils.XPreferenceUtil;
import com.sp.channel.utils.XResourceUtil;
import com.sp.sdk.logic.NoDuplicateClickListener;
import com.sp.sdk.utils.PreferenceManager;

import java.util.Timer;
import java.util.TimerTask;

public class FloatLayout extends FrameLayout {

	/**
	 * Set to true only by the HIDE message; read by isHide() and setLeftRightResource.
	 */
	private boolean isHide;
	/**
	 * Window x where the edge slide begins; reset to 0 at every touch event and set only when a
	 * drag is released.
	 */
	private float xStart;
	// 触摸时x坐标
	private float x;
	// 触摸时y坐标
	private float y;
	// 窗口控制器
	private WindowManager.LayoutParams windowManagerParams;
	private WindowManager windowManager;
	private boolean isMove = false;
	// 触摸点的x,y与自身x,y之间的误差
	private float mTouchX;
	private float mTouchY;
	private float mX;
	/**
	 * Edge the button sits on; loaded from preferences in the constructor and rewritten on each
	 * drag release.
	 */
	private boolean isRight = false;
	private boolean isCancel;
	private Context context;
	private View image,contentView;

	/**
	 * True from any touch event until ACTION_UP; the timer task posts HIDE only while this is
	 * false.
	 */
	private boolean isTouch = false;
	private boolean isUp;
	/**
	 * Cleared when a slide starts and set again on the tick after its last frame, so taps during a
	 * slide are not forwarded.
	 */
	private boolean canClick = true;
	/**
	 * Signed pixels from xStart to the snap target: positive slides the window left, negative
	 * slides it right.
	 */
	private float distance;

	private Timer timer;
	private TimerTask timerTask;
	// 控制view移动速度所需的变量
	private int frameIndex;
	

	/**
	 * Message codes for the handler; KEEP_TO_SIDE is received but does nothing.
	 */
	private static final int KEEP_TO_SIDE = 0;
	private static final int HIDE = 1;
	private static final int MOVE_SLOWLY = 2;
	private static final int HAVENEW = 3;
	
	/**
	 * Delay in milliseconds between slide frames, so each frame takes about 16 ms.
	 */
	private static final int FREQUENCY = 16;
	/**
	 * Frames per half screen width: 20 in landscape, 12 in portrait; count scales this by the
	 * slide length.
	 */
	private int step;
	private int count;
	
	private int statusBarHeight;
	private int screenWidth;

	private boolean isNew;

	private Animation animleft;
	private LinearLayout mainBtn;
	
	private NoDuplicateClickListener mClickListener;
	private Animation animRight;
	private Animation animreleft;
	
	/**
	 * Set when a hide animation plays, so that the next touch event plays the matching reverse
	 * animation once.
	 */
	private boolean isReAnim = false;
	private Animation animreRight;
	

	private PreferenceManager mPreferenceManager = null;

	/**
	 * 标记有新消息并刷新悬浮按钮背景
	 */
	public void setLeftRightResource() {

		// Stores the new-message flag under "isnew"; FloatManager.removeView resets the same key
		// to false.
		XPreferenceUtil.savePreference(context, "isnew", true);
		isNew = true;
		if (isHide) {
			if (isRight) {
				mainBtn.setBackgroundResource(XResourceUtil.getMipmapId(context, "sp_little_flower"));
			} else {
				mainBtn.setBackgroundResource(XResourceUtil.getMipmapId(context, "sp_little_flower"));
			}
		} else {
			mainBtn.setBackgroundResource(XResourceUtil.getMipmapId(context, "sp_little_flower"));
		}
	}
	
	public void setShowNewPoint(){
		if(isRight){
			mainBtn.setBackgroundResource(XResourceUtil.getMipmapId(context, "sp_little_flower"));
		}else{
			mainBtn.setBackgroundResource(XResourceUtil.getMipmapId(context, "sp_little_flower"));
		}
		
	
	}
	
	public void setHideNewPoint(){
		mainBtn.setBackgroundResource(XResourceUtil.getMipmapId(context, "sp_little_flower"));
	}
	
	/**
	 * 清除新消息标记
	 */
	public void setAllHideNewPoint(){
		isNew = false;
		XPreferenceUtil.savePreference(context,"isnew", isNew);
	}

	public FloatLayout(Context context, WindowManager.LayoutParams params,
					   WindowManager manager) {
		super(context);
		this.context = context;
		// Lets the handler's anonymous class pass this view to updateViewLayout.
		image = this;
		windowManager = manager;
		int layoutId = XResourceUtil.getLayoutId(context, "sp_float_window");
		contentView = LayoutInflater.from(context).inflate(layoutId , this);
		mainBtn = (LinearLayout) contentView.findViewById(XResourceUtil.getId(context, "ll_float_main_btn"));
		// FloatManager passes this same params object to addView, so the fields set below take
		// effect when the view is added after construction.
		windowManagerParams = params;

		isMove = false;

		// Any other orientation leaves step at 0.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			step = 20;
		} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			step = 12;
		}
		statusBarHeight = getStatusHeight(context);
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		
		mPreferenceManager = new PreferenceManager(context);

		params.type = 99;
		params.format = PixelFormat.RGBA_8888;
		params.flags = params.flags | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_FULLSCREEN;
		// 调整悬浮窗口至左上角
		params.gravity = Gravity.LEFT | Gravity.TOP;
		// Restores the snap target and y saved on the last drag release.
		params.x = (int) mPreferenceManager.getFloatX();
		params.y = (int) mPreferenceManager.getFloatY();

		// 设置悬浮窗口长宽数据
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		
		animleft = AnimationUtils.loadAnimation(context, XResourceUtil.getAnimId(context, "sp_widget_half_left"));
		animreleft = AnimationUtils.loadAnimation(context, XResourceUtil.getAnimId(context, "sp_widget_re_half_left"));
		animRight = AnimationUtils.loadAnimation(context, XResourceUtil.getAnimId(context, "sp_widget_half_right"));
		animreRight = AnimationUtils.loadAnimation(context, XResourceUtil.getAnimId(context, "sp_widget_re_half_right"));
		//设置左右  
		isRight = mPreferenceManager.isDisplayRight();
		// The hide timer starts at once, so the button half-hides about 20 ms after creation
		// unless it is touched.
		startTimerCount();

	}

	/**
	 * Runs on the main looper, so the HIDE posts from the Timer thread and the slide frames all
	 * update the view on the main thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case KEEP_TO_SIDE:
				break;

			case HIDE:
				isHide = true;
				// Both branches set isReAnim, so the next touch plays the reverse animation for
				// whichever edge was hidden.
				if (isRight) {
					isReAnim = true;
					mainBtn.startAnimation(animRight);
				} else {
					isReAnim = true;
					mainBtn.startAnimation(animleft);
				}
				break;

			case MOVE_SLOWLY:
				// frameIndex reaches count + 1 only on the tick after the last frame, so clicks stay
				// blocked until the slide has fully finished.
				if (frameIndex == count + 1) {
					canClick = true;
				}
				// Example: portrait step 12, screenWidth 1080 and distance 260 give 12*260*2/1080
				// = 5.77, truncated to 5, so frames 0..5 move x through 260, 208, ..., 0.
				count = (int) (step * Math.abs(distance) * 2 / screenWidth);
				if (frameIndex <= count) {
					// Moves linearly from xStart toward the target: frame frameIndex sits frameIndex/count
					// of the way, so frame count lands exactly on xStart - distance.
					windowManagerParams.x = (int) (xStart - frameIndex * distance
							/ count);
					windowManager.updateViewLayout(image, windowManagerParams);
					frameIndex++;
					handler.postDelayed(new Runnable() {
						public void run() {
							handler.sendEmptyMessage(MOVE_SLOWLY);
						}
					}, FREQUENCY);
				} else {
					// After the last frame, the hide countdown starts again.
					startTimerCount();
				}
				break;
				
			case HAVENEW:
				setLeftRightResource();
				break;

			default:
				break;
			}
		}
	};
	

	/**
	 * 播放左侧回弹动画
	 */
	public void startReLeftAnimation(){
		
		mainBtn.startAnimation(animreleft);
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		isTouch = true;
		isUp = false;
		xStart = 0;
		x = event.getRawX();
		y = event.getRawY();
	
		if(isReAnim){
			isReAnim = false;
			mainBtn.startAnimation(animreleft);
		}
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isMove = false;
			// getX/getY give the grab offset inside the view, which keeps that point under the
			// finger while the window moves.
			mTouchX = event.getX();
			mTouchY = event.getY();
			cancelTimerCount();
			break;
		case MotionEvent.ACTION_UP:
			isTouch = false;
			// screenWidth / 2 is integer division before widening to float.
			float halfScreen = screenWidth / 2;
			if (isMove) {
				isUp = true;
				mX = mTouchX;
				isMove = false;
				// Left half: the slide starts at the window's left edge (raw x minus the grab
				// offset) and targets x = 0.
				if (x <= halfScreen) {
					xStart = x - mTouchX;
					x = 0;
					isRight = false;
				} else {
					// Right half: the target lies past the right edge by the grab offset plus the
					// view width, so distance is negative.
					xStart = x;
					x = screenWidth + mTouchX + image.getWidth();
					isRight = true;
				}
				// Saves the snap target, not xStart, so the next FloatLayout opens at the edge.
				mPreferenceManager.setFloatX(x);
				mPreferenceManager.setFloatY(y - mTouchY);
				mPreferenceManager.setDisplayRight(isRight);
				updateViewPosition();
			}else{		
				// No drag happened, so this is a tap; it is forwarded only when canClick is true.
				if(isNew){
					setShowNewPoint();
				}
				if(mClickListener != null && canClick){
					mClickListener.onClick(this);
				}
			}

			mTouchY = mTouchX = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			int xMove = 0;
			int yMove = 0;
			xMove = Math.abs((int) (event.getX() - mTouchX));
			yMove = Math.abs((int) (event.getY() - mTouchY));
			// Movement of more than 5 px from the down point on either axis counts as a drag.
			if (xMove > 5 || yMove > 5) {
				isMove = true;
				if(isNew){
					setShowNewPoint();
				}
				updateViewPosition();
			} 
			break;
		}
		return true;
	}

	public boolean isHide() {
		return isHide;
	}
	
	public void setNoDuplicateClickListener(NoDuplicateClickListener l){
		mClickListener = l;
	}

	private void updateViewPosition() {
		// After a drag release, the slide is queued and y is fixed at the release point; while
		// dragging, the window follows the finger directly.
		if (isUp) {
			canClick = false;
			distance = xStart - x;
			frameIndex = 0;
			windowManagerParams.y = (int) (y - mTouchY); // 更新浮动窗口位置参数
			handler.postDelayed(new Runnable() {
				public void run() {
					handler.sendEmptyMessage(MOVE_SLOWLY);
				}
			}, FREQUENCY);
		} else {
			windowManagerParams.x = (int) (x - mTouchX); // 更新浮动窗口位置参数
			windowManagerParams.y = (int) (y - mTouchY); // 更新浮动窗口位置参数
			windowManager.updateViewLayout(this, windowManagerParams); // 刷新显示
		}
	}

	/**
	 * Each call builds a new Timer for a single run 20 ms later.
	 */
	public void startTimerCount() {
		isCancel = false;
		timer = new Timer();
		timerTask = new TimerTask() {
			public void run() {
				// isCancel also covers a task that is already running when cancelTimerCount is
				// called.
				if (!isTouch && !isCancel) {
					handler.sendEmptyMessage(HIDE);
				}
			}
		};
		timer.schedule(timerTask, 20);
	}

	public void cancelTimerCount() {
		isCancel = true;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	/**
	 * Reads the platform's internal status_bar_height dimension through reflection; returns -1 if
	 * any step throws.
	 */
	public static int getStatusHeight(Context context) {

		int statusHeight = -1;
		try {
			Class clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int statusBarId = Integer.parseInt(clazz.getField("status_bar_height")
					.get(object).toString());
			statusHeight = context.getResources().getDimensionPixelSize(statusBarId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}
}
