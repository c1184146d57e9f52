/*
 * Checks that Utils.parse37WanConfig throws IllegalStateException when a field in the config XML
 * is empty. The XML comes from a mocked AssetManager, returned by a ContextWrapper whose only
 * override is getAssets.
 */
package com.selvinex.nameless;

import static org.junit.Assert.assertThrows;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void anEmptyFieldFails() throws Exception {
        AssetManager assets = mock(AssetManager.class);
        // gameid and referer have values and partner is empty, so the failure can come only from
        // that one field.
        when(assets.open("37wan_config.xml")).thenReturn(new ByteArrayInputStream(
                "<config><gameid>1</gameid><partner></partner><referer>r</referer></config>"
                        .getBytes(StandardCharsets.UTF_8)));
        // Everything except the assets comes from the Robolectric application.
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        assertThrows(IllegalStateException.class, () -> Utils.parse37WanConfig(context));
    }
}
