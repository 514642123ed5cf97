package com.soltevex.whiteboard.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Turns frames into an H.264 MP4 file with the platform's encoder and muxer. Each added frame is
 * written to a cache folder at once, so only one frame is held in memory; makeMovie encodes them on
 * a background thread and reports the file on the main thread.
 */
public class MovieMaker {
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final long TIMEOUT_US = 10000;

    private File frameDir;
    private int frameCount;
    private int width;
    private int height;

    public interface Callback {
        void onMovieCreated(File file);
    }

    /**
     * The first frame fixes the movie's size, cut down to even numbers as the encoder needs.
     */
    public void addImage(Context context, Bitmap bitmap) {
        if (frameDir == null) {
            frameDir = new File(context.getCacheDir(), "movie_frames");
            frameDir.mkdirs();
            width = bitmap.getWidth() & ~1;
            height = bitmap.getHeight() & ~1;
        }
        BitmapUtils.saveBitmapToJPGFile(bitmap, frameFile(frameCount++));
    }

    /**
     * Encodes the added frames at framesPerSecond into file. The callback runs on the main thread
     * once the file is complete; if encoding fails it is not called.
     */
    public void makeMovie(int framesPerSecond, File file, Callback callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                encode(framesPerSecond, file);
                handler.post(() -> callback.onMovieCreated(file));
            } catch (IOException err) {
                err.printStackTrace();
            } finally {
                for (int i = 0; i < frameCount; i++) {
                    frameFile(i).delete();
                }
            }
        }).start();
    }

    private File frameFile(int index) {
        return new File(frameDir, "frame_" + index + ".jpg");
    }

    private void encode(int framesPerSecond, File file) throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, framesPerSecond);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        MediaCodec encoder = MediaCodec.createEncoderByType(MIME_TYPE);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
        MediaMuxer muxer = new MediaMuxer(file.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int[] argb = new int[width * height];
        int track = -1;
        int frame = 0;
        boolean inputDone = false;
        boolean outputDone = false;
        while (!outputDone) {
            if (!inputDone) {
                int index = encoder.dequeueInputBuffer(TIMEOUT_US);
                if (index >= 0) {
                    long presentationTimeUs = frame * 1000000L / framesPerSecond;
                    if (frame == frameCount) {
                        encoder.queueInputBuffer(index, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeFile(frameFile(frame).getPath());
                        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
                        bitmap.recycle();
                        fillBuffer(encoder.getInputBuffer(index), argb);
                        encoder.queueInputBuffer(index, 0, width * height * 3 / 2, presentationTimeUs, 0);
                        frame++;
                    }
                }
            }

            int index = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
            } else if (index >= 0) {
                // Codec config data already went to the muxer with the output format.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                    muxer.writeSampleData(track, encoder.getOutputBuffer(index), info);
                }
                encoder.releaseOutputBuffer(index, false);
                outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            }
        }

        encoder.stop();
        encoder.release();
        muxer.stop();
        muxer.release();
    }

    /**
     * Writes ARGB pixels into the encoder's input buffer as planar YUV 4:2:0 (BT.601): the Y plane,
     * then U, then V. Each chroma sample takes the top-left pixel of its 2x2 block.
     */
    private void fillBuffer(ByteBuffer buffer, int[] argb) {
        int offset = 0;
        for (int p = 0; p < 3; p++) {
            int shift = p == 0 ? 0 : 1;
            int planeWidth = width >> shift;
            for (int y = 0; y < height >> shift; y++) {
                for (int x = 0; x < planeWidth; x++) {
                    int color = argb[(y << shift) * width + (x << shift)];
                    int r = (color >> 16) & 0xff;
                    int g = (color >> 8) & 0xff;
                    int b = color & 0xff;
                    int value;
                    if (p == 0) {
                        value = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                    } else if (p == 1) {
                        value = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    } else {
                        value = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    }
                    buffer.put(offset + y * planeWidth + x, (byte) value);
                }
            }
            offset += planeWidth * (height >> shift);
        }
    }
}
