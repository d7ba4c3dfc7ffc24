package com.wellerex.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.wellerex.game.Lua;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalStorageTest {

    @Test
    public void keyValueStoreOnTheGameScreen() {
        LocalStorage storage = LocalStorage.Instance();
        storage.init(Lua.startGame());
        storage.setItem("name", "ann");
        storage.setItem("level", "3");
        assertEquals("ann", storage.getItem("name"));
        assertEquals(2, storage.getLength());
        assertEquals("name", storage.getKey(0));

        // Rewriting a key moves it to the end.
        storage.setItem("name", "bob");
        assertEquals("bob", storage.getItem("name"));
        assertEquals("level", storage.getKey(0));
        assertEquals("name", storage.getKey(1));
        assertNull(storage.getKey(2));
        assertNull(storage.getKey(-1));

        storage.removeItem("level");
        assertNull(storage.getItem("level"));
        assertEquals(1, storage.getLength());
        storage.clear();
        assertEquals(0, storage.getLength());
    }
}
