/*
 * Expands and collapses a row or column of existing views with property animations. On the
 * layout's first pre-draw pass, the constructor's listener records each view's current x and y as
 * its open position in buttonList. toggle then alternates between openAnimation, which fans the
 * views out to those spots, and closeAnimation, which gathers them onto the first view's line and
 * hides them. isOpen and buttonList carry the state between calls, so toggle has to wait until
 * that first pre-draw has run.
 */
package com.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import java.util.ArrayList;

public class LinearAnimation {

    Context activity;
    /**
     * True means the next toggle opens; each animation method flips it before starting.
     */
    boolean isOpen = true;
    ViewGroup layout;
    /**
     * Keeps positions from being captured more than once: the pre-draw listener stays registered
     * and runs before every frame.
     */
    boolean isDrawOnce = false;
    ArrayList<View> viewList;
    boolean isVertical = true;
    ArrayList<SubButton> buttonList;
    int mainb_X, mainb_y;


    public LinearAnimation(Context context, ArrayList<View> passedViewList, int x, int y, int gapBetweenButton, ViewGroup layout, boolean isVertical) {
        this.activity=context;
        this.isVertical=isVertical;
        this.viewList = passedViewList;
        buttonList = new ArrayList<>();

        this.layout = layout;
        // Positions are read inside a pre-draw callback because view coordinates are not settled
        // until layout has placed the views.
        layout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                if(!isDrawOnce) {


                    for (int i = 0; i < viewList.size(); i++) {
                        View v=viewList.get(i);

                        buttonList.add(new SubButton(v,(int)v.getX(),(int)v.getY()));
                    }

                    isDrawOnce = true;

                }

                // Returning true lets the current frame go ahead and draw.
                return true;
            }
        });

    }



    public void toggle() {

        if (isOpen) {
            openAnimation();
            System.out.println("opening");
        } else {
            closeAnimation();
            System.out.println("closing");
        }

    }



    public void openAnimation() {

        isOpen = false;

        ArrayList<Animator> listAnimator = new ArrayList<>();

        long duration = 400;
        // Needs at least one captured entry: before the first pre-draw buttonList is empty, and
        // get(0) throws IndexOutOfBoundsException.
        int y = buttonList.get(0).y;
        int x = buttonList.get(0).x;

        for (int i = 0; i < buttonList.size(); i++) {

            final SubButton b = buttonList.get(i);



            // Each view is first snapped onto the first view's x (horizontal) or y (vertical).
            // Every one then starts stacked and slides along a single axis to its own recorded
            // spot.
            if(!isVertical){b.getBtn().setX(x);
            }
            else {b.getBtn().setY(y);}


            Animator animation = getAnimation(b.getBtn(), b.x, b.y, 1);

            animation.setDuration(duration);
            listAnimator.add(animation);

            final int k = i;

            animation.addListener(new Animator.AnimatorListener() {

                int index = k;

                @Override
                public void onAnimationStart(Animator animation) {
                    b.getBtn().setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // Stretches each animation by 100 ms (400, 500, 600 ms and so on); all start together,
            // so later views arrive later.
            duration = duration + 100;

        }

        AnimatorSet animation = new AnimatorSet();
        animation.playTogether(listAnimator);
        // An overshoot tension of 5 makes the views pass their target and spring back.
        animation.setInterpolator(new OvershootInterpolator(5f));
        animation.start();
    }

    public void closeAnimation() {

        isOpen = true;

        ArrayList<Animator> listAnimator = new ArrayList<>();

        int y = buttonList.get(0).y;
        int x = buttonList.get(0).x;

        for (int i = 0; i < buttonList.size(); i++) {

            final SubButton b = buttonList.get(i);

            Animator animation;
            // Only the coordinate along the line is collapsed to the first view's; the other keeps
            // the view's own recorded value.
            if(!isVertical){ animation = getAnimation(b.getBtn(), x, b.y, 1);}
            else       {animation = getAnimation(b.getBtn(), b.x, y, 1);}


            animation.setDuration(500);

            final int k = i;

            animation.addListener(new Animator.AnimatorListener() {

                int index = k;

                @Override
                public void onAnimationStart(Animator animation) {
                    b.getBtn().setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Views stay visible while moving and are hidden only once they reach the
                    // stacked spot.
                    b.getBtn().setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            listAnimator.add(animation);

        }

        AnimatorSet animation = new AnimatorSet();
        animation.playTogether(listAnimator);
        animation.setInterpolator(new AccelerateInterpolator(5f));
        animation.start();
    }

    /**
     * Builds one animator that moves x and y and sets alpha together; every caller passes alpha as
     * 1.
     */
    private Animator getAnimation(View view, float x, float y, float alpha) {
        PropertyValuesHolder propertyX = PropertyValuesHolder.ofFloat("x", x);
        PropertyValuesHolder propertyY = PropertyValuesHolder.ofFloat("y", y);
        PropertyValuesHolder propertyAlpha = PropertyValuesHolder.ofFloat("alpha", alpha);
        ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(view, propertyX, propertyY, propertyAlpha);
        return animation;
    }



    class SubButton {

        View btn;
        int x, y;

        public SubButton(View btn, int x, int y) {
            this.btn = btn;
            this.x = x;
            this.y = y;
        }

        public View getBtn() {
            return btn;
        }

    }


}
