/*
 * Stand-in for the Hyphenate IM SDK (a chat server, replaced in-process): an image message body.
 * No file server stands behind it, so the thumbnail of the image is the image file itself.
 */
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMMessageBody {

    private final String localUrl;

    EMImageMessageBody(File imageFile) {
        this.localUrl = imageFile == null ? null : imageFile.getAbsolutePath();
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getThumbnailUrl() {
        return localUrl;
    }

    @Override
    public String toString() {
        return "image:" + localUrl;
    }
}
