/*
 * Shows a full-screen splash image that fades in over two seconds and then closes itself. onCreate
 * builds a hidden layout around one ImageView. Each onResume takes the image name from the
 * launching intent, adds a landscape suffix when the screen is landscape, and calls
 * appendAnimation. That method loads the image by name, starts the fade and reveals the layout.
 */
package com.sp.channel.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sp.channel.utils.XResourceUtil;

public class SplashActivity extends Activity {

    private ImageView imageView;
    private FrameLayout frameLayout;
    private RelativeLayout layout;

    private boolean inAnimation = false;

    public static final String IMG_NAME_TAG = "splashImgName";
    public static final String ORIENTATION_TAG = "orientation";

    private String splashImgName;   //启动图名称
    private int orientation;        //屏幕方向

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //全屏的属性设置
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title-less feature above and this flag are both set before setContentView, since
        // window features cannot be requested once content has been set.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        frameLayout = new FrameLayout(this);
        layout = new RelativeLayout(this);
        // Starts hidden so nothing shows until appendAnimation starts the fade and makes it
        // visible.
        layout.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams fralp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);

        /*添加 imageview 适配*/
        imageView = new ImageView(this);
        // FIT_CENTER keeps the image's aspect ratio, scaling it to fit inside the screen and
        // centering it.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER );
        RelativeLayout.LayoutParams imglp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        layout.addView(imageView, imglp);

        FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        frameLayout.addView(layout, fllp);

        this.setContentView(frameLayout, fralp);
        //获取splash image name
        splashImgName = getIntent().getStringExtra(IMG_NAME_TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read on every resume, so a rotation since the last resume selects the matching image.
        orientation = getResources().getConfiguration().orientation;

        // Starts from the name the intent gives, so a landscape resume adds the suffix once, e.g.
        // "splash" becomes "splash_landscape" however often the activity resumes.
        splashImgName = getIntent().getStringExtra(IMG_NAME_TAG);
        if( orientation == Configuration.ORIENTATION_LANDSCAPE ){
            splashImgName =  splashImgName + "_landscape";
        }

        appendAnimation();
    }

    /**
     * APPEND ANIMATION
     */
    private void appendAnimation(){
        //渐变模式
        AlphaAnimation ani = new AlphaAnimation( 0, 1);
        // With a repeat count of 0 the fade plays once, from fully transparent to opaque over 2000
        // ms.
        ani.setRepeatMode(Animation.REVERSE);
        ani.setRepeatCount(0);
        ani.setDuration(2000);

        if( imageView != null ){
            imageView.setImageResource(XResourceUtil.getMipmapId(this, splashImgName));
            ani.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }
    
                // Ending the single fade closes the splash; the overridden finish then applies the
                // exit transition.
                public void onAnimationEnd(Animation animation) {
                    //切换activity
                    SplashActivity.this.finish();
                }
            });
            // The animation is attached while the layout is still invisible and only then shown,
            // so the first visible frame is already at alpha 0.
            layout.startAnimation(ani);
            layout.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void finish() {
        // overridePendingTransition goes right after super.finish so the named enter and exit
        // animations replace the default for this close.
        super.finish();
        //设置动画
        overridePendingTransition(XResourceUtil.getAnimId(SplashActivity.this, "sp_activity_anim_enter"), XResourceUtil.getAnimId(SplashActivity.this, "sp_activity_anim_exit"));
    }

}
