package com.example.administrator.redpacket.server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * api/Receipt_Code: a merchant's receipt QR code (with an optional amount and note), as an image
 * URL; the image is a QR code of the link the app's scanner opens the cashier with. qrcode.png?text=
 * is the QR code of any text (a seckill ticket's).
 */
public class ReceiptCodeApi extends Api {
    ReceiptCodeApi() {
        on(r -> ok(url(me(r), r.p("money", ""), r.p("remark", ""))), "api/Receipt_Code/Qrcode.html");
        on(r -> ok(url(me(r), "", "")), "api/Receipt_Code/saveQrcode.html");
        on(r -> {
            return png(MemberApi.SCAN + "type=Receipt&pid=" + r.p("pid", "") + "&money=" + r.p("money", "") + "&remark=" + r.p("remark", ""));
        }, "Receipt_Code/qrcode.png");
        on(r -> png(r.p("text", "")), "qrcode.png");
    }

    /** A PNG image of a QR code of the text. */
    static MockResponse png(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++)
            for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(out.toByteArray()));
    }

    private static String url(Map<String, Object> u, String money, String remark) throws Exception {
        return "https://mp.redpacket.example/Receipt_Code/qrcode.png?pid=" + u.get("uid") + "&money=" + URLEncoder.encode(money, "UTF-8")
                + "&remark=" + URLEncoder.encode(remark, "UTF-8");
    }
}
