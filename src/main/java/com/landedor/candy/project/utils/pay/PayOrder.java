package com.landedor.candy.project.utils.pay;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Out trade numbers: date-time to the millisecond plus six random digits.
 */
public class PayOrder {

    private static final Random RANDOM = new Random();

    public static String getOutTradeNo() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date())
                + String.format(Locale.CHINA, "%06d", RANDOM.nextInt(1000000));
    }
}
