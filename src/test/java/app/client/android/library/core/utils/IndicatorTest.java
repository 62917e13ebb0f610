package app.client.android.library.core.utils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndicatorTest {

    @Test
    public void oneFromALayoutGoesToItsParentAndOneFromCodeToTheWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        // what the inflater does with a view of a layout file
        Indicator inflated = new Indicator(activity, Robolectric.buildAttributeSet().build());
        parent.addView(inflated);
        assertSame(parent, inflated.getParent());

        assertNotNull(new Indicator(activity).getParent());
    }
}
