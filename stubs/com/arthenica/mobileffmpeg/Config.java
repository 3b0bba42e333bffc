package com.arthenica.mobileffmpeg;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for mobile-ffmpeg's Config, whose native code is Android-only: it runs the machine's
 * ffmpeg program with the given arguments and feeds the time processed to {@link #statisticsCallback}.
 */
public class Config {

    /** Gets each statistics line of the run that is going. */
    public static StatisticsCallback statisticsCallback;

    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+)\\.(\\d+)");
    private static volatile Process running;

    /** Runs ffmpeg with these arguments and returns its exit code; an interrupt ends it. */
    public static int ffmpegExecute(long executionId, String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(arguments));
        Process process;
        try {
            process = new ProcessBuilder(command)
                    .redirectInput(new File("/dev/null"))
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .start();
        } catch (IOException e) {
            return 1;
        }
        running = process;
        Thread reader = new Thread(() -> readStatistics(process.getErrorStream()));
        reader.start();
        try {
            int rc = process.waitFor();
            reader.join();
            return rc;
        } catch (InterruptedException e) {
            process.destroy();
            return 255;
        } finally {
            running = null;
        }
    }

    /** Ends the run that is going, if any. */
    public static void cancel() {
        Process process = running;
        if (process != null) {
            process.destroy();
        }
    }

    private static void readStatistics(InputStream err) {
        StringBuilder line = new StringBuilder();
        try {
            for (int c; (c = err.read()) != -1; ) {
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                    continue;
                }
                Matcher m = TIME.matcher(line);
                StatisticsCallback callback = statisticsCallback;
                if (m.find() && callback != null) {
                    long ms = ((Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 60
                            + Long.parseLong(m.group(3))) * 1000 + Long.parseLong(m.group(4)) * 10;
                    callback.apply(new Statistics((int) ms));
                }
                line.setLength(0);
            }
        } catch (IOException ignored) {
            // the process ended
        }
    }
}
