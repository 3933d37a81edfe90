/*
 * Robolectric tests for LinearMenu: the first toggle makes its views visible and stacks them
 * upward in the start point's column, and the second toggle hides them back at the start point.
 * Each test builds a RelativeLayout by hand inside a bare Activity and creates the menu before the
 * layout is shown. It then brings the activity to visible and idles the main looper so layout
 * finishes before the first toggle. Each toggle gets two seconds of looper time to settle before
 * positions and visibility are read.
 */
package com.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LinearMenuTest {

    @Test
    public void toggleFansTheViewsOutThenCollapsesThem() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        RelativeLayout layout = new RelativeLayout(activity);
        View start = new View(activity);
        RelativeLayout.LayoutParams startParams = new RelativeLayout.LayoutParams(40, 40);
        // The start view sits at x 50, y 400; the items are expected in its column.
        startParams.leftMargin = 50;
        startParams.topMargin = 400;
        layout.addView(start, startParams);
        ArrayList<View> views = new ArrayList<>();
        ArrayList<TextView> labels = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View view = new View(activity);
            // Items begin invisible; opening must show them and closing must hide them again.
            view.setVisibility(View.INVISIBLE);
            layout.addView(view, new RelativeLayout.LayoutParams(40, 40));
            views.add(view);
            TextView label = new TextView(activity);
            label.setVisibility(View.INVISIBLE);
            layout.addView(label);
            labels.add(label);
        }
        // With spacing 100, item i should end at y 400 - 100 * (i + 1), giving 300, 200 and 100.
        LinearMenu menu = new LinearMenu(activity, labels, views, start, 100, layout, true);
        activity.setContentView(layout);
        controller.start().resume().visible();
        // Idling runs layout, so the start view's position is settled before the menu opens.
        shadowOf(Looper.getMainLooper()).idle();

        menu.toggle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, views.get(i).getVisibility());
            assertEquals(50f, views.get(i).getX(), 0.01f);
            // Each label must end on its item's row; the labels' x is not checked.
            assertEquals(400f - 100 * (i + 1), views.get(i).getY(), 0.01f);
            assertEquals(View.VISIBLE, labels.get(i).getVisibility());
            assertEquals(400f - 100 * (i + 1), labels.get(i).getY(), 0.01f);
        }

        menu.toggle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (int i = 0; i < 3; i++) {
            assertEquals(View.INVISIBLE, views.get(i).getVisibility());
            // Collapsed items return to the start view's y of 400.
            assertEquals(400f, views.get(i).getY(), 0.01f);
            assertEquals(View.INVISIBLE, labels.get(i).getVisibility());
        }
    }

    @Test
    public void theStartPointMenuWithoutLabelsOpensAndCloses() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        RelativeLayout layout = new RelativeLayout(activity);
        ArrayList<View> views = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            View view = new View(activity);
            view.setVisibility(View.INVISIBLE);
            layout.addView(view, new RelativeLayout.LayoutParams(40, 40));
            views.add(view);
        }
        // The start point is given as coordinates (140, 400) with spacing 90 instead of a start
        // view, so the items should end at y 310, 220, 130 and 40.
        LinearMenu menu = new LinearMenu(activity, views, 140, 400, 90, layout, true);
        activity.setContentView(layout);
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();

        menu.toggle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (int i = 0; i < 4; i++) {
            assertEquals(View.VISIBLE, views.get(i).getVisibility());
            assertEquals(140f, views.get(i).getX(), 0.01f);
            // Items keep the start x and step up by 90 each.
            assertEquals(400f - 90 * (i + 1), views.get(i).getY(), 0.01f);
        }

        menu.toggle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (int i = 0; i < 4; i++) {
            assertEquals(View.INVISIBLE, views.get(i).getVisibility());
            // Collapsed items return exactly to the start point on both axes.
            assertEquals(140f, views.get(i).getX(), 0.01f);
            assertEquals(400f, views.get(i).getY(), 0.01f);
        }
    }
}
