package com.arthenica.mobileffmpeg;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for mobile-ffmpeg's FFmpeg: runs a command line through {@link Config}. */
public class FFmpeg {

    /** Splits the command on spaces, keeping double-quoted parts whole, and runs it. */
    public static int execute(String command) {
        List<String> arguments = new ArrayList<>();
        StringBuilder argument = new StringBuilder();
        boolean quoted = false;
        for (char c : (command + " ").toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ' ' && !quoted) {
                if (argument.length() > 0) {
                    arguments.add(argument.toString());
                    argument.setLength(0);
                }
            } else {
                argument.append(c);
            }
        }
        return Config.ffmpegExecute(0L, arguments.toArray(new String[0]));
    }

    /** Ends the command that is running, if any. */
    public static void cancel() {
        Config.cancel();
    }
}
