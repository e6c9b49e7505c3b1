/*
 * Asks the server for news with a token it refuses and checks through an anonymous HttpSubscriber
 * that onSuccess is skipped, onFinish still runs and the latest toast shows the server's message.
 */
package com.telriza.yjzs.tools;

import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.yjzs.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * A failed call (here the server refusing an expired token) tells the user why and ends with onFinish.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpSubscriberTest {

    @Test
    public void expiredTokenShowsServerMessageAndFinishes() throws Exception {
        // A final array lets the anonymous subscriber set flags the test reads: index 0 marks
        // onSuccess, index 1 onFinish.
        final boolean[] seen = new boolean[2];
        HttpRequest.getNews("expired-token", new HttpSubscriber<BaseResponse>(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSuccess(BaseResponse response) {
                seen[0] = true;
            }

            @Override
            public void onFinish() {
                seen[1] = true;
            }
        });
        TestUtil.waitUntil("onFinish", () -> seen[1]);
        assertFalse(seen[0]);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
