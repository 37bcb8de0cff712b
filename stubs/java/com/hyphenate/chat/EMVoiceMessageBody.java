/*
 * Stand-in for the Hyphenate IM SDK (a chat server, replaced in-process): a voice message body.
 * In-process every account reads the same local file.
 */
package com.hyphenate.chat;

import java.io.File;

public class EMVoiceMessageBody extends EMMessageBody {

    private final String localUrl;
    private final int length;

    /**
     * @param length duration in seconds
     */
    EMVoiceMessageBody(File voiceFile, int length) {
        this.localUrl = voiceFile == null ? null : voiceFile.getAbsolutePath();
        this.length = length;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    @Override
    public String toString() {
        return "voice:" + localUrl + "," + length + "s";
    }
}
