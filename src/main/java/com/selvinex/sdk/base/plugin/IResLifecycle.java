package com.selvinex.sdk.base.plugin;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * Lets a plugin replace the app's resources, class loader, assets and base context; by default
 * each is kept.
 */
public interface IResLifecycle {

    default Resources getResources(Resources resources) {
        return resources;
    }

    default ClassLoader getClassLoader(ClassLoader classLoader) {
        return classLoader;
    }

    default AssetManager getAssets(AssetManager assets) {
        return assets;
    }

    default Context attachBaseContext(Context context) {
        return context;
    }
}
