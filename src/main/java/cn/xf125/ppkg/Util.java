/*
 * Date helpers that map kindergarten class levels to birthday cut-offs and back. Both are anchored
 * on a school year taken from the current system date; main only prints sample results.
 */
package cn.xf125.ppkg;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {

    /**
     * Manual check that prints the cut-off for each level and the class for several sample
     * birthdays.
     */
    public static void main(String[] args) throws ParseException {
        System.out.println("小： " + getBirthday(3));
        System.out.println("中： " + getBirthday(4));
        System.out.println("大： " + getBirthday(5));
        System.out.println("班： " + getClazzType("2013-01-30"));
        System.out.println("班： " + getClazzType("2012-08-31"));
        System.out.println("班： " + getClazzType("2011-01-30"));
        System.out.println("班： " + getClazzType("2010-08-31"));
        System.out.println("班： " + getClazzType("2010-09-02"));

    }

    /**
     * @param ageType
     *            3:小班 4:中班 5:大班
     * @return
     */
    public static String getBirthday(int ageType) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        @SuppressWarnings("deprecation")
        Date termBegin = new Date(new Date().getYear(), 7, 31);
        if (termBegin.after(new Date())) {
            termBegin.setYear(termBegin.getYear() - 1);
        }

        @SuppressWarnings("deprecation")
        Date birthday = new Date(new Date().getYear(), 7, 31);
        if (ageType == 5) { // 大班
            birthday.setYear(termBegin.getYear() - 5);
        } else if (ageType == 4) { // 中班
            birthday.setYear(termBegin.getYear() - 4);
        } else if (ageType == 3) { // 小班
            birthday.setYear(termBegin.getYear() - 3);
        }
        return sdf.format(birthday);
    }

    public static String getClazzType(String strBirthday) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        @SuppressWarnings("deprecation")
        Date termBegin = new Date(new Date().getYear(), 8, 1);
        if (termBegin.after(new Date())) {
            termBegin.setYear(termBegin.getYear() - 1);
        }

        @SuppressWarnings("deprecation")
        Date bottomClazz = new Date(termBegin.getYear() - 3, termBegin.getMonth(), termBegin.getDate());
        @SuppressWarnings("deprecation")
        Date middleClazz = new Date(termBegin.getYear() - 4, termBegin.getMonth(), termBegin.getDate());
        @SuppressWarnings("deprecation")
        Date topClazz = new Date(termBegin.getYear() - 5, termBegin.getMonth(), termBegin.getDate());

        Date birth = sdf.parse(strBirthday);
        String clazzType = "";
        // Checks run from the oldest cut-off down and before() is strict, so a child born exactly
        // on the 大班 cut-off falls into 中班.
        if (birth.before(topClazz)) {
            clazzType = "大班";
        } else if (birth.before(middleClazz)) {
            clazzType = "中班";
        } else if (birth.before(bottomClazz)) {
            clazzType = "小班";
        } else {
            clazzType = "小小班";
        }
        return clazzType;
    }
}
