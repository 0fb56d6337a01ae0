package io.microshow.rxffmpeg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Stand-in for the native ffmpeg of RxFFmpeg: no decoding; a command's output is a copy of its first input (-i). Like the real one it returns when the command has ended, after telling the listener on the calling thread. */
public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public interface IFFmpegListener {
        void onFinish();

        void onProgress(int progress, long progressTime);

        void onCancel();

        void onError(String message);
    }

    /** Returns 0 when the output was written, 1 when an input is missing or the output can't be written. */
    public int runCommand(String[] cmd, final IFFmpegListener listener) {
        String error = null;
        String in = null;
        for (int i = 0; i < cmd.length - 1; i++) {
            if (!"-i".equals(cmd[i])) continue;
            if (!new File(cmd[i + 1]).isFile()) { error = cmd[i + 1] + ": No such file or directory"; break; }
            if (in == null) in = cmd[i + 1];
        }
        if (error == null && in == null) error = "no input";
        if (error == null) {
            File out = new File(cmd[cmd.length - 1]);
            try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                for (int n; (n = is.read(buf)) > 0; ) os.write(buf, 0, n);
            } catch (IOException e) {
                error = e.getMessage();
            }
        }
        if (listener != null) {
            if (error == null) listener.onFinish();
            else listener.onError(error);
        }
        return error == null ? 0 : 1;
    }
}
