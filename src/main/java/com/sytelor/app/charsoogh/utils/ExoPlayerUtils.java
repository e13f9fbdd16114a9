/*
 * Builds ExoPlayer instances that each load one progressive media file and wait paused, ready for
 * the caller to start playback. The first method reads the URI through a general data source, and
 * the second reads it over HTTP and logs playback errors. Every call creates a new, independent
 * player that is not released here.
 */
package com.sytelor.app.charsoogh.utils;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.sytelor.app.charsoogh.R;

public class ExoPlayerUtils {


    public ExoPlayer prepareExoPlayerFromURL(Context context, String uri) {

        Uri mp4VideoUri = Uri.parse(uri);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        LoadControl loadControl = new DefaultLoadControl();
        // The player is built with the given track selector and load control, so both must exist
        // before this line.
        ExoPlayer player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).setLoadControl(loadControl).build();

        //Produces DataSources that can obtain access to local contents
        String userAgent = Util.getUserAgent(context, "com.example.mediaclient");
        // DefaultDataSourceFactory chooses a data source by URI scheme, so file, asset, content
        // and http URIs all work here. The null listener means transfers are not reported for
        // bandwidth estimation.
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(context, userAgent, null);
        //Extract media data from its container format.
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // A progressive source expects a single container file, not an adaptive manifest such as
        // DASH or HLS.
        MediaSource audioSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(mp4VideoUri));
        //Prepare media data
        player.prepare(audioSource);
        // With playWhenReady false, the player buffers but stays paused until the caller sets it
        // to true.
        player.setPlayWhenReady(false);

        return player;
    }


    public ExoPlayer prepareExoPlayerForVideoUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        LoadControl loadControl = new DefaultLoadControl();

        ExoPlayer player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
        new DefaultBandwidthMeter();

        String userAgent = Util.getUserAgent(context, context.getString(R.string.app_name));
        boolean ignoreCrossProtocolRedirects = true;
        // Only http and https URIs can be read through this factory. Passing true lets a redirect
        // between http and https be followed, which is otherwise refused.
        DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent, null, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS, DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, ignoreCrossProtocolRedirects);
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(httpDataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
        player.prepare(mediaSource);
        player.setPlayWhenReady(false);
        // Errors are only printed, so the player stays in its failed state and nothing is retried.
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                error.printStackTrace();
            }
        });
        return player;
    }

}
