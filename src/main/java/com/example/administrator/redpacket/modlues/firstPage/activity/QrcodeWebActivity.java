package com.example.administrator.redpacket.modlues.firstPage.activity;

import com.example.administrator.redpacket.activity.Ad2Activity;

/** The web page of a scanned QR code link (extra "url"): the same page as Ad2Activity. */
public class QrcodeWebActivity extends Ad2Activity {
}
