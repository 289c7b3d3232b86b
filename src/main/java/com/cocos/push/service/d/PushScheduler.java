/*
 * Keeps a single instance per process, holding the first context it was given. apply and check
 * call a.a and a.g inside a runnable handed to f.a, then post the boolean result to handler as
 * message 1 or 2. The handler then calls f.a with a delay of 0 when the result is true and 20000
 * when it is false, and passes the message number as its last argument. isInSilentPeriod runs
 * synchronously from a.h's result and the current local clock time.
 */
package com.cocos.push.service.d;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cocos.push.service.b.u;
import com.cocos.push.service.f;

import java.util.Calendar;

/**
 * Function:推送定时器
 *
 */
public final class PushScheduler {
    private static PushScheduler instance;
    private Context context;
    /**
     * Created together with the instance, so it handles messages on the looper of the thread that
     * first calls getInstance.
     */
    private Handler handler = new Handler() {
        public final void handleMessage(Message msg) {
            if (msg.what == 1) {
                boolean applied = (Boolean) msg.obj;
                String action = "com.cocos.push.service.action.RECEIVE";
                // A true result changes the delay to 0, a false one keeps 20000; the last argument
                // to f.a repeats the message number.
                int delay = 20000;
                if (applied) {
                    delay = 0;
                }
                f.a(context, action, 1, delay, 602, "", f.f(context),
                		1);
            } else if (msg.what == 2) {
                boolean checked = (Boolean) msg.obj;
                String action = "com.cocos.push.service.action.RECEIVE";
                int delay = 20000;
                if (checked) {
                    delay = 0;
                }
                f.a(context, action, 1, delay, 602, "", f.f(context),
                		2);
            }
        }
    };

    private PushScheduler(Context context) {
        this.context = context;
    }

    /**
     * Function:获取实例方法
     * @param context
     * @return
     */
    public static synchronized PushScheduler getInstance(Context context) {
        // Only the first context is stored; later calls return the same instance and ignore their
        // argument.
        if (instance == null) {
            instance = new PushScheduler(context);
        }
        return instance;
    }

    /**
     * Function:runs the update on a worker and posts its result to the handler
     * @param packageName
     */
    public final void apply(final String packageName, final int delay, final int interval, final int average, final int time) {
        f.a(new Runnable() {
            public final void run() {
                boolean applied = a.a(context, packageName, delay, interval,
                        average, time);
                // The result goes through handler instead of calling f.a inside the runnable, so
                // the follow-up call runs on the handler's thread.
                Message obtainMessage = handler.obtainMessage(1);
                obtainMessage.obj = Boolean.valueOf(applied);
                handler.sendMessage(obtainMessage);
            }
        });
    }

    /**
     * Function:runs the check on a worker and posts its result to the handler
     * @param key
     */
    public final void check(final String key) {
        f.a(new Runnable() {
            public final void run() {
                boolean checked = a.g(context, key);
                Message obtainMessage = handler.obtainMessage(2);
                obtainMessage.obj = Boolean.valueOf(checked);
                handler.sendMessage(obtainMessage);
            }
        });
    }

    /**
     * Function:是否静默时间
     * @param packageName
     * @return
     */
    public final boolean isInSilentPeriod(String packageName) {
        // Stays false when a.h returns null.
        boolean flag = false;
        u pushSilentTime = a.h(this.context, packageName);
        if (pushSilentTime != null) {
            int startHour = pushSilentTime.b();
            int startMinute = pushSilentTime.c();
            int endHour = pushSilentTime.d();
            int endMinute = pushSilentTime.e();
            Calendar now = Calendar.getInstance();
            int hour = now.get(Calendar.HOUR_OF_DAY);
            int minute = now.get(Calendar.MINUTE);
            // Same-day window, with both ends inclusive, in minutes since midnight: 09:00–17:30
            // gives 540 to 1050, so 12:15 (735) is inside and 17:31 (1051) is not. When startHour
            // > endHour this hour test can never hold.
            if (startHour <= hour && hour <= endHour) {
                int current = (hour * 60) + minute;
                if (((startHour * 60) + startMinute) <= current && current <= ((endHour * 60) + endMinute)) {
                    flag = true;
                }
            }
            // A window that ends on the next day, e.g. 22:00–07:00, holds from its start to
            // midnight and from midnight to its end.
            int start = (startHour * 60) + startMinute, end = (endHour * 60) + endMinute, current = (hour * 60) + minute;
            // For 22:00–07:00, start is 1320 and end is 420: 23:30 (1410) and 06:59 (419) both set
            // flag, while 12:00 (720) fails both tests.
            if (start > end && (current >= start || current <= end)) {
                flag = true;
            }
        }
        return flag;
    }
}
