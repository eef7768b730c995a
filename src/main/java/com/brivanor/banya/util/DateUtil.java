/*
 * Static helpers that convert between epoch times, formatted strings and date parts, and render
 * them as Chinese labels for display. Some methods take milliseconds (formatDate, formatStr,
 * getDateStr, parseTime) and others take seconds and multiply by 1000 (getTimeView, getTime and
 * its variants, convertDateLongToDateIntArray), so callers must pass the unit each one expects.
 * The relative labels such as today, tomorrow, yesterday or minutes ago come from comparing
 * calendar days in the default time zone. The duration formatters split a count of seconds into
 * hours, minutes and seconds. Each call creates its own SimpleDateFormat or Calendar, so calls
 * share no state.
 */
package com.brivanor.banya.util;

import android.content.Context;
import android.content.res.Resources;

import com.brivanor.banya.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /**
     * Pattern strings for the type argument of formatDate and formatStr; TYPE_07 has no separators
     * and is the one getCurrentTime uses.
     */
    public static final String TYPE_01 = "yyyy-MM-dd HH:mm:ss";
    public static final String TYPE_02 = "yyyy-MM-dd";
    public static final String TYPE_03 = "HH:mm:ss";
    public static final String TYPE_04 = "yyyy年MM月dd日";
    public static final String TYPE_05 = "yyyy年MM月dd日 HH:mm";
    public static final String TYPE_06 = "mm:ss";
    public static final String TYPE_07 = "yyyyMMddHHmmss";

    /**
     * The value is epoch milliseconds, formatted with the given pattern in the default time zone.
     */
    public static String formatDate(long longStr, String type) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(longStr);
        SimpleDateFormat format = new SimpleDateFormat(type);
        return format.format(calendar.getTime());
    }

    /**
     * Parses the string as a millisecond count; any failure, such as non-numeric text or a bad
     * pattern, is swallowed and the result is "".
     */
    public static String formatDate(String longStr, String type) {
        String result = "";
        try {
            result = formatDate(Long.parseLong(longStr), type);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Inverse of formatDate: parses timeStr with the pattern and returns epoch milliseconds, or 0
     * when the text does not match.
     */
    public static long formatStr(String timeStr, String type) {
        SimpleDateFormat sdf = new SimpleDateFormat(type);
        long returnLong = 0;
        try {
            Date d = sdf.parse(timeStr);
            returnLong = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return returnLong;
    }

    /**
     * Current local time as a 14-digit string of year, month, day, hour, minute and second with no
     * separators.
     */
    public static String getCurrentTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TYPE_07);
        try {
            return simpleDateFormat.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }

    /**
     * Same as getCurrentTime but in TYPE_01 form with dashes, spaces and colons.
     */
    public static String getCurrentTimeNormal() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TYPE_01);
        try {
            return simpleDateFormat.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }

    /**
     * A century year is a leap year only when divisible by 400: 2000 is, 1900 is not; other years
     * need only divide by 4, so 2024 is and 2023 is not.
     */
    public static boolean isLeapYear(int year) {// 判断是否是闰年
        return (year % 100 == 0 && year % 400 == 0)
                || (year % 100 != 0 && year % 4 == 0);
    }

    /**
     * month is 1-based. default sits in the 31-day group, so a month outside 1 to 12 also returns
     * 31.
     */
    public static int getDaysOfMonth(int year, int month) {// 得到某个月的总天数
        int days = 0;
        switch (month) {
            default:
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                days = 30;
                break;
            case 2:
                if (isLeapYear(year)) {
                    days = 29;
                } else {
                    days = 28;
                }
                break;
        }
        return days;
    }

    /**
     * Converts the 1-based month to Calendar's 0-based one and returns Calendar.DAY_OF_WEEK, where
     * 1 is Sunday and 7 is Saturday.
     */
    public static int getWeekdayOfMonth(int year, int month, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1, dayOfMonth);
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    public static String getWeekOfMonth(int year, int month, int dayOfMonth) {
        int weekDay = getWeekdayOfMonth(year, month, dayOfMonth);
        return getWeekDayStr(weekDay);
    }

    /**
     * Returns Calendar.AM (0) or Calendar.PM (1) for the current time; getAmPmStr turns it into a
     * label.
     */
    public static int getAmOrPm() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.AM_PM);
    }

    /**
     * Returns all six fields of the current time, not only year and month: year, 1-based month,
     * day, hour, minute and second.
     */
    public static int[] getCurrentYearAndMonth() {
        return convertDateLongToDateIntArray(Calendar.getInstance().getTimeInMillis() / 1000);
    }

    public static long getCurrentSeconds() {
        return Calendar.getInstance().getTimeInMillis() / 1000;
    }

    public static long getCurrentMillis() {
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Pads to two digits: 7 gives "07", 0 gives "00", 12 stays "12".
     */
    public static String formatZero(int num) {
        String result = "";
        if (num == 0) {
            result = "00";
        } else if (num < 10) {
            result = "0" + num;
        } else {
            result = "" + num;
        }
        return result;
    }

    /**
     * Maps Calendar weekday constants to labels; any value outside 1 to 7 gives "Unknown".
     */
    public static String getWeekDayStr(int weekday) {

        if (Calendar.MONDAY == weekday) {
            return "周一";
        } else if (Calendar.TUESDAY == weekday) {
            return "周二";
        } else if (Calendar.WEDNESDAY == weekday) {
            return "周三";
        } else if (Calendar.THURSDAY == weekday) {
            return "周四";
        } else if (Calendar.FRIDAY == weekday) {
            return "周五";
        } else if (Calendar.SATURDAY == weekday) {
            return "周六";
        } else if (Calendar.SUNDAY == weekday) {
            return "周日";
        }
        return "Unknown";
    }

    /**
     * Any value other than Calendar.AM is labelled afternoon.
     */
    public static String getAmPmStr(int ampm) {
        if (Calendar.AM == ampm) {
            return "上午";
        }
        return "下午";
    }

    /**
     * time is in seconds. Uses the 12-hour HOUR field with the AM/PM label, so 14:05 renders its
     * time part as "下午 02:05", and times from 12:00 to 12:59 show hour "00".
     */
    public static String getTimeView(long time) {
        String result = "";
        Calendar calendar = Calendar.getInstance();

        Date date = new Date(time * 1000);
        calendar.setTime(date);
        int mouth = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        int ampm = calendar.get(Calendar.AM_PM);
        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        result = mouth + "月" + day + "日" + " " + getWeekDayStr(weekday) + " " + getAmPmStr(ampm) + " " + formatZero(hour) + ":" + formatZero(minute);
        return result;
    }

    /**
     * time is in seconds. Formats the time as six dash-separated fields and splits on "-", giving
     * [year, 1-based month, day, hour, minute, second]; each element re-splits the same string.
     */
    public static int[] convertDateLongToDateIntArray(long time) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

        String str = sdf.format(new Date(time * 1000));
        int[] day = {Integer.parseInt(str.split("-")[0]), Integer.parseInt(str.split("-")[1]), Integer.parseInt(str.split("-")[2]), Integer.parseInt(str.split("-")[3]), Integer.parseInt(str.split("-")[4]), Integer.parseInt(str.split("-")[5])};
        return day;
    }

    /**
     * Inverse of the method above: expects "yyyy-MM-dd-HH-mm-ss" text and returns epoch seconds,
     * or 0 if parsing fails.
     */
    public static long convertDateStringToDateLong(String dateString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        try {
            Date date = sdf.parse(dateString);
            return date.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0l;
    }

    /**
     * time is in milliseconds. Picks a relative label when the time falls on the current or
     * previous day of the same month, e.g. 300 seconds ago gives "5" followed by
     * msg_few_minutes_ago.
     */
    public static String getDateStr(Context context, long time) {

        Resources res = context.getResources();
        StringBuffer buffer = new StringBuffer();
        Calendar createCal = Calendar.getInstance();

        createCal.setTimeInMillis(time);
        Calendar currentcal = Calendar.getInstance();
        currentcal.setTimeInMillis(System.currentTimeMillis());// 当前时间
        // Elapsed whole seconds; a future time gives a negative value and so takes the msg_now
        // branch.
        long diffTime = (currentcal.getTimeInMillis() - createCal
                .getTimeInMillis()) / 1000;
        // The relative labels require matching month and day-of-month fields; the year is not part
        // of this test and only affects the prefix added at the end.
        if (currentcal.get(Calendar.MONTH) == createCal.get(Calendar.MONTH)) {
            if (currentcal.get(Calendar.DAY_OF_MONTH) == createCal
                    .get(Calendar.DAY_OF_MONTH)) {

                if (diffTime < 3600 && diffTime >= 60) {
                    buffer.append(
                            (diffTime / 60)
                                    + res.getString(R.string.msg_few_minutes_ago));
                } else if (diffTime < 60) {
                    buffer.append(res.getString(R.string.msg_now));
                } else {
                    buffer.append(res.getString(R.string.msg_today)).append(" ")
                            .append(formatDate(createCal.getTimeInMillis(), "HH:mm"));
                }
            } else if (currentcal.get(Calendar.DAY_OF_MONTH)
                    - createCal.get(Calendar.DAY_OF_MONTH) == 1) {
                buffer.append(res.getString(R.string.msg_yesterday)).append(" ")
                        .append(formatDate(createCal.getTimeInMillis(), "HH:mm"));
            }
        }
        // Anything without a label so far, such as two or more days back or another month, falls
        // back to "MM-dd HH:mm".
        if (buffer.length() == 0) {
            buffer.append(formatDate(createCal.getTimeInMillis(), "MM-dd HH:mm"));
        }
        String result = buffer.toString();
        // When the calendar year differs, the year and a space are put in front of whatever text
        // was built.
        if (currentcal.get(Calendar.YEAR) != createCal.get(Calendar.YEAR)) {
            result = createCal.get(Calendar.YEAR) + " " + result;
        }
        return result;
    }

    /**
     * 时间戳...   需要把秒换算成毫秒
     */
    public static String getTime(long timestamp) {
        // timestamp is in seconds. The given time and now are both reduced to their local day
        // through the Date(year, month, day) constructor, built the same way, so times on one day
        // compare equal; a difference of 0, one day or two days in milliseconds gives "今天", "明天"
        // or "后天" with HH:mm, and any later or past day gives "MM月dd日 HH:mm".
        String timeStr = "";
        Date oldDate = new Date(timestamp * 1000);
        Date newDate = new Date(oldDate.getYear(), oldDate.getMonth() + 1,
                oldDate.getDate());
        Date nowDate = new Date(new Date().getYear(), new Date().getMonth() + 1,
                new Date().getDate());
        long newTime = newDate.getTime();
        long nowTime = nowDate.getTime();
        if (newTime >= nowTime) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            long space = newTime - nowTime;
            if (space == 0) {
                timeStr = "今天 " + sdf.format(new Date(timestamp * 1000));
            } else if (space == (24 * 60 * 60 * 1000)) {
                timeStr = "明天 " + sdf.format(new Date(timestamp * 1000));
            } else if (space == (24 * 60 * 60 * 1000 * 2)) {
                timeStr = "后天 " + sdf.format(new Date(timestamp * 1000));
            } else {
                sdf = new SimpleDateFormat("MM月dd日 HH:mm");
                timeStr = sdf.format(new Date(timestamp * 1000));
            }
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
            timeStr = sdf.format(new Date(timestamp * 1000));
        }
        return timeStr;
    }

    /**
     * 时间戳...   需要把秒换算成毫秒
     */
    public static String getTimeForMoney(long timestamp) {
        // Same day comparison as getTime, but days beyond the day after tomorrow and past days
        // show only "MM月dd日", without the time.
        String timeStr = "";
        Date oldDate = new Date(timestamp * 1000);
        Date newDate = new Date(oldDate.getYear(), oldDate.getMonth() + 1,
                oldDate.getDate());
        Date nowDate = new Date(new Date().getYear(), new Date().getMonth() + 1,
                new Date().getDate());
        long newTime = newDate.getTime();
        long nowTime = nowDate.getTime();
        if (newTime >= nowTime) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            long space = newTime - nowTime;
            if (space == 0) {
                timeStr = "今天 " + sdf.format(new Date(timestamp * 1000));
            } else if (space == (24 * 60 * 60 * 1000)) {
                timeStr = "明天 " + sdf.format(new Date(timestamp * 1000));
            } else if (space == (24 * 60 * 60 * 1000 * 2)) {
                timeStr = "后天 " + sdf.format(new Date(timestamp * 1000));
            } else {
                sdf = new SimpleDateFormat("MM月dd日");
                timeStr = sdf.format(new Date(timestamp * 1000));
            }
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
            timeStr = sdf.format(new Date(timestamp * 1000));
        }
        return timeStr;
    }

    /**
     * 时间戳...   需要把秒换算成毫秒
     */
    public static String getTimeForMoneyHour(long timestamp) {
        // timestamp is in seconds; only hour and minute are shown.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(timestamp * 1000));
    }

    public static String getTimeForDate(long timestamp) {
        // timestamp is in seconds; only the date is shown.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(timestamp * 1000));
    }


    /**
     * 时间戳...
     */
    private static String parseTime(long time) {
        // Unlike getTime, time is in milliseconds here. Returns a label with a leading space for
        // today, tomorrow or the day after, otherwise an empty string, and prints the raw day
        // difference to standard output.
        String parsetimeStr = "";
        Date oldDate = new Date(time);
        Date newDate = new Date(oldDate.getYear(), oldDate.getMonth() + 1,
                oldDate.getDate());
        Date nowDate = new Date(new Date().getYear(), new Date().getMonth() + 1,
                new Date().getDate());
        long newTime = newDate.getTime();
        long nowTime = nowDate.getTime();
        if (newTime >= nowTime) {
            System.out.println((newDate.getTime() - nowDate.getTime()));
            long space = newTime - nowTime;
            if (space == 0) {
                parsetimeStr = " 今天";
            } else if (space == (24 * 60 * 60 * 1000)) {
                parsetimeStr = " 明天";
            } else if (space == (24 * 60 * 60 * 1000 * 2)) {
                parsetimeStr = " 后天";
            } else {
                parsetimeStr = "";
            }
        }
        return parsetimeStr;
    }

    /**
     * Splits a count of seconds: 3725 gives j = 125, so 1 hour, 2 minutes and 5 seconds.
     */
    public static String time(int i) {

        int m = 0;
        int h = 0;
        int s = 0;
        String str = "";
        int j = i % 3600;
        if (i >= 3600) {
            h = i / 3600;
            if (j != 0) {
                if (j >= 60) {
                    m = j / 60;
                    if (j % 60 != 0) {
                        s = j % 60;
                    }
                } else {
                    s = j;
                }
            }
        } else {
            m = i / 60;

            if (i % 60 != 0) {
                s = i % 60;
            }
        }
        // Every branch builds the same unpadded text, so 3725 yields "1时2分5秒" and 59 yields
        // "0时0分59秒".
        if (m < 10) {
            if (s < 10) {
                str = h + "时" + m + "分" + s + "秒";
            } else {
                str = h + "时" + m + "分" + s + "秒";
            }
        } else {
            if (s < 10) {
                str = h + "时" + m + "分" + s + "秒";
            } else {
                str = h + "时" + m + "分" + s + "秒";
            }
        }
        return str;
    }

    /**
     * Same split as time(). Under one hour, minutes and seconds are zero-padded, so 65 gives
     * "01分05秒"; from one hour up nothing is padded, so 3725 gives "1小时2分5秒".
     */
    public static String rescueTime(int i) {
        int m = 0;
        int h = 0;
        int s = 0;
        String str = "";
        int j = i % 3600;
        if (i >= 3600) {
            h = i / 3600;
            if (j != 0) {
                if (j >= 60) {
                    m = j / 60;
                    if (j % 60 != 0) {
                        s = j % 60;
                    }
                } else {
                    s = j;
                }
            }
        } else {
            m = i / 60;
            if (i % 60 != 0) {
                s = i % 60;
            }
        }
        if (h == 0) {
            if (m < 10) {
                if (s < 10) {
                    str = "0" + m + "分0" + s + "秒";
                } else {
                    str = "0" + m + "分" + s + "秒";
                }
            } else {
                if (s < 10) {
                    str = m + "分0" + s + "秒";
                } else {
                    str = m + "分" + s + "秒";
                }
            }
        } else {
            if (h < 10) {
                if (m < 10) {
                    if (s < 10) {
                        str = h + "小时" + m + "分" + s + "秒";
                    } else {
                        str = h + "小时" + m + "分" + s + "秒";
                    }
                } else {
                    if (s < 10) {
                        str = h + "小时" + m + "分" + s + "秒";
                    } else {
                        str = h + "小时" + m + "分" + s + "秒";
                    }
                }
            } else {
                if (m < 10) {
                    if (s < 10) {
                        str = h + "小时" + m + "分" + s + "秒";
                    } else {
                        str = h + "小时" + m + "分" + s + "秒";
                    }
                } else {
                    if (s < 10) {
                        str = h + "小时" + m + "分" + s + "秒";
                    } else {
                        str = h + "小时" + m + "分" + s + "秒";
                    }
                }
            }
        }
        return str;
    }

    /**
     * Drops whole hours and keeps only the remainder: 3725 gives "2分05秒" and 65 gives "1分05秒";
     * only the seconds are padded.
     */
    public static String rescueTime1(int i) {
        int m = 0;
        int s = 0;
        String str = "";
        int j = i % 3600;
        if (i >= 3600) {
            if (j != 0) {
                if (j >= 60) {
                    m = j / 60;
                    if (j % 60 != 0) {
                        s = j % 60;
                    }
                } else {
                    s = j;
                }
            }
        } else {
            m = i / 60;
            if (i % 60 != 0) {
                s = i % 60;
            }
        }
        if (s < 10) {
            str = m + "分0" + s + "秒";
        } else {
            str = m + "分" + s + "秒";
        }
        return str;
    }

    /**
     * Minutes are not folded into hours, so 3725 gives "62分05秒"; both parts are padded below 10,
     * so 65 gives "01分05秒".
     */
    public static String rescueTime2(int i) {
        int m = i / 60;
        int s = i % 60;
        String str = "";
        if (m < 10) {
            if (s < 10) {
                str = "0" + m + "分0" + s + "秒";
            } else {
                str = "0" + m + "分" + s + "秒";
            }
        } else {
            if (s < 10) {
                str = m + "分0" + s + "秒";
            } else {
                str = m + "分" + s + "秒";
            }

        }

        return str;
    }

}
