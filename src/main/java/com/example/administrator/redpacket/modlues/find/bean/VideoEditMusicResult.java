/*
 * Holds one music choice, its title and a selected flag; the outer class only serves as the
 * namespace for DataBean.
 */
package com.example.administrator.redpacket.modlues.find.bean;

public class VideoEditMusicResult {
    public static class DataBean {
        private String title;
        private boolean audioSelect;

        public String getTitle() { return title; }
        public boolean isAudioSelect() { return audioSelect; }
    }
}
