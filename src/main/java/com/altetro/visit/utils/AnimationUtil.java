/*
 * Provides view animations configured through a shared builder: alpha fade in and out, height
 * expand and collapse driven by a ValueAnimator on the layout height, and several RotateAnimation
 * variants. Instance flags coordinate the calls: isAlphaAnimationLoading and isAnimateLoading make
 * overlapping fades or height changes return early, isRotated alternates the direction of cyclic
 * and show/hide rotations, and allAngle accumulates the angle of chained rotations. builder()
 * hands out one static builder, so settings persist from one build() to the next.
 */
package com.altetro.visit.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 动画帮助类
 * 整合所有的动画实现，方便调用和后期维护
 */

public class AnimationUtil {

    private static final boolean NORMAL_CAN_CHANGE = false;//默认情况下不可打断动画
    private static final int NORMAL_TIME = 1000;//1000毫秒的动画时间
    private AlphaAnimation alphaAniShow;
    private AlphaAnimation alphaAniHide;
    /**
     * True from start to end of a fade; while it is set and isCanSkipChange is false, show and
     * hide calls are ignored.
     */
    private boolean isAlphaAnimationLoading;
    SharedPreferences sharedPreferences;
    /**
     * Single builder shared by every caller of builder(); values set for one AnimationUtil remain
     * for the next build unless overwritten.
     */
    private static AnimationBuilder builder;
    private boolean isCanSkipChange;
    private int animationTime;
    /**
     * Set when openAnimate or closeAnimate starts and cleared in their end listeners, so a second
     * expand or collapse during a run returns early.
     */
    private boolean isAnimateLoading;
    /**
     * Target height for openAnimate; closeAnimate overwrites it with the view's current height, so
     * the next expand restores the height measured at the last collapse.
     */
    private int viewHeight;
    private Context context;
    /**
     * Shared by the cyclic, show/hide and accumulating rotations; startRotationViewAgain resets
     * allAngle only while this is still null.
     */
    private RotateAnimation animation;
    private int allAngle = 0;//总共旋转的角度
    /**
     * Flips on every cyclic or show/hide rotation so the next one runs back the other way.
     */
    private boolean isRotated = false;

    /**
     * Copies the builder's values, so later builder changes do not affect this instance; the fades
     * take their duration here.
     */
    private AnimationUtil(AnimationBuilder builder) {
        isAnimateLoading = false;
        this.context = builder.context;
        this.animationTime = builder.animationTime;
        this.isCanSkipChange = builder.isCanSkipChange;
        this.viewHeight = builder.viewHeight;
        initAnimation();
    }

    /**
     * Creates the shared builder on the first call and returns that same object afterwards.
     */
    public static AnimationBuilder builder() {
        if (builder == null) {
            builder = new AnimationBuilder();
        }
        return builder;
    }

    private void initAnimation() {
        initAlphaAnimation();
    }

    /**
     * 初始化透明度动画
     */
    private void initAlphaAnimation() {
        //设置透明度动画
        //构造函数的参数1的值代表开始的透明度；参数2代表结束时的透明度
        alphaAniShow = new AlphaAnimation(0.0f, 1.0f);
        alphaAniShow.setDuration(animationTime);

        //设置透明度动画
        //构造函数的参数1的值代表开始的透明度；参数2代表结束时的透明度
        alphaAniHide = new AlphaAnimation(1.0f, 0.0f);
        alphaAniHide.setDuration(animationTime);
    }

    public static class AnimationBuilder {
        private Context context;
        private int animationTime = NORMAL_TIME;
        private boolean isCanSkipChange = NORMAL_CAN_CHANGE;
        /**
         * Defaults to 0, so openAnimate expands to height 0 until setViewHeight or a closeAnimate
         * supplies a height.
         */
        private int viewHeight;

        /**
         * 设置上下文
         *
         * @param val
         * @return
         */
        public AnimationBuilder setContext(Context val) {
            // The builder is static, so it keeps the application context rather than an activity.
            context = val.getApplicationContext();
            return this;
        }

        public AnimationBuilder setCanChange(boolean val) {
            isCanSkipChange = val;
            return this;
        }

        /**
         * 设置动画执行时间
         *
         * @param val
         * @return
         */
        public AnimationBuilder setAnimationTime(int val) {
            animationTime = val;
            return this;
        }

        /**
         * 设置动画执行的view高度
         *
         * @param val
         * @return
         */
        public AnimationBuilder setViewHeight(int val) {
            viewHeight = val;
            return this;
        }

        /**
         * Each call makes a new AnimationUtil from the builder's current values.
         */
        public AnimationUtil build() {
            return new AnimationUtil(this);
        }
    }

    /**
     * 显示view，透明度从0——1，默认1s
     */
    private void showAlphaView(View view) {
        //不允许打断且当前正在执行动画时，不打断动画
        if (!isCanSkipChange && isAlphaAnimationLoading) {
            return;
        }
        view.startAnimation(alphaAniShow);
        alphaAniShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The flag is raised when the fade actually begins playing, not when
                // startAnimation is called.
                isAlphaAnimationLoading = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAlphaAnimationLoading = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The view becomes visible immediately and the fade plays over it.
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏view，透明度从1——0，默认1s
     */
    private void hideAlphaView(View view) {
        //不允许打断且当前正在执行动画时，不打断动画
        if (!isCanSkipChange && isAlphaAnimationLoading) {
            return;
        }
        view.startAnimation(alphaAniHide);
        alphaAniHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAlphaAnimationLoading = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAlphaAnimationLoading = false;
                // Visibility changes only after the fade, so the view stays VISIBLE while fading
                // out.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 显示或隐藏view，透明度渐变，默认1s
     */
    public void alphaShowOrHide(View view) {
        // VISIBLE fades out; INVISIBLE or GONE fades in.
        if (view.getVisibility() == View.VISIBLE) {
            hideAlphaView(view);
        } else {
            showAlphaView(view);
        }
    }

    /**
     * 显示或隐藏动画view
     *
     * @param view
     */
    public void showOrHintAnimateView(View view) {
        // Same choice for height: VISIBLE collapses to 0, anything else expands to viewHeight.
        if (view.getVisibility() == View.VISIBLE) {
            hintAnimateView(view);
        } else {
            openAnimate(view);
        }
    }

    /**
     * 显示或者隐藏某一个view另一个view进行动画旋转
     *
     * @param view         进行显示和隐藏操作的view
     * @param rotationView 进行旋转的view
     */
    public void showOrHintAnimateViewAndRotationView(View view, View rotationView) {
        // Defaults: rotate between 0 and 180 over the builder's animation time.
        showOrHintAnimateViewAndRotationView(view, rotationView, 0, 180, animationTime);
    }

    /**
     * 显示或者隐藏某一个view另一个view进行动画旋转
     *
     * @param view         进行显示和隐藏操作的view
     * @param rotationView 进行旋转的view
     * @param time         动画时间
     */
    public void showOrHintAnimateViewAndRotationView(View view, View rotationView, int time) {
        showOrHintAnimateViewAndRotationView(view, rotationView, 0, 180, time);
    }

    /**
     * 显示或者隐藏某一个view另一个view进行动画旋转
     *
     * @param view         进行显示和隐藏操作的view
     * @param rotationView 进行旋转的view
     * @param startRotate  旋转开始的角度
     * @param endRotate    旋转结束的角度
     * @param time         动画时间
     */
    public void showOrHintAnimateViewAndRotationView(View view, View rotationView, int startRotate, int endRotate, int time) {
        // Returning before isRotated flips keeps the arrow direction in step with the view while a
        // height animation runs.
        if (isAnimateLoading) {
            return;
        }
        // Visible view: collapse and rotate from endRotate back to startRotate; otherwise expand
        // and rotate forward. With the defaults, expanding turns 0→180 and collapsing 180→0.
        if (view.getVisibility() == View.VISIBLE) {
            hintAnimateView(view);
            // (旋转前的起始角度, 旋转后的最终角度, 旋转中心的x轴坐标的模式, 旋转中心的x轴的坐标,旋转中心的y轴坐标的模式, 旋转中心的y轴的坐标)
            animation = new RotateAnimation(endRotate, startRotate, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            openAnimate(view);
            // (旋转前的起始角度, 旋转后的最终角度, 旋转中心的x轴坐标的模式, 旋转中心的x轴的坐标,旋转中心的y轴坐标的模式, 旋转中心的y轴的坐标)
            animation = new RotateAnimation(startRotate, endRotate, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        // Shared with cyclicRotationView, so mixing the two on one instance changes which
        // direction the next call takes.
        isRotated = !isRotated;
        animation.setDuration(time);// 设置动画时间
        animation.setInterpolator(new LinearInterpolator());// 匀速旋转
        animation.setRepeatMode(Animation.REVERSE);// 设置重复模式为反向
        animation.setFillAfter(true); // 设置为true，动画转化结束后被应用
        rotationView.startAnimation(animation);
    }

    /**
     * 打开动画
     *
     * @param v view
     */
    public void showAnimateView(View v) {
        // Public entry to openAnimate, subject to the same isAnimateLoading guard.
        openAnimate(v);
    }

    /**
     * 关闭动画
     *
     * @param v view
     */
    public void hintAnimateView(View v) {
        // Public entry to closeAnimate; does nothing while an expand or collapse runs.
        closeAnimate(v);
    }

    /**
     * 使图片进行旋转，从0——180，默认1s，并且在所有的角度依次更改，而不是跳变旋转
     *
     * @param view view
     */
    public void cyclicRotationView(View view) {
        cyclicRotationView(view, 180, animationTime);
    }

    /**
     * 使图片进行旋转，从0——180，并且在所有的角度依次更改，而不是跳变旋转
     *
     * @param view view
     * @param time 动画时间
     */
    public void cyclicRotationView(View view, int time) {
        cyclicRotationView(view, 180, time);
    }

    /**
     * 使图片进行旋转，从0到angle再转回，并且在所有的角度依次更改，而不是跳变旋转
     *
     * @param view  view
     * @param angle 旋转的角度
     * @param time  动画时间
     */
    public void cyclicRotationView(View view, int angle, int time) {
        // (旋转前的起始角度,旋转后的结束角度,旋转中心的x轴坐标的模式,旋转中心的x轴的坐标,旋转中心的y轴坐标的模式,旋转中心的y轴的坐标)
        // 参数1：fromDegrees-动画起始的角度
        // 参数2：toDegrees-动画结束的角度
        // 参数3：pivotXType-X轴坐标模式
        // 参数4：pivotXValue-旋转的轴心，X坐标值
        // 参数5：pivotYType-Y轴坐标模式
        // 参数6：pivotYValue-旋转的轴心，Y坐标值
        if (isRotated) {
            // isRotated true means the last rotation ended at angle, so this one runs angle→0;
            // e.g. with 180, calls alternate 0→180 then 180→0.
            animation = new RotateAnimation(angle, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            // Animation.RELATIVE_TO_SELF表示动画的轴心是它本身
            // 如果取值是Animation.RELATIVE_TO_PARENT表示动画的轴心是它的父对象
            // 后面取值0.5f对应的是，其实就是表示从它本身的中点进行旋转
            // 如果是1.0f就是它的宽度的最右端，0.0f是它自身的最左端。取值模式一般是RELATIVE_TO_SELF
            animation = new RotateAnimation(0, angle, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        }
        isRotated = !isRotated;
        animation.setDuration(time);// 设置动画时间
        animation.setInterpolator(new LinearInterpolator());// 匀速旋转
        animation.setRepeatMode(Animation.REVERSE);// 设置重复模式为反向
        animation.setFillAfter(true);// 设置为true，动画转化结束后被应用
        view.startAnimation(animation);
    }

    /**
     * 开始进行叠加旋转动画，默认1s
     *
     * @param view view
     */
    public void startRotationView(View view, int angle) {
        // Delegates to the accumulating variant, not to startRotationView(view, angle, time).
        startRotationViewAgain(view, angle, animationTime);
    }

    /**
     * 开始进行动画
     *
     * @param view  view
     * @param angle 旋转的角度
     * @param time  动画时间
     */
    public void startRotationView(View view, int angle, int time) {
        // (旋转前的起始角度,旋转后的结束角度,旋转中心的x轴坐标的模式,旋转中心的x轴的坐标,旋转中心的y轴坐标的模式,旋转中心的y轴的坐标)
        // 参数1：fromDegrees-动画起始的角度
        // 参数2：toDegrees-动画结束的角度
        // 参数3：pivotXType-X轴坐标模式
        // 参数4：pivotXValue-旋转的轴心，X坐标值
        // 参数5：pivotYType-Y轴坐标模式
        // 参数6：pivotYValue-旋转的轴心，Y坐标值
        // Animation.RELATIVE_TO_SELF表示动画的轴心是它本身
        // 如果取值是Animation.RELATIVE_TO_PARENT表示动画的轴心是它的父对象
        // 后面取值0.5f对应的是，其实就是表示从它本身的中点进行旋转
        // 如果是1.0f就是它的宽度的最右端，0.0f是它自身的最左端。取值模式一般是RELATIVE_TO_SELF
        RotateAnimation animation = new RotateAnimation(0, angle, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Always starts at 0 and uses a local animation, so it neither reads nor changes allAngle,
        // isRotated or the shared field.
        animation.setDuration(time);// 设置动画时间
        animation.setInterpolator(new LinearInterpolator());// 匀速旋转
        animation.setRepeatMode(Animation.REVERSE);// 设置重复模式为反向
        animation.setFillAfter(true);// 设置为true，动画转化结束后被应用
        view.startAnimation(animation);
    }

    /**
     * 开始进行动画，每次的旋转是叠加的，默认1s
     *
     * @param view  view
     * @param angle 旋转的角度
     */
    public void startRotationViewAgain(View view, int angle) {
        startRotationViewAgain(view, angle, animationTime);
    }

    /**
     * 开始进行动画，每次的旋转是叠加的，从上次结束的角度继续旋转angle度
     *
     * @param view  view
     * @param angle 旋转的角度
     * @param time  动画时间
     */
    public void startRotationViewAgain(View view, int angle, int time) {
        // Reset only before any rotation has been built; once a cyclic, show/hide or earlier call
        // has set the field, the sum carries on.
        if (animation == null) {
            allAngle = 0;
        }
        // (旋转前的起始角度,旋转后的结束角度,旋转中心的x轴坐标的模式,旋转中心的x轴的坐标,旋转中心的y轴坐标的模式,旋转中心的y轴的坐标)
        // 参数1：fromDegrees-动画起始的角度
        // 参数2：toDegrees-动画结束的角度
        // 参数3：pivotXType-X轴坐标模式
        // 参数4：pivotXValue-旋转的轴心，X坐标值
        // 参数5：pivotYType-Y轴坐标模式
        // 参数6：pivotYValue-旋转的轴心，Y坐标值
        animation = new RotateAnimation(allAngle, allAngle + angle, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Example: angle 90 three times gives 0→90, 90→180, then 180→270; fillAfter keeps the view
        // at the end angle between calls.
        allAngle += angle;
        animation.setDuration(time);// 设置动画时间
        animation.setInterpolator(new LinearInterpolator());// 匀速旋转
        animation.setRepeatMode(Animation.REVERSE);// 设置重复模式为反向
        animation.setFillAfter(true);// 设置为true，动画转化结束后被应用
        view.startAnimation(animation);
    }

    /**
     * 打开动画
     *
     * @param v view
     */
    private void openAnimate(View v) {
        if (isAnimateLoading) {
            return;
        }
        // The flag is set before starting so overlapping calls return, and the view is shown first
        // so its growth from height 0 is seen.
        isAnimateLoading = true;
        v.setVisibility(View.VISIBLE);
        //属性动画
        ValueAnimator va = createDropAnimator(v, 0, viewHeight);
        va.start();
        //动画结束时重置状态
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimateLoading = false;
            }
        });
    }

    /**
     * 关闭动画
     *
     * @param view view
     */
    private void closeAnimate(final View view) {
        if (isAnimateLoading) {
            return;
        }
        view.setEnabled(false);
        // Remembers the current height for the next openAnimate; the view is disabled until the
        // collapse ends.
        viewHeight = view.getHeight();
        isAnimateLoading = true;
        final int origHeight = view.getHeight();
        ValueAnimator animator = createDropAnimator(view, origHeight, 0);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE and re-enabling come only once the height reaches 0; the layout height
                // stays 0 afterwards, which is why openAnimate grows from 0.
                view.setVisibility(View.GONE);
                view.setEnabled(true);
                isAnimateLoading = false;
            }
        });
    }

    /**
     * Returns an unstarted animator that writes each int from start to end into the view's layout
     * height, re-applying the params every frame; callers start it and attach their own end
     * listener.
     */
    private ValueAnimator createDropAnimator(final View v, int start, int end) {
        final ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animated value is an Integer because the animator was built with ofInt.
                int value = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = value;
                v.setLayoutParams(layoutParams);
            }
        });

        return animator;
    }
}
