package com.baidu.bainuo.home.view;

/** Told which channel ad was tapped: its link (the ad's cont) and its position among the channels. */
public interface ChannelClickListener {
    void onChannelClick(String link, int position);
}
