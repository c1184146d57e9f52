/*
 * Keeps a registry of plugins keyed by type and key. A plugin is registered either as a class to
 * build later or as a ready instance. A class-only entry holds null until first lookup; then
 * getOrCreate builds it through a no-argument constructor and stores it through the
 * instance-taking addPlugin. Both forms of registration build at most one event observer per key,
 * and each lifecycle callback fans out to every observer registered so far.
 */
package com.cyrelia.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.sq.tool.logger.SQLog;
import com.cyrelia.plugin.core.PluginEventObserver;
import com.cyrelia.plugin.core.PluginType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginManager implements PluginEventObserver {

    public static final String TAG = "【Plugin】";

    private static volatile PluginManager sInstance;

    public static PluginManager getInstance() {
        if (sInstance == null) {
            synchronized (PluginManager.class) {
                if (sInstance == null) {
                    sInstance = new PluginManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * A null value means registered but not yet built, or the build failed. Because PluginInfo
     * equality uses only type and key, any PluginInfo with the same pair finds the same entry.
     */
    private final Map<PluginInfo, Object> mPluginMap = new HashMap<>();
    /**
     * Holds one observer per type and key; events reach the observers in HashMap iteration order,
     * which is unspecified.
     */
    private final Map<PluginInfo, PluginEventObserver> mPluginEventObserverMap = new HashMap<>();

    private PluginManager() {
    }

    public void addPlugin(PluginInfo pluginInfo) {
        // A class-only registration needs instanceClass for the later reflective build, so without
        // it nothing is stored.
        if (pluginInfo.instanceClass == null) {
            SQLog.m(TAG).wt("sq_sdk", "实例类为空, 无法注册插件 " + pluginInfo.pluginStr());
            return;
        }

        // The old entry is removed first: put alone would keep the old key, and with it the old
        // instanceClass. Replacing an entry whose instance was never created is logged as a new
        // registration.
        Object old = mPluginMap.remove(pluginInfo);
        mPluginMap.put(pluginInfo, null);
        if (old != null) {
            // 已经存在, 覆盖
            SQLog.m(TAG).wt("sq_sdk", "注册覆盖插件 " + pluginInfo.pluginStr() +
                    "(" + pluginInfo.instanceClass.getSimpleName() + ", " + pluginInfo.version + ")" +
                    ", " + pluginInfo.desc);
        } else {
            SQLog.m(TAG).it("sq_sdk", "注册插件 " + pluginInfo.pluginStr() +
                    "(" + pluginInfo.instanceClass.getSimpleName() + ", " + pluginInfo.version + ")" +
                    ", " + pluginInfo.desc);
        }

        createAndAddPluginEventObserver(pluginInfo);
    }

    /**
     * The plugin is checked against pluginClass, not instanceClass; on a mismatch the call logs
     * and leaves both maps unchanged.
     */
    public void addPlugin(PluginInfo pluginInfo, Object plugin) {

        if (!pluginInfo.pluginClass.isInstance(plugin)) {
            SQLog.m(TAG).wt("sq_sdk", pluginInfo.pluginStr() + "插件实例不匹配, 加载失败" +
                    ", 期望: " + pluginInfo.pluginClass +
                    ", 实际: " + plugin.getClass());
            return;
        }

        // For a pair already present, put replaces only the value and keeps the existing
        // PluginInfo key. A null previous value, as left by a class-only registration, is logged
        // as a new load.
        if (mPluginMap.put(pluginInfo, plugin) != null) {
            // 已经存在, 覆盖
            SQLog.m(TAG).wt("sq_sdk", "覆盖插件 " + pluginInfo.pluginStr() +
                    "(" + pluginInfo.instanceClass.getSimpleName() + ", " + pluginInfo.version + ")" +
                    ", " + pluginInfo.desc +
                    ", 实例: " + plugin);
        } else {
            // 新插件
            SQLog.m(TAG).it("sq_sdk", "加载插件 " + pluginInfo.pluginStr() +
                    "(" + pluginInfo.instanceClass.getSimpleName() + ", " + pluginInfo.version + ")" +
                    ", " + pluginInfo.desc +
                    ", 实例: " + plugin);
        }

        createAndAddPluginEventObserver(pluginInfo);
    }

    /**
     * pluginClass must equal the requested class exactly, so a supertype finds nothing. Returns
     * null when there is no match or the build fails. The cast is unchecked, so a wrong T only
     * fails where the caller uses the result.
     */
    public <T> T getPlugin(Class<T> pluginClazz, String key) {
        PluginInfo tempKey;
        PluginInfo pluginInfo = null;
        for (Map.Entry<PluginInfo, Object> e : mPluginMap.entrySet()) {
            tempKey = e.getKey();
            if (tempKey.pluginClass.equals(pluginClazz) && tempKey.key.equals(key)) {
                pluginInfo = tempKey;
                break;
            }
        }
        return (T) getOrCreate(pluginInfo);
    }

    /**
     * Compares the PluginType's string key, so a lookup by type key "pay" and key "main" matches
     * the entry whose pluginStr is "pay:main".
     */
    public <T> T getPlugin(String type, String key) {
        PluginInfo tempKey;
        PluginInfo pluginInfo = null;
        for (Map.Entry<PluginInfo, Object> e : mPluginMap.entrySet()) {
            tempKey = e.getKey();
            if (tempKey.type.key.equals(type) && tempKey.key.equals(key)) {
                pluginInfo = tempKey;
                break;
            }
        }
        return (T) getOrCreate(pluginInfo);
    }

    public <T> T getPlugin(PluginType type, String key) {
        PluginInfo tempKey;
        PluginInfo pluginInfo = null;
        for (Map.Entry<PluginInfo, Object> e : mPluginMap.entrySet()) {
            tempKey = e.getKey();
            if (tempKey.type.equals(type) && tempKey.key.equals(key)) {
                pluginInfo = tempKey;
                break;
            }
        }
        return (T) getOrCreate(pluginInfo);
    }

    /**
     * Skips entries whose build fails. A build calls addPlugin, which only replaces the value of
     * an existing key. HashMap does not treat that as a structural change, so this loop raises no
     * ConcurrentModificationException.
     */
    public <T> List<T> getPlugins(Class<T> clazz) {
        List<T> result = new ArrayList<>();
        for (Map.Entry<PluginInfo, Object> e : mPluginMap.entrySet()) {
            PluginInfo key = e.getKey();
            if (key.pluginClass.equals(clazz)) {
                Object plugin = getOrCreate(key);
                if (plugin != null) {
                    result.add((T) plugin);
                }
            }
        }
        return result;
    }

    // Registered plugins are instantiated lazily on first access
    private Object getOrCreate(PluginInfo pluginInfo) {
        if (pluginInfo == null) {
            return null;
        }

        Object plugin = mPluginMap.get(pluginInfo);

        // A failed build leaves the value null, so the next lookup tries again and logs again.
        if (plugin == null) {
            plugin = createPlugin(pluginInfo);
            if (plugin != null) {
                // Routing through addPlugin stores and logs the instance the same way as a
                // supplied one. The observer step there rebuilds the observer only if its earlier
                // creation failed.
                addPlugin(pluginInfo, plugin);
            }
        }

        return plugin;
    }

    private Object createPlugin(PluginInfo pluginInfo) {
        try {
            // Class.newInstance needs an accessible no-argument constructor. Any Throwable,
            // including one thrown inside the constructor, is logged and turned into null.
            return pluginInfo.instanceClass.newInstance();
        } catch (Throwable t) {
            SQLog.m(TAG).wt("sq_sdk", "创建插件 " + pluginInfo.pluginStr() + "(" + pluginInfo.instanceClass.getName() + ")实例失败", t);
            return null;
        }
    }

    private void createAndAddPluginEventObserver(PluginInfo pluginInfo) {
        // containsKey keeps the first observer built for a type and key, so re-registering with a
        // different observerClass does not replace it. A failed build stores nothing and is
        // retried on the next registration or stored instance.
        if (pluginInfo.observerClass != null && !mPluginEventObserverMap.containsKey(pluginInfo)) {
            try {
                PluginEventObserver observer = pluginInfo.observerClass.newInstance();
                mPluginEventObserverMap.put(pluginInfo, observer);
                SQLog.m(TAG).it("sq_sdk", "添加监听 " + pluginInfo.pluginStr() + ", 实例: " + observer);
            } catch (Throwable t) {
                SQLog.m(TAG).wt("sq_sdk", "创建监听 " + pluginInfo.pluginStr() + " (" + pluginInfo.observerClass.getName() + ")实例失败", t);
            }
        }
    }

    @Override
    public void onPluginContentProvider(Context context) {
        SQLog.m(TAG).vt("sq_sdk", "onPluginContentProvider");
        // Only observers present at broadcast time get the event; observers added later never
        // receive it.
        for (Map.Entry<PluginInfo, PluginEventObserver> entry : mPluginEventObserverMap.entrySet()) {
            PluginEventObserver observer = entry.getValue();
            if (observer != null) {
                observer.onPluginContentProvider(context);
            }
        }
    }

    @Override
    public void onApplicationCreate(Application app) {
        SQLog.m(TAG).vt("sq_sdk", "onApplicationCreate");
        for (PluginEventObserver observer : mPluginEventObserverMap.values()) {
            if (observer != null) {
                observer.onApplicationCreate(app);
            }
        }
    }

    @Override
    public void onInit(Activity activity) {
        SQLog.m(TAG).vt("sq_sdk", "onInit");
        for (PluginEventObserver observer : mPluginEventObserverMap.values()) {
            if (observer != null) {
                observer.onInit(activity);
            }
        }
    }

    @Override
    public void onInitSuccess() {
        SQLog.m(TAG).vt("sq_sdk", "onInitSuccess");
        for (PluginEventObserver observer : mPluginEventObserverMap.values()) {
            if (observer != null) {
                observer.onInitSuccess();
            }
        }
    }

    public static class PluginInfo {
        public final PluginType type;
        public final String key;
        public final String version;
        public final String desc;
        public final Class<?> pluginClass;
        public final Class<?> instanceClass;
        public final Class<? extends PluginEventObserver> observerClass;

        public PluginInfo(PluginType type, String key, String version, String desc,
                          Class<?> pluginClass,
                          Class<?> instanceClass,
                          Class<? extends PluginEventObserver> observerClass) {
            this.type = type;
            this.key = key;
            this.version = version;
            this.desc = desc;
            this.pluginClass = pluginClass;
            this.instanceClass = instanceClass;
            this.observerClass = observerClass;

        }

        public String pluginStr() {
            return type.key + ":" + key;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            PluginInfo that = (PluginInfo) o;
            // Version, desc and the three classes are ignored, so two registrations with the same
            // type and key are one map entry; type is compared by reference.
            if (type != that.type) return false;
            return key.equals(that.key);
        }

        @Override
        public int hashCode() {
            // Uses the same two fields as equals, so equal infos hash alike.
            return type.hashCode() * 31 + key.hashCode();
        }

    }
}
