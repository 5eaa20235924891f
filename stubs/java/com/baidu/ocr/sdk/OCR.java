// Stand-in for the Baidu OCR SDK's OCR: "recognises" the file the stand-in CameraActivity wrote
// (first line the name, second line the ID number, UTF-8).
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.Word;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class OCR {
    private static OCR instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OCR() {
    }

    /**
     * No access token or init call is needed here, unlike the real SDK, which must be initialised
     * before it recognises anything.
     */
    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    /** Reads on a background thread; the listener is called on the main looper. */
    public void recognizeIDCard(final IDCardParams params, final OnResultListener<IDCardResult> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                IDCardResult result = null;
                OCRError error = null;
                try {
                    String text = read(params.getImageFile());
                    // Only the front side is read here, while the real SDK also reads the back.
                    if (!IDCardParams.ID_CARD_SIDE_FRONT.equals(params.getIdCardSide())) {
                        error = new OCRError("only the front side can be read: " + params.getIdCardSide(), null);
                    } else if (text.trim().isEmpty()) {
                        error = new OCRError("no text found in " + params.getImageFile(), null);
                    } else {
                        String[] lines = text.split("\r?\n", -1);
                        String name = lines[0].trim();
                        String number = lines.length > 1 ? lines[1].trim() : "";
                        // Only the name and ID number are filled in, unlike the real result, which
                        // also carries fields such as address, gender and birth date.
                        result = new IDCardResult(new Word(name), new Word(number));
                    }
                } catch (IOException e) {
                    error = new OCRError("cannot read " + params.getImageFile(), e);
                }
                final IDCardResult r = result;
                final OCRError err = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (err != null) {
                            listener.onError(err);
                        } else {
                            listener.onResult(r);
                        }
                    }
                });
            }
        }, "ocr-idcard").start();
    }

    private static String read(File file) throws IOException {
        if (file == null) {
            throw new IOException("no image file");
        }
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
