/*
 * Base class that a client extends to receive media session events as integer codes through
 * postEvent, which does nothing unless overridden. The constructor builds a receiver stub, and on
 * SDK 21 and above also a framework proxy. Both hold the callback only through a weak reference,
 * so neither keeps it alive. Each receiver method maps its event to a fixed code and forwards the
 * payload, and drops the event once the callback has been collected. binderDied sends the same
 * code as onDestroyed, so a dead remote process and a destroyed session reach postEvent in the
 * same form.
 */
package media.session.compat;

import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.ParcelableVolumeInfo;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Callback을 받기 위해 상속받아야 하며, 이 콜백은 MediaSession에서 이벤트를 받아 처리하기 위해 사용한다.
 */
public abstract class MediaSessionCallback implements IBinder.DeathRecipient {

    /**
     * Receiver that turns remote session events into postEvent calls; it is created on every SDK
     * level.
     */
    public RemoteCallback impl;
    /**
     * This stays null below SDK 21.
     */
    public CallbackProxy<WeakCallbackHolder> proxy;

    /*
        MediaSessionCallback 인스턴스 생성 함수
     */
    public MediaSessionCallback() {
        // On SDK 21 and above the proxy built around a weak holder is kept for a session to
        // register; on every level session events reach postEvent through impl.
        if (Build.VERSION.SDK_INT >= 21) { // Lollipop 이상 버전인 경우.
            WeakCallbackHolder holder = new WeakCallbackHolder(this);
            proxy = new CallbackProxy<>(holder);
        }
        impl = new WeakCallbackStub(this);
    }

    /*
        binder 구현함수
     */
    @Override
    public void binderDied() {
        postEvent(8, null, null);
    }

    /*
        사용자 오버라이딩 함수
     */
    public void onSessionReady() {
    }

    public void onExtrasChanged() {
    }

    public void onQueueChanged() {
    }

    public void onMetadataChanged() {
    }

    public void onPlaybackChanged() {
    }

    public void onVolumeChanged() {
    }

    public void onSessionDestroyed() {
    }

    public void onStopped() {
    }

    /*
        이벤트 코드(what)와 데이터를 전달받는 함수. 기본 구현은 아무 것도 하지 않는다.
     */
    public void postEvent(final int what, final Object obj, final Bundle extras) {
    }


    /*
        Extend 구현을 위한 RemoteCallback.Receiver 구현부
     */
    public static class WeakCallbackStub extends RemoteCallback.Receiver {
        /**
         * A weak reference, so a session that still holds this stub does not stop the callback
         * from being garbage collected.
         */
        public final WeakReference<MediaSessionCallback> callbackRef;

        public WeakCallbackStub(MediaSessionCallback callback) {
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onDestroyed() {
            // Each handler reads the reference again and silently drops the event if the reference
            // has been cleared.
            MediaSessionCallback callback = callbackRef.get();
            if (callback != null) {
                callback.postEvent(8, null, null);
            }
        }

        @Override
        public void onExtrasReceived(Bundle extras) {
            MediaSessionCallback callback = callbackRef.get();
            if (callback != null) {
                callback.postEvent(7, extras, null);
            }
        }

        @Override
        public void onMetadataReceived(MediaMetadataCompat metadata) {
            MediaSessionCallback callback = callbackRef.get();
            if (callback != null) {
                callback.postEvent(3, metadata, null);
            }
        }

        @Override
        public void onVolumeInfoReceived(ParcelableVolumeInfo info) {
            MediaSessionCallback callback = callbackRef.get();
            if (callback != null) {
                // Copies the parcel's fields into a VolumeState; a null info is passed on as a
                // null payload.
                callback.postEvent(4, info != null ? new VolumeState(info.volumeType, info.audioStream, info.controlType, info.maxVolume, info.currentVolume) : null, null);
            }
        }

        @Override
        public void onTitleReceived(CharSequence title) {
            MediaSessionCallback callback = callbackRef.get();
            if (callback != null) {
                callback.postEvent(6, title, null);
            }
        }

        @Override
        public void onQueueReceived(List<MediaSessionCompat.QueueItem> queue) {
            MediaSessionCallback callback = callbackRef.get();
            if (callback != null) {
                callback.postEvent(5, queue, null);
            }
        }
    }

    /**
     * Framework-side holder that the proxy wraps on SDK 21 and above; it keeps only a weak
     * reference to the callback.
     */
    public static class WeakCallbackHolder implements FrameworkCallback {
        public final WeakReference<MediaSessionCallback> callbackRef;

        public WeakCallbackHolder(MediaSessionCallback callback) {
            callbackRef = new WeakReference<>(callback);
        }
    }
}
