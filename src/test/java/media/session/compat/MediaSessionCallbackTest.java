package media.session.compat;

import android.os.Bundle;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.ParcelableVolumeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** Job 20: a subclass receives session events as postEvent codes. */
@RunWith(RobolectricTestRunner.class)
public class MediaSessionCallbackTest {

    /** A library user's subclass: keeps each event it is given. */
    static class Recorder extends MediaSessionCallback {
        final List<Integer> codes = new ArrayList<>();
        final List<Object> payloads = new ArrayList<>();

        @Override
        public void postEvent(int what, Object obj, Bundle extras) {
            codes.add(what);
            payloads.add(obj);
        }
    }

    @Test
    public void sessionEventsArriveAsCodes() {
        Recorder cb = new Recorder();
        // the callback's own stub, and its proxy for a session to register
        MediaSessionCallback.WeakCallbackStub stub = (MediaSessionCallback.WeakCallbackStub) cb.impl;
        assertSame(cb, cb.proxy.callback.callbackRef.get());
        MediaMetadataCompat meta = new MediaMetadataCompat.Builder().putString(MediaMetadataCompat.METADATA_KEY_TITLE, "Song").build();
        List<MediaSessionCompat.QueueItem> queue = Collections.singletonList(new MediaSessionCompat.QueueItem(
                new MediaDescriptionCompat.Builder().setMediaId("1").build(), 1));
        Bundle extras = new Bundle();
        stub.onMetadataReceived(meta);
        stub.onVolumeInfoReceived(new ParcelableVolumeInfo(1, 3, 2, 15, 7));
        stub.onQueueReceived(queue);
        stub.onTitleReceived("Queue");
        stub.onExtrasReceived(extras);
        stub.onDestroyed();
        cb.binderDied();
        assertEquals(Arrays.asList(3, 4, 5, 6, 7, 8, 8), cb.codes);
        assertSame(meta, cb.payloads.get(0));
        VolumeState v = (VolumeState) cb.payloads.get(1);
        assertEquals("1 3 2 15 7", v.volumeType + " " + v.audioStream + " " + v.controlType + " " + v.maxVolume + " " + v.currentVolume);
        assertSame(queue, cb.payloads.get(2));
        assertEquals("Queue", cb.payloads.get(3));
        assertSame(extras, cb.payloads.get(4));
        assertNull(cb.payloads.get(5));
    }

    @Test
    public void nullVolumeAndAGoneCallback() {
        Recorder cb = new Recorder();
        MediaSessionCallback.WeakCallbackStub stub = new MediaSessionCallback.WeakCallbackStub(cb);
        stub.onVolumeInfoReceived(null);
        assertEquals(4, (int) cb.codes.get(0));
        assertNull(cb.payloads.get(0));
        // once the callback is collected, events are dropped without an error
        stub.callbackRef.clear();
        stub.onTitleReceived("lost");
        stub.onDestroyed();
        assertEquals(1, cb.codes.size());
    }
}
