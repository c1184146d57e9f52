/*
 * Batches analytics events in an in-memory queue and sends each batch as one "events" JSON array
 * through SqRequest. When no delayed flush is pending, report() schedules flush() on a
 * ThreadHelper thread 3 seconds later, and events reported in the meantime join that batch. The
 * instance lock guards mQueue and mFlushPending, so report and flush can be called from any
 * thread. The button, page and web helpers only build an event name and a params map.
 */
package com.cyrelia.common.report;

import com.sq.sdk.tool.util.SqLogUtil;
import com.sq.sdk.tool.util.ThreadHelper;
import com.sqnetwork.voly.VolleyError;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.net.sq.SqHttpCallback;
import com.cyrelia.common.net.sq.SqRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Events for the SDK server. They are queued and sent together a few seconds after the first one,
 * or at once on flush().
 */
public class EventReporter {

    private static final String TAG = "【Report】";
    /**
     * Delay from the first queued event to the automatic send. For example, events at 0 s and 2 s
     * go out together at about 3 s.
     */
    private static final long FLUSH_DELAY_MS = 3_000;
    private static final EventReporter INSTANCE = new EventReporter();

    private final List<JSONObject> mQueue = new ArrayList<>();
    /**
     * report() schedules a delayed flush only while this is false; flush() clears it.
     */
    private boolean mFlushPending;

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void report(String event) {
        report(event, null);
    }

    public void report(String event, Map<String, Object> params) {
        JSONObject item = new JSONObject();
        try {
            item.put("event", event);
            item.put("time", System.currentTimeMillis());
            // If params fail to convert, the event is still queued with the fields put before the
            // failure.
            item.put("params", params == null ? new JSONObject() : new JSONObject(params));
        } catch (Exception e) {
            SqLogUtil.e(TAG + event + "参数异常", e);
        }
        synchronized (this) {
            // Only the enqueue and the flag need the lock; the JSON above is built outside it.
            mQueue.add(item);
            if (!mFlushPending) {
                mFlushPending = true;
                ThreadHelper.getInstance().postThreadDelayed(this::flush, FLUSH_DELAY_MS);
            }
        }
    }

    public void reportBtnClick(String btn) {
        reportBtnClick(btn, new HashMap<>());
    }

    public void reportBtnClick(String btn, String page) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        reportBtnClick(btn, params);
    }

    public void reportBtnClick(String btn, Map<String, Object> params) {
        // Copies params, so the caller's map stays unchanged and "btn" overrides any caller key of
        // that name. params must not be null.
        Map<String, Object> all = new HashMap<>(params);
        all.put("btn", btn);
        report("btn_click", all);
    }

    public void reportPageShow(String page) {
        reportPageShow(page, new HashMap<>());
    }

    public void reportPageShow(String page, Map<String, Object> params) {
        // Same copy rule as reportBtnClick: "page" overrides any caller key of that name.
        Map<String, Object> all = new HashMap<>(params);
        all.put("page", page);
        report("page_show", all);
    }

    public void reportWebShow(String title, String url) {
        Map<String, Object> params = new HashMap<>();
        params.put("title", title);
        params.put("url", url);
        report("web_show", params);
    }

    /**
     * Sends the queued events now.
     */
    public void flush() {
        final JSONArray events;
        synchronized (this) {
            // Cleared before the empty check, so the next report() always schedules a new delay.
            // After a manual flush, the earlier delayed flush still runs later, on whatever is
            // queued by then.
            mFlushPending = false;
            if (mQueue.isEmpty()) {
                return;
            }
            // Takes a snapshot and clears the queue under the lock, so events reported during the
            // network call go into the next batch.
            events = new JSONArray(mQueue);
            mQueue.clear();
        }
        // A batch that fails to send is only logged; its events are already out of the queue and
        // are not retried.
        SqRequest.of(UrlSqPlatform.URL_REPORT_EVENT)
                .addParam("events", events.toString())
                .post(new SqHttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        SqLogUtil.d(TAG + "上报成功 " + events.length());
                    }

                    @Override
                    public void onSeverError(int code, String msg) {
                        SqLogUtil.e(TAG + "上报失败, " + wrapStr(code, msg));
                    }

                    @Override
                    public void onRequestError(int code, String msg, VolleyError error) {
                        SqLogUtil.e(TAG + "上报异常, " + wrapStr(code, msg));
                    }
                });
    }
}
