/*
 * Collects plugin registrations as the app starts, since Android creates a manifest-registered
 * content provider during process start-up and runs its onCreate then. onCreate reads the
 * provider's own manifest meta-data, where each key maps to comma-separated implementation class
 * names. buildPluginInfo loads each class, reads its Plugin annotation, checks it against the key
 * and pairs it with an identifier stored under the same key in the application's meta-data. Each
 * resulting PluginInfo goes to PluginManager.addPlugin before
 * PluginManager.onPluginContentProvider is called. The provider serves no data: getType, query and
 * insert return null, while update and delete return 0.
 */
package com.cyrelia.plugin.core;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.sq.tool.logger.SQLog;
import com.cyrelia.plugin.PluginManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * SQ Plugin Provider
 */
public final class PluginContentProvider extends ContentProvider {

    public static final String TAG = "【Plugin】";

    /**
     * Plugins are collected first, so the PluginManager callback that follows, invoked with the
     * provider's context, runs after every accepted plugin from meta-data has been added.
     */
    @Override
    public boolean onCreate() {
        //初始化插件信息
        collectPlugin();
        // 回调 ContentProvider#onCreate
        PluginManager.getInstance().onPluginContentProvider(getContext());
        return false;
    }

    /**
     * 解析插件信息
     */
    private void collectPlugin() {
        SQLog.m(TAG).it("sq_sdk", "Provider自动获取插件信息");
        // A provider with no meta-data, or an empty bundle, logs a warning and registers nothing,
        // but onCreate still invokes the PluginManager callback.
        Bundle metaData = readMetaData();
        if (metaData == null || metaData.isEmpty()) {
            SQLog.m(TAG).wt("sq_sdk", "mata-data没有指定插件信息, 无法加载插件");
            return;
        }
        List<PluginManager.PluginInfo> pluginInfoList = buildPluginInfo(metaData);
        for (PluginManager.PluginInfo info : pluginInfoList) {
            PluginManager.getInstance().addPlugin(info);
        }
    }

    /**
     * 构造插件信息
     * @param metaData 插件配置
     * @return 返回一个插件信息集合
     */
    private List<PluginManager.PluginInfo> buildPluginInfo(Bundle metaData) {
        // Loaded once before the loop and never null, so the per-key lookup below can call
        // getString with a default of "unknown" when the application meta-data lacks the key.
        Bundle appMetaData = getAppMetaData();
        List<PluginManager.PluginInfo> retList = new ArrayList<>(metaData.size());
        //遍历插件配置
        Set<String> keySet = metaData.keySet();
        for (String key : keySet) {
            // Bundle.getString yields null for a non-string value, so such keys are skipped like
            // empty ones.
            String typeClassNames = metaData.getString(key);
            if (typeClassNames == null || typeClassNames.isEmpty()) {
                continue;
            }
            //逗号分隔的插件实现类名
            String[] classNameList = typeClassNames.split(",");
            // Names are not trimmed. For "a.B, c.D" the second name is " c.D", which Class.forName
            // cannot find, so that class is logged and skipped.
            for (String className : classNameList) {
                Class<?> pluginType;
                try {
                    // Class.forName also initializes the class, so its static initializers run
                    // during provider creation.
                    pluginType = Class.forName(className);
                } catch (ClassNotFoundException e) {
                    SQLog.m(TAG).wt("sq_sdk", key + "配置的类 " + className + "不存在");
                    continue;
                }
                //判断是否有插件类注解
                Plugin annotation = pluginType.getAnnotation(Plugin.class);
                if (annotation == null) {
                    SQLog.m(TAG).wt("sq_sdk", key + "配置的类 " + className + "没有Plugin注解");
                    continue;
                }

                // 标识符取自 application 的 meta-data
                String identification = appMetaData.getString(key, "unknown");
                // 插件相关的信息
                PluginType pType = annotation.type();
                String pName = annotation.key();
                String pDesc = annotation.desc();
                Class<?> pClass = annotation.clazz();
                // When the annotation's clazz is Object.class, the contract type comes from the
                // single interface the implementation declares directly. Any other interface count
                // throws an IllegalStateException out of onCreate instead of skipping just this
                // class.
                if (pClass.equals(Object.class)) {
                    pClass = getPluginClass(pluginType);
                }

                //内置插件信息校验
                String[] pluginInfo = parseMetaDataPluginInfo(key);
                // parseMetaDataPluginInfo splits the key on ':'. A three-part key such as "x:y:z"
                // gives type "y" and name "z"; any other shape gives two nulls.
                String metaDataType = pluginInfo[0];
                String metaDataName = pluginInfo[1];
                // Checks apply only when the key lists a single class and its type part is not the
                // channel type, compared ignoring case. A single-class key without three parts has
                // a null type, so pType.key.equals(null) is false and the class is skipped with a
                // type-mismatch warning. Keys listing several classes are never checked.
                if (classNameList.length == 1 &&
                        !PluginType.CHANNEL.key.equalsIgnoreCase(metaDataType)) {
                    if (!pType.key.equals(metaDataType)) {
                        SQLog.m(TAG).wt("sq_sdk", key + "配置的类 " +
                                className + " 的插件类型和meta-data不匹配, 期望: " + metaDataType + ", 实际: " + pType.key);
                        continue;
                    } else if (!pName.equals(metaDataName)) {
                        SQLog.m(TAG).wt("sq_sdk", key + "配置的类 " +
                                className + " 的插件标识和meta-data不匹配, 期望: " + metaDataName + ", 实际: " + pName);
                        continue;
                    }
                }

                //插件事件监听器
                Class<? extends PluginEventObserver> pObserver = annotation.observer() == SimplePluginEventObserver.class ? null : annotation.observer();
                // pObserver is null when the annotation names SimplePluginEventObserver, so
                // PluginInfo carries an observer class only when a different one is given.
                retList.add(new PluginManager.PluginInfo(
                        pType,
                        pName,
                        identification,
                        pDesc,
                        pClass,
                        pluginType,
                        pObserver
                ));
            }
        }
        return retList;
    }

    /**
     * 获取指定插件类的契约类
     *
     * @param pluginType 插件类型
     * @return 插件类实现的唯一接口
     */
    private Class<?> getPluginClass(Class<?> pluginType) {
        // getInterfaces returns only the interfaces this class declares itself, not those of its
        // superclasses. A subclass of an implementation that declares no interface of its own
        // therefore fails here.
        Class<?>[] interfaces = pluginType.getInterfaces();
        if (interfaces.length != 1) {
            throw new IllegalStateException(pluginType + "继承多个接口, 无法确定插件类");
        }
        return interfaces[0];
    }

    /**
     * 获取 application -> meta-data
     *
     * @return Bundle
     */
    private Bundle getAppMetaData() {
        try {
            Context context = getContext();
            // An application without meta-data yields null here, which is replaced by an empty
            // Bundle. A failed lookup of the own package also falls back to an empty Bundle.
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null ? metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    /**
     * 获取 provider -> meta-data
     *
     * @return Bundle
     */
    private Bundle readMetaData() {
        try {
            // Looks up this provider's own manifest entry. If it is not found, the
            // NameNotFoundException is rethrown unchecked and onCreate fails. A registered
            // provider without meta-data returns null, which collectPlugin handles.
            ComponentName cm = new ComponentName(getContext(), PluginContentProvider.class);
            PackageManager manager = getContext().getPackageManager();
            return manager.getProviderInfo(cm, PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 解析metadata上插件配置
     *
     * @param metaData 插件配置
     * @return 返回 [插件类型, 插件标识]
     */
    private String[] parseMetaDataPluginInfo(String metaData) {
        // Both slots stay null for a null, empty or non-three-part key, for example "a:b" or
        // "a:b:c:d".
        String[] retPluginInfo = new String[2];
        if (metaData == null || metaData.isEmpty()) {
            return retPluginInfo;
        }
        String[] split = metaData.split(":");
        if (split.length != 3) {
            return retPluginInfo;
        }
        retPluginInfo[0] = split[1];
        retPluginInfo[1] = split[2];
        return retPluginInfo;
    }

    @Override
    public Cursor query(Uri uri, String[] projection,
                        String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues,
                      String selection, String[] selectionArgs) {
        return 0;
    }
}
