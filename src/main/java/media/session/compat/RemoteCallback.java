/*
 * Base type with no members of its own; everything lives in the nested Receiver. Receiver is
 * itself a RemoteCallback, so one object can be held as the callback and also take the events. A
 * concrete receiver must implement all six abstract methods: destroy, extras, metadata, volume
 * info, title and queue.
 */
package media.session.compat;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.ParcelableVolumeInfo;

import java.util.List;

/**
 * The callback that MediaSessionCallback holds below SDK 21; session events reach it through a
 * Receiver.
 */
public abstract class RemoteCallback {

    /**
     * Receives the session events, one method for each.
     */
    public abstract static class Receiver extends RemoteCallback {
        public abstract void onDestroyed();

        public abstract void onExtrasReceived(Bundle extras);

        public abstract void onMetadataReceived(MediaMetadataCompat metadata);

        public abstract void onVolumeInfoReceived(ParcelableVolumeInfo info);

        public abstract void onTitleReceived(CharSequence title);

        public abstract void onQueueReceived(List<MediaSessionCompat.QueueItem> queue);
    }
}
