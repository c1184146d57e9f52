package com.sq.sdk.tool.util;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ThreadHelperTest {

    @Test
    public void postsFromABackgroundThreadToTheUiThread() throws Exception {
        AtomicReference<Thread> ranOn = new AtomicReference<>();
        CountDownLatch posted = new CountDownLatch(1);
        ThreadHelper.getInstance().execute(() -> {
            ThreadHelper.getInstance().postRunInUiThread(() -> ranOn.set(Thread.currentThread()));
            posted.countDown();
        });
        posted.await(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), ranOn.get());
    }
}
