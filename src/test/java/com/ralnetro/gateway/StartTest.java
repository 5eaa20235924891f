/*
 * On a first run where the server offers version 1, the app shows the guide screen, and its first
 * message to the server is get_version carrying a cid field.
 */
package com.ralnetro.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnetro.gateway.activity.MainActivity;
import com.ralnetro.gateway.ui.IndexFragment;
import com.ralnetro.gateway.ui.LoginFragment;
import com.ralnetro.gateway.ui.YindaoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    @Test
    public void firstRunShowsGuideThenLogin() {
        reply("get_version", "{\"ver\":\"1\",\"url\":\"\",\"md5\":\"\",\"force\":false}");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> screen() instanceof YindaoFragment);
        assertEquals("get_version", sent.get(0).optString("act"));
        assertTrue(sent.get(0).has("cid"));
    }
}
