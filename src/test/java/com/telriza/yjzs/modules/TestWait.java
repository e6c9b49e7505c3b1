package com.telriza.yjzs.modules;

import com.telriza.yjzs.TestUtil;

import java.util.concurrent.Callable;

/**
 * Test helper for the module tests: TestUtil.waitUntil without a description.
 */
public final class TestWait {

    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        TestUtil.waitUntil("condition", condition);
    }
}
