package com.calmeria.shuoditeacher.pages;

import static org.junit.Assert.assertEquals;

import com.calmeria.shuoditeacher.AppTestBase;
import com.calmeria.shuoditeacher.avtivity.TeacherInfosActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.net.*;
import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TmpProbeTest extends AppTestBase {
    @Test
    public void probe() {
        List<String> asked = Collections.synchronizedList(new ArrayList<>());
        ProxySelector old = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) { asked.add(uri.toString()); if (!"127.0.0.1".equals(uri.getHost())) throw new IllegalArgumentException("blocked " + uri); return Collections.singletonList(Proxy.NO_PROXY); }
            public void connectFailed(URI u, SocketAddress s, IOException e) {}
        });
        ImageLoader.getInstance().denyNetworkDownloads(true);
        Robolectric.buildActivity(TeacherInfosActivity.class).setup().get();
        long end = System.nanoTime() + 4_000_000_000L;
        await(() -> System.nanoTime() > end);
        ImageLoader.getInstance().destroy();
        ProxySelector.setDefault(old);
        System.out.println("PROBE asked=" + asked);
        assertEquals(Collections.emptyList(), asked);
    }
}
