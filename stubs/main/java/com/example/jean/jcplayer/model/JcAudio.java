package com.example.jean.jcplayer.model;

import java.io.Serializable;

/** Stand-in for JcPlayer's audio entry (library not served): a title and a file path. */
public class JcAudio implements Serializable {
    public final String title;
    public final String path;

    public JcAudio(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public static JcAudio createFromFilePath(String title, String path) {
        return new JcAudio(title, path);
    }
}
