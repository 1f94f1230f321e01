package com.tellalia.httpinterceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatDelegate;

import com.tellalia.httpinterceptor.utils.RefreshTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;

import storage.StorageConfig;
import syntax.GrammarStore;
import syntax.ThemeStore;

/** App.onCreate, run by Robolectric from the manifest, gets to its end. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startRunsToTheEnd() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.instance);
        assertNotNull(App.database);
        assertTrue(App.database.isOpen());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(app.getFilesDir().toPath().resolve("http_data"), StorageConfig.dataPath);
        assertEquals("darcula", ThemeStore.getInstance().getCurrentTheme().name);
        assertTrue(ThemeStore.getInstance().getCurrentTheme().isDark());
        assertNotNull(GrammarStore.getInstance().grammars.get("source.smali"));
        assertNotNull(GrammarStore.getInstance().grammars.get("source.java"));
        assertNotNull(RefreshTimer.subscription);
        assertFalse(RefreshTimer.subscription.isDisposed());
    }

    @Test
    public void bodiesFolderIsMadeInTheBackground() throws Exception {
        RuntimeEnvironment.getApplication();
        for (int i = 0; i < 250 && !Files.isDirectory(StorageConfig.dataPath); i++) {
            Thread.sleep(20);
        }
        assertTrue(Files.isDirectory(StorageConfig.dataPath));
    }
}
