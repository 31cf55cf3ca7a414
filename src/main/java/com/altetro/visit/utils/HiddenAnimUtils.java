/*
 * Toggles a panel between VISIBLE and GONE while turning an arrow view, and optionally switches a
 * hint label between 展开 and 收缩; two static methods run one-shot rotations on any view. In toggle,
 * startAnimation reads the panel's visibility first to pick the arrow direction, then the panel is
 * shown or hidden at once with no height animation. The arrow keeps its end angle through
 * fillAfter, so successive toggles alternate 0→180 and 180→0.
 */
package com.altetro.visit.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

public class HiddenAnimUtils {

    private View hideView;

    private View down;

    private RotateAnimation animation;

    private TextView tvHint;

    private int mHeight;

    /**
     * This form keeps the label; the four-argument form leaves tvHint null, and toggle then skips
     * the text updates.
     */
    public static HiddenAnimUtils newInstance(Context context, View hideView, View down, int height, TextView tvHint) {
        return new HiddenAnimUtils(context, hideView, down, height, tvHint);
    }

    public static HiddenAnimUtils newInstance(Context context, View hideView, View down, int height) {
        return new HiddenAnimUtils(context, hideView, down, height);
    }

    private HiddenAnimUtils(Context context, View hideView, View down, int height, TextView tvHint) {
        this.hideView = hideView;
        this.down = down;
        float density = context.getResources().getDisplayMetrics().density;
        mHeight = height;
        this.tvHint = tvHint;
    }

    private HiddenAnimUtils(Context context, View hideView, View down, int height) {
        this.hideView = hideView;
        this.down = down;
        float density = context.getResources().getDisplayMetrics().density;
        mHeight = height;
    }

    public void toggle() {
        // Must run before the visibility changes, because it reads the same visibility to choose
        // the direction.
        startAnimation();
        if (hideView.getVisibility() == View.VISIBLE) {
            closeAnimate(hideView);
            if (tvHint != null) {
                tvHint.setText("展开");
            }
        } else {
            openAnim(hideView);
            if (tvHint != null) {
                tvHint.setText("收缩");
            }
        }
    }

    private void startAnimation() {
        if (hideView.getVisibility() == View.VISIBLE) {
            // A visible panel is about to close, so the arrow turns 180→0; a hidden one is about
            // to open, so it turns 0→180.
            animation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        }
        animation.setDuration(30);// 设置动画时间
        animation.setInterpolator(new LinearInterpolator());// 匀速旋转
        animation.setRepeatMode(Animation.REVERSE); // 设置重复模式为反向
        animation.setFillAfter(true);// 设置为true，动画转化结束后被应用
        down.startAnimation(animation);
    }

    /**
     * One full turn over 1000 ms with no repeat count set, so it plays once and ends where it
     * started.
     */
    public static void startMyAnimation(View v) {
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        animation.setDuration(1000);// 设置动画时间
        animation.setInterpolator(new LinearInterpolator());// 匀速旋转
        animation.setRepeatMode(Animation.REVERSE); // 设置重复模式为反向
        animation.setFillAfter(true);// 设置为true，动画转化结束后被应用
        v.startAnimation(animation);
    }

    /**
     * Always 0→180 in 30 ms, independent of any panel state, so repeated calls restart from 0
     * rather than alternating.
     */
    public static void rotate(View view) {
        RotateAnimation animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(30);// 设置动画时间
        animation.setInterpolator(new LinearInterpolator());// 匀速旋转
        animation.setRepeatMode(Animation.REVERSE); // 设置重复模式为反向
        animation.setFillAfter(true);// 设置为true，动画转化结束后被应用
        view.startAnimation(animation);
    }


    private void openAnim(View v) {
        // Shows at once; the height is left as it is.
        v.setVisibility(View.VISIBLE);
    }

    /**
     * Hides at once; no animator is involved.
     */
    private void closeAnimate(final View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Returns an unstarted animator that writes each int value into the view's layout height every
     * frame.
     */
    private ValueAnimator createDropAnimator(final View v, int start, int end) {
        final ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = value;
                v.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }
}
