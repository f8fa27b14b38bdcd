package com.solveza.cxy.mine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solveza.cxy.AppTestBase;

import org.junit.After;
import org.junit.Before;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;

/**
 * ButterKnife ignores clicks until a runnable it posts after each click has run; a test that ends
 * before it runs leaves clicks off for the next test. This turns them back on around each test.
 */
abstract class MineTestBase extends AppTestBase {

    @Before
    public void enableClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @After
    public void runPosted() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
