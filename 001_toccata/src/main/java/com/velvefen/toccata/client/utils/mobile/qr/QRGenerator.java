/*
 * Renders text as a QR code via ZXing: the writer builds a bit matrix, which MatrixToImageWriter
 * turns into a BufferedImage.
 */
package com.velvefen.toccata.client.utils.mobile.qr;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;

public final class QRGenerator {

    /**
     * Requested width and height in pixels.
     */
    private static final int SIZE = 250;

    private QRGenerator() {}

    public static BufferedImage generateQRCodeImage(String text) throws WriterException {
        return MatrixToImageWriter.toBufferedImage(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE));
    }
}
