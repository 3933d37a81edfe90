/*
 * Drives a pop-out menu whose views fan out from an anchor point in a straight line and collapse
 * back onto it. It can also show a text label beside each item once the item arrives. Either
 * constructor registers a pre-draw listener that, on the first pass, sets the anchor in mainb_X
 * and mainb_y and stores each view's open position in buttonList. toggle then alternates between
 * openAnimation and closeAnimation, which read buttonList, the anchor and the optional
 * textViewList. It should therefore only be called after that first pre-draw.
 */
package com.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class LinearMenu {

    Context activity;
    /**
     * True means the next toggle opens; openAnimation and closeAnimation set it before animating.
     */
    boolean isOpen = true;
    RelativeLayout layout;
    /**
     * Makes the pre-draw work run once, although the listener remains registered for every later
     * frame.
     */
    boolean isDrawOnce = false;
    ArrayList<View> viewList;
    ArrayList<TextView> textViewList;
    boolean isVertical = true;
    ArrayList<SubButton> buttonList;
    int mainb_X, mainb_y;


    /**
     * With this constructor there are no labels: textViewList stays null and the open and close
     * listeners move the views only.
     */
    public LinearMenu(Context context, ArrayList<View> passedViewList, final int startX, final int startY, final int gapBetweenButton, RelativeLayout layout,
                      boolean isVertical) {
        this.activity=context;
        this.isVertical=isVertical;
        this.viewList = passedViewList;
        buttonList = new ArrayList<>();


        this.layout = layout;
        layout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                if(!isDrawOnce) {
                    System.out.println("drawing");

                    // The anchor is the fixed start point; every item position is an offset from
                    // it, and closing returns items here.
                    mainb_X = startX;mainb_y = startY;


                    for (int i = 0; i < viewList.size(); i++) {

                        if(isVertical)
                        {
                            // Items stack upward (vertical) or leftward (horizontal), one gap per
                            // index. With startY 800 and gap 150, three views land at y 650, 500
                            // and 350.
                            buttonList.add(new SubButton(viewList.get(i), mainb_X, mainb_y - (gapBetweenButton * (i + 1))));
                        }
                        else
                        {
                            buttonList.add(new SubButton(viewList.get(i), mainb_X - (gapBetweenButton * (i + 1)), mainb_y));
                        }
                    }

                    isDrawOnce = true;

                }

                // Returning true lets the frame draw normally.
                return true;
            }
        });

    }

    /**
     * Labelled variant. The anchor is view b's own position, read at the first pre-draw once
     * layout has placed it. menuTextViews supplies one label per view, matched by index.
     */
    public LinearMenu(Context context, ArrayList<TextView> menuTextViews, ArrayList<View> passedViewList, final View b, final int gapBetweenButton, RelativeLayout layout,
                      boolean isVertical) {
        this.activity=context;
        this.isVertical=isVertical;
        this.viewList = passedViewList;
        buttonList = new ArrayList<>();
        this.textViewList = menuTextViews;


        this.layout = layout;
        layout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                if(!isDrawOnce) {


                    mainb_X = (int)b.getX();mainb_y =(int)b.getY();


                    for (int i = 0; i < viewList.size(); i++) {

                        if(isVertical)
                        {
                            buttonList.add(new SubButton(viewList.get(i), mainb_X, mainb_y - (gapBetweenButton * (i + 1))));
                        }
                        else
                        {
                            buttonList.add(new SubButton(viewList.get(i), mainb_X - (gapBetweenButton * (i + 1)), mainb_y));
                        }
                    }

                    isDrawOnce = true;

                }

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

        // Durations start at 400 ms and grow by 100 ms per item, so the farthest item, added last,
        // arrives last.
        long duration = 400;

        for (int i = 0; i < buttonList.size(); i++) {

            final SubButton b = buttonList.get(i);


            // No start position is set, so each view animates from where it currently sits; after
            // closeAnimation that is the anchor.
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
                    // Without labels nothing more happens. With labels, the one at the same index
                    // is read, so textViewList needs at least as many entries as viewList.
                    if (textViewList == null) return;
                    TextView tv =textViewList.get(index);
                    tv.setVisibility(View.VISIBLE);
                    // Only y is aligned, so the label matches its item's row and keeps the x it
                    // has from the layout.
                    tv.setY(b.y);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            duration = duration + 100;

        }

        AnimatorSet animation = new AnimatorSet();
        animation.playTogether(listAnimator);
        // An overshoot tension of 5 makes items pass their spot and bounce back.
        animation.setInterpolator(new OvershootInterpolator(5f));
        animation.start();
    }

    public void closeAnimation() {

        isOpen = true;

        ArrayList<Animator> listAnimator = new ArrayList<>();

        // Return durations grow from 500 ms by 100 ms per item, so outer items take longest to
        // come home.
        long duration =500;
        for (int i = 0; i < buttonList.size(); i++) {

            final SubButton b = buttonList.get(i);

            Animator animation;
                // Every item goes back to the anchor on both axes, so all of them collapse onto
                // one point.
                animation = getAnimation(b.getBtn(),mainb_X,mainb_y, 1);


            animation.setDuration(duration);

            final int k = i;

            animation.addListener(new Animator.AnimatorListener() {

                int index = k;

                @Override
                public void onAnimationStart(Animator animation) {
                    b.getBtn().setVisibility(View.VISIBLE);
                    if (textViewList == null) return;
                    // Labels are hidden as the collapse begins so they do not stay in place while
                    // their items move away.
                    textViewList.get(index).setVisibility(View.INVISIBLE);

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Items remain visible while travelling and disappear only on reaching the
                    // anchor.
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
            duration = duration + 100;

        }

        AnimatorSet animation = new AnimatorSet();
        animation.playTogether(listAnimator);
        animation.setInterpolator(new AccelerateInterpolator(5f));
        animation.start();
    }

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
