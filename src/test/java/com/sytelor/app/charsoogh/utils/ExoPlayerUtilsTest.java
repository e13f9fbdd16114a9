/*
 * Robolectric tests that build players through ExoPlayerUtils, step the main looper until each
 * becomes ready or fails, then check the outcome. Two tests expect a ready, paused, 1000 ms player
 * from a local WAV, once as a file URI and once served over a throwaway local HTTP server; the
 * third expects the video-URL path to keep a load error.
 */
package com.sytelor.app.charsoogh.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExoPlayerUtilsTest {

    private static final File WAV = new File("src/test/resources/tone.wav");
    private final Context context = RuntimeEnvironment.getApplication();

    private static ExoPlayer await(ExoPlayer player) throws InterruptedException {
        // Gives up after 1000 rounds; the real sleep lets loading on other threads progress, since
        // idleFor only advances the simulated clock.
        for (int i = 0; i < 1000 && player.getPlaybackState() != Player.STATE_READY && player.getPlayerError() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        return player;
    }

    private static void assertReady(ExoPlayer player) {
        assertNull(player.getPlayerError());
        assertEquals(Player.STATE_READY, player.getPlaybackState());
        // Requires tone.wav to decode to exactly 1000 ms.
        assertEquals(1000, player.getDuration());
        assertFalse(player.getPlayWhenReady());
        // Release happens only when every assertion passes.
        player.release();
    }

    @Test
    public void fromUrlPreparesFileUri() throws Exception {
        assertReady(await(new ExoPlayerUtils().prepareExoPlayerFromURL(context, Uri.fromFile(WAV).toString())));
    }

    @Test
    public void forVideoUrlPreparesHttpWithAppAgent() throws Exception {
        // A one-element array lets the handler lambda record the header.
        String[] agent = new String[1];
        // Port 0 takes any free port, which is read back when building the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            agent[0] = exchange.getRequestHeaders().getFirst("User-Agent");
            exchange.sendResponseHeaders(200, WAV.length());
            Files.copy(WAV.toPath(), exchange.getResponseBody());
            exchange.close();
        });
        server.start();
        try {
            assertReady(await(new ExoPlayerUtils().prepareExoPlayerForVideoUrl(context, "http://127.0.0.1:" + server.getAddress().getPort() + "/")));
            assertTrue(agent[0], agent[0].startsWith("Charsoogh/1.0"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void forVideoUrlKeepsLoadErrorOnPlayer() throws Exception {
        // Only checks that an error exists, not its kind.
        assertNotNull(await(new ExoPlayerUtils().prepareExoPlayerForVideoUrl(context, Uri.fromFile(WAV).toString())).getPlayerError());
    }
}
