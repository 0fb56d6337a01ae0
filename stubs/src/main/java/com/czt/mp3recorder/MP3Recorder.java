package com.czt.mp3recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Stand-in for the MP3 recorder device: no microphone; the file gets silent MP3 frames (MPEG-1 Layer III, 32 kbit/s, 44.1 kHz, mono) for the time recorded. */
public class MP3Recorder {
    private static final int FRAME = 104, FRAME_MS = 26;
    private final File file;
    private long startedAt = -1;

    public MP3Recorder(File file) {
        this.file = file;
    }

    /** Creates the file with its first frame. */
    public void start() throws IOException {
        write(1, false);
        startedAt = System.currentTimeMillis();
    }

    public int getVolume() {
        return 0;
    }

    /** Adds the frames for the time since start(). */
    public void stop() {
        if (startedAt < 0) return;
        try {
            write((int) ((System.currentTimeMillis() - startedAt) / FRAME_MS), true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        startedAt = -1;
    }

    private void write(int frames, boolean append) throws IOException {
        byte[] frame = new byte[FRAME];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x10;
        frame[3] = (byte) 0xC0;
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            for (int i = 0; i < frames; i++) out.write(frame);
        }
    }
}
