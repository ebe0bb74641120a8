package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welmerio.webcam.LocalService;

import java.nio.ByteBuffer;

/**
 * The stream encoder's asynchronous callback: every encoded buffer (codec config included) goes
 * to the native side through LocalService.sendFrame as (buffer, offset, size, seconds).
 */
public final class EncoderCallback extends MediaCodec.Callback {
    public final LocalService service;

    public EncoderCallback(LocalService service) {
        this.service = service;
    }

    @Override
    public void onInputBufferAvailable(MediaCodec codec, int index) {
        // Input comes through the codec's input surface.
    }

    @Override
    public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
        try {
            ByteBuffer buffer = codec.getOutputBuffer(index);
            if (buffer != null && info.size > 0) {
                buffer.position(info.offset);
                buffer.limit(info.offset + info.size);
                LocalService.sendFrame(service, buffer, info.offset, info.size, info.presentationTimeUs / 1e6);
            }
            codec.releaseOutputBuffer(index, false);
        } catch (IllegalStateException e) {
            // The codec was stopped or released while the buffer was on its way.
        }
    }

    @Override
    public void onError(MediaCodec codec, MediaCodec.CodecException e) {
        FirebaseCrashlytics.getInstance().recordException(new Exception("S-codec", e));
    }

    @Override
    public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
    }
}
