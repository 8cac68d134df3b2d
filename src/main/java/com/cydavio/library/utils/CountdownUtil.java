/*
 * Builds a one-per-second countdown stream on RxJava's ranged interval operator.
 */
package com.cydavio.library.utils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

/**
 * 倒计时
 */
public class CountdownUtil {

    /**
     * 每秒发出剩余秒数（seconds-1 .. 0），共seconds秒后完成；seconds<=0时立即完成
     */
    public static Observable<Long> start(int seconds) {
        // Negative input is clamped to zero because intervalRange rejects a negative count. For 3
        // it emits 2, 1 and 0 one second apart, the first after one second.
        int count = Math.max(0, seconds);
        return Observable.intervalRange(1, count, 1, 1, TimeUnit.SECONDS)
                .map(passed -> count - passed);
    }
}
