// Stand-in for RxFFmpeg's RxFFmpegInvoke: runs the same command through Debian's /usr/bin/ffmpeg.
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    /** Runs the command on a background thread; onFinish or onError then follows on the main thread. */
    public void runCommandAsync(String[] command, IFFmpegListener listener) {
        new Thread(() -> {
            String error = null;
            try {
                List<String> args = new ArrayList<>(Arrays.asList(command));
                if (!args.isEmpty() && "ffmpeg".equals(args.get(0))) {
                    args.remove(0);
                }
                args.add(0, "/usr/bin/ffmpeg");
                Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                try (InputStream is = process.getInputStream()) {
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                }
                int code = process.waitFor();
                if (code != 0) {
                    String log = out.toString().trim();
                    error = "ffmpeg exited with " + code + ": " + log.substring(log.lastIndexOf('\n') + 1);
                }
            } catch (Exception e) {
                error = String.valueOf(e.getMessage());
            }
            String message = error;
            // This stub never calls onProgress or onCancel, while RxFFmpeg reports progress
            // through onProgress as the command runs.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener == null) {
                    return;
                }
                if (message == null) {
                    listener.onFinish();
                } else {
                    listener.onError(message);
                }
            });
        }).start();
    }

    public interface IFFmpegListener {
        void onFinish();

        void onProgress(int progress, long progressTime);

        void onCancel();

        void onError(String message);
    }
}
