/*
 * Checks that DataManager values persist across instances built on the same application. Strings,
 * longs, a Serializable object and a list written through one instance are read back through a
 * second. Missing keys give "" and 0L, and saving a null object under a key makes later reads
 * return null even through the first instance.
 */
package com.lorvetro.evop.bis.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorvetro.evop.framework.user.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    @Test
    public void valuesOutliveTheInstanceAndNullClearsAnObject() {
        DataManager first = new DataManager(RuntimeEnvironment.getApplication());
        UserInfo user = new UserInfo();
        user.setId("7");
        first.save("host", "http://127.0.0.1:1/");
        first.save("time", 42L);
        first.save("userinfo", user);
        first.save("list", new ArrayList<>(java.util.Arrays.asList("a", "b")));

        DataManager second = new DataManager(RuntimeEnvironment.getApplication());
        assertEquals("http://127.0.0.1:1/", second.getString("host"));
        // Missing keys fall back to defaults rather than null: "" for strings and 0L for longs.
        assertEquals("", second.getString("missing"));
        assertEquals(42L, second.getLong("time"));
        assertEquals(0L, second.getLong("missing"));
        assertEquals("7", ((UserInfo) second.getSerializable("userinfo")).getId());
        assertEquals(2, ((ArrayList<?>) second.getSerializable("list")).size());

        // The cast picks the object overload of save; the read goes through first, not second, to
        // show that both instances share storage rather than each keeping a cache.
        second.save("userinfo", (UserInfo) null);
        assertNull(first.getSerializable("userinfo"));
    }
}
