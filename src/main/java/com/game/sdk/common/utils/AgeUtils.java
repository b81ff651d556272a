/*
 * Works out completed years from the birth date inside an ID number, compared with today's date
 * from Calendar in the default time zone.
 */
package com.game.sdk.common.utils;

import java.util.Calendar;

/**
 * 根据身份证号计算年龄
 */
public class AgeUtils {

    /**
     * 18位身份证第7-14位为出生日期yyyyMMdd，15位身份证第7-12位为yyMMdd(19yy年)。
     * 返回到今天为止的周岁，号码格式不对时返回0
     */
    public static int getAgeByIDNumber(String idCard) {
        int year, month, day;
        // A null argument, a non-numeric date part, or any length other than 15 or 18 all end in
        // 0.
        try {
            if (idCard.length() == 18) {
                year = Integer.parseInt(idCard.substring(6, 10));
                month = Integer.parseInt(idCard.substring(10, 12));
                day = Integer.parseInt(idCard.substring(12, 14));
            } else if (idCard.length() == 15) {
                year = 1900 + Integer.parseInt(idCard.substring(6, 8));
                month = Integer.parseInt(idCard.substring(8, 10));
                day = Integer.parseInt(idCard.substring(10, 12));
            } else {
                return 0;
            }
        } catch (Exception e) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        int nowMonth = now.get(Calendar.MONTH) + 1;
        // The year difference drops by one until this year's birthday has passed; a year
        // difference of 18 with birth month 6 and current month 5 gives 17. Month and day are not
        // range-checked.
        if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        // A birth date later than today would give a negative age, which is clamped to 0.
        return Math.max(age, 0);
    }
}
