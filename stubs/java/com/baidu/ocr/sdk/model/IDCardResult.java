// Stand-in for the Baidu OCR SDK's IDCardResult: the fields read from the front of an ID card.
package com.baidu.ocr.sdk.model;

public class IDCardResult {
    private final Word name;
    private final Word idNumber;

    public IDCardResult(Word name, Word idNumber) {
        this.name = name;
        this.idNumber = idNumber;
    }

    public Word getName() {
        return name;
    }

    public Word getIdNumber() {
        return idNumber;
    }
}
